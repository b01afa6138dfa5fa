/*
 * Builds org relation keys and, for a custom data source, the org mapping rows that filter its
 * entity per tax org. getDataSourceMappingListByTaxorg loads the data source from cache and
 * decides whether it is mapped. When it is, it loads the tax orgs' mappings of its plan that
 * overlap the range and groups their entry rows by org. The result always holds isMapping;
 * fieldkey and mappingList appear only when it is true.
 */
package kd.taxc.bdtaxr.common.tctb.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Org take relations and the org mappings of a custom data source. A data source (tctb_custom_datasource) is mapped
 * when it names a mapping plan (mappingplan: tctb_org_mapping_plan) and the field of its entity that the mapped
 * values filter (mappingfield); the values are the tax orgs' org mappings (tctb_org_mapping) of that plan.
 */
public class TaxOrgTakeRelationServiceHelper {

    /** The key of an org relation map: the tax org and the org function of the related orgs. */
    public static String getRelationMapKey(Long org, String orgFun) {
        // Org 100 with function "10" gives "100_10"; a null org or function shows as the text
        // null.
        return org + "_" + orgFun;
    }

    /**
     * isMapping (Boolean), fieldkey (the data source's field) and mappingList: per tax org with mappings in force in
     * [start, end], its mapped rows {business (the dimension entity), businessid, businessname, taxcategory}.
     */
    public static Map<String, Object> getDataSourceMappingListByTaxorg(Long dataSourceId, List<Long> orgs, Date start, Date end) {
        Map<String, Object> result = new LinkedHashMap<>();
        DynamicObject source = BusinessDataServiceHelper.loadSingleFromCache(dataSourceId, "tctb_custom_datasource");
        // A data source that cannot be found is treated as unmapped instead of failing.
        DynamicObject plan = source == null ? null : source.getDynamicObject("mappingplan");
        String field = source == null ? null : source.getString("mappingfield");
        // A blank mapping field counts as none, so the result then holds only isMapping=false.
        boolean mapped = plan != null && field != null && !field.trim().isEmpty();
        result.put("isMapping", mapped);
        if (!mapped) {
            return result;
        }
        result.put("fieldkey", field);
        // A mapping overlaps [start, end] when it takes effect by end and expires on or after
        // start, or never expires.
        QFilter expiry = new QFilter("expirydate", ">=", start);
        expiry.or(new QFilter("expirydate", "is null", null));
        DynamicObject[] mappings = BusinessDataServiceHelper.load("tctb_org_mapping",
                "id,org,mappingplan,mappingplan.mapobject,taxcategory,entryentity.businessid,entryentity.businessname",
                new QFilter[]{
                new QFilter("org", "in", orgs), new QFilter("mappingplan", "=", plan.getPkValue()),
                new QFilter("effectivedate", "<=", end), expiry});
        Map<Long, List<Map<String, Object>>> mappingList = new LinkedHashMap<>();
        for (DynamicObject m : mappings) {
            // Several mappings of one org add to the same list, and a mapping without entry rows
            // still leaves its org with an empty list.
            List<Map<String, Object>> rows = mappingList.computeIfAbsent(m.getLong("org.id"), k -> new ArrayList<>());
            for (DynamicObject r : m.getDynamicObjectCollection("entryentity")) {
                Map<String, Object> row = new LinkedHashMap<>();
                // business and taxcategory come from the mapping header, so they repeat on each of
                // its entry rows.
                row.put("business", m.getString("mappingplan.mapobject.id"));
                row.put("businessid", r.getString("businessid"));
                row.put("businessname", r.getString("businessname"));
                row.put("taxcategory", m.getString("taxcategory"));
                rows.add(row);
            }
        }
        result.put("mappingList", mappingList);
        return result;
    }
}
