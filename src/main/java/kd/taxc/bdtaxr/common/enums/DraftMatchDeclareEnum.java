/*
 * Maps each declaration type code to the draft type code that supplies its data. The mapping is
 * many-to-one: QYSDS_HDZS_JB shares draft_qysdsjb with QYSDSJB, and QYSDS_HDZS_NB shares
 * draft_qysdsnb with QYSDSNB. Lookup is a linear, case-sensitive scan over the constants.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * The draft type whose draft feeds each declaration type.
 */
public enum DraftMatchDeclareEnum {
    ZZSYBNSR("zzsybnsr", "draft_zzsybnsr"),
    ZZSYBNSR_YBHZ("zzsybnsr_ybhz", "draft_zzsybnsr_ybhz"),
    ZZSYBNSR_HZ_ZJG("zzsybnsr_hz_zjg", "draft_zzsybnsr_hz_zjg"),
    ZZSYBNSR_YZ_ZJG("zzsybnsr_yz_zjg", "draft_zzsybnsr_yz_zjg"),
    ZZSYBNSR_YZ_FZJG("zzsybnsr_yz_fzjg", "draft_zzsybnsr_yz_fzjg"),
    ZZSXGMNSR("zzsxgmnsr", "draft_zzsxgmnsr"),
    QYSDSJB("qysdsjb", "draft_qysdsjb"),
    QYSDS_HDZS_JB("qysds_hdzs_jb", "draft_qysdsjb"),
    QYSDSNB("qysdsnb", "draft_qysdsnb"),
    QYSDS_HDZS_NB("qysds_hdzs_nb", "draft_qysdsnb"),
    YHS("yhs", "draft_yhs"),
    XFS("xfs", "draft_xfs"),
    XFSJYPF("xfsjypf", "draft_xfsjypf");

    private final String declareType;
    private final String draftType;

    DraftMatchDeclareEnum(String declareType, String draftType) {
        this.declareType = declareType;
        this.draftType = draftType;
    }

    /** The draft type for the declaration type, or null when it has no draft. */
    public static String getDraftByDeclare(String declareType) {
        for (DraftMatchDeclareEnum e : values()) {
            // The stored code is the receiver of equals, so a null or unknown argument falls
            // through and returns null rather than throwing.
            if (e.declareType.equals(declareType)) {
                return e.draftType;
            }
        }
        return null;
    }
}
