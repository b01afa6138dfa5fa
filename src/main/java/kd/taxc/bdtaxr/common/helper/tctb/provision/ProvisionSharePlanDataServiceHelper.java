/*
 * Finds enabled share plans assigned to orgs for a tax category and tax system that overlap a date
 * range. Every public method goes through the private query, which builds the common filters and
 * sorts the rows. The provision and tax variants differ only in plan type, and the flag variant
 * adds optional accrual and declaration filters.
 */
package kd.taxc.bdtaxr.common.helper.tctb.provision;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;

/**
 * The share plans that assign provision plans and tax accrual rate plans to tax orgs (tctb_provision_shareplan:
 * plantype "provision" | "tax", taxcategory, taxsystem, effectivedate, expirydate, enable, issjjt, isnssb,
 * orgentity[org], ruleentity[rule: tctb_provision_plan]). One row per org line and rule line, with the rule's
 * settings read through ruleentity.rule.
 */
public class ProvisionSharePlanDataServiceHelper {
    public static final String ENTITY = "tctb_provision_shareplan";
    /**
     * Rule settings are selected through ruleentity.rule paths, so callers get the plan's
     * provision settings in the same flat row without a second lookup.
     */
    private static final String FIELDS = "id,number,orgentity.org,ruleentity.rule,ruleentity.rule.number,ruleentity.rule.isdimprovision,"
            + "ruleentity.rule.provisiondimension,ruleentity.rule.businessdimension.fbasedataid.id";

    /**
     * The caller's extra filters come first, followed by org, category, tax system, enabled flag
     * and the date overlap with [start, end].
     */
    private static TaxResult<DynamicObjectCollection> query(String planType, List<Long> orgIds, Long categoryId, Long taxSystem,
                                                            Date start, Date end, List<QFilter> more) {
        QFilter expiry = new QFilter("expirydate", ">=", start);
        expiry.or(new QFilter("expirydate", "is null", null));
        // Copying more into a new list means appending the fixed filters never changes the
        // caller's list.
        List<QFilter> filters = new ArrayList<>(more);
        filters.add(new QFilter("orgentity.org", "in", orgIds));
        filters.add(new QFilter("taxcategory", "=", categoryId));
        filters.add(new QFilter("taxsystem", "=", taxSystem));
        // enable is compared with the text value "1", not a boolean.
        filters.add(new QFilter("enable", "=", "1"));
        filters.add(new QFilter("effectivedate", "<=", end));
        filters.add(expiry);
        // A null plan type adds no plan-type filter, so both kinds would match. The public methods
        // always pass one.
        if (planType != null) {
            filters.add(new QFilter("plantype", "=", planType));
        }
        // Sorting by effectivedate descending puts the most recently effective plan first. A
        // caller that takes the first row for an org therefore gets the latest one.
        return TaxResult.success(QueryServiceHelper.query(ENTITY, FIELDS, filters.toArray(new QFilter[0]), "effectivedate desc"));
    }

    public static TaxResult<DynamicObjectCollection> queryProvisionSharePlanByOrgIdsAndCategoryIdAndDateRange(
            List<Long> orgIds, Long categoryId, Long taxSystem, Date start, Date end) {
        return query("provision", orgIds, categoryId, taxSystem, start, end, new ArrayList<>());
    }

    public static TaxResult<DynamicObjectCollection> queryTaxSharePlanByOrgIdsAndCategoryIdAndDateRange(
            List<Long> orgIds, Long categoryId, Long taxSystem, Date start, Date end) {
        return query("tax", orgIds, categoryId, taxSystem, start, end, new ArrayList<>());
    }

    /** Provision share plans, narrowed to those for accrual (sjjt) and/or declaration (nssb) when the flag is given. */
    public static TaxResult<DynamicObjectCollection> querySharePlanByOrgIdsAndCategoryIdAndDateRange(
            List<Long> orgIds, Long categoryId, Long taxSystem, Date start, Date end, Boolean sjjt, Boolean nssb) {
        // A null flag adds no filter, so both values pass, while TRUE or FALSE filters on that
        // exact value. For example, sjjt TRUE and nssb null keeps accrual plans whatever their
        // declaration flag.
        List<QFilter> more = new ArrayList<>();
        if (sjjt != null) {
            more.add(new QFilter("issjjt", "=", sjjt));
        }
        if (nssb != null) {
            more.add(new QFilter("isnssb", "=", nssb));
        }
        return query("provision", orgIds, categoryId, taxSystem, start, end, more);
    }
}
