/*
 * Holds the toolbar buttons for the declaration query page; the list starts empty and
 * setToolBarDtos replaces it, null included.
 */
package kd.taxc.bdtaxr.common.dto.declarereport;

import java.util.ArrayList;
import java.util.List;

/**
 * 纳税申报查询页面配置类
 */
public class DeclareReportListCfgDto {
    /**
     * 按钮配置
     */
    private List<ToolBarDto> toolBarDtos = new ArrayList<>(16);

    public List<ToolBarDto> getToolBarDtos() {
        return toolBarDtos;
    }

    public void setToolBarDtos(List<ToolBarDto> toolBarDtos) {
        this.toolBarDtos = toolBarDtos;
    }
}
