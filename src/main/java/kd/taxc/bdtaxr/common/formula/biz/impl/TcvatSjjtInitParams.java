/*
 * Adds declaration-specific parameters for general-taxpayer and summary declarations. setParam
 * follows one of two branches by type, and each branch marks which income, deduction and
 * difference-deduction tables have rows. Each branch also totals the difference-deduction amounts
 * and reads the policy-confirm flag, which setParam returns. buildJzjtParams then sets the refund
 * method, ratio and item code from approved filings. If the matching draft references an accrual
 * plan, setParam overwrites the method and ratio with "-". The three static maps share the same
 * five reduction item numbers as keys.
 */
package kd.taxc.bdtaxr.common.formula.biz.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 增值税声明表数据初始化参数
 */
public class TcvatSjjtInitParams extends TcvatInitParams {
    /**
     * Reduction item numbers used as keys in tsfsMap, tsblMap and jmxmmcMap; filings with any
     * other number find no entry in those maps.
     */
    private static final String jmxmmcId1 = "jmxmmc_jzjt_4";
    private static final String jmxmmcId2 = "jmxmmc_jzjt_3";
    private static final String jmxmmcId3 = "jmxmmc_jzjt_1";
    private static final String jmxmmcId4 = "jmxmmc_jzjt_2";
    private static final String jmxmmcId5 = "jmxmmc_jzjt_5";

    //减免性质名称和退税方式的映射
    private static final Map<String, String> tsfsMap = new HashMap<String, String>() {{
        put(jmxmmcId1, ResManager.loadKDString("超税负退税", "TcvatSjjtInitParams_0", "taxc-bdtaxr-common", new Object[0]));
        put(jmxmmcId2, ResManager.loadKDString("按比例退税", "TcvatSjjtInitParams_2", "taxc-bdtaxr-common", new Object[0]));
        put(jmxmmcId3, ResManager.loadKDString("超税负退税", "TcvatSjjtInitParams_0", "taxc-bdtaxr-common", new Object[0]));
        put(jmxmmcId4, ResManager.loadKDString("按比例退税", "TcvatSjjtInitParams_2", "taxc-bdtaxr-common", new Object[0]));
        put(jmxmmcId5, ResManager.loadKDString("超税负退税", "TcvatSjjtInitParams_0", "taxc-bdtaxr-common", new Object[0]));
    }};
    //减免性质名称和退税比例的映射
    private static final Map<String, String> tsblMap = new HashMap<String, String>() {{
        put(jmxmmcId1, "3%");
        put(jmxmmcId2, "resource");
        put(jmxmmcId3, "3%");
        put(jmxmmcId4, "50%");
        put(jmxmmcId5, "6%");
    }};
    //减免性质名称和jmxmmc的映射
    private static final Map<String, String> jmxmmcMap = new HashMap<String, String>() {{
        put(jmxmmcId1, "1");
        put(jmxmmcId2, "2");
        put(jmxmmcId3, "3");
        put(jmxmmcId4, "4");
        put(jmxmmcId5, "5");
    }};

    /**
     * 一般纳税人及汇总申报的专属参数
     *
     * @return 本期是否适用即征即退政策
     */
    @Override
    protected String setParam(IPageCache cache, String type, String orgId, String startData, String endData,
                              Map<String, String> param, String deadLine, Date skssqq, Date skssqz) {
        // For example, taxPayerType "zzsybnsr" and draftpurpose "sjjt" give "draft_zzsybnsr_sjjt",
        // the value later steps test for.
        param.put("templatetype", "draft_" + cache.get("taxPayerType") + "_" + cache.get("draftpurpose"));
        // Stays null when type matches neither branch or no policy-confirm row exists.
        String bqsfsyjzzc = null;

        QFilter orgFilter = new QFilter("org", "=", Long.valueOf(orgId));
        // Defaults of "0" ensure the three amount keys are written even when neither branch runs.
        String cekcdgBqfseHj = "0";
        String cekcdgBqfseHjJzjtF = "0";
        String cekcdgBqfseHjJzjtS = "0";
        // The branch type values differ from each other, so at most one of the two branches runs.
        if ("zzsybnsr".equals(type) || "draft_zzsybnsr_sjjt".equals(type)) {
            // Periods are compared as "yyyy-MM" strings, whose text order matches date order.
            QFilter taxPeriodFilter = new QFilter("taxperiod", ">=", startData.substring(0, 7)).and(new QFilter("taxperiod", "<=", endData.substring(0, 7)));
            QFilter deadLineFilter = new QFilter("deadline", "=", deadLine);

            //校验是否存在差额收入明细表
            if (QueryServiceHelper.exists("tcvat_account_sum_sjjt", new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter})) {
                param.put("income", "1");
            }

            //校验是否存在差额扣除明细表
            if (QueryServiceHelper.exists("tcvat_diffdeduct_sjjt", new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter})) {
                param.put("diff", "1");
            }

            cekcdgBqfseHj = getCekcdgBqfseHj("tcvat_diffdeduct_sjjt", new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter});
            cekcdgBqfseHjJzjtF = getCekcdgBqfseHjJzjtF("tcvat_diffdeduct_sjjt", new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter});
            cekcdgBqfseHjJzjtS = getCekcdgBqfseHjJzjtS("tcvat_diffdeduct_sjjt", new QFilter[]{orgFilter, taxPeriodFilter, deadLineFilter});

            //查询是否享受优惠
            QFilter dateFilter = new QFilter("reportperiod", ">=", skssqq).and(new QFilter("reportperiod", "<=", skssqz));
            QFilter draftPurposeFilter = new QFilter("draftpurpose", "=", cache.get("draftpurpose"));
            DynamicObject policyConfirm = QueryServiceHelper.queryOne("tcvat_policy_confirm", "bqsfsyjzzc", new QFilter[]{new QFilter("orgid", "=", Long.parseLong(orgId)), dateFilter, draftPurposeFilter});
            if (policyConfirm != null) {
                bqsfsyjzzc = policyConfirm.getString("bqsfsyjzzc");
            }
        }
        if ("zzsybnsr_ybhz".equals(type) || "draft_zzsybnsr_ybhz_sjjt".equals(type)) {
            // The summary branch needs exact start and end dates and the same taxpayer type, not a
            // period range.
            QFilter skssqqzFilter = new QFilter("startdate", "=", skssqq).and(new QFilter("enddate", "=", skssqz));
            QFilter payerTypeFilter = new QFilter("taxpayertype", "=", cache.get("taxPayerType"));
            //校验是否存在差额收入明细表
            if (QueryServiceHelper.exists("tcvat_hz_account_sum_sjjt", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter})) {
                param.put("income", "1");
            }

            //校验是否存在差额扣除明细表
            if (QueryServiceHelper.exists("tcvat_hz_diffdeduct_sjjt", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter})) {
                param.put("diff", "1");
            }

            //校验是否存在扣除表
            if (QueryServiceHelper.exists("tcvat_hz_deduction_sum_jt", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter})) {
                param.put("deduct", "1");
            }

            //查询是否享受优惠
            QFilter dateFilter = new QFilter("startdate", ">=", skssqq).and(new QFilter("enddate", "<=", skssqz));
            QFilter draftPurposeFilter = new QFilter("draftpurpose", "=", cache.get("draftpurpose"));
            DynamicObject policyConfirm = QueryServiceHelper.queryOne("tcvat_ybhz_policy_confirm", "bqsfsyjzzc", new QFilter[]{new QFilter("orgid", "=", Long.parseLong(orgId)), dateFilter, draftPurposeFilter});
            if (policyConfirm != null) {
                bqsfsyjzzc = policyConfirm.getString("bqsfsyjzzc");
            }

            cekcdgBqfseHj = getCekcdgBqfseHj("tcvat_hz_diffdeduct_sjjt", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter});
            cekcdgBqfseHjJzjtF = getCekcdgBqfseHjJzjtF("tcvat_hz_diffdeduct_sjjt", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter});
            cekcdgBqfseHjJzjtS = getCekcdgBqfseHjJzjtS("tcvat_hz_diffdeduct_sjjt", new QFilter[]{orgFilter, skssqqzFilter, payerTypeFilter});
        }

        //查询即征即退备案信息，设置退税方式和退税比例
        buildJzjtParams(orgId, startData, endData, param, skssqq, skssqz, orgFilter);

        //预申报引用
        Long accrualplanId = this.getTaxPlan(String.valueOf(param.get("templatetype")), orgId, startData, endData, cache.get("draftpurpose"));
        //存在预申报引用时，退税方式和退税比例置为"-"
        if (accrualplanId.compareTo(0L) > 0 && "draft_zzsybnsr_sjjt".equals(param.get("templatetype"))) {
            param.put("tsfs", "-");
            param.put("tsbl", "-");
        }
        param.put("cekcdgBqfseHj", cekcdgBqfseHj);
        param.put("cekcdgBqfseHjJzjtF", cekcdgBqfseHjJzjtF);
        param.put("cekcdgBqfseHjJzjtS", cekcdgBqfseHjJzjtS);

        //设置取上期申报表附表3期末余额的参数
        String predeclaresbbid = param.getOrDefault("predeclaresbbid", "0");
        String sqsbbFb3Qmye = getYbnsrSqsbbFb3Qmye(predeclaresbbid);
        param.put("sqsbbFb3Qmye", sqsbbFb3Qmye);
        return bqsfsyjzzc;
    }


    /**
     * 获取预申报引用信息
     *
     * @param templateType
     * @param orgid
     * @param startDate
     * @param endDate
     * @param draftPurpose
     * @return 底稿引用的计提方案id，无底稿时为0
     */
    public Long getTaxPlan(String templateType, String orgid, String startDate, String endDate, String draftPurpose) {
        // Stays 0 when StatusUtils finds no draft.
        Long accrualplanId = 0L;
        DynamicObject draft = StatusUtils.queryOne(templateType, orgid, startDate, endDate, draftPurpose);
        if (null != draft) {
            accrualplanId = draft.getLong("accrualplan");
        }
        return accrualplanId;
    }

    /**
     * 构建即征即退参数
     *
     * @param orgId
     * @param startData
     * @param endData
     * @param param
     * @param skssqq
     * @param skssqz
     * @param orgFilter
     */
    public void buildJzjtParams(String orgId, String startData, String endData, Map<String, String> param, Date skssqq, Date skssqz, QFilter orgFilter) {
        // Defaults: tsfs is always "-", while tsbl is pre-set only for the draft template and is
        // otherwise written only when filings exist.
        param.put("tsfs", "-");
        if ("draft_zzsybnsr_sjjt".equals(param.get("templatetype"))) {
            param.put("tsbl", "-");
        }
        // A filing counts only if its validity covers the whole period (bayxqq on or before
        // skssqq, bayxqz on or after skssqz) and billstatus is "C".
        QFilter bayxqFilter = new QFilter("bayxqq", "<=", skssqq).and(new QFilter("bayxqz", ">=", skssqz));
        QFilter billstatusFilter = new QFilter("billstatus", "=", "C");
        // Sorted by bayxqq, so index 0 is the filing with the earliest validity start.
        DynamicObjectCollection jzjtFilings = QueryServiceHelper.query("tcvat_jzjt_filing",
                "jmxmmc.number as jmxmmc",
                new QFilter[]{orgFilter, bayxqFilter, billstatusFilter}, "bayxqq");
        if (CollectionUtils.isNotEmpty(jzjtFilings)) {
            // Takes the first filing, in sorted order, whose number has a non-blank method;
            // unknown numbers map to null and are skipped, giving "" if none match.
            String tsfs = jzjtFilings.stream()
                    .map(jzjtFiling -> jzjtFiling.getString("jmxmmc"))
                    .map(tsfsMap::get)
                    .filter(StringUtils::isNotBlank)
                    .distinct().findFirst().orElse("");
            param.put("tsfs", tsfs);
            String tsbl = jzjtFilings.stream()
                    .map(jzjtFiling -> jzjtFiling.getString("jmxmmc"))
                    .map(tsblMap::get)
                    .filter(StringUtils::isNotBlank)
                    .distinct().findFirst().orElse("");
            //资源综合利用按备案产品的退税比例取数
            if ("resource".equals(tsbl)) {
                tsbl = queryResourceuseTsbl(orgId, startData, endData);
            }
            //去掉%和-后换算为小数
            String tsblStr = tsbl.replace("%", "").replace("-", "");
            BigDecimal tsblDecimal = BigDecimal.ZERO;
            if (StringUtils.isNotBlank(tsblStr)) {
                // Divides with scale 2, rounding half up: "50" gives 0.50.
                tsblDecimal = new BigDecimal(tsblStr).divide(new BigDecimal("100"), 2, RoundingMode.HALF_UP);
            }

            // The draft template keeps the text ratio in tsbl and the decimal in jsbl; other
            // templates get the decimal in tsbl.
            if ("draft_zzsybnsr_sjjt".equals(param.get("templatetype"))) {
                param.put("tsbl", tsbl);
                param.put("jsbl", BigDecimalUtil.format(tsblDecimal, "0.00#"));
            } else {
                param.put("tsbl", BigDecimalUtil.format(tsblDecimal, "0.00#"));
            }
            // Taken from the earliest filing even if its number supplied no method; this is null
            // when that number is not one of the five keys.
            param.put("jmxmmc", jmxmmcMap.get(jzjtFilings.get(0).getString("jmxmmc")));
        } else {
            param.put("jmxmmc", "0");
        }
    }

    /**
     * 查询资源综合利用产品的退税比例
     *
     * @param orgid
     * @param startDate
     * @param endDate
     * @return
     */
    private String queryResourceuseTsbl(String orgid, String startDate, String endDate) {
        // The product record must cover the whole period, match the fixed project id, and have
        // enable "1" and status "C".
        QFilter filter = new QFilter("startdate", "<=", DateUtils.stringToDate2(startDate))
                .and("enddate", ">=", DateUtils.stringToDate2(endDate))
                .and("orgid", "=", Long.valueOf(orgid))
                .and("jzjtproject", "=", Long.valueOf(1725429908114724866L))
                .and("enable", "=", "1")
                .and("status", "=", "C");

        // Ordered by startdate, and only the first record is used.
        DynamicObject[] jzjtProjectArray = BusinessDataServiceHelper.load("tcvat_jzjt_product", "resourceuse", new QFilter[]{filter}, "startdate");
        if (jzjtProjectArray.length > 0) {
            DynamicObject resourceUse = jzjtProjectArray[0].getDynamicObject("resourceuse");
            if (null != resourceUse) {
                // refundratio times 100, rounded half up to a whole number, plus "%"; 0.7 gives
                // "70%" and 0.705 gives "71%".
                return resourceUse.getBigDecimal("refundratio").multiply(new BigDecimal("100")).setScale(0, RoundingMode.HALF_UP).toString() + "%";
            }
        }
        // "-" when no record or no resource-use link exists; buildJzjtParams then strips it,
        // leaving a ratio of zero.
        return "-";
    }
}
