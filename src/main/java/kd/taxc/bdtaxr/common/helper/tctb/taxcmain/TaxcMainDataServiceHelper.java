/*
 * Reads tax main data for orgs. Only audited (status C), enabled rows are loaded, and they are
 * fully populated by a two-step load. The public queries build on loadByOrgIds, either returning
 * the rows as they are, trimming category entries to one tax type, or reducing them to flags, tax
 * office ids or org ids. The version lookup reads a separate entity.
 */
package kd.taxc.bdtaxr.common.helper.tctb.taxcmain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * Reads the tax main data (tctb_tax_main: orgid, taxorg, status, enable, istaxpayer, taxoffice, and the entries
 * categoryentryentity[taxtype, enable], grsdsentity, qtsfentity). Only audited (status C) and enabled rows count.
 */
public class TaxcMainDataServiceHelper {
    public static final String TCTB_TAX_MAIN = "tctb_tax_main";

    private static DynamicObject[] loadValid(QFilter orgFilter) {
        // First step: only the ids of rows passing the org filter, status C and enable 1.
        DynamicObject[] rows = BusinessDataServiceHelper.load(TCTB_TAX_MAIN, "id", new QFilter[]{orgFilter,
                new QFilter("status", "=", "C"), new QFilter("enable", "=", "1")});
        Object[] pks = Arrays.stream(rows).map(DynamicObject::getPkValue).toArray();
        // Second step: the rows are loaded again by primary key through the entity metadata, so
        // callers get every property, entries included.
        return BusinessDataServiceHelper.load(pks, EntityMetadataCache.getDataEntityType(TCTB_TAX_MAIN));
    }

    private static List<DynamicObject> loadByOrgIds(List<Long> orgIds) {
        return Arrays.asList(loadValid(new QFilter("orgid", "in", orgIds)));
    }

    /** The rows with their category entries cut down to the given tax type. */
    private static List<DynamicObject> withCategory(List<Long> orgIds, String taxtype) {
        List<DynamicObject> rows = loadByOrgIds(orgIds);
        for (DynamicObject row : rows) {
            // Entries of other tax types are removed from the loaded objects in memory and nothing
            // is saved. The returned objects then hold only entries of taxtype, and a row with
            // none keeps an empty collection.
            row.getDynamicObjectCollection("categoryentryentity").removeIf(c -> !taxtype.equals(c.getString("taxtype")));
        }
        return rows;
    }

    public static TaxResult<DynamicObject> queryTaxcMainByOrgId(Long orgId) {
        // When an org has several valid rows, only the first returned is used.
        List<DynamicObject> rows = loadByOrgIds(java.util.Collections.singletonList(orgId));
        return TaxResult.success(rows.isEmpty() ? null : rows.get(0));
    }

    /** TRUE when the org has audited, enabled tax main data marked as a taxpayer. */
    public static TaxResult<Boolean> isTaxcMainByOrgIdAndIsTaxpayer(Long orgId) {
        DynamicObject main = queryTaxcMainByOrgId(orgId).getData();
        // An org with no valid row counts as not a taxpayer rather than as an error.
        return TaxResult.success(main != null && main.getBoolean("istaxpayer"));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainCategoryByOrgIdsAndTaxtype(List<Long> orgIds, String taxtype) {
        return TaxResult.success(withCategory(orgIds, taxtype));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainFjsfByOrgId(List<Long> orgIds) {
        return TaxResult.success(withCategory(orgIds, "fjsf"));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainQysdsByOrgIds(List<Long> orgIds) {
        return TaxResult.success(withCategory(orgIds, "qysds"));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainGrsdsByOrgId(List<Long> orgIds) {
        return TaxResult.success(loadByOrgIds(orgIds));
    }

    public static TaxResult<List<DynamicObject>> queryTaxcMainQtsfByOrgId(List<Long> orgIds) {
        return TaxResult.success(loadByOrgIds(orgIds));
    }

    /** Per org, each tax type of its category entries and whether it is enabled. */
    public static TaxResult<Map<Long, Map<String, Boolean>>> isTaxcMainCategoryEnableByOrgIds(List<Long> orgIds) {
        Map<Long, Map<String, Boolean>> result = new LinkedHashMap<>();
        for (DynamicObject row : loadByOrgIds(orgIds)) {
            // The map key is the org id read through orgid. Several valid rows of one org merge
            // into one map, and a later row overwrites an earlier flag for the same tax type.
            Map<String, Boolean> types = result.computeIfAbsent(row.getLong("orgid.id"), k -> new LinkedHashMap<>());
            for (DynamicObject c : row.getDynamicObjectCollection("categoryentryentity")) {
                types.put(c.getString("taxtype"), c.getBoolean("enable"));
            }
        }
        return TaxResult.success(result);
    }

    public static TaxResult<Boolean> isTaxcMainQtsfEnableByOrgId(Long orgId) {
        // The lookup uses orgId on the map keyed by orgid.id. An org without valid rows, or one
        // whose qtsf entry is missing or disabled, gives FALSE.
        Map<String, Boolean> types = isTaxcMainCategoryEnableByOrgIds(java.util.Collections.singletonList(orgId)).getData().get(orgId);
        return TaxResult.success(types != null && Boolean.TRUE.equals(types.get("qtsf")));
    }

    public static TaxResult<List<Long>> queryTaxOfficeIdByOrgId(List<Long> orgIds) {
        // Rows without a tax office are skipped. Ids are not de-duplicated, so two orgs with one
        // office give that id twice.
        return TaxResult.success(loadByOrgIds(orgIds).stream().filter(r -> r.getDynamicObject("taxoffice") != null)
                .map(r -> r.getLong("taxoffice.id")).collect(Collectors.toList()));
    }

    public static TaxResult<List<Long>> queryTaxcMainOrgIdsByUnifiedsocialCodes(List<String> codes) {
        List<Long> ids = new ArrayList<>();
        // The filter follows the tax org reference to its unified social code. Each valid row adds
        // its org once, in load order.
        for (DynamicObject row : loadValid(new QFilter("taxorg.unifiedsocialcode", "in", codes))) {
            ids.add(row.getLong("orgid.id"));
        }
        return TaxResult.success(ids);
    }

    /** The latest tax version (tctb_tax_ver_normal) of the org and tax type modified on or before the date. */
    public static TaxResult<DynamicObject> queryTaxVerByOrgId(Long orgId, String taxType, Date date) {
        // Descending modifydate puts the latest version first. With no version on or before the
        // date, data is null, and only id is named in the selector.
        DynamicObject[] vers = BusinessDataServiceHelper.load("tctb_tax_ver_normal", "id", new QFilter[]{
                new QFilter("org", "=", orgId), new QFilter("taxtype", "=", taxType), new QFilter("modifydate", "<=", date)},
                "modifydate desc");
        return TaxResult.success(vers.length == 0 ? null : vers[0]);
    }
}
