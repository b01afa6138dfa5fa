/*
 * Pairs each import source entity name with the target entity name its data maps to, read through
 * two getters.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 引入数据的源实体与目标实体的对应关系
 */
public enum TrasEntityMapEnum {
    TCVVT_TAX("tcvvt_tax", "tcvvt_taxbureau_tax"),

    TCVVT_DEBTY("tcvvt_debty", "tcvvt_taxbureau_debty"),

    /**
     * 税务问卷调查
     */
    TCVVT_TRAS_QUESTIONARE("tcvvt_tras_questionare", "tcvvt_taxbureau_survey");

    /**
     * No lookup by name exists here; callers pick a constant and read both names from it.
     */
    private String sourceTableName;

    private String targetTableName;

    TrasEntityMapEnum(String sourceTableName, String targetTableName) {
        this.sourceTableName = sourceTableName;
        this.targetTableName = targetTableName;
    }

    public String getSourceTableName() {
        return sourceTableName;
    }

    public String getTargetTableName() {
        return targetTableName;
    }
}
