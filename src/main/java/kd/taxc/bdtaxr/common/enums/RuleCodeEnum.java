/*
 * Lists the rule forms whose data-source choices are restricted, each holding its form id;
 * getRuleType looks a form id up among them.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * Rule forms whose data sources are limited to those configured for their rule type
 * (tctb_datasource_pkrules, basedataid.billno).
 */
public enum RuleCodeEnum {
    TCVAT_RULE_INCOME("tcvat_rule_income"),
    TCVAT_RULE_DEDUCT("tcvat_rule_deduct"),
    TCVAT_RULE_DIFF("tcvat_rule_diff"),
    TCVAT_RULE_DEDUCTION("tcvat_rule_deduction"),
    TCVAT_RULE_ROLLOUT("tcvat_rule_rollout"),
    TCVAT_RULE_APPORTION("tcvat_rule_apportion"),
    TCVAT_RULE_REFUND("tcvat_rule_refund"),
    TCVAT_RULE_PREPAY("tcvat_rule_prepay");

    private final String formId;

    RuleCodeEnum(String formId) {
        this.formId = formId;
    }

    /** The rule type of the form (its own number), or null when its data sources are not limited. */
    public static String getRuleType(String formId) {
        // This is a linear scan by exact, case-sensitive equality, and the stored form id is
        // returned, so a hit echoes the argument.
        for (RuleCodeEnum e : values()) {
            // e.formId is never null, so a null formId matches nothing and returns null instead of
            // throwing.
            if (e.formId.equals(formId)) {
                return e.formId;
            }
        }
        return null;
    }
}
