/*
 * Groups draft template names under an app ID and an optional type, and lets callers find the
 * group for an app ID and type pair through valueOfAppId. Each constant holds a fixed array of
 * template names that getTemplates hands out, and some names, such as draft_qysdsjb, appear under
 * more than one constant.
 */
package kd.taxc.bdtaxr.common.taxdeclare.enums;

import kd.taxc.bdtaxr.common.util.string.StringUtil;

public enum DraftTypeEnum {
	TCVAT("tcvat","nssb",new String[] {"draft_zzsybnsr","draft_zzsxgmnsr","draft_zzsybnsr_ybhz","draft_zzsybnsr_hz_zjg","draft_zzsybnsr_yz_zjg"}),
	TCVAT_SJJT("tcvat","sjjt",new String[] {"draft_zzsybnsr_sjjt","draft_zzsybnsr_ybhz_sjjt","draft_zzsybnsr_hz_zjg_sjjt","draft_zzsybnsr_yz_zjg_sjjt","draft_zzsxgmnsr_sjjt"}),
	TCCIT_QYSDSNB("tccit","qysdsnb",new String[] {"draft_qysdsnb"}),
	TCCIT_QYSDSNB_DG("tccit","qysdsnb_dg",new String[] {"draft_qysdsnb"}),
	TCCIT_QYSDSJB("tccit","qysdsjb",new String[] {"draft_qysdsjb"}),
	TAM("tam",null,new String[] {"draft_zzsybnsr","draft_zzsxgmnsr","draft_zzsybnsr_ybhz","draft_zzsybnsr_hz_zjg","draft_zzsybnsr_yz_zjg","draft_qysdsjb"}),
	TCCT("tcct",null,new String[] {"draft_xfs","draft_xfsjypf"}),
	TCSD("tcsd",null,new String[] {"draft_yhs"});
	
	private String appId;
	private String type;
	private String[] templates;
	
	private DraftTypeEnum(String appId,String type,String[] templates) {
		this.appId = appId;
		this.type = type;
		this.templates = templates;
	}


	public String getAppId() {
		return appId;
	}

	private void setAppId(String appId) {
		this.appId = appId;
	}

	
	public String getType() {
		return type;
	}

	private void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns the constant's own array rather than a copy, so writing into it changes the
	 * templates every later caller sees.
	 */
	public String[] getTemplates() {
		return templates;
	}

	private void setTemplates(String[] templates) {
		this.templates = templates;
	}



	/**
	 * Scans constants in declaration order and returns the first whose appId equals appId ignoring
	 * case and whose type is blank per StringUtil.isBlank or equals type ignoring case. Example:
	 * ("TCVAT","sjjt") skips TCVAT, whose type is nssb, and returns TCVAT_SJJT; ("tam","x")
	 * returns TAM through its null type; a null appId or no match returns null.
	 */
	public static DraftTypeEnum valueOfAppId(String appId, String type){
		for (DraftTypeEnum taxTypeEnum : values()) {
			String enumType = taxTypeEnum.getType();
            if (taxTypeEnum.getAppId().equalsIgnoreCase(appId) && (StringUtil.isBlank(enumType) || enumType.equalsIgnoreCase(type))) {
                return taxTypeEnum;
            }
        }
        return null;
	}
}
