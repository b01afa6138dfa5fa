/*
 * Lists the tax applications by app id, each with a localized display name and an optional tax
 * category code, and looks an application up by id. getEnumInstanceByAppid matches ids ignoring
 * case and returns DEFAULT for an unknown or null id. getCategoryType builds on that lookup to
 * choose a category code from an app id and a template type.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.Optional;

import kd.taxc.bdtaxr.common.constant.tctb.TaxcMainConstant;
import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

public enum TaxAppEnum {

	/**
	 * The arguments are the app id, a bridge holding the default Chinese name with its resource
	 * key and project, and the category code, which is null for apps that have none.
	 */
	TCVAT("tcvat", new MultiLangEnumBridge("增值税","TaxAppEnum_0","taxc-bdtaxr-common"),"zzs"),
	FJSF("fjsf", new MultiLangEnumBridge("附加税","TaxAppEnum_1","taxc-bdtaxr-common"),"fjsf"),
	TCCIT("tccit", new MultiLangEnumBridge("所得税","TaxAppEnum_2","taxc-bdtaxr-common"),"qysds"),
	TCCT("tcct", new MultiLangEnumBridge("消费税","TaxAppEnum_3","taxc-bdtaxr-common"),"xfs"),
	TCSD("tcsd", new MultiLangEnumBridge("印花税","TaxAppEnum_4","taxc-bdtaxr-common"),"yhs"),
	TCRET("tcret", new MultiLangEnumBridge("房产税","TaxAppEnum_5","taxc-bdtaxr-common"),"fcscztdsys"),
	TCTRC("tctrc", new MultiLangEnumBridge("税务风险管控","TaxAppEnum_6","taxc-bdtaxr-common"), null),
	TCVVT("tcvvt", new MultiLangEnumBridge("税务报表报告","TaxAppEnum_7","taxc-bdtaxr-common"), null),
	TCNFEP("tcnfep", new MultiLangEnumBridge("非贸付汇","TaxAppEnum_8","taxc-bdtaxr-common"), null),
	TCTSA("tctsa", new MultiLangEnumBridge("税务统计分析","TaxAppEnum_9","taxc-bdtaxr-common"), null),
	GTCP("gtcp", new MultiLangEnumBridge("全球税务申报","TaxAppEnum_10","taxc-bdtaxr-common"), null),
	TOTF("totf", new MultiLangEnumBridge("其他税费","TaxAppEnum_11","taxc-bdtaxr-common"),"qtsf"),
	TAM("tam", new MultiLangEnumBridge("税务工作台","TaxAppEnum_12","taxc-bdtaxr-common"), null),
	TDM("tdm", new MultiLangEnumBridge("涉税数据管理","TaxAppEnum_13","taxc-bdtaxr-common"), null),
	ITP("itp", new MultiLangEnumBridge("所得税计提","TaxAppEnum_14","taxc-bdtaxr-common"), null),
	RDESD("rdesd", new MultiLangEnumBridge("研发加计扣除","TaxAppEnum_15","taxc-bdtaxr-common"),null),
	TPO("tpo",new MultiLangEnumBridge("税务政策运营","TaxAppEnum_16","taxc-bdtaxr-common"), null),
	ICTM("ictm", new MultiLangEnumBridge("关联交易","TaxAppEnum_17","taxc-bdtaxr-common"), null),
	TIIT("tiit", new MultiLangEnumBridge("个人所得税","TaxAppEnum_19","taxc-bdtaxr-common"),TaxcMainConstant.TAXTYPE_GRSDS),
	DEFAULT("bdtaxr",new MultiLangEnumBridge("公共模板工具","TaxAppEnum_20","taxc-bdtaxr-common") , null);
	private String appid;
	private String name;
	private String categoryCode;
	TaxAppEnum(String appid, MultiLangEnumBridge bridge, String categoryCode) {
		this.appid = appid;
		this.bridge = bridge;
		this.categoryCode = categoryCode;
	}
	private MultiLangEnumBridge bridge;

	public static TaxAppEnum getEnumInstanceByAppid(String appid) {
		for (TaxAppEnum taxEnum : TaxAppEnum.values()) {
			if (taxEnum.getAppid().equalsIgnoreCase(appid)) {
				return taxEnum;
			}
		}
		return DEFAULT;
	}


	public String getAppid() {
		return appid;
	}

	/**
	 * The display name comes from the bridge on each call.
	 */
	public String getName(){
		return bridge.loadKDString();
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	/**
	 * Template types szys_a and szys_b give szys whatever the app. Otherwise the app's category
	 * code is returned: for example, ("TCVAT", "other") gives zzs, while TCTRC gives null, as does
	 * an unknown app id, which resolves to DEFAULT.
	 */
	public static String getCategoryType(String appid,String templatetype){
		if("szys_a".equals(templatetype)||"szys_b".equals(templatetype)){
			return "szys";
		}else{
			TaxAppEnum licenseTaxEnum = TaxAppEnum.getEnumInstanceByAppid(appid);
			return Optional.ofNullable(licenseTaxEnum)
					.isPresent()? licenseTaxEnum.getCategoryCode():null;
		}
	}
}
