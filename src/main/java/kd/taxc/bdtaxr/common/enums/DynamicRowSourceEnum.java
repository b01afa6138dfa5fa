/*
 * Maps the single source kind of a dynamic row to the text stored for it; getSource returns that
 * text, "add" for ADD.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * Where a dynamic row came from, as held in its "_datasource" cell.
 */
public enum DynamicRowSourceEnum {
    ADD("add");

    private final String source;

    DynamicRowSourceEnum(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
