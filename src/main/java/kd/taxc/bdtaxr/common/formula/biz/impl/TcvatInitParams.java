/*
 * Builds the string-valued parameter map used to initialize VAT declaration data for one
 * organization and one tax period. setBizParam works out the period keys from the start and end
 * dates, and a two-month gap between the start and end months switches it to quarterly mode. It
 * looks up the previous-period and prior-year declaration ids through YbnsrService, keeping the
 * previous-period id in the page cache under "sbbid". It then sums invoice amounts and calls
 * setParam for flags and difference-deduction totals that depend on the taxpayer type. Last come
 * surcharge flags, subsidiary details and refund totals. deleteSelfCache removes the cached ids,
 * so the next setBizParam call queries them again.
 */
package kd.taxc.bdtaxr.common.formula.biz.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QEmptyValue;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.assist.AssistService;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.formula.biz.InitParams;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.taxdeclare.enums.DraftTypeEnum;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.TaxBaseDataUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;

/**
 * description: 增值税数据初始化参数
 */
public class TcvatInitParams extends InitParams {

    private static Log logger = LogFactory.getLog(TcvatInitParams.class);

    private static final String SBBID = "sbbid";
    private static final String YEARSBBID = "lastyearsbbid";
    private static final String cswhjssenable = "cswhjssenable";
    private static final String jyffjenable = "jyffjenable";
    private static final String dfjyffjenable = "dfjyffjenable";
    /**
     * Cache keys cleared by deleteSelfCache; of these, setBizParam writes only SBBID into the
     * cache.
     */
    private static final String[] deleteKey = {SBBID, YEARSBBID};
    public static final String ENABLE = "1";
    public static final String DISABLE = "0";
    public static final String MONTH = "month";
    private static final String ZERO_VALUE = "0";
    private static final String YBHZ = "ybhz";
    private static final String TAXRATE = "taxrate";
    private static final String DEADLINE = "deadline";
    private static final String TYPE = "type";
    public static final String STARTPERIOD = "startPeriod";
    public static final String MIDDLEPERIOD = "middlePeriod";
    public static final String ENDPERIOD = "endPeriod";
    public static final String STARTPERIOD1 = "sPeriod";
    public static final String MIDDLEPERIOD1 = "mPeriod";
    public static final String ENDPERIOD1 = "ePeriod";
    public static final String FIRSTMONSEA = "firstmonsea";
    private static final String TCVAT_DIFFDEDUCT_TEMP = "tcvat_diffdeduct_temp";
    private static final String TCVAT_DIFFDEDUCT_SJJT = "tcvat_diffdeduct_sjjt";

    /**
     * Categories requested from fetchMdtsYtse; setBizParam sums each one into its own parameter:
     * mdtYtse, mdYtse and jzjtsjtse.
     */
    private static final String[] TYPE_ARY = new String[]{"mdt","md","jzjtsjtse"};

    @Override
    public void deleteSelfCache(IPageCache cache) {
        // Removing these keys forces setBizParam to query the previous-period declaration id again
        // instead of reusing the cached one.
        for (String key : deleteKey) {
            cache.remove(key);
        }
    }

    /**
     * 设置业务参数
     */
    @Override
    public Map<String, String> setBizParam(IPageCache cache, String type, String orgId, String startData, String endData) {
        // Start time for the elapsed-time log lines written at each stage below.
        long time = System.currentTimeMillis();
        Map<String, String> param = new HashMap<>(32);
        // A blank draft purpose falls back to "nssb". That value is later passed to DraftTypeEnum
        // and to the refund service.
        String draftpurpose = StringUtils.isBlank(cache.get("draftpurpose")) ? "nssb" : cache.get("draftpurpose");
        //默认按月申报
        String deadLine = "aysb";
        // TYPE stays DISABLE for monthly filing and becomes ENABLE only in the quarterly branch
        // below.
        param.put(TYPE, DISABLE);
        Date skssqq = DateUtils.stringToDate2(startData);
        Date skssqz = DateUtils.stringToDate2(endData);
        int startMonth = DateUtils.getMonthOfDate(skssqq);
        int endMonth = DateUtils.getMonthOfDate(skssqz);
        // The first seven characters of each date string are used as the period key, so a string
        // shorter than seven characters throws StringIndexOutOfBoundsException. Middle and start
        // periods are equal unless the quarterly branch replaces the middle one.
        String startPeriod = startData.substring(0, 7);
        param.put(STARTPERIOD, startPeriod);
        param.put(MIDDLEPERIOD, startPeriod);
        param.put(ENDPERIOD, endData.substring(0, 7));
        param.put(STARTPERIOD1, startPeriod);
        param.put(MIDDLEPERIOD1, startPeriod);
        param.put(ENDPERIOD1, endData.substring(0, 7));
        // Month offset back to the previous filing period: -1 for monthly filing. It is reused for
        // the previous-declaration queries and for prestartDate and preendDate.
        int offSet = -1;
        // 设置是否是按年的1月
        param.put(FIRSTMONSEA, DateUtils.isFirstMonthWithinYear(skssqq) ? "1" : "0");
        // Only month-of-year numbers are compared. For example, start month 4 and end month 6
        // differ by 2, which means quarterly filing: offset -3, deadline "ajsb". A range from
        // month 11 to month 1 gives -10 and stays monthly.
        if (endMonth - startMonth == 2) {
            offSet = -3;
            param.put(TYPE, ENABLE);
            deadLine = "ajsb";
            // For the quarter of months 4 to 6, the middle period is month 5, formatted by
            // DateUtils.formatMonth.
            Date middleDate = DateUtils.addMonth(skssqq, 1);
            param.put(MIDDLEPERIOD, DateUtils.formatMonth(middleDate));
            param.put(MIDDLEPERIOD1, DateUtils.formatMonth(middleDate));
        }
        param.put(DEADLINE, deadLine);
        // 缓存获取上期申报表id,为空从数据库取，不为空不取
        String preSbbid = cache.get(SBBID);
        // The database is queried only when the cache holds nothing. The result is cached even
        // when it is blank, so a blank result leads to a new query on the next call.
        if (StringUtil.isBlank(preSbbid)) {
            preSbbid = YbnsrService.queryYbnsrPre(orgId, type, startData, endData, offSet);
            cache.put(SBBID, preSbbid);
        }

        // 当前纳税人类型的上期申报表
        String predeclaresbbid = "0";
        // The taxpayer-type-specific lookups run only when the type is one of the templates for
        // this draft purpose, or one of the two multi-draft types.
        if (Arrays.asList(DraftTypeEnum.valueOfAppId("tcvat", draftpurpose).getTemplates()).contains(type)
                || "draft_zzsybnsr_multi".equals(type)
                || "draft_zzsybnsr_sjjt_multi".equals(type)) {
            // Without a cached taxPayerType, predeclaresbbid is never put into param, and setParam
            // later defaults it to "0".
            if (StringUtil.isNotBlank(cache.get("taxPayerType"))) {
                predeclaresbbid = YbnsrService.queryYbnsrPre(orgId, cache.get("taxPayerType"), startData, endData, offSet);
                // 如果是一般纳税人并且sbbid为空，分货增，营改增
                if ("zzsybnsr".equals(cache.get("taxPayerType")) && (ObjectUtils.isEmpty(predeclaresbbid) || "0".equals(predeclaresbbid))) {
                    List<String> listStr = Arrays.asList("zzsybnsr_ybhz", "zzsybnsr_hz_zjg", "zzsybnsr_yz_zjg");
                    for (String t : listStr) {
                        predeclaresbbid = YbnsrService.queryYbnsrPre(orgId, t, startData, endData, offSet);
                        if (!ObjectUtils.isNotEmpty(predeclaresbbid) || "0".equals(predeclaresbbid)) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
                param.put("predeclaresbbid", predeclaresbbid);
            }
            // 上期申报表 申报所属期起 当前所属期起 所减一个月的sbbid
            String perDeclareSbbidByCurrentDateSubtractOneMonth = YbnsrService.queryYbnsrPreByDatePoint(orgId, cache.get("taxPayerType"), startData);
            param.put("perDeclareSbbidByCurrentDateSubtractOneMonth", perDeclareSbbidByCurrentDateSubtractOneMonth);
        }
        // 理论上期申报表
        param.put("presbbid", preSbbid);
        //上期申报表
        param.put(SBBID, preSbbid);
        // 外部获取当前申报表
        param.put("currentSbbid", cache.get("cache_sbbid"));
        //去年同期申报表
        param.put(YEARSBBID, YbnsrService.queryYbnsrPreYear(orgId, type, startData, endData));
        // The start date is shifted back by the offset. For quarterly filing starting in month 4,
        // this gives month 1.
        param.put("prestartDate", DateUtils.format(DateUtils.addMonth(skssqq, offSet)));
        // The end date is shifted back by the offset and moved to the last day of that month. For
        // a quarter ending in month 6, this gives the last day of month 3.
        param.put("preendDate", DateUtils.format(DateUtils.getLastDateOfMonth(DateUtils.getLastDateOfMonth(DateUtils.addMonth(skssqz, offSet)))));
        param.put("isHangkongOrg", isHangkongOrg(orgId, startData, endData) ? "1" : "0");
        param.put("taxpayertype", cache.get("taxPayerType"));
        param.put("templatetype", "draft_" + cache.get("taxPayerType"));
        param.put("zlbid", cache.get("zlbid"));
        // Month numbers of the start and end dates, stored as plain strings such as "4" and "6".
        param.put("month", String.valueOf(DateUtils.getMonthOfDate(skssqq)));
        param.put("endMonth", String.valueOf(DateUtils.getMonthOfDate(skssqz)));
        // 设置是否存在销售额
        param.put("income", "0");
        // 设置是否存在差额扣除信息
        param.put("diff", "0");
        // 设置是否存在抵扣信息
        param.put("deduct", "0");
        // Each call repeats the bill queries and returns either the invoice amount or the tax
        // amount. The "yb" variants sum across the organizations in this org's collection group
        // rather than the org alone.
        param.put("amount", getAmount(orgId, startData, endData, "amount"));
        param.put("taxamount", getAmount(orgId, startData, endData, "taxamount"));
        param.put("ybamount", getYbAmount(orgId, startData, endData, "ybamount"));
        param.put("ybtaxamount", getYbAmount(orgId, startData, endData, "ybtaxamount"));
        logger.info("执行到设置通用数据参数耗时：{}", System.currentTimeMillis() - time);
        // This must run after the puts above, because setParam reads STARTPERIOD and
        // predeclaresbbid from param. It returns the confirmed policy flag, or null when no
        // confirmation row was found.
        String bqsfsyjzzc = setParam(cache, type, orgId, startData, endData, param, deadLine, skssqq, skssqz);
        logger.info("执行到设置额外数据参数耗时：{}", System.currentTimeMillis() - time);
        // 附加税费
        DynamicObject category = TaxBaseDataUtils.queryCategoryByTaxtype(Long.parseLong(orgId), "fjsf");
        if (category != null) {
            // Each surcharge is enabled only when its field holds its own code: "1" for
            // cswhjssenable, "2" for jyffjenable and "3" for dfjyffjenable. Any other value maps
            // to DISABLE.
            param.put(cswhjssenable, "1".equals(category.getString(cswhjssenable)) ? ENABLE : DISABLE);
            param.put(jyffjenable, "2".equals(category.getString(jyffjenable)) ? ENABLE : DISABLE);
            param.put(dfjyffjenable, "3".equals(category.getString(dfjyffjenable)) ? ENABLE : DISABLE);
        }

        //子公司统一社会信用代码、纳税人
        getOrgParams(orgId,startData,endData,param);

        String reliefPolicyType = TaxBaseDataUtils.getReliefPolicyType(Long.valueOf(orgId), skssqq, skssqz, false);

        // When setParam found no confirmed value, the relief policy decides. "gtgsh" gives "1",
        // and anything else gives "0".
        if (StringUtil.isBlank(bqsfsyjzzc)) {
            bqsfsyjzzc = "gtgsh".equals(reliefPolicyType) ? "1" : "0";
        }
        // 优惠政策类型 gtgsh：个体工商户
        param.put("reliefpolicytype", "".equals(reliefPolicyType) ? null : reliefPolicyType);
        // 是否启用月度增值额测算政策
        param.put("bqsfsyjzzc", bqsfsyjzzc);
        param.put("startDate",startData);
        param.put("endDate",endData);
        logger.info("执行到设置纳税人参数耗时：{}", System.currentTimeMillis() - time);
        //当期免抵退税额
        Map<String, Map<String,BigDecimal>> map = (Map<String, Map<String,BigDecimal>>) DispatchServiceHelper.invokeBizService("taxc", "tcvat", "MdtsEngineServiceImpl",
                "fetchMdtsYtse", new Object[]{draftpurpose, orgId, startData, endData,TYPE_ARY});
        // If the service returns null, the mdtYtse, mdYtse and jzjtsjtse keys are left out of
        // param.
        if (map != null) {
            // A missing category counts as zero. The pattern "0.00#" keeps at least two decimals.
            // For example, amounts 1.5 and 2 sum to 3.5, which is written as "3.50".
            param.put("mdtYtse", BigDecimalUtil.format(map.get("mdt")==null?BigDecimal.ZERO:map.get("mdt").values().stream().reduce(BigDecimal.ZERO, BigDecimal::add),"0.00#"));
            param.put("mdYtse", BigDecimalUtil.format(map.get("md")==null?BigDecimal.ZERO:map.get("md").values().stream().reduce(BigDecimal.ZERO, BigDecimal::add),"0.00#"));
            param.put("jzjtsjtse", BigDecimalUtil.format(map.get("jzjtsjtse")==null?BigDecimal.ZERO:map.get("jzjtsjtse").values().stream().reduce(BigDecimal.ZERO, BigDecimal::add),"0.00#"));
        }
        logger.info("执行到规则配置取数耗时：{}", System.currentTimeMillis() - time);
        return param;
    }

    /**
     * @return 返回是否启用月度增值额测算政策
     * @Description 不同纳税人类型下设置参数
     */
    protected String setParam(IPageCache cache, String type, String orgId, String startData, String endData, Map<String, String> param, String deadLine, Date skssqq, Date skssqz) {
        // 是否启用月度增值额测算政策
        String bqsfsyjzzc = null;
        // Reads the draft purpose from the cache independently, so this method gives the same
        // default when called directly.
        String draftpurpose = cache.get("draftpurpose");
        // Blank draft purpose falls back to "nssb" for the queries below, as in setBizParam.
        if (StringUtils.isBlank(draftpurpose)) {
            draftpurpose = "nssb";
        }
        // The three totals stay "0" unless one of the two type branches below computes them. They
        // are written to param in every case.
        String cekcdgBqfseHj = "0";
        String cekcdgBqfseHjJzjtF = "0";
        String cekcdgBqfseHjJzjtS = "0";
        // 汇总
        if ("zzsybnsr_ybhz".equals(type) || "draft_zzsybnsr_ybhz".equals(type)) {

            // Summary rows are matched by org, by a startdate inside the period, by the cached
            // taxpayer type and by the deadline. The same four filters feed every check in this
            // branch.
            QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgId));
            QFilter skssqqzFilter = new QFilter("startdate", ">=", skssqq).and(new QFilter("startdate", "<=", skssqz));
            QFilter payerTypeFilter = new QFilter("taxpayertype", "=", cache.get("taxPayerType"));
            QFilter deadLineFilter = new QFilter(DEADLINE, "=", deadLine);
            // Each existence check only raises a flag. The setBizParam default of "0" stands when
            // no rows exist.
            if (QueryServiceHelper.exists("tcvat_hz_account_summary", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter, deadLineFilter})) {
                param.put("income", "1");
            }
            if (QueryServiceHelper.exists("tcvat_hz_diffdeduct_temp", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter, deadLineFilter})) {
                param.put("diff", "1");
            }
            if (QueryServiceHelper.exists("tcvat_hz_deduction_sum", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter, deadLineFilter})) {
                param.put("deduct", "1");
            }
            // Subsidiary surcharge parameters (pm, rates and enable flags) are added only for the
            // summary declaration type.
            setFb5FjsfParams(orgId, startData, endData, param);
            // The policy confirmation must lie inside the period: it starts on or after the first
            // day and ends on or before the last day. It must also match the draft purpose and the
            // deadline.
            QFilter dateFilter = new QFilter("startdate", ">=", DateUtils.getDayFirst(skssqq)).and(new QFilter("enddate", "<=", DateUtils.getDayLast(skssqz)));
            QFilter draftPurposeFilter = new QFilter("draftpurpose", "=", draftpurpose);
            DynamicObject policyConfirm = QueryServiceHelper.queryOne("tcvat_ybhz_policy_confirm", "bqsfsyjzzc", new QFilter[]{new QFilter("orgid", "=", Long.parseLong(orgId)), dateFilter, draftPurposeFilter, deadLineFilter});
            if (policyConfirm != null) {
                bqsfsyjzzc = policyConfirm.getString("bqsfsyjzzc");
            }
            // Same filters for all three totals: the first sums every row, the second only rows
            // where jzjt is not "1", and the third only rows where jzjt is "1".
            cekcdgBqfseHj = getCekcdgBqfseHj("tcvat_hz_diffdeduct_temp", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter, deadLineFilter});
            cekcdgBqfseHjJzjtF = getCekcdgBqfseHjJzjtF("tcvat_hz_diffdeduct_temp", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter, deadLineFilter});
            cekcdgBqfseHjJzjtS = getCekcdgBqfseHjJzjtS("tcvat_hz_diffdeduct_temp", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter, deadLineFilter});
        }
        // 一般纳税人纳税申报表
        if ("zzsybnsr".equals(type) || "draft_zzsybnsr".equals(type)) {
            // Finds the draft header of this org with the exact start and end dates. Without one,
            // the filter compares sbbid with QEmptyValue.value instead of an id.
            DynamicObject draftMain = getDraftMain("draft_zzsybnsr", orgId, startData, endData, draftpurpose);
            QFilter draftIdFilter = new QFilter(SBBID, "=", null == draftMain ? QEmptyValue.value : draftMain.getString("id"));
            QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgId));
            // setBizParam always sets STARTPERIOD before calling this method, so the fallback
            // applies only when the method is called on its own. Both values are the same
            // year-month prefix.
            Object startPeriod = param.getOrDefault(STARTPERIOD, startData.substring(0, 7));
            // taxperiod is compared against the start and end year-month prefixes of the period.
            QFilter taxPeriodFilter = new QFilter("taxperiod", ">=", startPeriod).and(new QFilter("taxperiod", "<=", endData.substring(0, 7)));
            QFilter deadLineFilter = new QFilter(DEADLINE, "=", deadLine);
            if (QueryServiceHelper.exists("tcvat_account_summary", new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter, draftIdFilter})) {
                param.put("income", "1");
            }
            // TCVAT_DIFFDEDUCT_TEMP is checked with the same four filters used for the income
            // check and the three totals below.
            if (QueryServiceHelper.exists(TCVAT_DIFFDEDUCT_TEMP, new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter, draftIdFilter})) {
                param.put("diff", "1");
            }
            cekcdgBqfseHj = getCekcdgBqfseHj(TCVAT_DIFFDEDUCT_TEMP, new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter, draftIdFilter});
            cekcdgBqfseHjJzjtF = getCekcdgBqfseHjJzjtF(TCVAT_DIFFDEDUCT_TEMP, new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter, draftIdFilter});
            cekcdgBqfseHjJzjtS = getCekcdgBqfseHjJzjtS(TCVAT_DIFFDEDUCT_TEMP, new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter, draftIdFilter});

            // The general-taxpayer confirmation uses reportperiod within the first and last day of
            // the period, not the startdate and enddate columns used by the summary table.
            QFilter dateFilter = new QFilter("reportperiod", ">=", DateUtils.getDayFirst(skssqq)).and(new QFilter("reportperiod", "<=", DateUtils.getDayLast(skssqz)));
            QFilter draftPurposeFilter = new QFilter("draftpurpose", "=", draftpurpose);
            // The filter is rebuilt with a numeric id for the policy confirmation table, using 0L
            // when no draft header exists.
            draftIdFilter = new QFilter(SBBID, "=", null == draftMain ? 0L : draftMain.getLong("id"));
            DynamicObject policyConfirm = QueryServiceHelper.queryOne("tcvat_policy_confirm", "bqsfsyjzzc", new QFilter[]{new QFilter("orgid", "=", Long.parseLong(orgId)), dateFilter, draftPurposeFilter, draftIdFilter});
            if (policyConfirm != null) {
                bqsfsyjzzc = policyConfirm.getString("bqsfsyjzzc");
            }
        }
        param.put("cekcdgBqfseHj", cekcdgBqfseHj);
        param.put("cekcdgBqfseHjJzjtF", cekcdgBqfseHjJzjtF);
        param.put("cekcdgBqfseHjJzjtS", cekcdgBqfseHjJzjtS);
        // Falls back to "0" when setBizParam did not set the key. getYbnsrSqsbbFb3Qmye then
        // returns "0" without querying.
        String predeclaresbbid = param.getOrDefault("predeclaresbbid", "0");
        String sqsbbFb3Qmye = getYbnsrSqsbbFb3Qmye(predeclaresbbid);
        param.put("sqsbbFb3Qmye", sqsbbFb3Qmye);
        return bqsfsyjzzc;
    }

    /**
     * Returns the id row of the matching draft header, or null when none exists. Start and end
     * must equal the parsed dates exactly, and template and purpose must match.
     */
    private DynamicObject getDraftMain(String templatetype, String orgid, String startdate, String enddate, String draftpurpose) {
        List<QFilter> filterList = new ArrayList<>();
        filterList.add(new QFilter("org", "=", Long.valueOf(orgid)));
        Date startDate = DateUtils.stringToDate(startdate);
        Date endDate = DateUtils.stringToDate(enddate);
        filterList.add(new QFilter("startdate", "=", startDate));
        filterList.add(new QFilter("enddate", "=", endDate));
        filterList.add(new QFilter("templatetype", "=", templatetype));
        filterList.add(new QFilter("draftpurpose", "=", draftpurpose));
        return QueryServiceHelper.queryOne("tctb_draft_main", "id", filterList.toArray(new QFilter[0]));
    }

    // 获取电子票据的金额和税额
    private String getAmount(String orgId, String startData, String endData, String name) {
        // The range runs from the first day of the start date to the last day of the end date, so
        // bills from the whole final day are included.
        Date sdate = DateUtils.getDayFirst(DateUtils.stringToDate(startData));
        Date edate = DateUtils.getDayLast(DateUtils.stringToDate(endData));
        QFilter orgFilter = new QFilter("org", "=", Long.parseLong(orgId));
        QFilter startFilter = new QFilter("taxperiod", ">=", sdate);
        QFilter endFilter = new QFilter("taxperiod", "<=", edate);
        QFilter dataSourceFilter4 = new QFilter("datasources", "=", "4");
        QFilter dataSourceFilter27 = new QFilter("datasources", "=", "27");

        // 增值税专用发票
        DynamicObjectCollection zzsCollection = QueryServiceHelper.query("til_jxdk_ncpjsdk_bill", "entryentity.dataid", new QFilter[]{orgFilter, startFilter, endFilter, dataSourceFilter4});
        List<Long> zzsdataid = zzsCollection.stream().map(s -> s.getLong("entryentity.dataid")).distinct().collect(Collectors.toList());
        // 全电纸票
        DynamicObjectCollection qdzpCollection = QueryServiceHelper.query("til_jxdk_ncpjsdk_bill", "entryentity.dataid", new QFilter[]{orgFilter, startFilter, endFilter, dataSourceFilter27});
        List<Long> qdzpdataid = qdzpCollection.stream().map(s -> s.getLong("entryentity.dataid")).distinct().collect(Collectors.toList());

        // 返回金额
        if ("amount".equals(name)) {
            BigDecimal amount = BigDecimal.ZERO;
            // 全电发票
            DynamicObject[] electricBills = BusinessDataServiceHelper.load("rim_inv_electric", "invoice_amount", new QFilter[]{new QFilter("id", "in", qdzpdataid)});
            for (DynamicObject dynamicObject : electricBills) {
                BigDecimal invoice_amount = dynamicObject.getBigDecimal("invoice_amount");
                amount = amount.add(invoice_amount);
            }
            // 专票
            DynamicObject[] specialBills = BusinessDataServiceHelper.load("rim_inv_special", "invoice_amount", new QFilter[]{new QFilter("id", "in", zzsdataid)});
            for (DynamicObject dynamicObject : specialBills) {
                BigDecimal invoice_amount = dynamicObject.getBigDecimal("invoice_amount");
                amount = amount.add(invoice_amount);
            }
            // 返回金额
            return amount.toString();

        } else { // 税额
            BigDecimal taxamount = new BigDecimal(0);
            DynamicObject[] electricBills = BusinessDataServiceHelper.load("rim_inv_electric", "effective_tax_amount", new QFilter[]{new QFilter("id", "in", qdzpdataid)});
            for (DynamicObject dynamicObject : electricBills) {
                BigDecimal effective_tax_amount = dynamicObject.getBigDecimal("effective_tax_amount");
                taxamount = taxamount.add(effective_tax_amount);
            }
            DynamicObject[] specialBills = BusinessDataServiceHelper.load("rim_inv_special", "effective_tax_amount", new QFilter[]{new QFilter("id", "in", zzsdataid)});
            for (DynamicObject dynamicObject : specialBills) {
                BigDecimal effective_tax_amount = dynamicObject.getBigDecimal("effective_tax_amount");
                taxamount = taxamount.add(effective_tax_amount);
            }
            // 返回税额
            return taxamount.toString();
        }

    }


    // 获取一般人电子票据金额和税额
    private String getYbAmount(String orgId, String startData, String endData, String name) {
        // Same invoice summing as getAmount, but the org filter covers every organization in this
        // org's collection group instead of the org alone.
        Date sdate = DateUtils.getDayFirst(DateUtils.stringToDate(startData));
        Date edate = DateUtils.getDayLast(DateUtils.stringToDate(endData));

        QFilter startFilter = new QFilter("taxperiod", ">=", sdate);
        QFilter endFilter = new QFilter("taxperiod", "<=", edate);
        QFilter dataSourceFilter4 = new QFilter("datasources", "=", "4");
        QFilter dataSourceFilter27 = new QFilter("datasources", "=", "27");
        // Group members are those collected by orgId under tax type "zzs" with status "2". Their
        // effective date must be on or before the period start, and their invalid date on or after
        // the period end or unset.
        QFilter collectorOrgFilter = new QFilter("orgrow.collectorg", "=", orgId);
        QFilter taxTypeFilter = new QFilter("taxtype", "=", "zzs");
        QFilter effectDateFilter = new QFilter("effectdate", "<=", sdate);
        QFilter invalidDateFilter = new QFilter("invaliddate", ">=", DateUtils.stringToDate(endData)).or(new QFilter("invaliddate", "is null", null));
        QFilter statusFilter = new QFilter("status", "=", "2");
        DynamicObjectCollection groupCollection = QueryServiceHelper.query("tctb_org_group_latest", "orgrow.orgid", new QFilter[]{collectorOrgFilter, taxTypeFilter, effectDateFilter, invalidDateFilter, statusFilter});
        List<Long> orglist = groupCollection.stream().map(s -> s.getLong("orgrow.orgid")).distinct().collect(Collectors.toList());
        // The bill queries below are limited to the member organizations found in the group.
        QFilter orgFilter = new QFilter("org", "in", orglist);
        // 一般纳税人增值税专用发票
        DynamicObjectCollection zzsCollection = QueryServiceHelper.query("til_jxdk_ncpjsdk_bill", "entryentity.dataid", new QFilter[]{orgFilter, startFilter, endFilter, dataSourceFilter4});
        List<Long> ybzzsdataid = zzsCollection.stream().map(s -> s.getLong("entryentity.dataid")).distinct().collect(Collectors.toList());
        // 一般纳税人全电纸票
        DynamicObjectCollection qdzpCollection = QueryServiceHelper.query("til_jxdk_ncpjsdk_bill", "entryentity.dataid", new QFilter[]{orgFilter, startFilter, endFilter, dataSourceFilter27});
        List<Long> ybqdzpdataid = qdzpCollection.stream().map(s -> s.getLong("entryentity.dataid")).distinct().collect(Collectors.toList());

        // 返回金额
        if ("ybamount".equals(name)) {
            BigDecimal ybamount = BigDecimal.ZERO;
            // 全电票
            DynamicObject[] electricBills = BusinessDataServiceHelper.load("rim_inv_electric", "invoice_amount", new QFilter[]{new QFilter("id", "in", ybqdzpdataid)});
            for (DynamicObject dynamicObject : electricBills) {
                BigDecimal invoice_amount = dynamicObject.getBigDecimal("invoice_amount");
                ybamount = ybamount.add(invoice_amount);
            }
            // 专票
            DynamicObject[] specialBills = BusinessDataServiceHelper.load("rim_inv_special", "invoice_amount", new QFilter[]{new QFilter("id", "in", ybzzsdataid)});
            for (DynamicObject dynamicObject : specialBills) {
                BigDecimal invoice_amount = dynamicObject.getBigDecimal("invoice_amount");
                ybamount = ybamount.add(invoice_amount);
            }
            // 返回金额
            return ybamount.toString();

        } else {
            BigDecimal ybtaxamount = BigDecimal.ZERO;
            // 电子票据
            DynamicObject[] electricBills = BusinessDataServiceHelper.load("rim_inv_electric", "effective_tax_amount", new QFilter[]{new QFilter("id", "in", ybqdzpdataid)});
            for (DynamicObject dynamicObject : electricBills) {
                BigDecimal taxAmount = dynamicObject.getBigDecimal("effective_tax_amount");
                ybtaxamount = ybtaxamount.add(taxAmount);
            }
            // 专票
            DynamicObject[] specialBills = BusinessDataServiceHelper.load("rim_inv_special", "effective_tax_amount", new QFilter[]{new QFilter("id", "in", ybzzsdataid)});
            for (DynamicObject dynamicObject : specialBills) {
                BigDecimal taxAmount = dynamicObject.getBigDecimal("effective_tax_amount");
                ybtaxamount = ybtaxamount.add(taxAmount);
            }
            // 返回税额
            return ybtaxamount.toString();
        }
    }


    /**
     * Subsidiaries come from the allocation table rows with declaration "3", ordered by seqx.
     * Their positions in that list give the index suffix of every key written here.
     */
    private void setFb5FjsfParams(String orgId, String startData, String endData, Map<String, String> param) {
        QFilter orgFilter = new QFilter("org", "=", Long.parseLong(orgId));
        QFilter startFilter = new QFilter("startdate", "=", DateUtils.stringToDate(startData));
        QFilter endFilter = new QFilter("enddate", "=", DateUtils.stringToDate(endData));
        QFilter declarationFilter = new QFilter("declaration", "=", "3");

        DynamicObjectCollection orgList = QueryServiceHelper.query("tcvat_ybhz_zlb_jgfpb", "suborg", new QFilter[]{orgFilter, startFilter, endFilter, declarationFilter},"seqx");
        List<Long> suborgList = orgList.stream().map(a -> a.getLong("suborg")).collect(Collectors.toList());
        // Each tax organization is keyed to its first category entry. Entries without categories
        // are dropped, and for duplicate ids the first one is kept.
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainFjsfByOrgId(suborgList);
        Map<Long, DynamicObject> orgidMap = new HashMap<>();
        if (ObjectUtils.isNotEmpty(result.getData())) {
            orgidMap = result.getData().stream()
                    .filter(d -> EmptyCheckUtils.isNotEmpty(d.getDynamicObjectCollection("categoryentryentity")))
                    .collect(Collectors.toMap(a -> a.getLong("taxorg.id"),
                            b -> b.getDynamicObjectCollection("categoryentryentity").get(0), (m, n) -> m));
        }
        for (int i = 0; i < orgList.size(); i++) {
            // Rows without a suborg write nothing at their index. Later rows keep their own list
            // position, so the indices are not renumbered.
            if (null == orgList.get(i) || orgList.get(i).get("suborg") == null) {
                continue;
            } else {
                Long suborg = orgList.get(i).getLong("suborg");
                DynamicObject taxMain = orgidMap.get(suborg);
                // Each flag is ENABLE only when the subsidiary has a category entry whose field
                // holds the matching code. A missing entry disables all three flags.
                String cswhjssenable1 = taxMain != null && "1".equals(taxMain.getString("cswhjssenable")) ? ENABLE : DISABLE;
                String jyffjenable1 = taxMain != null && "2".equals(taxMain.getString("jyffjenable")) ? ENABLE : DISABLE;
                String dfjyffjenable1 = taxMain != null && "3".equals(taxMain.getString("dfjyffjenable")) ? ENABLE : DISABLE;
                String orgplace = taxMain != null ? taxMain.getString("orgplace") : "";
                // orgplace is mapped to its localized area label. An unknown or blank orgplace
                // falls back to the literal string "cityarea".
                param.put("pm" + i, collectionMap.getOrDefault(orgplace, "cityarea"));
                param.put("ybhzcswhjss" + i, cswhjssenable1);
                param.put("ybhzjyffj" + i, jyffjenable1);
                param.put("ybhzdfjyffj" + i, dfjyffjenable1);
                // A rate is looked up only for an enabled surcharge. A disabled one, or a lookup
                // that returns no values, yields "0".
                param.put("ybhzcswhjsstaxrate" + i, ENABLE.equals(cswhjssenable1) ? getPolicyParams("CSWHJSS", startData, endData, String.valueOf(suborg)) : ZERO_VALUE);
                param.put("ybhzjyffjtaxrate" + i, ENABLE.equals(jyffjenable1) ? getPolicyParams("JYFFJ", startData, endData, String.valueOf(suborg)) : ZERO_VALUE);
                param.put("ybhzdfjyffjtaxrate" + i, ENABLE.equals(dfjyffjenable1) ? getPolicyParams("DFJYFJ", startData, endData, String.valueOf(suborg)) : ZERO_VALUE);
            }
        }
        // Pads the area label up to index 9 with the city-area label. With ten or more
        // subsidiaries, no padding happens.
        for (int i = orgList.size(); i < 10; i++) {
            param.put("pm" + i, collectionMap.get("cityarea"));
        }
    }

    /**
     * Maps the three area codes to localized display labels; setFb5FjsfParams reads it for the pm
     * parameters.
     */
    private static Map<String, String> collectionMap = new HashMap<String, String>(4) {
        {
            put("cityarea", ResManager.loadKDString("市区（增值税附征）", "TcvatInitParams_0", "taxc-bdtaxr-common", new Object[0]));
            put("nocityarea", ResManager.loadKDString("县城、镇（增值税附征）", "TcvatInitParams_1", "taxc-bdtaxr-common", new Object[0]));
            put("otherarea", ResManager.loadKDString("其他（增值税附征）", "TcvatInitParams_2", "taxc-bdtaxr-common", new Object[0]));
        }
    };

    private String getPolicyParams(String param, String startdate, String enddate, String orgId) {
        // Only the first returned assist value is used. An empty list gives "0".
        List<String> paramList = AssistService.queryAssistParams(param, orgId, startdate, enddate);
        if (paramList.size() > 0) {
            return paramList.get(0);
        } else {
            return ZERO_VALUE;
        }
    }

    /**
     * 是否航空主组织
     */
    private boolean isHangkongOrg(String orgid, String startData, String endData) {
        // The org must appear as a group row member with summaryorgtype "1", effective on or
        // before the period start, and still valid at the period end or with no invalid date.
        QFilter orgFilter = new QFilter("orgrow.orgid", "=", Long.parseLong(orgid));
        QFilter summaryorgtypeFilter = new QFilter("summaryorgtype", "=", "1");
        QFilter effectdateFilter = new QFilter("effectdate", "<=", DateUtils.stringToDate(startData));
        QFilter invaliddateFilter = new QFilter("invaliddate", ">=", DateUtils.stringToDate(endData)).or(QFilter.isNull("invaliddate"));
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("tctb_org_group_latest", "summaryorgtype,id", new QFilter[]{orgFilter, summaryorgtypeFilter, effectdateFilter, invaliddateFilter});
        if (dynamicObject != null) {
            // The query already requires summaryorgtype "1", so any row found makes this return
            // true.
            return "1".equals(dynamicObject.getString("summaryorgtype"));
        }
        return false;
    }

    private void getOrgParams(String orgId, String startData, String endData, Map<String, String> param) {
        QFilter orgIdFilter = new QFilter("org", "=", Long.parseLong(orgId));
        QFilter startFilter = new QFilter("startdate", "=", DateUtils.stringToDate(startData));
        QFilter endFilter = new QFilter("enddate", "=", DateUtils.stringToDate(endData));
        QFilter declarationFilter = new QFilter("declaration", "=", "3");
        // Same subsidiary list and seqx order as setFb5FjsfParams, so each index i refers to the
        // same subsidiary in both sets of keys.
        DynamicObjectCollection orgList = QueryServiceHelper.query("tcvat_ybhz_zlb_jgfpb", "suborg", new QFilter[]{orgIdFilter, startFilter, endFilter, declarationFilter},"seqx");
        if (EmptyCheckUtils.isNotEmpty(orgList)) {//子公司
            for (int i = 0; i < orgList.size(); i++) {
                if (null == orgList.get(i) || orgList.get(i).get("suborg") == null) {
                    continue;
                } else {//子公司统一社会信用代码、纳税人
                    // The credit code and taxpayer fields are read from the bastax_taxorg row of
                    // that subsidiary.
                    QFilter orgFilter = new QFilter("org", "=", orgList.get(i).get("suborg"));
                    DynamicObject dynamicObject = QueryServiceHelper.queryOne("bastax_taxorg", "unifiedsocialcode, taxpayer"
                            , new QFilter[]{orgFilter});
                    param.put("unifiedsocialcode" + i, dynamicObject.getString("unifiedsocialcode"));
                    param.put("taxpayer" + i, dynamicObject.getString("taxpayer"));
                }
            }
        }
        // Pads both keys with empty strings from the list size up to index 9, so templates can
        // read ten slots.
        for (int i = orgList.size(); i < 10; i++) {//空值填充
            param.put("unifiedsocialcode" + i, "");
            param.put("taxpayer" + i, "");
        }
    }

    /**
     * 获取差额扣除本期发生额合计
     */
    protected String getCekcdgBqfseHj(String entityName, QFilter[] qFilters) {
        // Sums currentamount over the filtered rows. When there is no row or the sum is null, the
        // result is "0", and toPlainString keeps the output free of exponent notation.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(entityName, "sum(currentamount) as currentamount", qFilters);
        if (dynamicObject != null) {
            BigDecimal currentamount = dynamicObject.getBigDecimal("currentamount");
            if (currentamount != null) {
                return currentamount.toPlainString();
            }
        }
        return BigDecimal.ZERO.toPlainString();
    }

    /**
     * 获取差额扣除本期发生额合计（非即征即退）
     */
    protected String getCekcdgBqfseHjJzjtF(String entityName, QFilter[] qFilters) {
        // Copies the caller's filters into a new list, so the shared array passed for the other
        // totals is not changed.
        List<QFilter> qFiltersList = new ArrayList<>(Arrays.asList(qFilters));
        // Rows that are not immediate-levy-and-refund rows (jzjt other than "1"). For example,
        // rows of 100 with jzjt "1" and 40 with jzjt "0" give 40 here, 100 from the jzjt variant,
        // and 140 in total.
        QFilter jzjt = new QFilter("jzjt", "!=", "1");
        qFiltersList.add(jzjt);

        return getCekcdgBqfseHj(entityName, qFiltersList.toArray(new QFilter[qFiltersList.size()]));
    }

    /**
     * 获取差额扣除本期发生额合计（即征即退）
     */
    protected String getCekcdgBqfseHjJzjtS(String entityName, QFilter[] qFilters) {
        List<QFilter> qFiltersList = new ArrayList<>(Arrays.asList(qFilters));
        // Only rows flagged "1" in jzjt count. Together with the non-jzjt variant, this splits the
        // total from getCekcdgBqfseHj.
        QFilter jzjt = new QFilter("jzjt", "=", "1");
        qFiltersList.add(jzjt);

        return getCekcdgBqfseHj(entityName, qFiltersList.toArray(new QFilter[qFiltersList.size()]));
    }

    /**
     * @return java.lang.String
     * @Description 获取上期申报表附表三期末余额合计
     */
    protected String getYbnsrSqsbbFb3Qmye(String preSbbid) {

        // Queries only for a real id. A blank id or "0" returns "0" directly. Otherwise qmye is
        // summed over every schedule-three row of that declaration.
        if (StringUtil.isNotEmpty(preSbbid) && !"0".equals(preSbbid)) {
            DynamicObject dynamicObject = QueryServiceHelper.queryOne("tcvat_ybnsr_fb3", "sum(qmye) as qmye", new QFilter(SBBID, "=", preSbbid).toArray());
            if (dynamicObject != null) {
                BigDecimal qmye = dynamicObject.getBigDecimal("qmye");
                if (qmye != null) {
                    return qmye.toPlainString();
                }
            }
        }

        return BigDecimal.ZERO.toPlainString();
    }

}
