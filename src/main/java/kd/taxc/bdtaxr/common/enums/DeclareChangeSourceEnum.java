/*
 * Lists where a change to declaration data came from, with one string code per constant.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 数据变更来源
 */
public enum DeclareChangeSourceEnum {
    /**
     * 手工修改表格数据
     */
    MANUAL("manual"),
    /**
     * 手工添加行数据
     */
    ADDROW("addrow"),
    /**
     * 穿透进入修改
     */
    ASSOCIATION("Association");

    /**
     * Case-sensitive checks must use "Association" with a capital A.
     */
    private String source;

    private DeclareChangeSourceEnum(String source) {

        this.source = source;
    }

    /**
     * 获取值
     * 
     * @return 值
     */
    public String getSource() {

        return source;
    }

}
