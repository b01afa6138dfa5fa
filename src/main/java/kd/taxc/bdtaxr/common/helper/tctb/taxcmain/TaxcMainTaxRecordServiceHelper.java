/*
 * Finds the org's tax change record for a tax type that is in effect on a date, and returns all of
 * its values as a flat map. A first query loads only ids, newest effective date first, so the
 * first row is the latest record dated on or before the date. That record is then loaded in full
 * by its id, and each property is copied, with referenced objects reduced to their primary keys.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * Tax change records (tctb_tax_change_record: org, taxtype, effectivedate and the recorded values).
 */
public class TaxcMainTaxRecordServiceHelper {

    /** The values of the org's latest record of the tax type in effect on the date (references as ids); null when none. */
    @SuppressWarnings("rawtypes")
    public static TaxResult<Map> queryRecordVer(Long orgId, String taxType, Date date) {
        DynamicObject[] rows = BusinessDataServiceHelper.load("tctb_tax_change_record", "id", new QFilter[]{
                new QFilter("org", "=", orgId), new QFilter("taxtype", "=", taxType), new QFilter("effectivedate", "<=", date)},
                "effectivedate desc");
        // If no record takes effect on or before the date, for example when every record is dated
        // later, the result is still a success, but with null data rather than an empty map.
        if (rows.length == 0) {
            return TaxResult.success(null);
        }
        DynamicObject row = BusinessDataServiceHelper.loadSingle(rows[0].getPkValue(), "tctb_tax_change_record");
        Map<String, Object> values = new LinkedHashMap<>();
        for (IDataEntityProperty p : row.getDynamicObjectType().getProperties()) {
            Object v = row.get(p.getName());
            values.put(p.getName(), v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
        }
        return TaxResult.success(values);
    }
}
