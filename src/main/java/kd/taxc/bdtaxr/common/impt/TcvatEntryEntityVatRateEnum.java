/*
 * Maps each entry table of a VAT rule import to the field that holds its data type and the field
 * that holds its tax rate or configuration JSON, with an optional multilingual display name.
 * TcvatRuleEntryEntityEnum groups these constants into per-rule lists, and callers pick the set
 * for one rule through those lists. The entry table name alone does not identify a constant,
 * because several rules reuse names such as "entryentity" and "entryentity1".
 */
package kd.taxc.bdtaxr.common.impt;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * @description: 增值税规则导入分录-数据类型与税率字段对照关系
 */
public enum TcvatEntryEntityVatRateEnum {

    /**
     * Constants follow the pattern (entry table, display name, data type field, rate field). The
     * numeric suffix of the entry table usually matches the suffix of its two field names, but
     * invoiceentity pairs with datatype12 and vatrate12.
     */
    TCVAT_RULE_INCOME_INVOICEENTITY("invoiceentity", new MultiLangEnumBridge("增值税专用发票不含税收入",
            "TcvatEntryEntityVatRateEnum_12", "taxc-bdtaxr-common"), "datatype12", "vatrate12"),
    TCVAT_RULE_INCOME_ENTRYENTITY2("entryentity2", new MultiLangEnumBridge("增值税专用发票税额",
            "TcvatEntryEntityVatRateEnum_13", "taxc-bdtaxr-common"), "datatype2", "vatrate2"),
    TCVAT_RULE_INCOME_ENTRYENTITY11("entryentity11", new MultiLangEnumBridge("其他发票税额",
            "TcvatEntryEntityVatRateEnum_0", "taxc-bdtaxr-common"), "datatype11", "vatrate11"),
    TCVAT_RULE_INCOME_ENTRYENTITY1("entryentity1", new MultiLangEnumBridge("其他发票不含税收入",
            "TcvatEntryEntityVatRateEnum_1", "taxc-bdtaxr-common"), "datatype1", "vatrate1"),
    /**
     * For this entry the rate field slot names a configuration JSON field rather than a vatrate
     * field, as do the deduct, apportion and several refund entries below. getVatRateField returns
     * whichever name is stored here.
     */
    TCVAT_RULE_INCOME_ENTRYENTITY("entryentity", new MultiLangEnumBridge("未开票不含税收入",
            "TcvatEntryEntityVatRateEnum_2", "taxc-bdtaxr-common"), "datatype", "entryentityconfjson"),
    TCVAT_RULE_INCOME_ENTRYENTITY3("entryentity3", new MultiLangEnumBridge("未开票税额",
            "TcvatEntryEntityVatRateEnum_3", "taxc-bdtaxr-common"), "datatype3", "vatrate3"),
    TCVAT_RULE_DEDUCT_ENTRYENTITY("entryentity", new MultiLangEnumBridge("进项抵扣金额取数",
            "TcvatEntryEntityVatRateEnum_4", "taxc-bdtaxr-common"), "datatype", "entryentityconfjson"),
    TCVAT_RULE_DEDUCT_ENTRYENTITY1("entryentity1", new MultiLangEnumBridge("税额取数",
            "TcvatEntryEntityVatRateEnum_5", "taxc-bdtaxr-common"), "datatype1", "entryentity1confjson"),
    TCVAT_RULE_JZJTSE_ENTRYENTITY("entryentity", new MultiLangEnumBridge("即征即退税额取数配置",
            "TcvatEntryEntityVatRateEnum_9", "taxc-bdtaxr-common"), "datatype", "vatrate"),
    TCVAT_RULE_JZJTSE_ENTRYENTITY1("entryentity1", new MultiLangEnumBridge("无法划分的即征即退进项税额取数配置",
            "TcvatEntryEntityVatRateEnum_10", "taxc-bdtaxr-common"), "datatype1", "vatrate1"),
    /**
     * Apportion entries and DEFAULT use the three-argument constructor, so getEntryEntityName
     * returns null for them.
     */
    TCVAT_RULE_APPORTION_ENTRYENTITY1("entryentity1", "datatype1", "entryentity1confjson"),
    TCVAT_RULE_APPORTION_ENTRYENTITY12("entryentity12", "datatype12", "entryentity12confjson"),
    TCVAT_RULE_APPORTION_ENTRYENTITY11("entryentity11", "datatype11", "entryentity11confjson"),
    TCVAT_RULE_APPORTION_ENTRYENTITY13("entryentity13", "datatype13", "entryentity13confjson"),
    TCVAT_RULE_REFUND_ENTRYENTITY("entryentity", new MultiLangEnumBridge("上年度末资产总额取数配置",
            "TcvatEntryEntityVatRateEnum_6", "taxc-bdtaxr-common"), "datatype", "entryentityconfjson"),
    TCVAT_RULE_REFUND_ENTRYENTITY1("entryentity1", new MultiLangEnumBridge("特定行业不含税销售额取数配置",
            "TcvatEntryEntityVatRateEnum_7", "taxc-bdtaxr-common"), "datatype1", "entryentityconfjson1"),
    TCVAT_RULE_REFUND_ENTRYENTITY2("entryentity2", new MultiLangEnumBridge("全部不含税销售额取数配置",
            "TcvatEntryEntityVatRateEnum_8", "taxc-bdtaxr-common"), "datatype2", "entryentityconfjson2"),
    TCVAT_RULE_MDTS_ENTRYENTITY("entryentity", new MultiLangEnumBridge("退税取数配置",
            "TcvatEntryEntityVatRateEnum_11", "taxc-bdtaxr-common"), "datatype", "vatrate"),
    /**
     * DEFAULT is the only entry in the list of the tcvat_rule_deduction rule in
     * TcvatRuleEntryEntityEnum.
     */
    DEFAULT("entryentity", "datatype", "vatrate");

    /**
     * These fields can be changed through the setters below. Each enum constant is a single shared
     * instance, so a setter call changes the mapping for every caller in the same JVM.
     */
    private String entryEntity;
    private MultiLangEnumBridge entryEntityName;
    private String dataTypeField;
    private String vatRateField;

    public String getEntryEntity() {
        return entryEntity;
    }

    public void setEntryEntity(String entryEntity) {
        this.entryEntity = entryEntity;
    }

    public String getDataTypeField() {
        return dataTypeField;
    }

    public void setDataTypeField(String dataTypeField) {
        this.dataTypeField = dataTypeField;
    }

    public String getVatRateField() {
        return vatRateField;
    }

    public void setVatRateField(String vatRateField) {
        this.vatRateField = vatRateField;
    }

    TcvatEntryEntityVatRateEnum(String entryEntity, String dataTypeField, String vatRateField) {
        this.entryEntity = entryEntity;
        this.dataTypeField = dataTypeField;
        this.vatRateField = vatRateField;
    }

    TcvatEntryEntityVatRateEnum(String entryEntity, MultiLangEnumBridge entryEntityName, String dataTypeField, String vatRateField) {
        this.entryEntity = entryEntity;
        this.entryEntityName = entryEntityName;
        this.dataTypeField = dataTypeField;
        this.vatRateField = vatRateField;
    }

    /**
     * Returns null for constants built without a name, so callers that display it must handle that
     * case.
     */
    public MultiLangEnumBridge getEntryEntityName() {
        return entryEntityName;
    }

    public void setEntryEntityName(MultiLangEnumBridge entryEntityName) {
        this.entryEntityName = entryEntityName;
    }
}
