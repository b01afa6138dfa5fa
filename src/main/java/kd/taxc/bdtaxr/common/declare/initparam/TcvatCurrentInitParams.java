/*
 * Assembles the parameter map for a declaration request from its period dates, organization and
 * caller-supplied business values. buildBizParam starts from the DefaultInitParams map and
 * overlays what setBizParam computes, so keys produced here win on a clash. setBizParam derives
 * year, month and period strings from the dates. It treats a two-month gap between start and end
 * month as a quarterly filing and a one-month offset otherwise. It then looks up the previous and
 * prior-year declaration ids, the register type, the surtax enable flags and the organization's
 * unified social code. Dates must start with a year-month prefix, and orgId must be numeric text
 * or Long.parseLong throws.
 */
package kd.taxc.bdtaxr.common.declare.initparam;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.util.TaxBaseDataUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class TcvatCurrentInitParams extends DefaultInitParams {
    private static final String SBBID = "sbbid";
    private static final String YEARSBBID = "yearsbbid";
    public static final String STARTPERIOD = "strStartPeriod";
    public static final String ENDPERIOD = "strEndPeriod";
    public static final String START = "start";
    public static final String END = "end";
    public static final String MIDDLEPERIOD = "strMiddlePeriod";

    private static final String XGM_TAX_RATE_YEAR = "xgmyear";
    private static final String XGM_TAX_RATE_MONTH = "xgmmonth";
    private static final String REGISTERTYPE = "registertype";
    private static final String DEADLINE = "deadline";
    private static final String TYPE = "type";
    //城市维护建设税是否启用
    private static final String cswhjssenable = "cswhjssenable";
    //教育费附加是否启用
    private static final String jyffjenable = "jyffjenable";
    //地方教育附加是否启用
    private static final String dfjyffjenable = "dfjyffjenable";

    public static final String ENABLE = "1";
    public static final String DISABLE = "0";
    public static final String MONTH = "month";

    /**
     * Getters expose private key names so other code can read this map without repeating the
     * strings.
     */
    public static String getXgmTaxRateYear() {
        return XGM_TAX_RATE_YEAR;
    }

    public static String getXgmTaxRateMonth() {
        return XGM_TAX_RATE_MONTH;
    }

    public static String getREGISTERTYPE() {
        return REGISTERTYPE;
    }

    @Override
    public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        Map<String, String> param = super.buildBizParam(requestModel);
        Map<String, String> bizParam = setBizParam(requestModel.getBusinessMap(), String.valueOf(requestModel.getId()), requestModel.getTemplateType(), String.valueOf(requestModel.getOrgId()
        ), requestModel.getSkssqq(), requestModel.getSkssqz(), requestModel.getTemplateId());
        param.putAll(bizParam);
        return param;
    }

    public Map<String, String> setBizParam(Map<String, String> bizParams, String id, String type, String orgId, String startDate, String endDate, Long templateId) {

        Map<String, String> param = new HashMap<>(16);
        Calendar cal = Calendar.getInstance();
        // Only year and month of endDate are parsed; Calendar.MONTH counts from 0, so an end date
        // in June gives 5 + 1 = 6.
        cal.setTime(DateUtils.stringToDate(endDate, "yyyy-MM"));
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        param.put(XGM_TAX_RATE_YEAR, String.valueOf(year));
        param.put(XGM_TAX_RATE_MONTH, String.valueOf(month));
        // substring(0, 7) keeps the year-month prefix and throws StringIndexOutOfBoundsException
        // for strings shorter than seven characters.
        param.put(STARTPERIOD, startDate.substring(0, 7));
        // Middle period is one month after the start, e.g. quarter months 4 to 6 give month 5.
        Date middleDate = DateUtils.stringToDate(startDate);
        middleDate = DateUtils.addMonth(middleDate, 1);
        param.put(MIDDLEPERIOD, DateUtils.formatMonth(middleDate));
        param.put(ENDPERIOD, endDate.substring(0, 7));
        param.put(START, startDate);
        param.put(END, endDate);
        // A caller-supplied register type wins; only when blank is the organization's main tax
        // data queried, and if that has no data the key is omitted.
        String registerType = bizParams.get("registerType");
        if (StringUtils.isNotBlank(registerType)) {
            param.put(REGISTERTYPE, registerType);
        } else {
            DynamicObject data = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(Long.parseLong(orgId)).getData();
            if (data != null) {
                param.put(REGISTERTYPE, data.getString("registertype.id"));
            }
        }
        param.put(DEADLINE, "aysb");
        //按月申报为0，按季申报为1
        param.put(TYPE, "0");
        int startMonth = DateUtils.getMonthOfDate(DateUtils.stringToDate(startDate));
        int endMonth = DateUtils.getMonthOfDate(DateUtils.stringToDate(endDate));
        //上期所属期偏移月数
        int offSet = -1;
        // Only month numbers are compared, not years: start month 4 and end month 6 give 6 - 4 =
        // 2, so the period is quarterly with offset -3; any other span keeps offset -1. The
        // literal "type" is the same key as TYPE, so the "0" set above is overwritten.
        if (endMonth - startMonth == 2) {
            //按季度申报，上期为前三个月
            offSet = -3;
            param.put("type", "1");
            param.put(DEADLINE, "ajsb");
        }
        String sbbid = YbnsrService.queryYbnsrPre(orgId, type, startDate, endDate, offSet);
        String yearsbbid = bizParams.get("yearsbbid"
        );
        // Only an absent value triggers the prior-year lookup; an empty string from the caller is
        // kept.
        if (null == yearsbbid) {
            yearsbbid = YbnsrService.queryYbnsrPreYear(orgId, type, startDate, endDate);
        }
        param.put(SBBID, sbbid);
        param.put(YEARSBBID, yearsbbid);
        // Both bounds shift by the same offset; for months 4 to 6 with offset -3, prestartDate
        // falls in month 1 and preendDate is the last day of month 3.
        param.put("prestartDate", DateUtils.format(DateUtils.addMonth(DateUtils.stringToDate(startDate), offSet)));
        param.put("preendDate", DateUtils.format(DateUtils.getLastDateOfMonth(DateUtils.addMonth(DateUtils.stringToDate(endDate), offSet))));
        //起止月份
        param.put(MONTH, String.valueOf(startMonth));
        param.put("endMonth", String.valueOf(endMonth));
        //提取当前附加税配置设置
        DynamicObject category = TaxBaseDataUtils.queryCategoryByTaxtype(Long.parseLong(orgId), "fjsf");
        // Without an fjsf category none of the three keys is written; each is normalised to ENABLE
        // or DISABLE against a different literal: "1", "2" and "3".
        if (category != null) {
            param.put(cswhjssenable, ENABLE.equals(category.getString(cswhjssenable)) ? ENABLE : DISABLE);
            param.put(jyffjenable, "2".equals(category.getString(jyffjenable)) ? ENABLE : DISABLE);
            param.put(dfjyffjenable, "3".equals(category.getString(dfjyffjenable)) ? ENABLE : DISABLE);
        }
        // Only for this one template id; the first argument passes whether DEADLINE ended up
        // monthly, so this must stay after the quarterly check.
        if (Objects.nonNull(templateId) && Objects.equals(1155767441758909440L, templateId)) {
            String xgmqzd = TaxBaseDataUtils.getQzdData("aysb".equals(param.get(DEADLINE)), DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate), orgId, "nssb");
            param.put("xgmqzd", xgmqzd);
        }
        // Copied directly, so it is null when the caller gave no taxPayerType.
        param.put("taxpayertype", bizParams.get("taxPayerType"));
        //纳税人识别号
        setNsrsbh(orgId, param);
        return param;
    }

    /**
     * Queries bastax_taxorg by org and stores unifiedsocialcode as nsrsbh; nothing is added if no
     * record matches.
     */
    private void setNsrsbh(String orgId, Map<String, String> param) {
        QFilter orgIdFilter = new QFilter("org", "=", Long.parseLong(orgId));
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("bastax_taxorg", "unifiedsocialcode", new QFilter[]{orgIdFilter});
        if (dynamicObject != null) {
            param.put("nsrsbh", dynamicObject.getString("unifiedsocialcode"));
        }
    }
}
