/*
 * Sample subclass of TaxConfigAbstractService that names the config keys for the entry, the source
 * bill, the source field and the condition JSON, and turns each config row passed to cal into an
 * item and value map. run places the source bill's row into the bill's source data before calling
 * service with a null third argument, so conditions and values tied to the source bill have that
 * row to read.
 */
package kd.taxc.bdtaxr.common.tax;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.tax.service.impl.TaxConfigAbstractService;
import kd.taxc.bdtaxr.common.refactor.tax.vo.BillTaxVo;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FieldsAndDataTypeVo;

/** Stands in for another app's tax item handler: each config row whose condition holds gives its item and value. */
public class SampleTaxItemService extends TaxConfigAbstractService {
    /**
     * The inherited key fields are set in the constructor, so they hold before service is ever
     * called.
     */
    public SampleTaxItemService() {
        entryKey = "entryentity";
        sourceKey = "sourcebill";
        fieldKey = "sourcefield";
        conditionjson = "conditionjson";
    }

    @Override
    public Map<String, Object> cal(BillTaxVo billTaxVo, DynamicObject d) {
        // When getValue finds nothing, value is null and the map carries a null value rather than
        // failing.
        FieldsAndDataTypeVo value = getValue(billTaxVo, d);
        Map<String, Object> map = new HashMap<>();
        map.put("item", d.getString("item"));
        map.put("value", value == null ? null : value.getValue());
        return map;
    }

    /** As the calling app does: the source bill's row goes into the bill's source data, then the handler runs. */
    public static List<Map<String, Object>> run(BillTaxVo billTaxVo, DynamicObject config, String sourceEntity, Long sourceId) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        // loadSingle loads one row by id and entity name; put replaces any earlier rows stored
        // under the same source entity.
        rows.add(BusinessDataServiceHelper.loadSingle(sourceId, sourceEntity));
        billTaxVo.getSourceData().put(sourceEntity, rows);
        return new SampleTaxItemService().service(billTaxVo, config, null);
    }
}
