/*
 * Classifies an organisation for qysds declaration from its latest approved org-group row.
 * getOrgGroup fetches that row, and getDeclareCompanyType maps its declaration status and share
 * flag to a type code. The other methods combine that code with the group's effective date, a
 * prior declared qysdsjb report's xxwlqy flag and the tax-category record. They use these to
 * decide whether filing can be skipped and to pick a business type and a WP code. Each public call
 * runs its own queries, and nothing is cached between calls.
 */
package kd.taxc.bdtaxr.common.tccit.common;

import com.google.common.collect.Lists;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.util.TaxBaseDataUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class DeclareCompanyTypeUtils {
    /**
     * Values of the group's declaration field compared in getDeclareCompanyType.
     */
    private static final String STATUS_SUMMARIZE = "2";
    private static final String STATUS_UNSUMMARIZE = "3";
    private static final String WP01 = "WP01";
    private static final String WP11 = "WP11";
    private static final String WP02 = "WP02";
    private static final String WP12 = "WP12";
    private static final String WP03 = "WP03";
    private static final String WP13 = "WP13";
    private static final String WP04 = "WP04";
    private static final String WP14 = "WP14";

    private static final Charset UTF_8 = StandardCharsets.UTF_8;

    public static DynamicObject getOrgGroup(String orgid, String endDate) {
        Date endDay = DateUtils.stringToDate(endDate);
        // A blank orgid becomes 0, so the query matches no row instead of throwing; a non-numeric
        // orgid still throws NumberFormatException.
        QFilter orgFilter = new QFilter("orgrow.orgid", "=", Long.parseLong(StringUtil.isBlank(orgid) ? "0" : orgid));
        QFilter taxtypeFilter = new QFilter("taxtype", "=", "qysds");
        QFilter statusFilter = new QFilter("status", "=", "2");
        QFilter billstatusFilter = new QFilter("billstatus", "=", "C");
        // queryOne returns a single row or null, filtered to taxtype qysds, status "2", billstatus
        // "C" and OrgUtils' date condition for endDay.
        DynamicObject object = QueryServiceHelper.queryOne("tctb_org_group_latest",
                "effectdate,orgrow.orgid as orgid,orgrow.shareid as share,orgrow.declaration as declare,orgrow.parentid as parentid,orgrow.orgname as orgname",
                new QFilter[]{taxtypeFilter, orgFilter, statusFilter, billstatusFilter, OrgUtils.getQFilter(endDay)});

        return object;
    }

    /**
     * 根据申报方式和是否分摊确定申报企业类型，无汇总组织时为100
     */
    public static String getDeclareCompanyType(String orgid, String endDate) {
        DynamicObject orgGroup = getOrgGroup(orgid, endDate);
        String declareType = "100";
        if (orgGroup != null) {
            String declaration = orgGroup.getString("declare");
            String share = orgGroup.getString("share");
            // declare "2" with share "true" gives 210, "2" with "false" gives 220, "3" with "true"
            // gives 311, and "3" with "false" gives 312; any other pair keeps 100. A null declare
            // or share throws NullPointerException at getBytes.
            if (MessageDigest.isEqual(STATUS_SUMMARIZE.getBytes(UTF_8), declaration.getBytes(UTF_8)) && MessageDigest.isEqual("true".getBytes(UTF_8), share.getBytes(UTF_8))) {
                declareType = "210";
            } else if (MessageDigest.isEqual(STATUS_SUMMARIZE.getBytes(UTF_8), declaration.getBytes(UTF_8)) && MessageDigest.isEqual("false".getBytes(UTF_8), share.getBytes(UTF_8))) {
                declareType = "220";
            } else if (MessageDigest.isEqual(STATUS_UNSUMMARIZE.getBytes(UTF_8), declaration.getBytes(UTF_8)) && MessageDigest.isEqual("true".getBytes(UTF_8), share.getBytes(UTF_8))) {
                declareType = "311";
            } else if (MessageDigest.isEqual(STATUS_UNSUMMARIZE.getBytes(UTF_8), declaration.getBytes(UTF_8)) && MessageDigest.isEqual("false".getBytes(UTF_8), share.getBytes(UTF_8))) {
                declareType = "312";
            }
        }
        return declareType;
    }

    /**
     * true :低于当前申报年度  false：高于当前申报年度
     *
     * @param orgid
     * @param endDate
     * @return
     */
    public static Boolean lessCurrentApply(String orgid, String endDate) {
        DynamicObject orgGroup = getOrgGroup(orgid, endDate);
        if (orgGroup == null) {
            return false;
        }
        Date effectdate = orgGroup.getDate("effectdate");
        Date firstDateOfYear = DateUtils.getFirstDateOfYear(DateUtils.stringToDate(endDate));
        // An effectdate before the first day of endDate's year returns true; one on or after that
        // day returns false, and a null effectdate throws NullPointerException.
        if (effectdate.before(firstDateOfYear)) {
            return true;
        }
        return false;
    }

    public static Boolean isSmallType(String orgid, String startDate, String endDate, Boolean isFz) {
        DynamicObject orgGroup = getOrgGroup(orgid, endDate);
        if (orgGroup == null) {
            return false;
        }
        // With isFz the lookup uses the group's parent org; otherwise it uses the org itself.
        Long id = isFz ? orgGroup.getLong("parentid") : orgGroup.getLong("orgid");
        Map<String, Object> extendParams = new HashMap<>();
        extendParams.put("declarestatus", "declared");
        DynamicObject dynamicObject = YbnsrService.queryYbnsr(String.valueOf(id), "qysdsjb", startDate, endDate, -12, extendParams);
        if (dynamicObject == null) {
            return false;
        }
        // The org counts as small only if that declaration has a tccit_qysds_a000000 row with
        // ewblxh "1" and xxwlqy "1".
        QFilter filter = new QFilter("sbbid", "=", dynamicObject.getString("id"));
        QFilter rowFilter = new QFilter("ewblxh", "=", "1");
        QFilter smallFilter = new QFilter("xxwlqy", "=", "1");
        DynamicObject object = QueryServiceHelper.queryOne("tccit_qysds_a000000",
                "xxwlqy",
                new QFilter[]{filter, rowFilter, smallFilter});
        if (object != null) {
            return true;
        } else {
            return false;
        }
    }

    public static Boolean noNeedApply(String declareCompanyType, String orgid, String startDate, String endDate) {
        // For 312, filing is skipped exactly when the tccit zerodeclare parameter for the org is
        // false.
        if (declareCompanyType.equals("312")) {
            return SystemParamUtil.getZeroDeclareParameter("tccit", "zerodeclare", Long.parseLong(orgid)) ? false : true;
        }
        Boolean lessCurrentApply = lessCurrentApply(orgid, endDate);
        // 312 has already returned, so isFz is true here only for 311.
        Boolean isFz = declareCompanyType.equals("311") || declareCompanyType.equals("312") ? true : false;
        Boolean smallType = isSmallType(orgid, startDate, endDate, isFz);

        // Only 311 can skip filing, and it needs both an effective date before the year and a
        // small flag; every other type returns false, though both lookups above still run.
        if (declareCompanyType.equals("311") && lessCurrentApply && smallType) {
            return true;
        }
        return false;

    }

    public static String getBusinesstype(String orgId, String startDate, String endDate) {
        String declareCompanyType = getDeclareCompanyType(orgId, endDate);
        // Types 100, 220 and 230 give "1".
        if (!("100".equals(declareCompanyType)
                || "220".equals(declareCompanyType)
                || "230".equals(declareCompanyType))) {

            // 210 gives "1" when the org itself is small and "2" otherwise; 311 gives "3"; any
            // other code, such as 312, gives "".
            if ("210".equals(declareCompanyType)) {

                Boolean smallType = isSmallType(orgId, startDate, endDate, false);
                return smallType ? "1" : "2";

            }
            if ("311".equals(declareCompanyType)) {
                return "3";
            }
            return "";

        }
        return "1";
    }

    /**
     * A periodType equal to "year" selects a WP0x code, and any other periodType selects the
     * matching WP1x code. Non-residents get 4 and hdzs gets 3. czzs gets 1 for the listed company
     * types and 2 otherwise. Anything else gives "".
     */
    public static String getDgType(String orgId, String endDate, String periodType) {
        // With no qysds category record for the org, the result is "".
        DynamicObject taxMain = TaxBaseDataUtils.queryCategoryByTaxtype(Long.parseLong(orgId), "qysds");
        if (taxMain == null) {
            return "";
        }
        String residenttype = taxMain.getString("residenttype");
        String levytype = taxMain.getString("levytype");
        // residenttype is checked first, so fjmqy wins over any levytype; for a resident org, a
        // null levytype throws NullPointerException.
        if ("fjmqy".equals(residenttype)) {
            return periodType.equals("year") ? WP04 : WP14;

        } else if (levytype.equals("hdzs")) {
            return periodType.equals("year") ? WP03 : WP13;
        } else if (levytype.equals("czzs")) {
            String declareCompanyType = getDeclareCompanyType(orgId, endDate);
            // Example: czzs with type 311 is not in this list, so periodType "year" gives WP02 and
            // any other periodType gives WP12.
            if (Lists.newArrayList("100", "210", "220", "230").contains(declareCompanyType)) {
                return periodType.equals("year") ? WP01 : WP11;

            }
            return periodType.equals("year") ? WP02 : WP12;
        }
        return "";

    }
}
