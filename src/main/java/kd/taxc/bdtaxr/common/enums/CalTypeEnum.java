/*
 * Pairs each calculation type with the string key held in calType.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 计算类型
 */
public enum CalTypeEnum {
    /* 刷新 */
    REFRESH("refresh"),
    /* 修改源数据 */
    CHANGEDATA("customAdjustAndCascade");

    private String calType;

    CalTypeEnum(String calType) {
        this.calType = calType;
    }

    /**
     * Changes the one shared constant for all callers.
     */
    public void setCalType(String calType) {
        this.calType = calType;
    }

    public String getCalType() {
        return calType;
    }

}
