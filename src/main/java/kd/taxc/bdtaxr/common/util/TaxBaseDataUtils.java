/*
 * Reads an organization's tax master record and declaration data to answer tax questions: which
 * relief policy applies, whether the org counts as a small low-profit enterprise, which orgs have
 * a tax type enabled, declaration deadlines, and small-scale VAT totals. getReliefPolicyType
 * checks the period's change record first, then the master record, and for the small-profit case
 * calls queryQysdsXxwlqy. That method first follows a branch org to its head org; otherwise it
 * judges a newly registered org from master fields, or reads the flag from an earlier annual
 * income-tax return. getQzdData builds its ledger template type through getXgmTemplateType before
 * comparing return figures with a configured threshold. Lookups that find nothing give null, an
 * empty string or "0", depending on the method.
 */
package kd.taxc.bdtaxr.common.util;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.constant.TaxAppEnum;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.finance.TcvvtCategoryInfoBusinessImpl;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.taxdeclare.draft.org.OrgChangeRecordUtil;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class TaxBaseDataUtils {
    public static final String BASTAX_TAXORG = "bastax_taxorg";
    public final static String TCCIT_QYSDS_A000000 = "tccit_qysds_a000000";
    /**
     * Register-type numbers that getReliefPolicyType treats as individual businesses; a master
     * record whose register type number is in this set yields "gtgsh".
     */
    private static HashSet<String> individualBusinessTypeNumbers = Sets.newHashSet("410","411","412","413");
    /**
     * 根据组织id查询主档信息
     *
     * @param orgid
     * @return
     */
    public  static DynamicObject getTaxMainInfo(Long orgid) {
        // The query gets a single-element id list, so only the first returned record is used; a
        // failed result or empty data gives null.
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainQysdsByOrgIds(Collections.singletonList(orgid));
        if (result.isSuccess() && EmptyCheckUtils.isNotEmpty(result.getData())) {
            return result.getData().get(0);
        }
        return null;
    }

    /**
     * 横向影响主档参数
     *
     * @param taxType
     * @param orgid
     * @return
     */
    public static String getTaxLimit(String taxType, Long orgid) {
        DynamicObject taxMainInfo = getTaxMainInfo(orgid);
        if (taxMainInfo != null) {
            DynamicObjectCollection categoryentryentity = taxMainInfo.getDynamicObjectCollection("categoryentryentity");
            // Only category rows that are enabled (enable equal to "1") and whose taxtype matches
            // count; the first match's deadline is returned, otherwise null.
            Optional<DynamicObject> taxtype = categoryentryentity.stream().filter(a -> StringUtil.equals(taxType, a.getString("taxtype")))
                    .filter(a -> StringUtil.equals("1", a.getString("enable"))).findFirst();
            if (taxtype.isPresent()) {
                return taxtype.get().getString("deadline");
            }
        }
        return null;
    }

    /**
     * 查询减免政策类型：小规模纳税人、个体工商户或小型微利企业
     */
    public static String getReliefPolicyType(Long orgId,Date skssqq,Date skssqz,boolean isCcxws) {
        // The change record for the period is checked first, so a taxpayertype of xgmnsr there
        // wins over anything in the master record.
        DynamicObject changeRecord = OrgChangeRecordUtil.loadChangeRecord(orgId.toString(), skssqq, skssqz);
        if(changeRecord!=null){
            if("xgmnsr".equals(changeRecord.getString("taxpayertype"))){
                return "xgmnsr";
            }
        }
        DynamicObject taxMainInfo = getTaxMainInfo(orgId);
        if (null != taxMainInfo) {//查詢主檔信息

            // A missing register type maps to an empty number, which is not in
            // individualBusinessTypeNumbers.
            String registerTypeNumber = taxMainInfo.getDynamicObject("registertype")!=null?taxMainInfo.getDynamicObject("registertype").getString("number"):"";
            if (individualBusinessTypeNumbers.contains(registerTypeNumber)) {
                return "gtgsh";//登记注册类型属于个体工商户
            }
            // Small-profit status is only checked when isCcxws is set, giving xxwlqy for "1" and
            // an empty string otherwise. Without the flag, any org with a master record and a
            // register type outside the set gets xxwlqy.
            if(isCcxws){
                String xxwlqy=queryQysdsXxwlqy(orgId,skssqq,skssqz,changeRecord,taxMainInfo);
                return "1".equals(xxwlqy) ? "xxwlqy" : "";
            }
            return "xxwlqy";
        }
        // No master record means no policy type.
        return "";
    }

    /**
     * Resolves the small-profit flag. A branch found by queryZjgIdWithFzjgFilter delegates to the
     * two-argument overload with its head org id, so the branch's own registration date and master
     * fields are not consulted.
     */
    public  static String queryQysdsXxwlqy(Long orgId,Date skssqq, Date skssqz,DynamicObject changeRecord,DynamicObject taxMainInfo ){
        //查询分支机构对应的总机构
        DynamicObject fzjgObj = queryZjgIdWithFzjgFilter(orgId, skssqz);
        if (fzjgObj != null) {
            //根据总机构的组织查询是否是小微企业
            String zjgOrgId=fzjgObj.getString("orgrow.collectorg");
            return   queryQysdsXxwlqy(Long.valueOf(zjgOrgId),skssqz);
        }
        // A null registertime skips both checks and returns an empty string.
        Date registertime = taxMainInfo.getDate("registertime");
        if (registertime != null) {
            int registerYear = DateUtils.getYearOfDate(registertime);
            int year = DateUtils.getYearOfDate(skssqz);
            // If the period end falls in or before the registration year, the org counts as new
            // and is judged from master fields instead of an annual return.
            if (year <= registerYear ) {
                return checkXxwlqyByTaxMainInfo(taxMainInfo);
            }
            //非新办企业 根据所属月份取上一年度或前两年度的企业所得税年报A000000数据
            int month = DateUtils.getMonthOfDate(skssqz);
            //耗时操作,放到最后
            //查询对应申报所属期下的信息
            Map<String, Object> extendParams = new HashMap<>(16);
            // Only returns with billstatus C and declarestatus declared are searched.
            extendParams.put("billstatus", "C");
            extendParams.put("declarestatus", "declared");
            String start = null;
            String end = null;
            // Months after June search the previous calendar year, and earlier months the year two
            // back. For example, a period ending in month 9 of year Y searches Y-1, while month 6
            // searches Y-2.
            if(month>6){
                start = ((year - 1) + "-01-01");
                end =  ((year - 1) + "-12-31");
            }else{
                 start = ((year - 2) + "-01-01");
                 end =  ((year - 2) + "-12-31");
            }

            // The qysdsnb draft in that year range supplies the id used as sbbid to read the
            // A000000 record's xxwlqy value. A missing draft or record gives an empty string.
            DynamicObject ybnsr = YbnsrService.queryYbnsr(orgId.toString(), "qysdsnb", start, end, extendParams);
            if (ybnsr != null) {
                //获取小型微利企业判定值
                DynamicObject a000000 = QueryServiceHelper.queryOne(TCCIT_QYSDS_A000000, "xxwlqy", new QFilter[]{new QFilter("sbbid", "=", ybnsr.getString("id"))});
                if (a000000 != null) {
                    return a000000.getString("xxwlqy");
                }
            }
        }
        return "";

    }

    /**
     * Runs the same prior-year annual-return lookup as the five-argument overload, with no branch
     * or new-org checks; queryQysdsXxwlqy uses it for a branch's head org.
     */
    public static String queryQysdsXxwlqy(Long orgId, Date skssqz) {
            int year = DateUtils.getYearOfDate(skssqz);
            //根据所属月份取上一年度或前两年度的企业所得税年报A000000数据
            int month = DateUtils.getMonthOfDate(skssqz);
            //查询对应申报所属期下的信息
            Map<String, Object> extendParams = new HashMap<>(16);
            extendParams.put("billstatus", "C");
            extendParams.put("declarestatus", "declared");
            String start = null;
            String end = null;
            if(month>6){
                start = ((year - 1) + "-01-01");
                end =  ((year - 1) + "-12-31");
            }else{
                start = ((year - 2) + "-01-01");
                end =  ((year - 2) + "-12-31");
            }

            DynamicObject ybnsr = YbnsrService.queryYbnsr(orgId.toString(), "qysdsnb", start, end, extendParams);
            if (ybnsr != null) {
                //获取小型微利企业判定值
                DynamicObject a000000 = QueryServiceHelper.queryOne(TCCIT_QYSDS_A000000, "xxwlqy", new QFilter[]{new QFilter("sbbid", "=", ybnsr.getString("id"))});
                if (a000000 != null) {
                    return a000000.getString("xxwlqy");
                }
            }

        return "";

    }

    /**
     * 新办企业根据主档信息判定是否小型微利企业
     */
    public static String checkXxwlqyByTaxMainInfo(DynamicObject taxMainInfo) {
        int registernumber = taxMainInfo.getInt("registernumber");
        BigDecimal registerassets = taxMainInfo.getBigDecimal("registerassets");
        boolean restrictbanindustry = taxMainInfo.getBoolean("restrictbanindustry");
        // Any one of these gives "0": the restricted-industry flag, a registernumber above 300, or
        // registered assets above 50,000,000. For example, exactly 300 and exactly 50,000,000
        // still give "1", because both comparisons are strict.
        if (restrictbanindustry || registernumber > 300 || registerassets.compareTo(new BigDecimal("50000000")) > 0) {
            return "0";
        }

        return "1";
    }


    /**
     * Returns an empty string when the org has no master record; orgId must parse as a Long.
     */
    public static String isXxwlqy(String orgId, Date skssqq, Date skssqz) {
        DynamicObject taxMainInfo = getTaxMainInfo(Long.valueOf(orgId));
        DynamicObject dynamicObject = OrgChangeRecordUtil.loadChangeRecord(orgId, skssqq, skssqz);
        String isXxwlqy="";
        if(taxMainInfo!=null){
            isXxwlqy=queryQysdsXxwlqy(Long.valueOf(orgId),skssqq,skssqz,dynamicObject,taxMainInfo);
        }
        return isXxwlqy;
    }

    /**
     * 获取已启用应用的组织列表
     * @param filteOrgList
     * @param appid
     * @return
     */
    public static List<Long> getTaxEnableFromTaxMain(List<Long> filteOrgList, String appid) {
        // For the TCVVT app, orgs are narrowed by financial-statement category, then kept only if
        // a tctb_tax_main row exists, with duplicates removed. Category enable flags are not
        // checked on this path.
        if (appid.equals(TaxAppEnum.TCVVT.getAppid())) {//根据财务报表类别信息筛选组织
            List<Long> ids = TcvvtCategoryInfoBusinessImpl.querycwbbCategoryInfoByOrgIds(filteOrgList);

            DynamicObjectCollection list = QueryServiceHelper.query("tctb_tax_main","orgid.id",
                    new QFilter[]{
                            new QFilter("orgid", "in", ids)});
            return list.stream().map(b -> b.getLong("orgid.id")).distinct().collect(Collectors.toList());
        }
        // Other apps map to their category code; an unknown appid leaves taxtype null, and it is
        // passed on as is.
        TaxAppEnum taxAppEnum = TaxAppEnum.getEnumInstanceByAppid(appid);
        String taxtype = null;
        if (taxAppEnum != null) {
            taxtype = taxAppEnum.getCategoryCode();
        }
        return filterEnableOrgsByTaxType(filteOrgList, taxtype);
    }

    /**
     * 查询主档类别信息
     * @param orgId 组织id
     * @param taxtype 税种
     * @return 类别信息
     */
    public static DynamicObject queryCategoryByTaxtype(Long orgId, String taxtype) {
        // Returns the first category entry of the first record, or null; unlike getTaxMainInfo,
        // the success flag is not checked.
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainCategoryByOrgIdsAndTaxtype(Collections.singletonList(orgId), taxtype);
        if (EmptyCheckUtils.isNotEmpty(result.getData())) {
            DynamicObject taxMain = result.getData().get(0);
            if (EmptyCheckUtils.isNotEmpty(taxMain.getDynamicObjectCollection("categoryentryentity"))) {
                return taxMain.getDynamicObjectCollection("categoryentryentity").get(0);
            }

        }
        return null;
    }

    /**
     *  根据具体税种判断组织有没有启用
     */
    public static  List<Long> filterEnableOrgsByTaxType(List<Long> orgList,String taxtype){
        List<Long> enableOrgList=new ArrayList<>();
        // The result maps each org id to its per-tax-type enable flags.
        TaxResult<Map<Long,Map<String,Boolean>>> taxResult=TaxcMainDataServiceHelper.isTaxcMainCategoryEnableByOrgIds(orgList);
        if(taxResult.isSuccess()&&EmptyCheckUtils.isNotEmpty(taxResult.getData())){
            Map<Long, Map<String, Boolean>> map = taxResult.getData();
            for(Map.Entry<Long, Map<String, Boolean>> entry:map.entrySet()){
                   // A tax type missing from an org's map counts as enabled. Orgs absent from the
                   // result are left out, and a failed call gives an empty list.
                   if(entry.getValue().getOrDefault(taxtype,Boolean.TRUE)){
                       enableOrgList.add(entry.getKey());
                   }
            }
        }
        return enableOrgList;
    }

    /**
     * 查询税种申报期限
     *
     * @param taxType 仅符合支持的税种
     * @param orgId
     * @return
     */
    public static String getDeadLine(Long orgId, String taxType, Date orgLoadDate) {
        // Reads the tax version for the org as of orgLoadDate and scans its change entries for the
        // first one titled deadline.
        TaxResult<DynamicObject> result = TaxcMainDataServiceHelper.queryTaxVerByOrgId(orgId , taxType, orgLoadDate);
        if (result.isSuccess() && !Objects.isNull(result.getData())) {
            DynamicObject data = result.getData();
            if (CollectionUtils.isEmpty(data.getDynamicObjectCollection("entryentity"))){
                return null;
            }
            DynamicObjectCollection entryentity = data.getDynamicObjectCollection("entryentity");
            for (DynamicObject object : entryentity) {
                if ("deadline".equals(object.get("modifycontexttitleysjbs"))) {
                    String modifycontexafter = object.getString("modifycontexaftercode");
                    // aysb maps to month and ajsb to season; any other value gives null, and later
                    // deadline entries are not examined.
                    return "aysb".equals(modifycontexafter) ? "month" : "ajsb".equals(modifycontexafter) ? "season" : null;
                }
            }

        }
        return null;
    }

    /**
     * 获取前置单的期暂的数据
     * @param ismonth
     * @param startDate
     * @param endDate
     * @param orgid
     * @param type
     * @return
     */
    public static String getQzdData(Boolean ismonth, Date startDate, Date endDate, String orgid, String type) {
        // Stays "0" unless all of these hold: a ledger draft exists, a threshold config covers the
        // period, payment rows exist, and the derived sales figure exceeds the threshold.
        String qzdValue = "0";
        // Any type containing sjjt selects the sjjt draft purpose, which switches both the ledger
        // template and the payment entity queried below.
        String draftpurpose = type.contains("sjjt") ? "sjjt" : "nssb";
        String accountType = getXgmTemplateType(ismonth? "aysb":"ajsb", draftpurpose);//增值税小规模生成的账簿的模板类型
        DynamicObject accountdraft = YbnsrService.queryYbnsr(orgid, accountType, DateUtils.format(startDate), DateUtils.format(endDate), null);
        if(Objects.nonNull(accountdraft)) {
            String accountdraftId = accountdraft.getString("id");
            //从增值税应用特征中判断是否配置了减免增值税申报标准
            QFilter typeFilter = new QFilter("number", "=", ismonth ? "Tax Threshold-SS" : "Tax ThresholdQ-SS");
            // The config entry must start on or before startDate and either end on or after
            // endDate or have no end date.
            QFilter dateFilter = new QFilter("entryentity.startDate","<=",startDate)
                    .and(new QFilter("entryentity.endDate",">=",endDate).or("entryentity.endDate","is null",null));
            DynamicObject assist = QueryServiceHelper.queryOne("tpo_tcvat_assist", "entryentity.fvalue1 as value", new QFilter[]{typeFilter,dateFilter});
            if(Objects.nonNull(assist)){
                String value = assist.getString("value");
                //从申报表中取数
                QFilter orgFilter = new QFilter("org", "=", Long.parseLong(orgid));
                QFilter sbbidFilter = new QFilter("sbbid", "=", accountdraftId);
                QFilter deadLineFilter = new QFilter("deadline", "=", ismonth ? "aysb" : "ajsb");
                String entry = "sjjt".equals(draftpurpose) ? "tcvat_xgm_current_pay_jt" : "tcvat_xgm_current_payment";
                DynamicObjectCollection payments = QueryServiceHelper.query(entry, "salesexcludtax,ewblxh", new QFilter[]{orgFilter, sbbidFilter,deadLineFilter});
                if(CollectionUtils.isNotEmpty(payments)) {
                    // Monthly periods compare row 8 minus row 4 with the threshold, and missing
                    // rows count as zero. For example, 120000 minus 20000 gives 100000, which
                    // yields "1" only when the threshold is below 100000.
                    if (ismonth) {
                        BigDecimal xwqymsxse4 = payments.stream().filter(o -> "4".equals(o.getString("ewblxh"))).map(p -> p.getBigDecimal("salesexcludtax")).findFirst().orElse(BigDecimal.ZERO);
                        BigDecimal xwqymsxse8 = payments.stream().filter(o -> "8".equals(o.getString("ewblxh"))).map(p -> p.getBigDecimal("salesexcludtax")).findFirst().orElse(BigDecimal.ZERO);
                        BigDecimal ydsbValue = BigDecimalUtil.subtractObject(xwqymsxse8, xwqymsxse4);
                        if (ydsbValue.compareTo(BigDecimalUtil.toBigDecimal(value)) > 0) {
                            qzdValue = "1";
                        }
                    } else {
                        // Quarterly periods subtract rows 4, 12 and 20 from row 25 before the same
                        // strict comparison.
                        BigDecimal xwqymsxse25 = payments.stream().filter(o -> "25".equals(o.getString("ewblxh"))).map(p -> p.getBigDecimal("salesexcludtax")).findFirst().orElse(BigDecimal.ZERO);
                        BigDecimal xwqymsxse4 = payments.stream().filter(o -> "4".equals(o.getString("ewblxh"))).map(p -> p.getBigDecimal("salesexcludtax")).findFirst().orElse(BigDecimal.ZERO);
                        BigDecimal xwqymsxse12 = payments.stream().filter(o -> "12".equals(o.getString("ewblxh"))).map(p -> p.getBigDecimal("salesexcludtax")).findFirst().orElse(BigDecimal.ZERO);
                        BigDecimal xwqymsxse20 = payments.stream().filter(o -> "20".equals(o.getString("ewblxh"))).map(p -> p.getBigDecimal("salesexcludtax")).findFirst().orElse(BigDecimal.ZERO);
                        BigDecimal jdsbValue = BigDecimalUtil.subtractObject(BigDecimalUtil.subtractObject(BigDecimalUtil.subtractObject(xwqymsxse25, xwqymsxse4), xwqymsxse12), xwqymsxse20);
                        if ((jdsbValue.compareTo(BigDecimalUtil.toBigDecimal(value))) > 0) {
                            qzdValue = "1";
                        }
                    }
                }
            }
        }
        return qzdValue;
    }

    /**
     * 按发票金额合计的2%计算
     * @param ismonth
     * @param strStartPeriod
     * @param strEndPeriod
     * @param orgid
     * @return
     */
    public static String getXgmsrmx(Boolean ismonth, String strStartPeriod, String strEndPeriod, String orgid,String deadline,Boolean isNssb,Boolean cgQzd) {
        // Sums the chosen invoice field over the matching rows and returns 2% of it as a plain
        // string. For example, rows of 30000 and 20000 give 1000; no rows give zero.
        BigDecimal result = BigDecimal.ZERO;
        String entry = isNssb ? "tcvat_xgm_account_summary" : "tcvat_xgm_account_sum_jt";
        // cgQzd selects the total invoice amount, otherwise the special invoice amount.
        String field = cgQzd ? "totalinvoiceamount" : "specialinvoiceamount";
        QFilter forg = new QFilter("org", "=", Long.parseLong(orgid));
        QFilter ftaxperiod=null;
        // Monthly uses only strStartPeriod; quarterly keeps taxperiod between the two bounds,
        // inclusive.
        if(ismonth){
            ftaxperiod = new QFilter("taxperiod", "=", strStartPeriod);
        }else{
            ftaxperiod = new QFilter("taxperiod", ">=",strStartPeriod).and("taxperiod", "<=", strEndPeriod);
        }
        QFilter fdeadline = new QFilter("deadline", "=", deadline);
        QFilter ftaxmethodtype = new QFilter("taxmethodtype", "=", "1199849398348143616");
        // Only business type numbers starting with 1 or 2 are included.
        QFilter fbusinesstype = new QFilter("businesstype.number", "like", "1%").or("businesstype.number", "like", "2%");
        DynamicObjectCollection rows = QueryServiceHelper.query(entry, field, new QFilter[]{forg, ftaxperiod, fdeadline,ftaxmethodtype,fbusinesstype});
        if(CollectionUtils.isNotEmpty(rows)) {
            for (DynamicObject one : rows) {
                BigDecimal bigDecimal = one.getBigDecimal(field);
                result = BigDecimalUtil.addObject(result, bigDecimal);
            }
        }
        return BigDecimalUtil.multiplyObject(result, BigDecimalUtil.toBigDecimal("0.02"),10).toPlainString();
    }

    /**
     * 汇总小规模减免税额的本期金额
     * @param ismonth
     * @param strStartPeriod
     * @param strEndPeriod
     * @param orgid
     * @param deadline
     * @param isNssb
     * @return
     */
    public static String getXgmjsxm(Boolean ismonth, String strStartPeriod, String strEndPeriod, String orgid,String deadline,Boolean isNssb) {
        // Uses the same period and deadline filtering as getXgmsrmx, but sums currentamount with
        // no multiplier and no business-type filter.
        BigDecimal result = BigDecimal.ZERO;
        String entry = isNssb ?  "tcvat_taxreduce_summary" : "tcvat_taxreduce_sum_sjjt";
        String field = "currentamount";
        QFilter forg = new QFilter("org", "=", Long.parseLong(orgid));
        QFilter ftaxperiod =null;
        if(ismonth){
            ftaxperiod = new QFilter("taxperiod", "=", strStartPeriod);
        }else{
            ftaxperiod= new QFilter("taxperiod", ">=", strStartPeriod).and("taxperiod", "<=", strEndPeriod);
        }
        QFilter fdeadline = new QFilter("deadline", "=", deadline);
        DynamicObjectCollection rows = QueryServiceHelper.query(entry, field, new QFilter[]{forg, ftaxperiod, fdeadline});
        if(CollectionUtils.isNotEmpty(rows)) {
            for (DynamicObject one : rows) {
                BigDecimal bigDecimal = one.getBigDecimal(field);
                result = BigDecimalUtil.addObject(result, bigDecimal);
            }
        }
        return result.toPlainString();
    }

    /**
     * 根据申报期限获取帐簿信息的模板类型
     * @param deadLine
     * @param draftpurpose
     * @return
     */
    public static String getXgmTemplateType(String deadLine,String draftpurpose) {
        // ajsb gives the quarterly templates, and any other deadline, including null, gives the
        // monthly ones; an sjjt purpose picks the _sjjt variant.
        String templateType;
        if("ajsb".equals(deadLine)) {
            if ("sjjt".equals(draftpurpose)){
                templateType ="zzsaccount_sjjt";
            }else {
                templateType ="zzsaccount";
            }
        }else{
            if ("sjjt".equals(draftpurpose)){
                templateType ="zzsaccountmonth_sjjt";
            }else{
                templateType ="zzsaccountmonth";
            }
        }
        return templateType;
    }

    /**
     *
     * 根据分支机构的组织id查询总机构
     * @param orgid
     * @param endDate
     * @return
     */
    public  static DynamicObject queryZjgIdWithFzjgFilter(Long orgid, Date endDate) {

        // Looks for a grouping row listing this org with declaration 3 for qysds, status 2 and
        // billstatus C, plus OrgUtils' filter for endDate; the collectorg column holds the head
        // org id.
        DynamicObjectCollection query = QueryServiceHelper.query("tctb_org_group_latest", "orgrow.collectorg",
                new QFilter[]{
                        new QFilter("orgrow.orgid","=",orgid),
                        new QFilter("orgrow.declaration","=","3"),
                        new QFilter("taxtype","=","qysds"),
                        new QFilter("status","=","2"),
                        new QFilter("billstatus","=","C"),
                        OrgUtils.getQFilter(endDate)
                });
        // Only the first row is used; an empty result gives null, and callers then treat the org
        // as standalone.
        return  query.isEmpty()?null:query.get(0);
    }

}
