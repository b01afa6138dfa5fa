// Stand-in for the host platform: another app's service, tctb/OrgChangeRecordService, the org's tax change records from the store.
package stubs.services;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;

public class OrgChangeRecordService {
    /** The org's tctb_tax_change_record rows of the tax type effective within [start, end] (yyyy-MM-dd), as maps (references as ids). */
    public List<Map<String, Object>> getChangeRecord(Long orgId, String taxType, String start, String end) {
        List<Map<String, Object>> out = new ArrayList<>();
        QFilter[] filters = {new QFilter("org", "=", orgId), new QFilter("taxtype", "=", taxType),
                new QFilter("effectivedate", ">=", java.sql.Date.valueOf(start)), new QFilter("effectivedate", "<=", java.sql.Date.valueOf(end))};
        for (DynamicObject row : Store.select("tctb_tax_change_record", filters, "effectivedate")) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (IDataEntityProperty p : row.getDynamicObjectType().getProperties()) {
                Object v = row.get(p.getName());
                m.put(p.getName(), v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
            }
            out.add(m);
        }
        return out;
    }
}
