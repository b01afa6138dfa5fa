/*
 * Builds the parameter map for a current-period declaration from the start and end date strings,
 * the page cache and several tax-data lookups. The end date gives the year and month. The gap
 * between the start and end months picks monthly or quarterly mode, and that mode sets the
 * deadline code, the type flag and the offset used to find the previous period and its declaration
 * id. The yearly declaration id is cached in the page cache across calls, and deleteSelfCache
 * removes it along with other keys. The surcharge category switches and three further lookups
 * complete the map.
 */
package kd.taxc.bdtaxr.common.formula.biz.impl;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.db.table.tctb.YbnsrService;
import kd.taxc.bdtaxr.common.formula.biz.InitParams;
import kd.taxc.bdtaxr.common.util.TaxBaseDataUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * 当期申报数据的初始化参数
 * 
 */
public class TcvatCurrentInitParams extends InitParams {
	private static final String SBBID = "sbbid";
	private static final String YEARSBBID = "yearsbbid";
	public static final String STARTPERIOD = "strStartPeriod";
	public static final String ENDPERIOD = "strEndPeriod";
	public static final String START = "start";
	public static final String END = "end";
	public static final String MIDDLEPERIOD = "strMiddlePeriod";
	/** 所属期的年份 */
	private static final String XGM_TAX_RATE_YEAR = "xgmyear";
	/** 所属期的月份 */
	private static final String XGM_TAX_RATE_MONTH = "xgmmonth";
	private static final String REGISTERTYPE = "registertype";
	private static final String DEADLINE = "deadline";
	private static final String TYPE = "type";
	// 是否执行附加税费计算及其附表数据填报
	private static final String cswhjssenable = "cswhjssenable";
	private static final String jyffjenable = "jyffjenable";
	private static final String dfjyffjenable = "dfjyffjenable";

	/**
	 * Flag values written into the map; TYPE starts as DISABLE and becomes ENABLE only in
	 * quarterly mode.
	 */
	public static final String ENABLE = "1";
	public static final String DISABLE = "0";

	public static final String MONTH = "month";

	/**
	 * Keys removed by deleteSelfCache; YEARSBBID is the only one that setBizParam itself stores in
	 * the cache, so removing it forces a fresh yearly query next time.
	 */
	private static final String[] deleteKey = {YEARSBBID, XGM_TAX_RATE_YEAR, XGM_TAX_RATE_MONTH, TYPE, REGISTERTYPE,
			DEADLINE };

	@Override
	public void deleteSelfCache(IPageCache cache) {
		for (String key : deleteKey) {
			cache.remove(key);
		}
	}

	@Override
	public Map<String, String> setBizParam(IPageCache cache, String type, String orgId, String startData,
			String endData) {
		Map<String, String> param = new HashMap<String, String>(16);
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1 below.
		cal.setTime(DateUtils.stringToDate(endData, "yyyy-MM"));
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		param.put(XGM_TAX_RATE_YEAR, String.valueOf(year));
		param.put(XGM_TAX_RATE_MONTH, String.valueOf(month));
		// startData must have at least seven characters; "2024-04-01" gives "2024-04".
		param.put(STARTPERIOD, startData.substring(0, 7));
		// The middle period is one month after the start, e.g. start 2024-04 gives 2024-05.
		Date middleDate = DateUtils.stringToDate(startData);
		middleDate = DateUtils.addMonth(middleDate, 1);
		param.put(MIDDLEPERIOD, DateUtils.formatMonth(middleDate));
		param.put(ENDPERIOD, endData.substring(0, 7));
		param.put(START, startData);
		param.put(END, endData);
		param.put(REGISTERTYPE, cache.get("registerType"));
		param.put(DEADLINE, "aysb");
		param.put(TYPE, DISABLE);
		int startMonth = DateUtils.getMonthOfDate(DateUtils.stringToDate(startData));
		int endMonth = DateUtils.getMonthOfDate(DateUtils.stringToDate(endData));
		int offSet = -1;
		// Only a month gap of exactly two counts as quarterly: start 4 and end 6 give 6-4=2, so
		// the offset is -3 and deadline becomes "ajsb"; otherwise the offset stays -1.
		if (endMonth - startMonth == 2) {
			offSet = -3;
			param.put(TYPE, ENABLE);
			param.put(DEADLINE, "ajsb");
		}
		String sbbid = YbnsrService.queryYbnsrPre(orgId, type, startData, endData, offSet);
		// Queried only on a cache miss; later calls reuse the stored id until deleteSelfCache
		// removes it.
		String yearsbbid = cache.get(YEARSBBID);
		if (null == yearsbbid) {
			yearsbbid = YbnsrService.queryYbnsrPreYear(orgId, type, startData, endData);
			cache.put(YEARSBBID, yearsbbid);
		}
		param.put(SBBID, sbbid);
		param.put(YEARSBBID, yearsbbid);
		// 上一所属期的起止日期
		param.put("prestartDate", DateUtils.format(DateUtils.addMonth(DateUtils.stringToDate(startData), offSet)));
		param.put("preendDate", DateUtils
				.format(DateUtils.getLastDateOfMonth(DateUtils.addMonth(DateUtils.stringToDate(endData), offSet))));
		param.put(MONTH, String.valueOf(startMonth));
		param.put("endMonth", String.valueOf(endMonth));
		// 附加税费的启用情况
		DynamicObject category = TaxBaseDataUtils.queryCategoryByTaxtype(Long.parseLong(orgId), "fjsf");
		if (category != null) {
			param.put(cswhjssenable, "1".equals(category.getString(cswhjssenable)) ? ENABLE : DISABLE);
			param.put(jyffjenable, "2".equals(category.getString(jyffjenable)) ? ENABLE : DISABLE);
			param.put(dfjyffjenable, "3".equals(category.getString(dfjyffjenable)) ? ENABLE : DISABLE);
		}
		// The first argument is true in monthly mode, i.e. when deadline is still "aysb".
		String qzdData = TaxBaseDataUtils.getQzdData("aysb".equals(param.get(DEADLINE)),
				DateUtils.stringToDate(startData), DateUtils.stringToDate(endData), orgId, type);
		param.put("xgmqzd", qzdData);
		// The last flag is false whenever type contains "sjjt"; the income details call also
		// passes whether qzdData equals "1".
		param.put("xgmjsxm",
				TaxBaseDataUtils.getXgmjsxm("aysb".equals(param.get(DEADLINE)), startData.substring(0, 7),
						endData.substring(0, 7), orgId, param.get(DEADLINE), !type.contains("sjjt")));
		param.put("xgmsrmx",
				TaxBaseDataUtils.getXgmsrmx("aysb".equals(param.get(DEADLINE)), startData.substring(0, 7),
						endData.substring(0, 7), orgId, param.get(DEADLINE), !type.contains("sjjt"), "1".equals(qzdData)));

		return param;
	}

	/**
	 * These getters return key names, not values.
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
	
	
}
