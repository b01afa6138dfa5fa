/*
 * Builds the flat string-to-string parameter map a VAT declaration request needs, laying this
 * class's entries over the map produced by DefaultInitParams. setBizParam first derives the period
 * type, deadline code and previous-period range from the start and end dates. It then looks up
 * previous, prior-year and draft declaration ids, invoice sums, flags for auxiliary data,
 * surcharge settings, region flags, provision-plan dimensions and surcharge allocation cells, with
 * each private helper writing its keys into the same result map. The caller's business map is read
 * for overrides and also receives deductionrate and the assist parameters. Order matters: the
 * region flags read registeradd, which setTaxMainData must already have written, and the offset
 * and deadline computed at the start feed the later queries.
 */
package kd.taxc.bdtaxr.common.declare.initparam;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.CollectionUtils;
import kd.taxc.bdtaxr.common.assist.AssistService;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.enums.tpo.MultiTableEnum;
import kd.taxc.bdtaxr.common.helper.tctb.orggroup.TaxcOrgGroupDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.provision.ProvisionPlanDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.taxdeclare.enums.DraftTypeEnum;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.TaxBaseDataUtils;
import kd.taxc.bdtaxr.common.util.admindivision.AdminDivisionUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;

import org.apache.commons.lang3.ObjectUtils;

/**
 * Keeps no per-call state: the only instance field is a fixed array, and every result map is
 * created fresh inside setBizParam.
 */
public class TcvatInitParams extends DefaultInitParams {
	
	/**
	 * Used both as a result key and as the field name in several query filters; a non-blank value
	 * under this key in the caller's map replaces the previous-id lookup.
	 */
	private static final String SBBID ="sbbid";
	private static final String YEARSBBID ="lastyearsbbid";
	/**
	 * These three names are output keys and also the field names read from the surcharge category
	 * and tax-main objects; each output is "1" or "0".
	 */
	private static final String cswhjssenable ="cswhjssenable";
	private static final String jyffjenable ="jyffjenable";
	private static final String dfjyffjenable ="dfjyffjenable";


	private static final String[] deleteKey = {SBBID,YEARSBBID};
	/**
	 * Values for the TYPE key: ENABLE marks a quarterly period, DISABLE any other span.
	 */
	public static final String ENABLE="1";
	public static final String DISABLE="0";
	
	/**
	 * Key under which the start month number is stored, as returned by DateUtils.getMonthOfDate.
	 */
	public static final String MONTH="month";
	private static final String ZERO_VALUE="0";
	
	private static final String YBHZ = "ybhz"; 
	private static final String TAXRATE = "taxrate";
	private static final String DEADLINE = "deadline";
	private static final String TYPE = "type";
	
	/**
	 * This key set and the *1 set below always receive identical values.
	 */
	public static final String STARTPERIOD = "startPeriod";
	public static final String MIDDLEPERIOD = "middlePeriod";
	public static final String ENDPERIOD = "endPeriod";
	
	public static final String STARTPERIOD1 = "sPeriod";
	public static final String MIDDLEPERIOD1 = "mPeriod";
	public static final String ENDPERIOD1 = "ePeriod";
	/**
	 * Key for "1" when DateUtils reports the start date as the first month within its year,
	 * otherwise "0".
	 */
	public static final String FIRSTMONSEA = "firstmonsea";
	/**
	 * Category names passed to fetchMdtsYtse; the same strings are read back from the returned
	 * map.
	 */
	private final String[] TYPE_ARY = {"mdt","md","jzjtsjtse"};

	@Override
    public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        // The parent map is built first and this class's entries are added with putAll, so any key
        // produced here replaces a parent key of the same name.
        Map<String, String> param = super.buildBizParam(requestModel);
        // The request's own business map is passed as bizParams, so the writes setBizParam makes
        // to bizParams change the request's map.
        Map<String, String> bizParam = setBizParam(requestModel, requestModel.getBusinessMap(), String.valueOf(requestModel.getId()), requestModel.getTemplateType(),String.valueOf(requestModel.getOrgId()), requestModel.getSkssqq(), requestModel.getSkssqz(), requestModel.getTemplateNumber());
		param.putAll(bizParam);
        return param;
    }

	/**
	 * startDate and endDate must have at least seven characters and orgId must parse as a long,
	 * because both are cut and parsed below without checks. Returns a new map; bizParams is read
	 * for overrides and also written to.
	 */
	public Map<String, String> setBizParam(DeclareRequestModel requestModel, Map<String, String> bizParams, String id, String type, String orgId, String startDate, String endDate, String templateNumber) {
		Map<String, String> bizParam = new HashMap<>(32);
		// Monthly deadline code; it is switched to the quarterly code below, and the same value
		// later filters the summary auxiliary tables and the policy confirmation.
		String deadLine = "aysb";
		bizParam.put(TYPE, DISABLE);
		Date skssqq = DateUtils.stringToDate2(startDate);
		Date skssqz = DateUtils.stringToDate2(endDate);
		int startMonth = DateUtils.getMonthOfDate(skssqq);
		int endMonth = DateUtils.getMonthOfDate(skssqz);
		// The leading seven characters give the year-month part of each date string; the middle
		// period starts equal to the start period and changes only for a quarter.
		bizParam.put(STARTPERIOD, startDate.substring(0,7));
		bizParam.put(MIDDLEPERIOD, startDate.substring(0,7));
		bizParam.put(ENDPERIOD, endDate.substring(0,7));

		bizParam.put(STARTPERIOD1, startDate.substring(0,7));
		bizParam.put(MIDDLEPERIOD1, startDate.substring(0,7));
		bizParam.put(ENDPERIOD1, endDate.substring(0,7));
        bizParam.put(FIRSTMONSEA, DateUtils.isFirstMonthWithinYear(skssqq)?"1":"0");
		//季度申报时上期偏移三个月
		int offSet=-1;
		// Worked example: start month 4 and end month 6 give 6 - 4 = 2, so the period is
		// quarterly, the offset is -3, TYPE becomes "1" and the middle period moves to month 5. A
		// single month gives 0 and keeps the monthly offset of -1.
		if (endMonth-startMonth == 2) {
			offSet=-3;
			bizParam.put(TYPE,ENABLE);
			deadLine = "ajsb";
			Date middleDate = DateUtils.addMonth(skssqq,1);
			bizParam.put(MIDDLEPERIOD, DateUtils.formatMonth(middleDate));
			bizParam.put(MIDDLEPERIOD1, DateUtils.formatMonth(middleDate));
		}
		bizParam.put(DEADLINE, deadLine);
		//查询上期申报表id
		String prestartDate = DateUtils.format(DateUtils.addMonth(skssqq, offSet));
		String preendDate = DateUtils.format(DateUtils.getLastDateOfMonth(DateUtils.getLastDateOfMonth(DateUtils.addMonth(skssqz, offSet))));
		// A caller-supplied sbbid wins; the lookup runs only when it is blank.
		String preSbbid = bizParams.get(SBBID);
		if (StringUtil.isBlank(preSbbid)){
			preSbbid = YbnsrService.queryYbnsrPre(orgId, type, startDate, endDate,offSet);
			// For zzsybnsr, an empty or "0" result triggers three fallback types in order,
			// stopping at the first non-empty, non-"0" id; if all three fail, the last query's
			// result is kept.
			if("zzsybnsr".equals(type)){
				if (ObjectUtils.isEmpty(preSbbid) || "0".equals(preSbbid)) {
					for (String t : Arrays.asList("zzsybnsr_ybhz", "zzsybnsr_hz_zjg", "zzsybnsr_yz_zjg")) {
						preSbbid = YbnsrService.queryYbnsrPre(orgId, t, startDate, endDate,offSet);
						if (ObjectUtils.isNotEmpty(preSbbid) && !"0".equals(preSbbid)) {
							break;
						}
					}
				}
			}
		}
		// The purpose defaults to "nssb" and selects the draft templates, draft main lookups,
		// policy filters and the service call below.
		String draftpurpose = bizParams.getOrDefault("draftpurpose", "nssb");
		// Written into the caller's map, not the result; the value is "" when the request has no
		// deductionrate.
		bizParams.put("deductionrate", requestModel.getBusinessMap().getOrDefault("deductionrate", ""));
        // The three assist codes are merged into the caller's map, so they reach the result only
        // through the parent map or later reads of bizParams.
        Map<String, String> assistParams = AssistService.queryAssistParams(Lists.newArrayList("JYFFJ","CSWHJSS","DFJYFJ"), orgId, startDate, endDate);
		bizParams.putAll(assistParams);
		// The previous-draft keys below are set only for the purpose's draft templates or the two
		// multi-table types.
		if (Arrays.asList(DraftTypeEnum.valueOfAppId("tcvat",draftpurpose).getTemplates()).contains(type)
                || "draft_zzsybnsr_multi".equals(type) || "draft_zzsybnsr_sjjt_multi".equals(type)) {
			TemplateEnum enumByDraftType = TemplateEnum.getEnumByDraftType(type);
			// predeclaresbbid stays absent when the template has no enum entry or the entry has a
			// blank declare type.
			if(enumByDraftType != null && StringUtil.isNotBlank(enumByDraftType.getDeclareType())){
				bizParam.put("predeclaresbbid", YbnsrService.queryYbnsrPre(orgId, enumByDraftType.getDeclareType(), startDate, endDate,offSet));
			}

			//查询上期多表申报主表
			QFilter otherFilter = null;
			// "nssb" maps to the plain multi template and any other purpose to the sjjt one; the
			// lookup uses the previous-period range computed above.
			String zlbTemplateType = "nssb".equals(draftpurpose)?"draft_zzsybnsr_multi" : "draft_zzsybnsr_sjjt_multi";
			DynamicObject multiDeclareMainTSC = YbnsrService.queryMultiDeclareMain(MultiTableEnum.TSCOO1.getDeclareMainTable(), Long.parseLong(orgId), zlbTemplateType, prestartDate, preendDate, otherFilter);
			if (null != multiDeclareMainTSC) {
				bizParam.put("premultideclaresbbid", multiDeclareMainTSC.getString("id"));
			}
			
			//取当前日期减去一个月所在月的申报表的id
			String perDeclareSbbidByCurrentDateSubtractOneMonth=YbnsrService.queryYbnsrPreByDatePoint(orgId, bizParams.get("taxPayerType"), startDate );
			bizParam.put("perDeclareSbbidByCurrentDateSubtractOneMonth",perDeclareSbbidByCurrentDateSubtractOneMonth);

		}
		String taxPayerType =bizParams.get("taxPayerType");
		// An explicit templatetype overrides "draft_" plus the taxpayer type; the value is used
		// only for the zlb lookup when no zlbid is supplied.
		String templateType = null == bizParams.get("templatetype")? "draft_"+taxPayerType : bizParams.get("templatetype");
		bizParam.put("taxpayertype", taxPayerType);
		// A caller-supplied zlbid is passed through; otherwise the id of the matching record is
		// used, or "0" when none exists.
		String zlbid = bizParams.get("zlbid");
		if(StringUtils.isNotBlank(zlbid)){
			bizParam.put("zlbid", zlbid);
		}else{
			DynamicObject zlb = YbnsrService.queryYbnsr(orgId, templateType, startDate, endDate,0,null);
			bizParam.put("zlbid", null == zlb? "0" : zlb.getString("id"));
		}
		// The previous id is published under presbbid and sbbid; lastyearsbbid is the previous year's.
		bizParam.put("presbbid", preSbbid);
		bizParam.put("sbbid", preSbbid);
		bizParam.put("currentSbbid", id);
		bizParam.put(YEARSBBID, YbnsrService.queryYbnsrPreYear(orgId, type, startDate, endDate));
		bizParam.put("prestartDate", prestartDate);
		bizParam.put("preendDate", preendDate);
		// Stored as "1" or "0" from the org-group check in isHangkongOrg.
		bizParam.put("isHangkongOrg", isHangkongOrg(orgId, startDate, endDate) ? "1":"0");
		bizParam.put(MONTH, String.valueOf(DateUtils.getMonthOfDate(skssqq)));
		bizParam.put("endMonth", String.valueOf(DateUtils.getMonthOfDate(skssqz)));
        // Defaults; the summary and single-table branches below raise them to "1", and types
        // outside both branches keep "0".
        bizParam.put("income", "0");
        bizParam.put("diff", "0");
        bizParam.put("deduct", "0");
		// Each of the four calls runs its own bill and invoice queries and returns one sum as
		// BigDecimal text; the name argument picks which sum.
		bizParam.put("amount", getAmount(orgId,startDate,endDate, "amount"));
		bizParam.put("taxamount", getAmount(orgId,startDate,endDate, "taxamount"));
		bizParam.put("ybamount", getYbAmount(orgId,startDate,endDate, "ybamount"));
		bizParam.put("ybtaxamount", getYbAmount(orgId,startDate,endDate, "ybtaxamount"));
		//增值税申报表填报方式
		String fillMethod = (String) SystemParamUtil.getAppParameter("tcvat", "declarefillmethod", Long.parseLong(orgId));
		bizParam.put("fillMethod", fillMethod);

		// Resolution order for this value: the caller's entry, then a policy confirmation record
		// found in a branch below, then the relief-policy fallback after the branches.
		String bqsfsyjzzc = bizParams.get("bqsfsyjzzc");
		//汇总申报时查询收入、差额扣除和抵减辅助数据是否存在
		if ("zzsybnsr_ybhz".equals(type) || "draft_zzsybnsr_ybhz".equals(type) ||
				"zzsybnsr_hz_zjg".equals(type) || "draft_zzsybnsr_hz_zjg".equals(type) || "zzsybnsr_yz_zjg".equals(type) || "draft_zzsybnsr_yz_zjg".equals(type) || "zzsybnsr_yz_fzjg".equals(type)){
			QFilter orgidFilter = null;
			QFilter taxPayerTypeFilter = null;
			// For zzsybnsr_yz_fzjg the auxiliary data is read from its aggregating org under the
			// zzsybnsr_yz_zjg taxpayer type when such an org is found.
			if ("zzsybnsr_yz_fzjg".equals(type)) {
				String zjgOrgId = OrgUtils.queryOrgGroupDetailForAggregator("zzs", "1", orgId, skssqq, skssqz);
				if (StringUtils.isNotBlank(zjgOrgId)) {
					orgidFilter = new QFilter("org", QCP.equals, Long.valueOf(zjgOrgId));
					taxPayerTypeFilter = new QFilter("taxpayertype", QCP.equals, "zzsybnsr_yz_zjg");
				}
			}
			// Falls back to the request's own org and type when no aggregating org was found or
			// the type is not zzsybnsr_yz_fzjg.
			if (orgidFilter == null) {
				orgidFilter = new QFilter("org", QCP.equals, Long.valueOf(orgId));
				taxPayerTypeFilter = new QFilter("taxpayertype", QCP.equals, type);
			}
			// Both bounds apply to startdate, so a record counts when it starts inside the period;
			// its end date is not checked.
			QFilter startFilter = new QFilter("startdate", QCP.large_equals, skssqq);
			QFilter endFilter = new QFilter("startdate", QCP.less_equals, skssqz);
			QFilter deadline = new QFilter("deadline", QCP.equals, deadLine);
			if (QueryServiceHelper.exists("tcvat_hz_account_summary", new QFilter[]{orgidFilter, startFilter.and(endFilter), taxPayerTypeFilter, deadline})){
				bizParam.put("income", "1");
			}

			if (QueryServiceHelper.exists("tcvat_hz_diffdeduct_temp", new QFilter[]{orgidFilter, startFilter.and(endFilter), taxPayerTypeFilter, deadline})){
				bizParam.put("diff", "1");
				// taxPayerType and deadline are combined into the single argument that
				// putDiffTypeCondition calls sbbidFilter.
				putDiffTypeCondition(bizParam, "tcvat_hz_diffdeduct_temp", orgidFilter, startFilter.and(endFilter), taxPayerTypeFilter.and(deadline));
			} else {
				// Without difference records every rate flag and count is written as "0", so the
				// keys always exist for summary types.
				putDiffTypeconditionDefault(bizParam);
			}

			if (QueryServiceHelper.exists("tcvat_hz_deduction_sum", new QFilter[]{orgidFilter, startFilter.and(endFilter), taxPayerTypeFilter, deadline})){
				bizParam.put("deduct", "1");
			}
			// Per-sub-org surcharge keys (pm0, ybhzcswhjss0 and so on) are written only for
			// summary types.
			setFb5FjsfParams(orgId, startDate, endDate, bizParam);

			// Looked up only when the caller gave no value: a confirmation for this org whose
			// dates fall inside the period, with the same purpose and deadline.
			if (StringUtils.isBlank(bqsfsyjzzc)){
				QFilter filter = new QFilter("startdate", ">=", DateUtils.getDayFirst(skssqq)).and(new QFilter("enddate", "<=", DateUtils.getDayLast(skssqz)));
				QFilter filterDraftpurpose = new QFilter("draftpurpose", "=", bizParams.getOrDefault("draftpurpose", "nssb"));
				DynamicObject tcvatYbhzPolicyConfirm = QueryServiceHelper.queryOne("tcvat_ybhz_policy_confirm", "bqsfsyjzzc", new QFilter[]{new QFilter("orgid","=",Long.parseLong(orgId)),filter, filterDraftpurpose, deadline});
				if(tcvatYbhzPolicyConfirm != null){
					bqsfsyjzzc = tcvatYbhzPolicyConfirm.getString("bqsfsyjzzc");
				}
			}

		}
		// Single-table branch; the draft looked up here is always the draft_zzsybnsr one, even for
		// the multi types.
		if ("zzsybnsr".equals(type)
			|| "draft_zzsybnsr".equals(type)
			|| "draft_zzsybnsr_multi".equals(type)
			|| "draft_zzsybnsr_sjjt_multi".equals(type)) {
			DynamicObject draftMain = null;
			// With a bill number on a draft_zzsybnsr request, draftmainid is the request id, while
			// draftMain comes from the bill-number query and only gates the checks below and feeds
			// the policy filter.
			if (null != requestModel.getBillNo() && "draft_zzsybnsr".equals(type)){
				draftMain = QueryServiceHelper.queryOne("tctb_draft_main", "id", new QFilter[]{new QFilter("billno", "=", requestModel.getBillNo())});
				bizParam.put("draftmainid", requestModel.getId().toString());
			}else{
				// Otherwise the root-level draft_zzsybnsr draft for the exact period is used,
				// giving "0" when none exists.
				draftMain = getDraftMain("draft_zzsybnsr", orgId, startDate, endDate, draftpurpose);
				bizParam.put("draftmainid", null == draftMain ? "0" : draftMain.getString("id"));
			}
			if ("draft_zzsybnsr".equals(type)) {
				// Previous draft for the period shifted by the same offset; a gradual-summary
				// request may overwrite this key further down.
				DynamicObject predraftMain = getDraftMain("draft_zzsybnsr", orgId, DateUtils.format(DateUtils.addMonth(DateUtils.stringToDate(startDate), offSet)), DateUtils.format(DateUtils.getLastDateOfMonth(DateUtils.addMonth(DateUtils.stringToDate(endDate), offSet))), draftpurpose);
				bizParam.put("predraftmainid", null == predraftMain ? "0" : predraftMain.getString("id"));
			}
			// Compares sbbid with the text of draftmainid, which is "0" when no draft exists.
			QFilter sbbidFilter = new QFilter(SBBID, QCP.equals, bizParam.get("draftmainid"));
			QFilter orgidFilter = new QFilter("org", QCP.equals, Long.valueOf(orgId));
			QFilter startFilter = new QFilter("taxperiod", QCP.large_equals, startDate.substring(0,7));
			QFilter endFilter = new QFilter("taxperiod", QCP.less_equals, endDate.substring(0,7));
			QFilter deadline = new QFilter("deadline", QCP.equals, deadLine);
			// Both the draft and a matching summary row must exist; with no draft, income stays
			// "0".
			if (null != draftMain && QueryServiceHelper.exists("tcvat_account_summary", new QFilter[]{sbbidFilter})){
				bizParam.put("income", "1");
			}

			if (null != draftMain && QueryServiceHelper.exists("tcvat_diffdeduct_temp", new QFilter[]{sbbidFilter})){
				bizParam.put("diff", "1");
				// For this entity putDiffTypeCondition applies only the sbbid and jzjt filters, so
				// the org and period filters passed here have no effect.
				putDiffTypeCondition(bizParam, "tcvat_diffdeduct_temp", orgidFilter, startFilter.and(endFilter), sbbidFilter);
			} else {
				putDiffTypeconditionDefault(bizParam);
			}

			if (StringUtils.isBlank(bqsfsyjzzc)){
				QFilter filter = new QFilter("reportperiod", ">=", DateUtils.getDayFirst(skssqq)).and(new QFilter("reportperiod", "<=", DateUtils.getDayLast(skssqz)));
				QFilter filterDraftpurpose = new QFilter("draftpurpose", "=", bizParams.getOrDefault("draftpurpose", "nssb"));
				// Reassigned for the policy lookup to the draft main id, or 0 when no draft was
				// found.
				sbbidFilter = new QFilter(SBBID, QCP.equals, null==draftMain?0:draftMain.getLong("id"));
				DynamicObject tcvatYbhzPolicyConfirm = QueryServiceHelper.queryOne("tcvat_policy_confirm", "bqsfsyjzzc", new QFilter[]{new QFilter("orgid","=",Long.parseLong(orgId)),filter, filterDraftpurpose, sbbidFilter});
				if(tcvatYbhzPolicyConfirm != null){
						bqsfsyjzzc = tcvatYbhzPolicyConfirm.getString("bqsfsyjzzc");
					}
				}
			}

		// Each surcharge is enabled only by its own stored code ("1", "2" and "3" respectively);
		// with no category record the three keys stay absent.
		DynamicObject category  = TaxBaseDataUtils.queryCategoryByTaxtype(Long.parseLong(orgId),"fjsf");
		if(category != null){
			bizParam.put(cswhjssenable,"1".equals(category.getString(cswhjssenable))?"1":"0");
			bizParam.put(jyffjenable,"2".equals(category.getString(jyffjenable))?"1":"0");
			bizParam.put(dfjyffjenable,"3".equals(category.getString(dfjyffjenable))?"1":"0");
		}
		// Writes unifiedsocialcode0..9 and taxpayer0..9 for every declaration type, not only
		// summary types.
		getOrgParams(orgId, startDate, endDate, bizParam);
		String reliefPolicyType = TaxBaseDataUtils.getReliefPolicyType(Long.valueOf(orgId), skssqq, skssqz, false);
		// Final fallback: "gtgsh" gives "1", any other relief type gives "0".
		if(StringUtil.isBlank(bqsfsyjzzc)){
			bqsfsyjzzc = "gtgsh".equals(reliefPolicyType) ? "1" : "0";
		}
		// An empty relief type is stored as null rather than "".
		bizParam.put("reliefpolicytype", ("".equals(reliefPolicyType) ? null : reliefPolicyType));
		bizParam.put("bqsfsyjzzc", bqsfsyjzzc);
		bizParam.put("startDate",startDate);
		bizParam.put("endDate",endDate);
		setNsrsbh(orgId, bizParam);
		// Must run before the region flags below, which read the registeradd key it writes.
		setTaxMainData(orgId, bizParam);

		//编辑时查询已申报税额
		if ("edit".equals(requestModel.getOperation())){
			// The caller's accountorg, flexbizdims and accrualplan entries default to "0"; the
			// accrualplan computed later in this method is not what this call receives.
			Map<String, Map<String, BigDecimal>> map = (Map<String, Map<String, BigDecimal>>) DispatchServiceHelper.invokeBizService("taxc","tcvat", "MdtsEngineServiceImpl", "fetchMdtsYtse", new Object[]{draftpurpose, orgId,startDate,endDate,TYPE_ARY,null==requestModel.getGradualSummaryVo() ? null : requestModel.getGradualSummaryVo().getNodelLevel(),bizParams.getOrDefault("accountorg","0"),bizParams.getOrDefault("flexbizdims","0"),bizParams.getOrDefault("accrualplan","0")});

			// A null result leaves the three keys absent; a missing category sums to zero.
			// Example: md values 10.5 and 4.5 add up to 15.0 before formatting.
			if (map != null) {
				bizParam.put("mdtYtse", BigDecimalUtil.format(map.get("mdt") == null ? BigDecimal.ZERO : map.get("mdt").values().stream().reduce(BigDecimal.ZERO, BigDecimal::add), "0.00#"));
				bizParam.put("mdYtse", BigDecimalUtil.format(map.get("md") == null ? BigDecimal.ZERO : map.get("md").values().stream().reduce(BigDecimal.ZERO, BigDecimal::add), "0.00#"));
				bizParam.put("jzjtsjtse", BigDecimalUtil.format(map.get("jzjtsjtse") == null ? BigDecimal.ZERO : map.get("jzjtsjtse").values().stream().reduce(BigDecimal.ZERO, BigDecimal::add), "0.00#"));
			}

		}
		// May be null when the tax-main lookup returned no data; it is passed to every check as
		// is.
		String registeradd = bizParam.get("registeradd");
		// These flags hold the text form of isSameTargetLevel's result rather than the "1"/"0"
		// used elsewhere.
		bizParam.put("ischongqing", String.valueOf(AdminDivisionUtils.isSameTargetLevel("1","141",registeradd)));
		bizParam.put("isgansu", String.valueOf(AdminDivisionUtils.isSameTargetLevel("1","274",registeradd)));
		bizParam.put("ishebei", String.valueOf(AdminDivisionUtils.isSameTargetLevel("1","1073",registeradd)));
		bizParam.put("isshenzhen", String.valueOf(AdminDivisionUtils.isSameTargetLevel("2","407",registeradd)));
		bizParam.put("ischengdu", String.valueOf(AdminDivisionUtils.isSameTargetLevel("2","2933",registeradd)));
		bizParam.put("isningbo", String.valueOf(AdminDivisionUtils.isSameTargetLevel("2","3547",registeradd)));
		bizParam.put("isshanxi", String.valueOf(AdminDivisionUtils.isSameTargetLevel("1","2817",registeradd)));
		bizParam.put("isfujian", String.valueOf(AdminDivisionUtils.isSameTargetLevel("1","179",registeradd)));
		// The template number, not the declaration type, decides whether the yz keys are written.
		getYzfzjgOrgid(templateNumber, orgId, startDate, endDate, bizParam);

		DynamicObject provisionSharePlanObj = DeclareServiceHelper.queryOneProvisionPlan(Collections.singletonList(requestModel.getOrgId())
				, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate), 1L, 1L, draftpurpose);
		// With no provision plan the id is 0, and the plan query below still runs with that 0.
		Long accrualplanId = provisionSharePlanObj != null ? provisionSharePlanObj.getLong("ruleentity.rule") : 0L;
		TaxResult<List<DynamicObject>> provisionPlanResult = ProvisionPlanDataServiceHelper.queryPlanByIds(Collections.singletonList(accrualplanId));
		String openAccountorg = "0";
		String flexbizdims = "0";
		// Only the first plan's comma-separated dimensions are read. Example:
		// "accountorg,businessdimension" sets both flags to "1"; any other token leaves them "0".
		if (EmptyCheckUtils.isNotEmpty(provisionPlanResult.getData())){
			String provisiondimension = provisionPlanResult.getData().get(0).getString("provisiondimension");
			String[] split = provisiondimension.split(",");
			for (String s : split) {
				if ("accountorg".equals(s)){
					openAccountorg = "1";
				}else if ("businessdimension".equals(s)){
					flexbizdims = "1";
				}
			}
		}

		bizParam.put("open_accountorg", openAccountorg);
		bizParam.put("open_flexbizdims", flexbizdims);
		bizParam.put("accrualplan", String.valueOf(accrualplanId));
		bizParam.put("draftnumber", requestModel.getBillNo());
		// "1" whenever a gradual-summary object is present on the request.
		bizParam.put("stepsummary", null == requestModel.getGradualSummaryVo() ? "0" : "1");
		if(null != requestModel.getGradualSummaryVo()){
			// getPreDate's first and second entries serve as the previous period's start and end.
			List<Date> preDate = DateUtils.getPreDate(DateUtils.stringToDate2(startDate), DateUtils.stringToDate2(endDate));
			QFilter orgfilter = new QFilter("org", QCP.equals, Long.parseLong(orgId));
			// Previous start must match exactly; the previous end may be on or before the given
			// end.
			QFilter filter = new QFilter("type", QCP.equals, type).and("skssqq", QCP.equals, preDate.get(0)).and("skssqz", QCP.less_equals, preDate.get(1));
			// The caller's accountorg and flexbizdims are parsed as longs, defaulting to "0"; a
			// non-numeric value throws.
			QFilter accountorgfilter = new QFilter("accountorg", QCP.equals, Long.parseLong((String)requestModel.getBusinessMap().getOrDefault("accountorg","0")));
			QFilter flexbizdimsfilter = new QFilter("flexbizdims", QCP.equals, Long.parseLong((String)requestModel.getBusinessMap().getOrDefault("flexbizdims","0")));
			DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tcvat_nsrxx", "id", new QFilter[]{filter,orgfilter,accountorgfilter,flexbizdimsfilter});
			// The first matching record replaces any predraftmainid set earlier.
			if (EmptyCheckUtils.isNotEmpty(dynamicObjects)){
				bizParam.put("predraftmainid",dynamicObjects.get(0).getString("id"));
			}
		}


		setFjsffpDataArg(orgId, startDate, endDate, bizParam);

		String isroot = "0";
		// isroot is "1" only when both entries are exactly "0"; a missing entry is null and gives
		// "0".
		if("0".equals(requestModel.getBusinessMap().get("flexbizdims")) &&"0".equals(requestModel.getBusinessMap().get("accountorg"))){
			isroot = "1";
		}
		bizParam.put("isroot",isroot);

		return bizParam;
	}

	/**
	 * Returns the id of a draft main whose org, exact start and end, template and purpose all
	 * match, or null when none does.
	 */
	private DynamicObject getDraftMain (String templatetype, String orgid, String startdate, String enddate, String draftpurpose) {
		List<QFilter> filterList = new ArrayList<>();
		filterList.add(new QFilter("org", QCP.equals,Long.valueOf(orgid)));
		Date startDate = DateUtils.stringToDate(startdate);
		Date endDate = DateUtils.stringToDate(enddate);
		filterList.add(new QFilter("startdate", QCP.equals, startDate));
		filterList.add(new QFilter("enddate", QCP.equals, endDate));
		filterList.add(new QFilter("templatetype", QCP.equals, templatetype));
		filterList.add(new QFilter("draftpurpose", QCP.equals, draftpurpose));
		// Blank, single-space and "root" step levels all count as the root draft, which excludes
		// lower gradual-summary levels.
		filterList.add(new QFilter("steplevel", QCP.in, Arrays.asList("", " ", "root")));
		return QueryServiceHelper.queryOne("tctb_draft_main", "id", filterList.toArray(new QFilter[0]));
	}

	private void getYzfzjgOrgid(String type, String orgId, String startDate, String endDate, Map<String, String> bizParam) {
		// Other template numbers write none of the four yz keys.
		if ("VAT-BOYZ-202201".equals(type) || "VAT-BOYZ-202201-JIANGXI".equals(type)){
			String result = orgId;
			Long zjgOrgid = null;
			// Reads org group type "2" valid for the period; only the first returned group is
			// examined.
			TaxResult<DynamicObjectCollection> taxResult = TaxcOrgGroupDataServiceHelper.queryOrgGroupByOrgIdAndTaxTypeWithValidDate(Long.valueOf(Long.parseLong(orgId)),
					"zzs", DateUtils.stringToDate2(startDate), DateUtils.stringToDate2(endDate),"2");
			if (taxResult != null && taxResult.isSuccess() && CollectionUtils.isNotEmpty(taxResult.getData())) {
				DynamicObject org = taxResult.getData().get(0);
				// Continues only for a VAT group whose declaration code is "3".
				if ("zzs".equals(org.getString("taxtype")) && "3".equals(org.getString("orgrow.declaration"))){
					Long id = org.getLong("id");
					TaxResult<List<DynamicObject>> returnOrg = TaxcOrgGroupDataServiceHelper.queryOrgGroupByIds(Lists.newArrayList(id), "2");
					if (returnOrg != null && returnOrg.isSuccess() && CollectionUtils.isNotEmpty(returnOrg.getData())) {
						DynamicObjectCollection orgrow = returnOrg.getData().get(0).getDynamicObjectCollection("orgrow");
						// Appends each direct child of this org. Example: org 100 with children
						// 201 and 202 gives "100,201,202"; with no children the result is just
						// "100".
						for(DynamicObject obj : orgrow) {
							if(Long.parseLong(orgId) == obj.getLong("parentid.id")){
								result = result.concat(",").concat(obj.get("orgid.id").toString());
							}
						}
						// The head org is the top ancestor found by walking parent links from this
						// org.
						zjgOrgid = getSjzzFromOrgGroup(orgrow, Long.parseLong(orgId));
					}
				}
			}
			bizParam.put("yzzjgzlbflag",getYzzjgzlbflag(zjgOrgid,DateUtils.stringToDate2(startDate),DateUtils.stringToDate2(endDate))?"1":"0");
			bizParam.put("yzfzjgorgid", result);
			// "0" when no head org was found.
			bizParam.put("yzzjgorgid", Objects.nonNull(zjgOrgid) ? zjgOrgid.toString():"0");

			QFilter filter = new QFilter("startdate", ">=", DateUtils.stringToDate2(startDate)).and(new QFilter("enddate", "<=", DateUtils.stringToDate2(endDate)));
			QFilter filterDraftpurpose = new QFilter("draftpurpose", "=", "nssb");
			// Confirmation for the head org with a fixed "nssb" purpose and dates inside the
			// period.
			DynamicObject tcvatYbhzPolicyConfirm = QueryServiceHelper.queryOne("tcvat_ybhz_policy_confirm", "prelevyrate,fixedratio", new QFilter[]{new QFilter("orgid","=",zjgOrgid),filter, filterDraftpurpose});
			BigDecimal fzjgYzl = BigDecimal.ZERO;
			if (tcvatYbhzPolicyConfirm != null){
				String prelevyrate = tcvatYbhzPolicyConfirm.getString("prelevyrate");
				// Code "1" uses the fixed ratio for both templates; codes "2" and "3" apply only
				// to VAT-BOYZ-202201, so the JIANGXI template with code "2" keeps zero.
				if("1".equals(prelevyrate)){
					fzjgYzl = tcvatYbhzPolicyConfirm.getBigDecimal("fixedratio");
				} else if ("2".equals(prelevyrate) && "VAT-BOYZ-202201".equals(type)){
					DynamicObject jsblObject = QueryServiceHelper.queryOne("tcvat_zlb_apportbill", "jsbl", new QFilter[]{new QFilter("org", QCP.equals, zjgOrgid),new QFilter("startdate", QCP.equals, DateUtils.stringToDate2(startDate)),new QFilter("enddate", QCP.equals, DateUtils.stringToDate2(endDate))});
					if (Objects.nonNull(jsblObject)){
						fzjgYzl = jsblObject.getBigDecimal("jsbl");
					}
				} else if ("3".equals(prelevyrate) && "VAT-BOYZ-202201".equals(type)){
					QFilter zlqFilter = new QFilter("org", QCP.equals, zjgOrgid).and(new QFilter("startdate", QCP.equals, DateUtils.stringToDate2(startDate))).and(new QFilter("enddate", QCP.equals, DateUtils.stringToDate2(endDate)));
					DynamicObject fpblObject = QueryServiceHelper.queryOne("tcvat_zlb_yz_share_ratio", "fpbl", new QFilter[]{zlqFilter});
					if (Objects.nonNull(fpblObject)){
						fzjgYzl = fpblObject.getBigDecimal("fpbl");
					}
				}
			}

			// toPlainString avoids exponent notation, so a ratio of 1E-2 is written as "0.01".
			bizParam.put("yzfzjgyzl", fzjgYzl.toPlainString());
		}
	}
	/**
	 * True only when the head org's summary declaration for the exact period has a positive total
	 * for the row read below; false when either record is missing.
	 */
	private Boolean getYzzjgzlbflag(Long orgid, Date start, Date end) {
		Boolean flag = Boolean.FALSE;
		//总机构关联的预缴总机构表单
		QFilter orgfilter = new QFilter("org", QCP.equals, orgid);
		QFilter filter = new QFilter("type", QCP.equals, "draft_zzsybnsr_ybhz").and("skssqq", QCP.equals, start).and("skssqz", QCP.equals, end);
		DynamicObject declareMain = QueryServiceHelper.queryOne("tctb_declare_main", "id", new QFilter[]{filter,orgfilter});
		if (Objects.nonNull(declareMain)) {
			String idstr = declareMain.get("id").toString();
			// The declaration id is compared as text against sbbid.
			QFilter sbbidQf = new QFilter("sbbid", QCP.equals, idstr);
			DateUtils.stringToDate2("2023-09-30");
			String ewblxh = "31";
			QFilter ewblxhQf = new QFilter("ewblxh", QCP.equals, ewblxh);
			DynamicObject zlbObj = QueryServiceHelper.queryOne("tcvat_zlb_zzsybnsr_ybhz", "ybxm,jzjtxm", new QFilter[]{sbbidQf, ewblxhQf});
			if (Objects.nonNull(zlbObj)) {
				//总机构应纳税额大于0
				BigDecimal zjgYnse = BigDecimalUtil.addObject(zlbObj.getBigDecimal("ybxm"), zlbObj.getBigDecimal("jzjtxm"));
				if (zjgYnse.compareTo(BigDecimal.ZERO) > 0) {
					return Boolean.TRUE;
				}
			}

		}
		return flag;
	}

	/**
	 * Walks parent links recursively. Example: rows 3→2, 2→1 and 1→0 return 1 for org 3. Returns
	 * null when the org is not among the rows.
	 */
	private Long getSjzzFromOrgGroup(DynamicObjectCollection obj, Long orgid) {
		Long parentid = null;
		for (DynamicObject one : obj) {
			if(orgid.longValue() == one.getLong("orgid.id")){
				parentid = one.getLong("parentid.id");
				// A zero parent marks the top of the chain, so that row's own org id is returned.
				if(parentid.longValue() != 0){
					return getSjzzFromOrgGroup(obj,parentid);
				}
				return one.getLong("orgid.id");
			}
		}
		return parentid;
	}

	private void setFjsffpDataArg(String orgId, String startData, String endData, Map<String, String> bizParam) {
		final Date skssq = DateUtils.stringToDate2(startData);
		final Date skssz = DateUtils.stringToDate2(endData);
		// Matches the surcharge allocation declaration for the exact period with the "nssb"
		// purpose.
		QFilter defaultQfilter = new QFilter("org", QCP.equals, Long.valueOf(orgId)).and("templatetype", QCP.equals, "draft_zzsybnsr_ybhz_fjsffp")
				.and("draftpurpose", QCP.equals, "nssb")
				.and("skssqq", QCP.equals, skssq).and("skssqz", QCP.equals, skssz);
		DynamicObject declareMain = QueryServiceHelper.queryOne(MultiTableEnum.TSCOO1.getDeclareMainTable(), "id", new QFilter[]{defaultQfilter});
		String cswhjssjmsfe = "0";
		String jyffjjmsfe = "0";
		String dfjyffjjmsfe = "0";
		String jyffjbqdmje = "0";
		String dfjyffjbqdmje = "0";
		String exist = "0";

		if (declareMain != null){
			Long id = declareMain.getLong("id");
			// Five cells: the reduction amount of rows 1 to 3 and the offset amount of rows 2 and
			// 3.
			List<String> strings = Arrays.asList(new String[]{"tcvat_fjsffp_ybnsr_dynrow#1#tcvat_fjsffp_ybnsr_jmsfe",
					"tcvat_fjsffp_ybnsr_dynrow#2#tcvat_fjsffp_ybnsr_jmsfe",
					"tcvat_fjsffp_ybnsr_dynrow#3#tcvat_fjsffp_ybnsr_jmsfe",
					"tcvat_fjsffp_ybnsr_dynrow#2#tcvat_fjsffp_ybnsr_bqdmje",
					"tcvat_fjsffp_ybnsr_dynrow#3#tcvat_fjsffp_ybnsr_bqdmje"});
			QFilter qFilter = new QFilter("entryid", QCP.equals, id).and("dynrowno", QCP.in, Arrays.asList("tcvat_fjsffp_ybnsr_dynrow#1", "tcvat_fjsffp_ybnsr_dynrow#2", "tcvat_fjsffp_ybnsr_dynrow#3")).and("cellnumber", QCP.in, strings);
			DynamicObjectCollection query = QueryServiceHelper.query(MultiTableEnum.TSCOO1.getDeclareDetailTabled(), "entryid,cellnumber,value", qFilter.toArray());
			// The first row with each cell number wins; an absent cell keeps "0".
			cswhjssjmsfe = query.stream().filter(m -> "tcvat_fjsffp_ybnsr_dynrow#1#tcvat_fjsffp_ybnsr_jmsfe".equals(m.getString("cellnumber"))).map(m -> m.getString("value")).findFirst().orElseGet(() -> "0");
			jyffjjmsfe = query.stream().filter(m -> "tcvat_fjsffp_ybnsr_dynrow#2#tcvat_fjsffp_ybnsr_jmsfe".equals(m.getString("cellnumber"))).map(m -> m.getString("value")).findFirst().orElseGet(() -> "0");
			dfjyffjjmsfe = query.stream().filter(m -> "tcvat_fjsffp_ybnsr_dynrow#3#tcvat_fjsffp_ybnsr_jmsfe".equals(m.getString("cellnumber"))).map(m -> m.getString("value")).findFirst().orElseGet(() -> "0");
			jyffjbqdmje = query.stream().filter(m -> "tcvat_fjsffp_ybnsr_dynrow#2#tcvat_fjsffp_ybnsr_bqdmje".equals(m.getString("cellnumber"))).map(m -> m.getString("value")).findFirst().orElseGet(() -> "0");
			dfjyffjbqdmje = query.stream().filter(m -> "tcvat_fjsffp_ybnsr_dynrow#3#tcvat_fjsffp_ybnsr_bqdmje".equals(m.getString("cellnumber"))).map(m -> m.getString("value")).findFirst().orElseGet(() -> "0");
			// exist is "1" whenever the main record is found, even when none of the cells are.
			exist = "1";
		}
		bizParam.put("cswhjss_fjsffp_ybnsr_exist",exist);
		bizParam.put("cswhjss_fjsffp_ybnsr_jmsfe",cswhjssjmsfe);
		bizParam.put("jyffj_fjsffp_ybnsr_jmsfe",jyffjjmsfe);
		bizParam.put("dfjyffj_fjsffp_ybnsr_jmsfe",dfjyffjjmsfe);
		bizParam.put("jyffj_fjsffp_ybnsr_bqdmje",jyffjbqdmje);
		bizParam.put("dfjyffj_fjsffp_ybnsr_bqdmje",dfjyffjbqdmje);
	}


	/**
	 * Sums over the org's bills in the period: source "4" bill entries point to rim_inv_special
	 * invoices and source "27" entries to rim_inv_electric ones.
	 */
	private String getAmount (String orgId, String startData, String endData,String name){

		//指定日期
		Date sdate = DateUtils.stringToDate(startData);
		Date edate = DateUtils.getDayLast(DateUtils.stringToDate(endData));
		//条件1:本公司下
		QFilter orgIdFilter_0 = new QFilter("org", QCP.equals, Long.parseLong(orgId));
		//条件1.1:指定日期范围
		QFilter startFilter = new QFilter("taxperiod", QCP.large_equals, DateUtils.getDayFirst(sdate));
		QFilter endFilter = new QFilter("taxperiod", QCP.less_equals, edate);
		//条件2:数据来源
		QFilter dataSourceFilter_0 = new QFilter("datasources", QCP.equals, "4");
		QFilter dataSourceFilter_1 = new QFilter("datasources", QCP.equals, "27");
		DynamicObjectCollection collection_0 = QueryServiceHelper.query("til_jxdk_ncpjsdk_bill", "entryentity.dataid", new QFilter[]{orgIdFilter_0,startFilter,endFilter,dataSourceFilter_0});
		// distinct keeps an invoice referenced by several bill entries from being counted twice.
		List<Long> zzsdataid = collection_0.stream().map(s -> s.getLong("entryentity.dataid")).distinct().collect(Collectors.toList());
		DynamicObjectCollection collection_1 = QueryServiceHelper.query("til_jxdk_ncpjsdk_bill", "entryentity.dataid", new QFilter[]{orgIdFilter_0,startFilter,endFilter,dataSourceFilter_1});
		List<Long> qdzpdataid = collection_1.stream().map(s -> s.getLong("entryentity.dataid")).distinct().collect(Collectors.toList());
		// Any name other than "amount" returns the effective tax sum instead of the invoice
		// amount.
		if("amount".equals(name)){
			BigDecimal amount=BigDecimal.ZERO;
			DynamicObject[] load_0 = BusinessDataServiceHelper.load("rim_inv_electric", "invoice_amount", new QFilter[]{new QFilter("id", QCP.in, qdzpdataid)});
			for (DynamicObject dynamicObject : load_0) {
				BigDecimal invoice_amount = dynamicObject.getBigDecimal("invoice_amount");
				amount = amount.add(invoice_amount);
			}
			DynamicObject[] load_1 = BusinessDataServiceHelper.load("rim_inv_special", "invoice_amount", new QFilter[]{new QFilter("id", QCP.in, zzsdataid)});
			for (DynamicObject dynamicObject : load_1) {
				BigDecimal invoice_amount = dynamicObject.getBigDecimal("invoice_amount");
				amount = amount.add(invoice_amount);
			}
			return amount.toString();
		}else{
			BigDecimal taxamount=new BigDecimal(0);
			DynamicObject[] load_0 = BusinessDataServiceHelper.load("rim_inv_electric", "effective_tax_amount", new QFilter[]{new QFilter("id", QCP.in, qdzpdataid)});
			for (DynamicObject dynamicObject : load_0) {
				BigDecimal taxamount_0 = dynamicObject.getBigDecimal("effective_tax_amount");
				taxamount = taxamount.add(taxamount_0);
			}
			DynamicObject[] load_1 = BusinessDataServiceHelper.load("rim_inv_special", "effective_tax_amount", new QFilter[]{new QFilter("id", QCP.in, zzsdataid)});
			for (DynamicObject dynamicObject : load_1) {
				BigDecimal taxamount_0 = dynamicObject.getBigDecimal("effective_tax_amount");
				taxamount = taxamount.add(taxamount_0);
			}
			return taxamount.toString();
		}
	}


	/**
	 * Same sums as getAmount, but over every member org of the VAT groups this org collects.
	 */
	private String getYbAmount (String orgId, String startData, String endData, String name){

		//指定日期
		Date sdate = DateUtils.stringToDate(startData);
		Date edate = DateUtils.getDayLast(DateUtils.stringToDate(endData));
		//条件1:指定日期范围
		QFilter startFilter = new QFilter("taxperiod", QCP.large_equals, sdate);
		QFilter endFilter = new QFilter("taxperiod", QCP.less_equals, edate);
		//条件2:数据来源
		QFilter dataSourceFilter_0 = new QFilter("datasources", QCP.equals, "4");
		QFilter dataSourceFilter_1 = new QFilter("datasources", QCP.equals, "27");
		//条件3:汇总组织下的有效增值税组织关系
		QFilter orgIdFilter_1 = new QFilter("orgrow.collectorg", "=", orgId);
		QFilter taxTypeFilter = new QFilter("taxtype", "=", "zzs");
		QFilter effectDateFilter = new QFilter("effectdate", "<=", sdate);
		// A null invalid date counts as open-ended.
		QFilter invalidDateFilter = new QFilter("invaliddate", ">=", DateUtils.stringToDate(endData)).or(new QFilter("invaliddate", QCP.is_null, null));
		QFilter statusFilter = new QFilter("status", "=", "2");
		DynamicObjectCollection collection_2 = QueryServiceHelper.query("tctb_org_group_latest", "orgrow.orgid", new QFilter[]{orgIdFilter_1,taxTypeFilter,effectDateFilter,invalidDateFilter,statusFilter});
		List<Long> orglist = collection_2.stream().map(s -> s.getLong("orgrow.orgid")).distinct().collect(Collectors.toList());
		QFilter orgIdFilter_2 = new QFilter("org", QCP.in, orglist);
		DynamicObjectCollection collection_3 = QueryServiceHelper.query("til_jxdk_ncpjsdk_bill", "entryentity.dataid", new QFilter[]{orgIdFilter_2,startFilter,endFilter,dataSourceFilter_0});
		List<Long> ybzzsdataid = collection_3.stream().map(s -> s.getLong("entryentity.dataid")).distinct().collect(Collectors.toList());
		DynamicObjectCollection collection_4 = QueryServiceHelper.query("til_jxdk_ncpjsdk_bill", "entryentity.dataid", new QFilter[]{orgIdFilter_2,startFilter,endFilter,dataSourceFilter_1});
		List<Long> ybqdzpdataid = collection_4.stream().map(s -> s.getLong("entryentity.dataid")).distinct().collect(Collectors.toList());
		// Any name other than "ybamount" returns the effective tax sum.
		if("ybamount".equals(name)){
			BigDecimal ybamount=BigDecimal.ZERO;
			DynamicObject[] load_0 = BusinessDataServiceHelper.load("rim_inv_electric", "invoice_amount", new QFilter[]{new QFilter("id", QCP.in, ybqdzpdataid)});
			for (DynamicObject dynamicObject : load_0) {
				BigDecimal invoice_amount = dynamicObject.getBigDecimal("invoice_amount");
				ybamount = ybamount.add(invoice_amount);
			}
			DynamicObject[] load_1 = BusinessDataServiceHelper.load("rim_inv_special", "invoice_amount", new QFilter[]{new QFilter("id", QCP.in, ybzzsdataid)});
			for (DynamicObject dynamicObject : load_1) {
				BigDecimal invoice_amount = dynamicObject.getBigDecimal("invoice_amount");
				ybamount = ybamount.add(invoice_amount);
			}
			return ybamount.toString();
		}else{
			BigDecimal ybtaxamount=BigDecimal.ZERO;
			DynamicObject[] load_0 = BusinessDataServiceHelper.load("rim_inv_electric", "effective_tax_amount", new QFilter[]{new QFilter("id", QCP.in, ybqdzpdataid)});
			for (DynamicObject dynamicObject : load_0) {
				BigDecimal invoice_amount = dynamicObject.getBigDecimal("effective_tax_amount");
				ybtaxamount = ybtaxamount.add(invoice_amount);
			}
			DynamicObject[] load_1 = BusinessDataServiceHelper.load("rim_inv_special", "effective_tax_amount", new QFilter[]{new QFilter("id", QCP.in, ybzzsdataid)});
			for (DynamicObject dynamicObject : load_1) {
				BigDecimal invoice_amount = dynamicObject.getBigDecimal("effective_tax_amount");
				ybtaxamount = ybtaxamount.add(invoice_amount);
			}
			return ybtaxamount.toString();
		}
	}

	/**
	 * Writes pm, surcharge flags and surcharge rates per sub-org index of the summary allocation
	 * table for the exact period.
	 */
	private void setFb5FjsfParams(String orgId, String startData, String endData, Map<String, String> param) {
		QFilter orgFilter = new QFilter("org", QCP.equals, Long.parseLong(orgId));
		QFilter startFilter = new QFilter("startdate", QCP.equals, DateUtils.stringToDate(startData));
		QFilter endFilter = new QFilter("enddate", QCP.equals, DateUtils.stringToDate(endData));
		QFilter declaration = new QFilter("declaration", QCP.equals, "3");
		// Ordered by seqx, so index i follows the allocation table's row order, matching
		// getOrgParams.
		DynamicObjectCollection orgList = QueryServiceHelper.query("tcvat_ybhz_zlb_jgfpb", "suborg", new QFilter[]{orgFilter,startFilter,endFilter,declaration}, "seqx");

		List<Long> suborgList = orgList.stream().map(a -> a.getLong("suborg")).collect(Collectors.toList());
		TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainFjsfByOrgId(suborgList);
		//排除无附加税报税范围组织
		Map<Long, DynamicObject> orgidMap = result.getData().stream().filter(d -> EmptyCheckUtils.isNotEmpty(d.getDynamicObjectCollection("categoryentryentity")))
				.collect(Collectors.toMap(a -> a.getLong("taxorg.id"), b -> b.getDynamicObjectCollection("categoryentryentity").get(0), (m, n) -> m));

		// i is the row position, so skipped rows leave gaps in the numbered keys.
		for (int i=0; i < orgList.size(); ++i) {
			//如果orgList中存在一条null数据或者suborg为null,则不处理
			if (null==orgList.get(i) || orgList.get(i).get("suborg")==null) {
				continue;
			}
			Long suborg = orgList.get(i).getLong("suborg");
			DynamicObject taxMain = orgidMap.get(suborg);
			// Same enable codes as the main org's category: "1", "2" and "3".
			String cswhjssenable1 = (taxMain != null && "1".equals(taxMain.getString("cswhjssenable")) ) ? "1" : "0";
			String jyffjenable1 = (taxMain != null && "2".equals(taxMain.getString("jyffjenable"))) ? "1" : "0";
			String dfjyffjenable1 = (taxMain != null && "3".equals(taxMain.getString("dfjyffjenable"))) ? "1" : "0";
			String orgplace = taxMain != null ? taxMain.getString("orgplace") : "";
			// Unknown or missing place codes fall back to the cityarea label. Example:
			// "nocityarea" maps to its own label, "" to the cityarea one.
			param.put("pm"+i, collectionMap.getOrDefault(orgplace, collectionMap.get("cityarea")));
			param.put("ybhzcswhjss"+i, cswhjssenable1);
			param.put("ybhzjyffj"+i, jyffjenable1);
			param.put("ybhzdfjyffj"+i, dfjyffjenable1);
			// Rates are queried only for enabled surcharges; disabled ones get "0".
			param.put("ybhzcswhjsstaxrate"+i, "1".equals(cswhjssenable1) ? getPolicyParams("CSWHJSS", startData, endData, String.valueOf(suborg)) : "0");
			param.put("ybhzjyffjtaxrate"+i, "1".equals(jyffjenable1) ? getPolicyParams("JYFFJ", startData, endData, String.valueOf(suborg)) : "0");
			param.put("ybhzdfjyffjtaxrate"+i, "1".equals(dfjyffjenable1) ? getPolicyParams("DFJYFJ", startData, endData, String.valueOf(suborg)) : "0");
		}

		// Pads pm up to index 9 with the cityarea label; with ten or more rows nothing is padded.
		for (int i=orgList.size(); i < 10; ++i) {
			//默认为市区
			param.put("pm"+i, collectionMap.get("cityarea"));
		}
	}
	/**
	 * Localized place labels keyed by the sub-org's orgplace code.
	 */
	private static final Map<String, String> collectionMap = new HashMap<String, String>(4){{
		put("cityarea", ResManager.loadKDString("市区（增值税附征）", "TcvatInitParams_0", "taxc-bdtaxr-common"));
		put("nocityarea", ResManager.loadKDString("县城、镇（增值税附征）", "TcvatInitParams_1", "taxc-bdtaxr-common"));
		put("otherarea", ResManager.loadKDString("其他（增值税附征）", "TcvatInitParams_2", "taxc-bdtaxr-common"));
	}};

	/**
	 * Returns the first assist value for the code, or "0" when there is none.
	 */
	private String getPolicyParams(String param, String startdate, String enddate, String suborg) {
		List<String> paramList = AssistService.queryAssistParams(param, suborg, startdate, enddate);
		if(paramList.size() > 0){
			return paramList.get(0);
		} else {
			return "0";
		}
	}

	/**
	 * True when the org is a member of a group with summary type "1" that is effective on the
	 * start date and not invalid before the end date.
	 */
	private boolean isHangkongOrg(String orgid, String startData, String endData){
		QFilter orgFilter = new QFilter("orgrow.orgid", QCP.equals, Long.parseLong(orgid));
		QFilter summaryorgtype = new QFilter("summaryorgtype", QCP.equals, "1");
		QFilter effectdateFilter = new QFilter("effectdate", QCP.less_equals, DateUtils.stringToDate(startData));
		QFilter invaliddateFilter = new QFilter("invaliddate", QCP.large_equals, DateUtils.stringToDate(endData)).or(QFilter.isNull("invaliddate"));
		DynamicObject dynamicObject = QueryServiceHelper.queryOne("tctb_org_group_latest", "summaryorgtype,id", new QFilter[]{orgFilter, summaryorgtype, effectdateFilter, invaliddateFilter});
		if (dynamicObject != null) {
			return "1".equals(dynamicObject.getString("summaryorgtype"));
		}
		return false;
	}

	/**
	 * Writes each sub-org's tax registration data under the same row indexes setFb5FjsfParams
	 * uses.
	 */
	private void getOrgParams(String orgId, String startData, String endData, Map<String, String> param) {
		QFilter orgIdFilter = new QFilter("org", QCP.equals, Long.parseLong(orgId));
		QFilter startFilter = new QFilter("startdate", QCP.equals, DateUtils.stringToDate(startData));
		QFilter endFilter = new QFilter("enddate", QCP.equals, DateUtils.stringToDate(endData));
		QFilter declaration = new QFilter("declaration", QCP.equals, "3");
		DynamicObjectCollection orgList = QueryServiceHelper.query("tcvat_ybhz_zlb_jgfpb", "suborg", new QFilter[]{orgIdFilter,startFilter,endFilter,declaration}, "seqx");
		if(EmptyCheckUtils.isNotEmpty(orgList)){
			for (int i=0; i < orgList.size(); ++i) {
				//如果orgList中存在一条null数据或者suborg为null,则不处理
				if (null==orgList.get(i) || orgList.get(i).get("suborg")==null) {
					continue;
				}
				QFilter orgFilter = new QFilter("org", QCP.equals, orgList.get(i).get("suborg"));
				// A sub-org with no tax org record gets empty strings.
				DynamicObject dynamicObject = QueryServiceHelper.queryOne("bastax_taxorg","unifiedsocialcode, taxpayer" , new QFilter[]{orgFilter});
				param.put("unifiedsocialcode"+i, dynamicObject == null ? "" : dynamicObject.getString("unifiedsocialcode"));
				param.put("taxpayer"+i, dynamicObject == null ? "" : dynamicObject.getString("taxpayer"));
			}
		}

		// Pads both keys with empty strings up to index 9.
		for (int i=orgList.size(); i < 10; ++i) {
			param.put("unifiedsocialcode"+i, "");
			param.put("taxpayer"+i, "");
		}
	}

	/**
	 * nsrsbh stays absent when the org has no tax org record.
	 */
	private void setNsrsbh(String orgId, Map<String, String> param) {
		QFilter orgIdFilter = new QFilter("org", QCP.equals, Long.parseLong(orgId));
		DynamicObject dynamicObject = QueryServiceHelper.queryOne("bastax_taxorg","unifiedsocialcode" , new QFilter[]{orgIdFilter});
		if (dynamicObject!=null) {
			param.put("nsrsbh", dynamicObject.getString("unifiedsocialcode"));
		}
	}

	/**
	 * registeradd stays absent when no tax-main data is returned.
	 */
	private void setTaxMainData(String orgId, Map<String, String> param) {
		TaxResult<DynamicObject> result = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(Long.parseLong(orgId));
		if (EmptyCheckUtils.isNotEmpty(result.getData())){
			param.put("registeradd", result.getData().getString("registeraddress"));
		}
	}

	/**
	 * Used when no difference records exist, so every rate flag and count exists as "0".
	 */
	private void putDiffTypeconditionDefault(Map<String, String> param) {
		param.put("difftaxrate6", "0");
		param.put("difftaxrate9", "0");
		param.put("difftaxrate13", "0");
		//选中的差异类型个数
		param.put("difftypes", "0");
		//即征即退差异记录数
		param.put("difftypejsjts", "0");
	}

	/**
	 * Counts jzjt = "1" difference records: one flag per rate group, the number of groups present,
	 * and the total row count.
	 */
	private void putDiffTypeCondition(Map<String, String> param, String entity, QFilter orgidFilter, QFilter startFilter, QFilter sbbidFilter) {
		DynamicObjectCollection query;
		QFilter jzjt = new QFilter("jzjt", QCP.equals, "1");
		// The summary entity applies the org, period and combined taxpayer/deadline filters; any
		// other entity filters only by sbbid.
		if ("tcvat_hz_diffdeduct_temp".equals(entity)){
			query = QueryServiceHelper.query(entity, "difftype", new QFilter[]{orgidFilter, startFilter, sbbidFilter, jzjt});
		} else {
			query = QueryServiceHelper.query(entity, "difftype", new QFilter[]{sbbidFilter, jzjt});
		}
		// The set removes duplicate types. Example: two rows with ids from the rate-6 group and
		// one from the rate-13 group give difftaxrate6 1, difftaxrate13 1, difftypes 2 and a
		// record count of 3.
		Set<String> difftype = query.stream().map(a -> a.getString("difftype")).collect(Collectors.toSet());
		int difftaxrate6 = (difftype.contains("859352590188589058") || difftype.contains("859352590188589059")) ? 1 : 0;
		int difftaxrate9 = difftype.contains("859352590188589057") ? 1 : 0;
		int difftaxrate13 = difftype.contains("859352590188589056") ? 1 : 0;
		// Ranges from 0 to 3, one per rate group present.
		int difftypes = difftaxrate6 + difftaxrate9 + difftaxrate13;
		param.put("difftaxrate6", String.valueOf(difftaxrate6));
		param.put("difftaxrate9", String.valueOf(difftaxrate9));
		param.put("difftaxrate13", String.valueOf(difftaxrate13));
		//选中的差异类型个数
		param.put("difftypes", String.valueOf(difftypes));
		//即征即退差异记录数
		param.put("difftypejsjts", String.valueOf(query.size()));
	}
}
