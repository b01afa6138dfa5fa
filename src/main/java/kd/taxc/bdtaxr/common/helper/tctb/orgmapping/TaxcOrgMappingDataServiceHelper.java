/*
 * Reads org mappings that link a tax org and tax category to business-dimension values. The
 * private mappings query finds the mappings in force over a date range, and detail turns each
 * entry into a small map. The two public methods shape the result either as one item per mapping
 * or as values grouped by dimension entity. The plan lookup by id is separate from these.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgmapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * Org mappings of tax orgs to business-dimension values. Plans: tctb_org_mapping_plan (mapobject: the entity of the
 * dimension). Mappings: tctb_org_mapping (org, taxcategory, mappingplan, effectivedate, expirydate,
 * entryentity[businessid, businessname, isdefault]).
 */
public class TaxcOrgMappingDataServiceHelper {

    /**
     * Plans with no matching id are left out, so the list can be shorter than ids.
     */
    public static TaxResult<List<DynamicObject>> getOrgMappingPlanByIds(List<Long> ids) {
        return TaxResult.success(Arrays.asList(BusinessDataServiceHelper.load("tctb_org_mapping_plan", "id,mapobject",
                new QFilter[]{new QFilter("id", "in", ids)})));
    }

    /** The org's mappings of the category in force in [start, end] (end null: on start). */
    private static DynamicObject[] mappings(Long orgId, Long categoryId, Date start, Date end) {
        // Overlap test: a mapping counts when it has not expired before start (or has no expiry
        // date) and took effect by end. So a mapping that is valid for only part of the range is
        // still included.
        QFilter expiry = new QFilter("expirydate", ">=", start);
        expiry.or(new QFilter("expirydate", "is null", null));
        return BusinessDataServiceHelper.load("tctb_org_mapping",
                "id,mappingplan,mappingplan.mapobject,entryentity.businessid,entryentity.businessname,entryentity.isdefault",
                new QFilter[]{new QFilter("org", "=", orgId),
                new QFilter("taxcategory", "=", categoryId), new QFilter("effectivedate", "<=", end == null ? start : end), expiry});
    }

    /**
     * Builds one detail map from an entry row with keys in a fixed insertion order. withDefault
     * adds the isdefault flag, which only the per-mapping form asks for.
     */
    private static Map<String, Object> detail(DynamicObject row, boolean withDefault) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("businessid", row.getString("businessid"));
        d.put("businessname", row.getString("businessname"));
        if (withDefault) {
            d.put("isdefault", row.getBoolean("isdefault"));
        }
        return d;
    }

    /** One map per mapping: mappingMeta (the dimension entity) and detail (businessid, businessname, isdefault). */
    public static TaxResult<List<Map<String, Object>>> getOrgMappingInfoByOrgIdAndCategoryId(Long orgId, Long categoryId, Date start, Date end) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (DynamicObject m : mappings(orgId, categoryId, start, end)) {
            Map<String, Object> info = new LinkedHashMap<>();
            // The dimension entity is read as the id of the plan's mapobject through the loaded
            // reference path.
            info.put("mappingMeta", m.getString("mappingplan.mapobject.id"));
            List<Map<String, Object>> details = new ArrayList<>();
            // Entries are copied in their stored order, so each detail list follows the mapping's
            // entry order.
            m.getDynamicObjectCollection("entryentity").forEach(r -> details.add(detail(r, true)));
            info.put("detail", details);
            out.add(info);
        }
        return TaxResult.success(out);
    }

    /** Per dimension entity, its mapped values (businessid, businessname). */
    public static TaxResult<Map<String, List<Map<String, Object>>>> getOrgMappingByOrgIdAndCategoryId(Long orgId, Long categoryId, Date start, Date end) {
        Map<String, List<Map<String, Object>>> out = new LinkedHashMap<>();
        for (DynamicObject m : mappings(orgId, categoryId, start, end)) {
            // Mappings of the same dimension entity merge into one list, with no de-duplication.
            // For example, two mappings with 2 and 3 entries give 5 values under one key. Keys
            // keep first-seen order.
            List<Map<String, Object>> values = out.computeIfAbsent(m.getString("mappingplan.mapobject.id"), k -> new ArrayList<>());
            m.getDynamicObjectCollection("entryentity").forEach(r -> values.add(detail(r, false)));
        }
        return TaxResult.success(out);
    }
}
