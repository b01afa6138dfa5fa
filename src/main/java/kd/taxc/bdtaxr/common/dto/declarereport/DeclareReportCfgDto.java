/*
 * Holds the layout settings for a declaration draft page: step entries, base-info field entries,
 * toolbar buttons and whether to show the org tree, all as plain fields with getters and setters.
 */
package kd.taxc.bdtaxr.common.dto.declarereport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 纳税申报,申报底稿界面配置类
 */
public class DeclareReportCfgDto implements Serializable {
    /**
     * 步骤条配置
     */
    private List<PageStepDto> pageSteps = new ArrayList<>(16);

    /**
     * 动态表基本信息字段配置
     */
    private List<BaseInfoDto> baseInfos;

    /**
     * 按钮配置
     */
    private List<ToolBarDto> toolBarDtos = new ArrayList<>(16);

    /**
     * 是否显示组织树
     */
    private boolean isShowOrgTree = false;



    public List<PageStepDto> getPageSteps() {
        return pageSteps;
    }

    public void setPageSteps(List<PageStepDto> pageSteps) {
        this.pageSteps = pageSteps;
    }

    /**
     * Unlike pageSteps and toolBarDtos, which start as empty lists, baseInfos is null until
     * setBaseInfos is called.
     */
    public List<BaseInfoDto> getBaseInfos() {
        return baseInfos;
    }

    public void setBaseInfos(List<BaseInfoDto> baseInfos) {
        this.baseInfos = baseInfos;
    }

    public List<ToolBarDto> getToolBarDtos() {
        return toolBarDtos;
    }

    public void setToolBarDtos(List<ToolBarDto> toolBarDtos) {
        this.toolBarDtos = toolBarDtos;
    }

    /**
     * Defaults to false, so the org tree is not shown unless setShowOrgTree(true) is called.
     */
    public boolean isShowOrgTree() {
        return isShowOrgTree;
    }

    public void setShowOrgTree(boolean showOrgTree) {
        isShowOrgTree = showOrgTree;
    }
}
