/*
 * Pairs each declaration edit form id with the list form its messages refresh. valueOfCode finds
 * an entry by edit form id through a linear scan of the values.
 */
package kd.taxc.bdtaxr.common.mq.oversea;

/**
 * Declaration edit forms and the list form each one's messages refresh.
 */
public enum DeclareEditAndListEnum {
    TCVAT_RTA("tcvat_rta_edit", "tcvat_rta_query"),
    TCCIT_CITRTA("tccit_citrta_edit", "tccit_citrta_query"),
    TIIT_ZHSD_SBB("tiit_zhsd_sbb_edit", "tiit_zhsd_sbb_list"),
    TIIT_ZHSD_SRJJCB("tiit_zhsd_srjjcb_edit", "tiit_zhsd_srjjcb_list"),
    TOTF_COMPARE("totf_compare_edit", "totf_compare_list"),
    TOTF_JTDG("totf_jtdg_edit", "totf_jtdg_list");

    private final String code;
    private final String listForm;

    DeclareEditAndListEnum(String code, String listForm) {
        this.code = code;
        this.listForm = listForm;
    }

    public String getCode() {
        return code;
    }

    public String getListForm() {
        return listForm;
    }

    /** The entry of the edit form; null when the form has none. */
    public static DeclareEditAndListEnum valueOfCode(String formId) {
        for (DeclareEditAndListEnum e : values()) {
            // The constant's code is on the left of equals, so a null formId matches nothing and
            // returns null. For example, "tcvat_rta_edit" gives TCVAT_RTA, whose list form is
            // "tcvat_rta_query".
            if (e.code.equals(formId)) {
                return e;
            }
        }
        return null;
    }
}
