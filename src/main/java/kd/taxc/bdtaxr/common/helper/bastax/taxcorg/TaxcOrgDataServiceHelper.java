/*
 * Loads tax org records from bastax_taxorg by the org they belong to and wraps them in a
 * successful TaxResult. The single-org lookup calls the list lookup with a one-element list and
 * keeps only the first row.
 */
package kd.taxc.bdtaxr.common.helper.bastax.taxcorg;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * Reads the tax orgs (bastax_taxorg: org, unifiedsocialcode, taxpayer, ...) by their org ids.
 */
public class TaxcOrgDataServiceHelper {

    public static TaxResult<List<DynamicObject>> queryTaxcOrgByOrgIds(List<Long> orgIds) {
        // Only id is named in the load selector, and the org filter is an in clause over all the
        // given ids at once.
        return TaxResult.success(Arrays.asList(BusinessDataServiceHelper.load("bastax_taxorg", "id",
                new QFilter[]{new QFilter("org", "in", orgIds)})));
    }

    public static TaxResult<DynamicObject> queryTaxcOrgByOrgId(Long orgId) {
        List<DynamicObject> rows = queryTaxcOrgByOrgIds(Collections.singletonList(orgId)).getData();
        // An org with no tax org row still gives a successful result, with null data rather than a
        // failure. When several rows match, only the first one returned is kept.
        return TaxResult.success(rows.isEmpty() ? null : rows.get(0));
    }
}
