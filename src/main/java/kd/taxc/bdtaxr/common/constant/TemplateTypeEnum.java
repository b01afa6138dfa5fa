/*
 * Maps each report template type code to the application id that owns it, and resolves that
 * mapping from a code string. getAppidByTemplate scans the constants in declaration order and
 * returns the appId of the first one whose code matches.
 */
package kd.taxc.bdtaxr.common.constant;

/**
 * 模板类型与所属应用的对应关系
 */
public enum TemplateTypeEnum {
	DRAFT_ZZSYBNSR("draft_zzsybnsr", "tcvat"),
	DRAFT_ZZSYBNSR_SJJT("draft_zzsybnsr_sjjt", "tcvat"),
	DRAFT_ZZSXGMNSR("draft_zzsxgmnsr", "tcvat"),
	DRAFT_ZZSXGMNSR_SJJT("draft_zzsxgmnsr_sjjt", "tcvat"),
	DRAFT_ZZSYBNSR_YBHZ("draft_zzsybnsr_ybhz", "tcvat"),
	DRAFT_ZZSYBNSR_YBHZ_SJJT("draft_zzsybnsr_ybhz_sjjt", "tcvat"),
	ZZSXGMNSRJIDU("zzsxgmnsrjidu", "tcvat"),
	ZZSACCOUNT("zzsaccount", "tcvat"),
	ZZSACCOUNT_SJJT("zzsaccount_sjjt", "tcvat"),
	ZZSACCOUNTMONTH("zzsaccountmonth", "tcvat"),
	ZZSACCOUNTMONTH_SJJT("zzsaccountmonth_sjjt", "tcvat"),
	ZZSYBNSR_HZ_ZJG("zzsybnsr_hz_zjg", "tcvat"),
	ZZSXGMNSR("zzsxgmnsr", "tcvat"),
	ZZSYBNSR("zzsybnsr", "tcvat"),
	ZZSYJSKB("zzsyjskb", "tcvat"),
	ZZSYBNSR_ZJG("zzsybnsr_zjg", "tcvat"),
	ZZSYBNSR_YBHZ("zzsybnsr_ybhz", "tcvat"),
	ZZSYBNSR_FZJG("zzsybnsr_fzjg", "tcvat"),
	ZZSYBNSR_YZ_ZJG("zzsybnsr_yz_zjg", "tcvat"),
	ZZSYBNSR_YZ_FZJG("zzsybnsr_yz_fzjg", "tcvat"),
	ZZSTZ("zzstz", "tcvat"),
	QYSDSJB("qysdsjb", "tccit"),
	QYSDSNB("qysdsnb", "tccit"),
	QYSDSNB_FZJG("qysdsnb_fzjg", "tccit"),
	QYSDSNB_DG("qysdsnb_dg", "tccit"),
	QYSDS_HDZS_JB("qysds_hdzs_jb", "tccit"),
	QYSDS_HDZS_NB("qysds_hdzs_nb", "tccit"),

	QYSDS_DRAFT_CALC("qysds_draft_calc", "tccit"),
	QTSF_TYSBB("qtsf_tysbb", "totf"),
	QTSF_FSSTYSBB("qtsf_fsstysbb", "totf"),
	/**
	 * The code is "whsyjsf", without the totf_ prefix that TOTF_CJRJYBZJ has, and equals
	 * TaxConstant.TAX_CATEGORY_TOTF_WHSYJSF.
	 */
	TOTF_WHSYJSF("whsyjsf", "totf"),
	TOTF_CJRJYBZJ("totf_cjrjybzj", "totf"),
	CCXWS("ccxws", "tcret"),
	SZYS_A("szys_a", "tcret"),
	SZYS_B("szys_b", "tcret"),
	DKDJ("dkdj", "tcnfep"),
	KJQYSDS("kjqysds","tcnfep")

	;

	private String templatetype;
	private String appId;
	private String isFitTam;

	private TemplateTypeEnum(String templatetype, String appId) {
		this.templatetype = templatetype;
		this.appId = appId;
	}

	public String getTemplateType() {
		return this.templatetype;
	}

	public String getAppId() {
		return this.appId;
	}

	public String getIsFitTam() {
		return this.isFitTam;
	}

	/**
	 * 获取模板应用ID
	 *
	 * @param templateType 模板类型
	 * @return 应用ID，未匹配时为null
	 */
	public static String getAppidByTemplate(String templateType) {
		// A null code returns at once, so equals is never called on null; a code that matches no
		// constant also ends in null.
		if (templateType == null)
			return null;
		for (TemplateTypeEnum se : TemplateTypeEnum.values()) {
			// Matching is exact and case-sensitive: "qysdsjb" gives "tccit", while the constant
			// name "QYSDSJB" gives null.
			if (templateType.equals(se.getTemplateType())) {
				return se.getAppId();
			}
		}
		return null;
	}
}
