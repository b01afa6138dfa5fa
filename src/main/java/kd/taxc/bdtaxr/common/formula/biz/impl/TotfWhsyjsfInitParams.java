/*
 * Assembles the string parameter map for a declaration request: request fields, the period's year
 * and month, the previous declaration's id, per-item rates and show flags, a zero-declare flag,
 * and per-item deduction totals. setBizParam drives everything. getLastSbbid and setBizParam both
 * read the organisation's filtered entries through getCard. getRate and getShow then pick the
 * entry whose project name matches a localized label. isEffectiveDate decides which entries cover
 * the period.
 */
package kd.taxc.bdtaxr.common.formula.biz.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.ZspmEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;

import org.apache.commons.lang3.StringUtils;

public class TotfWhsyjsfInitParams extends DefaultInitParams {
    private static final String SBBID = "sbbid";
    private static final String LAST_SBBID = "lastsbbid";
    private static final String ORGID = "orgid";
    private static final String STARTDATE = "startdate";
    private static final String ENDDATE = "enddate";
    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String BILLNO = "billno";
    private static final String RATE = "rate";
    private static final String YLFWRATE = "ylfwrate";
    private static final String TAXOFFICE = "taxoffice";
    private static final String ENTITY_NSRXX = "tcvat_nsrxx";
    private static final String GGFWSHOW = "ggfwshow";
    private static final String YLFWSHOW = "ylfwshow";

    @Override
    public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        Map<String, String> param = super.buildBizParam(requestModel);
        // Keys produced here replace any key of the same name from the base class's map, because
        // putAll runs after super.buildBizParam.
        Map<String, String> bizParam = this.setBizParam(requestModel.getBusinessMap(), String.valueOf(requestModel.getId()), requestModel.getTemplateType(), String.valueOf(requestModel.getOrgId()), requestModel.getSkssqq(), requestModel.getSkssqz());
        param.putAll(bizParam);
        return param;
    }

    public Map<String, String> setBizParam(Map<String, String> bizParams, String id, String type, String orgId, String startDate, String endDate) {
        Map<String, String> param = new HashMap<>(32);
        param.put(SBBID, id);
        // Looks up the previous period's declaration id before the dates are parsed below; it
        // reparses startDate on its own.
        param.put(LAST_SBBID, this.getLastSbbid(type, orgId, startDate));
        param.put(ORGID, orgId);
        param.put(STARTDATE, startDate);
        param.put(ENDDATE, endDate);
        Date start = DateUtils.stringToDate(startDate);
        Date end = DateUtils.stringToDate(endDate);
        param.put(YEAR, String.valueOf(DateUtils.getYearOfDate(start)));
        param.put(MONTH, String.valueOf(DateUtils.getMonthOfDate(start)));
        param.put(BILLNO, bizParams.get(BILLNO));
        // Can be null when the organisation has no main-data result; getRate and getShow both
        // handle a null list.
        List<DynamicObject> cards = this.getCard(orgId, start, end);
        param.put(RATE, this.getRate(cards, ResManager.loadKDString("广告服务", "TotfWhsyjsfInitParams_0", "taxc-bdtaxr-common")));
        param.put(YLFWRATE, this.getRate(cards, ResManager.loadKDString("娱乐服务", "TotfWhsyjsfInitParams_1", "taxc-bdtaxr-common")));
        param.put(TAXOFFICE, bizParams.get(TAXOFFICE));
        param.put(GGFWSHOW, this.getShow(cards, ResManager.loadKDString("广告服务", "TotfWhsyjsfInitParams_0", "taxc-bdtaxr-common")));
        param.put(YLFWSHOW, this.getShow(cards, ResManager.loadKDString("娱乐服务", "TotfWhsyjsfInitParams_1", "taxc-bdtaxr-common")));
        // Stored as "1" or "0" so that every value in the map stays a String.
        boolean zerodeclare = SystemParamUtil.getZeroDeclareParameter("totf", ZspmEnum.WHSYJSF.getParamKey(), Long.parseLong(orgId));
        param.put("zerodeclare", zerodeclare ? "1" : "0");

        // 填充待抵扣税费额合计
        DynamicObjectCollection tzs = QueryServiceHelper.query("totf_whsyjsf_account", "deductionamount, zszm.number", new QFilter[]{
                new QFilter("org", "=", Long.parseLong(orgId)),
                new QFilter("startdate", "=", start),
                new QFilter("enddate", "=", end)
        });
        // 税费台账 根据品目分组 HashMap<品目, List<税费台账>>
        Map<String, List<DynamicObject>> collect = tzs.stream().collect(Collectors.groupingBy(tz -> tz.getString("zszm.number")));
        // One key is added per distinct zszm.number. For example, rows for number X with
        // deductionamount 10.50 and 4.50 give "dqtzjmsfehj_X" = "15.00", starting from
        // BigDecimal.ZERO. An empty query adds no keys.
        collect.forEach((zszmNumber, tz) -> {
            BigDecimal dqtzjmsfehj = tz.stream().map(detail -> detail.getBigDecimal("deductionamount")).reduce(BigDecimal.ZERO, BigDecimal::add);
            param.put("dqtzjmsfehj_" + zszmNumber, dqtzjmsfehj.toPlainString());
        });
        return param;
    }

    /**
     * Returns the id of the tcvat_nsrxx record for the same type and organisation that covers the
     * period before startDate, or "0" when none is found. The period length comes from the
     * taxperiod of the first matching entry effective at the month before startDate. For a
     * "season" filer, that is the quarter containing that previous month.
     */
    private String getLastSbbid(String type, String orgId, String date) {
        Date preMonth = DateUtils.addMonth(DateUtils.stringToDate(date), -1);
        ArrayList<QFilter> qFilters = new ArrayList<>();
        String taxlimit = this.getTaxlimit(orgId, preMonth);
        Date startdate = null;
        Date enddate = null;
        switch(taxlimit) {
            case "month":{
                startdate = DateUtils.getFirstDateOfMonth(preMonth);
                enddate = DateUtils.getLastDateOfMonth(preMonth);
                break;
            }
            case "season":{
                startdate = DateUtils.getFirstDateOfSeason(preMonth);
                enddate = DateUtils.getLastDateOfSeason(preMonth);
                break;
            }
            case "halfyear":{
                startdate = DateUtils.getFirstDateOfHalfYear(preMonth);
                enddate = DateUtils.getLastDateOfHalfYear(preMonth);
                break;
            }
            case "year":{
                startdate = DateUtils.getFirstDateOfYear(preMonth);
                enddate = DateUtils.getLastDateOfYear(preMonth);
                break;
            }
            // Reached for any other taxperiod value, including the "" that getTaxlimit returns
            // when no entry matches; the query then uses these fixed window dates.
            default:{
                startdate = DateUtils.stringToDate("1900-01-31");
                enddate = DateUtils.stringToDate("1900-01-01");
                break;
            }
        }
        // The end bound is compared after DateUtils.getDayFirst, so the stored skssqz must equal
        // that normalized value.
        qFilters.add(new QFilter("skssqq", "=", startdate).and(new QFilter("skssqz", "=", DateUtils.getDayFirst(enddate))));
        qFilters.add(new QFilter("type", "=", type));
        // A null orgId filters on organisation 0 instead of failing in Long.valueOf.
        qFilters.add(new QFilter("org", "=", orgId == null ? 0L : Long.valueOf(orgId)));
        DynamicObject dynamicObject = QueryServiceHelper.queryOne(ENTITY_NSRXX, "id", qFilters.toArray(new QFilter[qFilters.size()]));
        if (null != dynamicObject && StringUtils.isNotEmpty(dynamicObject.getString("id"))) {
            return dynamicObject.getString("id");
        }
        return "0";
    }

    /**
     * Takes the qtsfentity rows of the first main-data record for the organisation. It keeps those
     * whose collectrate.number is "0096" and whose effective range passes isEffectiveDate for the
     * period. Returns null, not an empty list, when the service returns no data.
     */
    private List<DynamicObject> getCard(String orgid, Date start, Date end) {
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainQtsfByOrgId(Collections.singletonList(Long.parseLong(orgid)));
        if (EmptyCheckUtils.isNotEmpty(result.getData())) {
            List<DynamicObject> dynamicObjects = result.getData().get(0).getDynamicObjectCollection("qtsfentity").stream()
                    .filter(d -> "0096".equals(d.getString("collectrate.number")))
                    .filter(e -> this.isEffectiveDate(start, end, e.getDate("effectivestart"), e.getDate("effectiveend")))
                    .collect(Collectors.toList());
            return dynamicObjects;
        }
        return null;
    }

    /**
     * Passes a null end so that isEffectiveDate checks only the single date; the first surviving
     * entry's taxperiod wins, and "" means none.
     */
    private String getTaxlimit(String orgid, Date date) {
        List<DynamicObject> card = this.getCard(orgid, date, null);
        if (card != null && card.size() > 0) {
            return card.get(0).getString("taxperiod");
        }
        return "";
    }

    /**
     * Returns the first matching entry's amountrate at scale 6, or "0.000000" when the list is
     * null, empty or has no entry with this project name.
     */
    private String getRate(List<DynamicObject> cards, String zszmName) {
        if (cards != null && cards.size() > 0) {
            DynamicObject card = cards.stream().filter(e -> zszmName.equals(e.getString("collectitem.projectname"))).findFirst().orElse(null);
            if (card != null) {
                BigDecimal bigDecimal = BigDecimalUtil.setScale(card.getBigDecimal("amountrate"), 6);
                return String.valueOf(bigDecimal);
            }
            return BigDecimal.ZERO.setScale(6, RoundingMode.HALF_UP).toPlainString();
        }
        return BigDecimal.ZERO.setScale(6, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Three outcomes: "1" when an entry matches the name, "0" when entries exist but none matches,
     * and "" when the list is null or empty.
     */
    private String getShow(List<DynamicObject> cards, String zszmName) {
        if (cards != null && cards.size() > 0) {
            DynamicObject card = cards.stream().filter(e -> zszmName.equals(e.getString("collectitem.projectname"))).findFirst().orElse(null);
            if (card != null) {
                return "1";
            }
            return "0";
        }
        return "";
    }

    /**
     * date1 and date2 are the period bounds; start and end are the entry's effective bounds, and
     * end may be null. The period start must equal the effective start or pass
     * DateUtils.isEffectiveDate. When date2 is given, the period end must also equal the effective
     * end or pass the same check.
     */
    private boolean isEffectiveDate(Date date1, Date date2, Date start, Date end) {
        Date startdate = new Date(start.getTime());
        Date enddate = end != null ? new Date(end.getTime()) : null;
        if (null == date2) {
            return startdate.equals(date1) ? true : DateUtils.isEffectiveDate(date1, startdate, enddate);
        } else {
            return (startdate.equals(date1) || DateUtils.isEffectiveDate(date1, startdate, enddate)) && (date2.equals(enddate) || DateUtils.isEffectiveDate(date2, startdate, enddate));
        }
    }
}
