/*
 * Queries the relations between tax orgs and the accounting orgs they take, limited to those
 * overlapping a date range. queryRelations returns the raw rows, which other helpers use to pick a
 * default, and getOrgTakeRelation reduces them to distinct accounting org ids.
 */
package kd.taxc.bdtaxr.common.helper.tctb.orgtakerelation;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * The take relations between tax orgs and accounting orgs (tctb_org_take_relation: taxorg, accountorg, isdefault,
 * effectivedate, expirydate; an empty expirydate is open-ended).
 */
public class TaxOrgTakeRelationServiceHelper {
    public static final String ENTITY = "tctb_org_take_relation";

    /** The relation rows (taxorg, accountorg, isdefault) of the tax orgs in force at some time of [start, end]. */
    public static DynamicObjectCollection queryRelations(List<Long> taxOrgIds, Date start, Date end) {
        // Overlap test: a relation counts when it took effect by end and has not expired before
        // start, or has no expiry date. To ask about a single instant, pass the same date twice.
        QFilter expiry = new QFilter("expirydate", ">=", start);
        expiry.or(new QFilter("expirydate", "is null", null));
        return QueryServiceHelper.query(ENTITY, "taxorg,accountorg,isdefault", new QFilter[]{
                new QFilter("taxorg", "in", taxOrgIds), new QFilter("effectivedate", "<=", end), expiry});
    }

    /** The accounting orgs taken by the tax orgs in [start, end], each once. */
    public static List<Long> getOrgTakeRelation(List<Long> taxOrgIds, Date start, Date end) {
        // distinct keeps the order of first occurrence, so an accounting org taken by two listed
        // tax orgs appears once.
        return queryRelations(taxOrgIds, start, end).stream().map(r -> r.getLong("accountorg")).distinct()
                .collect(Collectors.toList());
    }
}
