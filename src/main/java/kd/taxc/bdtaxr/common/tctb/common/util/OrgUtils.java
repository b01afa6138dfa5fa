/*
 * Finds the org groups of a tax type that hold an org over a period, and the org's role in them.
 * Every query goes through lines, which adds the fixed conditions on tctb_org_group_latest: tax
 * type, status "2", billstatus "C", effective by the start and still valid at the end or never
 * invalid. ownLines then keeps only the rows of the org itself. The public methods either pick
 * those rows by their declaration, or take their group ids and query again to reach the other
 * members' lines.
 */
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * Org group queries (tctb_org_group_latest: taxtype, status, billstatus, effectdate, invaliddate, summaryorgtype,
 * summaryway, orgrow[orgid, parentid, declaration]). A line's declaration: "2" the summarizing org, "3" a summarized one.
 */
public class OrgUtils {
    private static final String ENTITY = "tctb_org_group_latest";
    private static final String SUMMARIZE = "2";
    private static final String SUMMARIZED = "3";

    /** Org groups in force on the date: effective on or before it and not yet invalid (an empty invaliddate never is). */
    public static QFilter getQFilter(Date date) {
        // The invaliddate test is built as one OR filter first and only then ANDed with
        // effectdate, so the "is null" branch stays under the effectdate condition.
        QFilter invalid = new QFilter("invaliddate", ">=", date);
        invalid.or(new QFilter("invaliddate", "is null", null));
        return new QFilter("effectdate", "<=", date).and(invalid);
    }

    /** The lines (id, orgid, declaration, summaryway) of the tax type's audited groups in force over [start, end] holding the org. */
    private static List<DynamicObject> lines(String taxType, Long orgId, Date start, Date end, QFilter more) {
        // Unlike getQFilter, the group must hold for the whole range: effective on or before start
        // and still valid on end.
        QFilter invalid = new QFilter("invaliddate", ">=", end);
        invalid.or(new QFilter("invaliddate", "is null", null));
        // When given, more takes the place of the org condition rather than adding to it. The rows
        // are then the lines of whatever groups more selects, whichever org they belong to.
        QFilter[] filters = {new QFilter("taxtype", "=", taxType), new QFilter("status", "=", "2"),
                new QFilter("billstatus", "=", "C"), new QFilter("effectdate", "<=", start), invalid,
                more == null ? new QFilter("orgrow.orgid", "=", orgId) : more};
        // Each row mixes group fields (id, summaryway) with line fields (orgid, declaration), so
        // one group can give several rows.
        return QueryServiceHelper.query(ENTITY, "id,summaryway,orgrow.orgid as orgid,orgrow.declaration as declaration", filters);
    }

    private static List<DynamicObject> ownLines(String taxType, Long orgId, Date start, Date end, QFilter more) {
        // Drops lines of other orgs, which come back when a more filter replaced the org
        // condition; a null orgId would throw here.
        return lines(taxType, orgId, start, end, more).stream().filter(r -> orgId.equals(r.getLong("orgid")))
                .collect(Collectors.toList());
    }

    /** The org's declaration in its group of the tax type over [start, end]; null when in none. */
    public static String getOrgGroupDeclaration(Long orgId, String taxType, Date start, Date end) {
        // When the org sits in more than one group, the first row decides. The query sets no
        // order, so which group that is is not fixed.
        List<DynamicObject> own = ownLines(taxType, orgId, start, end, null);
        return own.isEmpty() ? null : own.get(0).getString("declaration");
    }

    /** The VAT group holding the org as a summarized member over [start, end] (id, summaryway); null when none. */
    public static DynamicObject getOrgDeclarePlan(long orgId, Date start, Date end) {
        // Only a line marked "3" counts. An org that is the summarizing one ("2") in its VAT group
        // gets null here.
        return ownLines("zzs", orgId, start, end, null).stream().filter(r -> SUMMARIZED.equals(r.getString("declaration")))
                .findFirst().orElse(null);
    }

    /** For a VAT general-taxpayer declaration of a summarized branch, appends that its head org declares for it. */
    public static void getfzybqyMessage(String type, String orgId, String start, String end, StringBuilder message) {
        // Any other declaration type leaves the message untouched.
        if (!"zzsybnsr".equals(type)) {
            return;
        }
        // Both bounds are parsed as yyyy-MM-dd; unparseable text throws IllegalArgumentException
        // before any query runs.
        Date q = DateUtils.stringToDate(start);
        Date z = DateUtils.stringToDate(end);
        // orgId must be decimal digits, or Long.valueOf throws NumberFormatException.
        if (SUMMARIZED.equals(getOrgGroupDeclaration(Long.valueOf(orgId), "zzs", q, z))) {
            message.append(String.format(ResManager.loadKDString("组织%1$s为增值税汇总纳税的分支机构，%2$s至%3$s由总机构汇总申报。",
                    "OrgUtils_0", "taxc-bdtaxr-common"), orgId, start, end)).append("\r\n");
        }
    }

    /** The lines (orgid) of the tax type's groups in force at the end date that the org summarizes. */
    public static DynamicObjectCollection queryOrgGroupDetailForCollectedOrg(String taxType, String orgId, String endDate) {
        Date date = DateUtils.stringToDate(endDate);
        Long org = Long.valueOf(orgId);
        // Both range ends are the end date, so a group counts only if it is effective by that day
        // and still valid on it. Only groups where the org's own line is "2" are kept.
        List<Long> groups = ownLines(taxType, org, date, date, null).stream()
                .filter(r -> SUMMARIZE.equals(r.getString("declaration"))).map(r -> r.getLong("id")).collect(Collectors.toList());
        // The second query returns every line of those groups, including the summarizing org's own
        // line.
        return QueryServiceHelper.query(ENTITY, "orgrow.orgid as orgid", new QFilter[]{new QFilter("id", "in", groups)});
    }

    /** The summarizing org of the tax type's group of the summary org type that holds the org over [start, end]; "" when none. */
    public static String queryOrgGroupDetailForAggregator(String taxType, String summaryOrgType, String orgId, Date start, Date end) {
        Long org = Long.valueOf(orgId);
        // First the ids of every group holding the org, whatever its role in it.
        List<Long> groups = ownLines(taxType, org, start, end, null).stream().map(r -> r.getLong("id")).collect(Collectors.toList());
        // The lines of those groups, limited to the summary org type, are then scanned. The first
        // summarizing line with an org id wins, which may be the org itself.
        QFilter inGroups = new QFilter("id", "in", groups).and(new QFilter("summaryorgtype", "=", summaryOrgType));
        return lines(taxType, org, start, end, inGroups).stream().filter(r -> SUMMARIZE.equals(r.getString("declaration")))
                .map(r -> r.getString("orgid")).filter(Objects::nonNull).findFirst().orElse("");
    }
}
