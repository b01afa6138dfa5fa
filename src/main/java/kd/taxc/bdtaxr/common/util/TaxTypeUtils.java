/*
 * Converts between declaration template types, calendar tax types and app ids. getTaxTypeName
 * resolves a template type through getTaxType and then looks up that calendar type's description.
 * getTemplateTypeList goes the other way, from an app id and tax type to a list of template types.
 */
package kd.taxc.bdtaxr.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.common.enums.CalendarTaxType;
import kd.taxc.bdtaxr.common.enums.PayRecordTaxtypeEnum;
import kd.taxc.bdtaxr.common.taxdeclare.constant.TaxTypeEnum;

/**
 * 申报应用类型转换
 */
public class TaxTypeUtils {
	/**
	 * 附加税费拆分类型集合
	 */
	public static final List<String> FJSF_SPLIT = Arrays.asList("cswhjss", "jyffj", "dfjyfj");

	public static String getTaxTypeName(String templateType, String calanderTaxtypeValue) {
		// An unknown or null tax type gives an empty name.
		CalendarTaxType taxType = CalendarTaxType.getValueByType(getTaxType(templateType, calanderTaxtypeValue));
		return taxType != null ? taxType.getBridge().getDescription() : "";
	}

	public static String getTaxType(String templateType, String calanderTaxtypeValue) {
		String taxType = null;
		if (templateType != null) {
			// The calendar value only matters for zzs templates; values other than 2 to 5 fall
			// back to ZZS.
			if (templateType.startsWith("zzs")) {
				if ("2".equals(calanderTaxtypeValue)) {
					taxType = CalendarTaxType.FJSF.getType();
				} else if ("3".equals(calanderTaxtypeValue)) {
					taxType = CalendarTaxType.CSWHJSS.getType();
				} else if ("4".equals(calanderTaxtypeValue)) {
					taxType = CalendarTaxType.JYFFJ.getType();
				} else if ("5".equals(calanderTaxtypeValue)) {
					taxType = CalendarTaxType.DFJYFJ.getType();
				} else {
					taxType = CalendarTaxType.ZZS.getType();
				}
			} else if (templateType.startsWith("qysds")) {
				taxType = CalendarTaxType.QYSDS.getType();
			} else if (templateType.startsWith("szys")) {
				taxType = CalendarTaxType.SZYS.getType();
			} else if (templateType.startsWith(PayRecordTaxtypeEnum.IIT.getTaxtype())) {
				taxType = PayRecordTaxtypeEnum.IIT.getTaxtype();
			} else {
				// Unrecognised prefixes pass the template type through unchanged, and a null
				// template gives null.
				taxType = templateType;
			}
		}

		return taxType;
	}

	/**
	 * 根据应用id&税种类型获取模板类型集合
	 * @param appId 应用id
	 * @param taxtype
	 * @return
	 */
	public static List<String> getTemplateTypeList(String appId, String taxtype) {
		// tcret with yhs is redirected to the tcsd app and then resolved by the enum lookup below.
		if("tcret".equals(appId) && "yhs".equals(taxtype)){
			appId = "tcsd";
		}else
		if ("tcret".equals(appId)) {
			if ("fjsf".equals(taxtype)) {
				List<String> totf = Stream.of(TaxTypeEnum.TOTF.getTemplates()).collect(Collectors.toList());
				// fjsf itself is removed from the TOTF templates and the rest are returned; other
				// tcret tax types fall through to the enum lookup.
				totf.remove("fjsf");
				return totf;
			}
		}else if ("tccit".equals(appId)) {
			String theAppid = appId;
			// tccit gathers the templates of every enum entry whose app id starts with tccit.
			return Stream.of(TaxTypeEnum.values()).filter(v -> v.getAppId().startsWith(theAppid))
					.map(TaxTypeEnum::getTemplates).flatMap(Stream::of).collect(Collectors.toList());
		}
		//根据应用id获取应用下的模板类型，未匹配时取全部模板类型
		TaxTypeEnum taxTypeEnum = TaxTypeEnum.valueOfAppId(appId);
		if (taxTypeEnum!=null) {
		    return Stream.of(taxTypeEnum.getTemplates()).collect(Collectors.toList());
		}
		// With no enum match, all template type keys of TemplateTypeConstant's map are returned.
		return new ArrayList<>(TemplateTypeConstant.getNsrtypemap().keySet());
		
	}

}
