/*
 * Maps template configuration kinds for tips, merging, hiding and summaries to their parameter key
 * names.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 模板配置映射枚举
 *
 */
public enum TemplateConfigMapEnum {
    CELLTIP("cellTipParam"),
    CELLMERGE("cellMergeParam"),
    CELLHIDE("cellHideParam"),
    CELLSUMMARY("cellSummaryParam");

    private String type;

    TemplateConfigMapEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

}
