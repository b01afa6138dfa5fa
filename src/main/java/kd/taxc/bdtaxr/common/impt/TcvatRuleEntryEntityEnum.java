/*
 * Links each VAT rule type key to the list of TcvatEntryEntityVatRateEnum mappings that its import
 * uses. containsKey, get and match each scan values() linearly and compare the key with equals.
 * isNeedCheckVatRateNot0 tells which rule types require a non-zero rate check.
 */
package kd.taxc.bdtaxr.common.impt;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * @description: 增值税规则与导入分录映射关系
 */
public enum TcvatRuleEntryEntityEnum {
    TCVAT_RULE_INCOME("tcvat_rule_income", getTcvatRuleIncomeEntryList()),
    TCVAT_RULE_DEDUCTION("tcvat_rule_deduction", getTcvatRuleDeductionEntryList()),
    TCVAT_RULE_DEDUCT("tcvat_rule_deduct", getTcvatRuleDeductEntryList()),
    TCVAT_RULE_JZJTSE("tcvat_rule_jzjt_jxse", getTcvatRuleJZJTSEEntryList()),
    TCVAT_RULE_APPORTION("tcvat_rule_apportion", getTcvatRuleApportionEntryList()),
    TCVAT_RULE_REFUND("tcvat_rule_refund", getTcvatRuleRefundEntryList()),
    /**
     * This rule has a null entry list, so get("tcvat_rule_incomeproject") returns null, while an
     * unknown key gets an empty list.
     */
    TCVAT_RULE_INCOMEPROJECT("tcvat_rule_incomeproject", null),
    TCVAT_RULE_MDTS("tcvat_rule_mdts", getTcvatRuleMdtsEntryList()),
    /**
     * DEFAULT uses the no-argument constructor, leaving ruleType and entryList null. Because the
     * scans call equals on the argument, a null field never matches, so DEFAULT is reached only as
     * match's fallback.
     */
    DEFAULT;

    private String ruleType;
    private List<TcvatEntryEntityVatRateEnum> entryList;

    /**
     * The argument must be non-null because equals is invoked on it. For example,
     * containsKey("tcvat_rule_mdts") is true and containsKey("x") is false.
     */
    public static boolean containsKey(String ruleType) {
        for (TcvatRuleEntryEntityEnum value : values()) {
            if (ruleType.equals(value.ruleType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the list stored in the constant itself, so changes a caller makes to it persist for
     * later calls. Unknown keys get a fresh empty ArrayList.
     */
    public static List<TcvatEntryEntityVatRateEnum> get(String ruleType) {
        for (TcvatRuleEntryEntityEnum value : values()) {
            if (ruleType.equals(value.ruleType)) {
                return value.entryList;
            }
        }

        return Lists.newArrayList();
    }

    /**
     * Unknown keys yield DEFAULT, whose getRuleType and getEntryList both return null.
     */
    public static TcvatRuleEntryEntityEnum match(String ruleType) {
        for (TcvatRuleEntryEntityEnum value : values()) {
            if (ruleType.equals(value.ruleType)) {
                return value;
            }
        }

        return DEFAULT;
    }

    /**
     * Calls equals on the constants' keys, so a null argument returns false instead of throwing.
     * Deduction, apportion and incomeproject keys also return false.
     */
    public static boolean isNeedCheckVatRateNot0(String ruleType) {
        return TCVAT_RULE_INCOME.ruleType.equals(ruleType)
                || TCVAT_RULE_DEDUCT.ruleType.equals(ruleType)
                || TCVAT_RULE_JZJTSE.ruleType.equals(ruleType)
                || TCVAT_RULE_REFUND.ruleType.equals(ruleType)
                || TCVAT_RULE_MDTS.ruleType.equals(ruleType);
    }

    public String getRuleType() {
        return ruleType;
    }

    public void setRuleType(String ruleType) {
        this.ruleType = ruleType;
    }

    public List<TcvatEntryEntityVatRateEnum> getEntryList() {
        return entryList;
    }

    public void setEntryList(List<TcvatEntryEntityVatRateEnum> entryList) {
        this.entryList = entryList;
    }

    TcvatRuleEntryEntityEnum(String ruleType, List<TcvatEntryEntityVatRateEnum> entryList) {
        this.ruleType = ruleType;
        this.entryList = entryList;

    }

    TcvatRuleEntryEntityEnum() {
    }

    /**
     * Each helper builds a new mutable list and runs once per constant while the enum class
     * initializes. The list order is the order in which callers iterate the entries.
     */
    static List<TcvatEntryEntityVatRateEnum> getTcvatRuleIncomeEntryList() {
        return Lists.newArrayList(TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_ENTRYENTITY11, TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_INVOICEENTITY, TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_ENTRYENTITY,
                TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_ENTRYENTITY1, TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_ENTRYENTITY2, TcvatEntryEntityVatRateEnum.TCVAT_RULE_INCOME_ENTRYENTITY3);
    }

    static List<TcvatEntryEntityVatRateEnum> getTcvatRuleDeductEntryList() {
        return Lists.newArrayList(TcvatEntryEntityVatRateEnum.TCVAT_RULE_DEDUCT_ENTRYENTITY, TcvatEntryEntityVatRateEnum.TCVAT_RULE_DEDUCT_ENTRYENTITY1);
    }

    static List<TcvatEntryEntityVatRateEnum> getTcvatRuleJZJTSEEntryList() {
        return Lists.newArrayList(TcvatEntryEntityVatRateEnum.TCVAT_RULE_JZJTSE_ENTRYENTITY, TcvatEntryEntityVatRateEnum.TCVAT_RULE_JZJTSE_ENTRYENTITY1);
    }

    /**
     * The deduction rule, which is distinct from tcvat_rule_deduct, uses only the DEFAULT mapping
     * of entryentity, datatype and vatrate.
     */
    static List<TcvatEntryEntityVatRateEnum> getTcvatRuleDeductionEntryList() {
        return Lists.newArrayList(TcvatEntryEntityVatRateEnum.DEFAULT);
    }

    static List<TcvatEntryEntityVatRateEnum> getTcvatRuleApportionEntryList() {
        return Lists.newArrayList(TcvatEntryEntityVatRateEnum.TCVAT_RULE_APPORTION_ENTRYENTITY1, TcvatEntryEntityVatRateEnum.TCVAT_RULE_APPORTION_ENTRYENTITY12, TcvatEntryEntityVatRateEnum.TCVAT_RULE_APPORTION_ENTRYENTITY11, TcvatEntryEntityVatRateEnum.TCVAT_RULE_APPORTION_ENTRYENTITY13);
    }

    /**
     * Only the entryentity1 and entryentity2 refund mappings are listed;
     * TCVAT_RULE_REFUND_ENTRYENTITY is not in this rule's list.
     */
    static List<TcvatEntryEntityVatRateEnum> getTcvatRuleRefundEntryList() {
        return Lists.newArrayList(TcvatEntryEntityVatRateEnum.TCVAT_RULE_REFUND_ENTRYENTITY1, TcvatEntryEntityVatRateEnum.TCVAT_RULE_REFUND_ENTRYENTITY2);
    }

    static List<TcvatEntryEntityVatRateEnum> getTcvatRuleMdtsEntryList() {
        return Lists.newArrayList(TcvatEntryEntityVatRateEnum.TCVAT_RULE_MDTS_ENTRYENTITY);
    }
}
