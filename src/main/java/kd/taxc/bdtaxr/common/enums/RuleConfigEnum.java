/*
 * Each constant pairs a stored code with a default caption and a resource id; getRuleConfigName
 * turns a code into the caption in the current language through ResManager.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * Advanced fetch settings of a rule's amount field: which balance or amount it takes.
 */
public enum RuleConfigEnum {
    TOBEGIN("tobegin", "期初余额", "RuleConfigEnum_0"),
    TOEND("toend", "期末余额", "RuleConfigEnum_1"),
    TOTAL("total", "本期发生额", "RuleConfigEnum_2"),
    CUMULATIVE("cumulative", "本年累计发生额", "RuleConfigEnum_3"),
    SNLJS("snljs", "上年累计数", "RuleConfigEnum_4");

    private final String ruleConfigCode;
    private final String name;
    private final String resId;

    RuleConfigEnum(String ruleConfigCode, String name, String resId) {
        this.ruleConfigCode = ruleConfigCode;
        this.name = name;
        this.resId = resId;
    }

    public String getRuleConfigCode() {
        return ruleConfigCode;
    }

    /** The caption of the code, or null for an unknown code. */
    public static String getRuleConfigName(String code) {
        // This is a linear scan by exact code; a null code matches nothing, because equals is
        // called on the constant's code.
        for (RuleConfigEnum e : values()) {
            if (e.ruleConfigCode.equals(code)) {
                // The caption is loaded on every call under the constant's resource id in the
                // taxc-bdtaxr-common project, with the enum's own text passed as the default.
                return ResManager.loadKDString(e.name, e.resId, "taxc-bdtaxr-common");
            }
        }
        return null;
    }
}
