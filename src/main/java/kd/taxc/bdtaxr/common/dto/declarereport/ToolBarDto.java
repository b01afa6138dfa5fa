/*
 * Describes one toolbar button: its key, display name, and visibility and enable conditions held
 * as expression strings that nothing in this class evaluates.
 */
package kd.taxc.bdtaxr.common.dto.declarereport;

import java.io.Serializable;

/**
 * 按钮配置类
 */
public class ToolBarDto implements Serializable {
    /**
     * 按钮key
     */
    private String toolBarKey;

    /**
     * 按钮名称
     */
    private String toolBarName;

    /**
     * 可见条件,为true时表示可见,同js表达式规则
     */
    private String visibleCondition;

    /**
     * 可用条件,为true时表示可用,同js表达式规则
     */
    private String enableCondition;

    public ToolBarDto() {
    }

    /**
     * No constructor sets toolBarName, which stays null until setToolBarName; this two-argument
     * form also leaves enableCondition null.
     */
    public ToolBarDto(String toolBarKey, String visibleCondition) {
        this.toolBarKey = toolBarKey;
        this.visibleCondition = visibleCondition;
    }

    /**
     * Argument order is key, then visible condition, then enable condition; both conditions are
     * String, so swapping them compiles without warning.
     */
    public ToolBarDto(String toolBarKey, String visibleCondition, String enableCondition) {
        this.toolBarKey = toolBarKey;
        this.visibleCondition = visibleCondition;
        this.enableCondition = enableCondition;
    }

    public String getVisibleCondition() {
        return visibleCondition;
    }

    public void setVisibleCondition(String visibleCondition) {
        this.visibleCondition = visibleCondition;
    }

    /**
     * Returns null when no enable condition was set; no default expression is supplied.
     */
    public String getEnableCondition() {
        return enableCondition;
    }

    public void setEnableCondition(String enableCondition) {
        this.enableCondition = enableCondition;
    }

    public String getToolBarKey() {
        return toolBarKey;
    }

    public void setToolBarKey(String toolBarKey) {
        this.toolBarKey = toolBarKey;
    }

    public String getToolBarName() {
        return toolBarName;
    }

    public void setToolBarName(String toolBarName) {
        this.toolBarName = toolBarName;
    }
}
