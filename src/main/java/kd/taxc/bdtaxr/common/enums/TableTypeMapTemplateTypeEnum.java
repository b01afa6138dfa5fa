/*
 * Sorts template types into the two table types the refresh service takes, judging only by the
 * prefix of the template type.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * Table type of a template type, as the element refresh service of tctb takes it.
 */
public enum TableTypeMapTemplateTypeEnum {
    DECLARE("declare"),
    DRAFT("draft");

    private final String tableType;

    TableTypeMapTemplateTypeEnum(String tableType) {
        this.tableType = tableType;
    }

    public String getTableType() {
        return tableType;
    }

    /** Draft template types ("draft_..." ) give DRAFT; every other type gives DECLARE. */
    public static TableTypeMapTemplateTypeEnum getEnumByTemplateType(String templateType) {
        // A null type gives DECLARE; the prefix test is case-sensitive, so "Draft_x" also gives
        // DECLARE.
        return templateType != null && templateType.startsWith("draft_") ? DRAFT : DECLARE;
    }
}
