/*
 * Each constant holds a date pattern; getName returns that pattern string, not the enum constant's
 * name.
 */
package kd.taxc.bdtaxr.common.constant;

/**
 * Date patterns by name.
 */
public enum DateUtilsEnum {
    YYYYMMDD_CHINESE("yyyy年MM月dd日");

    private final String name;

    DateUtilsEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
