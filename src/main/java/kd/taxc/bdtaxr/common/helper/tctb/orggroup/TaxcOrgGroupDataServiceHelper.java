/*
 * Queries the latest org groups. One overload finds the groups holding an org for a tax type whose
 * validity covers a date range, and the other loads groups by id and status. The four-argument
 * form fixes the status and delegates to the five-argument form.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orggroup;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * The latest org groups (tctb_org_group_latest: taxtype, status, effectdate, invaliddate, prelevyrate, summaryorgtype,
 * orgrow[orgid, parentid, declaration, shareid, orgname, collectorg]).
 */
public class TaxcOrgGroupDataServiceHelper {
    public static final String ENTITY = "tctb_org_group_latest";

    /** The groups of the status holding the org for the tax type in force over [start, end], one row per the org's line. */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date start,
                                                                                              Date end, String status) {
        // The group must stay valid through end (invaliddate on or after end, or empty) and be
        // effective by start. So the whole range must lie inside its validity, and a group
        // effective from any day after start is left out.
        QFilter invalid = new QFilter("invaliddate", ">=", end);
        invalid.or(new QFilter("invaliddate", "is null", null));
        // QueryServiceHelper returns flat rows, so each selected orgrow field is read from the row
        // as its own column.
        return TaxResult.success(QueryServiceHelper.query(ENTITY,
                "id,taxtype,prelevyrate,summaryorgtype,effectdate,invaliddate,orgrow.orgid,orgrow.parentid,orgrow.declaration,orgrow.shareid",
                new QFilter[]{new QFilter("orgrow.orgid", "=", orgId), new QFilter("taxtype", "=", taxType),
                        new QFilter("status", "=", status), new QFilter("effectdate", "<=", start), invalid}));
    }

    /** As above for groups of status 2 (in force). */
    public static TaxResult<DynamicObjectCollection> queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long orgId, String taxType, Date start, Date end) {
        return queryOrgGroupByOrgIdAndTaxTypeWithValidDate(orgId, taxType, start, end, "2");
    }

    /**
     * Groups whose id matches but whose status differs are dropped silently. Only id is named in
     * the load selector.
     */
    public static TaxResult<List<DynamicObject>> queryOrgGroupByIds(List<Long> ids, String status) {
        return TaxResult.success(Arrays.asList(BusinessDataServiceHelper.load(ENTITY, "id",
                new QFilter[]{new QFilter("id", "in", ids), new QFilter("status", "=", status)})));
    }
}
