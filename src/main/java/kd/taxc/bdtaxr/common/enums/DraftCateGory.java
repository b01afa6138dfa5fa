/*
 * Two draft categories, each carrying a lowercase string code that getDraftType returns.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * Draft categories whose template types are listed in TemplateTypeConstant.
 */
public enum DraftCateGory {
    HW_ZZS("hw_zzs"),
    HW_QYSDS("hw_qysds");

    private final String draftType;

    DraftCateGory(String draftType) {
        this.draftType = draftType;
    }

    public String getDraftType() {
        return draftType;
    }
}
