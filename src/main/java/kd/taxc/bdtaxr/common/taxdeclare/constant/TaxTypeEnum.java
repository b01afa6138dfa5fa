/*
 * An enum mapping each tax app id to the template type numbers it declares, with a lookup from app
 * id to its entry.
 */
package kd.taxc.bdtaxr.common.taxdeclare.constant;

/**
 * The declaration template types of each tax app.
 */
public enum TaxTypeEnum {
    TCVAT("tcvat", new String[]{"zzsybnsr", "zzsxgmnsr", "zzsybnsr_fzjg", "zzsybnsr_ybhz", "zzsybnsr_hz_zjg", "zzsybnsr_yz_zjg",
            "zzsybnsr_yz_fzjg"}),
    TCCIT("tccit", new String[]{"qysdsjb", "qysds_hdzs_jb", "qysdsnb", "qysdsnb_fzjg", "qysds_hdzs_nb"}),
    TCSD("tcsd", new String[]{"yhs"}),
    TCRET("tcret", new String[]{"ccxws", "fcscztdsys", "szys_a", "szys_b", "latqs", "latyj", "latwp", "latzrjf", "tcept", "tcrt",
            "yys", "tcvvt", "tvpt"}),
    TCCT("tcct", new String[]{"xfsjfj", "xfsjfj_sbb_hz"}),
    TOTF("totf", new String[]{"fjsf", "cswhjss", "jyffj", "dfjyfj"});

    private final String appId;
    /**
     * getTemplates returns this array itself, so callers must not modify it or they change the
     * shared constant.
     */
    private final String[] templates;

    TaxTypeEnum(String appId, String[] templates) {
        this.appId = appId;
        this.templates = templates;
    }

    public String getAppId() {
        return appId;
    }

    public String[] getTemplates() {
        return templates;
    }

    /** The entry of the app, or null. */
    public static TaxTypeEnum valueOfAppId(String appId) {
        for (TaxTypeEnum e : values()) {
            // The match ignores case, so "TCVAT" finds TCVAT; a null or unknown appId matches
            // nothing and gives null.
            if (e.appId.equalsIgnoreCase(appId)) {
                return e;
            }
        }
        return null;
    }
}
