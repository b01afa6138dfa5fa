/*
 * Describes one node of the declaration tree for level-by-level summary. It holds the node's type
 * and level, the parent report id, the child report ids and several maps of cell keys that drive
 * summing and rolling calculation. The level string decides behaviour: a node that is not a leaf
 * takes part in summary calculation, and the root is told apart for root-only handling.
 * Collections start empty and are replaced wholesale by setters or the two-argument constructor.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.enums.DeclareTreeNodeLevelEnum;

public class GradualSummaryVo implements Serializable {

    private String nodeType;
    private String nodelLevel;

    /**
     * Defaults to 0L rather than null, so a node whose parent was never set reports 0.
     */
    private Long parentReportId = 0L;
    private List<Long> subReportIds = new ArrayList<>(16);

    /**
     * 需要汇总的cellKey
     */
    private Map<String, CellSummaryVo> cellSummaryVoMap = new HashMap<>(16);

    /**
     * 同类组成细项单元格
     */
    private Map<String, String> groupCellMap = new HashMap<>(16);

    /**
     * 滚动计算同类组成节点单元格
     */
    private Map<String, String> rollingCellMap = new HashMap<>(16);

    /**
     * 跨表计算减免配置合计含本行控制不填sourcename的对其它子表抽数单元格
     */
    private Map<String, String> rootZdcCellMap = new HashMap<>(16);


    public GradualSummaryVo() {
    }

    /**
     * Replaces the default empty list and map with the given objects as they are. The other
     * cell-key maps keep their empty defaults.
     */
    public GradualSummaryVo(List<Long> subReportIds, Map<String, CellSummaryVo> cellSummaryVoMap) {
        this.subReportIds = subReportIds;
        this.cellSummaryVoMap = cellSummaryVoMap;
    }

    /**
     * True for every level value except the leaf value, so the root and any other non-leaf level
     * summarise their children.
     */
    public boolean enableGradualSummaryCaluculate() {
        return !DeclareTreeNodeLevelEnum.LEAF.getValue().equals(nodelLevel);
    }

    /**
     * A root node is also non-leaf, so this method and enableGradualSummaryCaluculate both return
     * true for it.
     */
    public boolean isRoot() {
        return DeclareTreeNodeLevelEnum.ROOT.getValue().equals(nodelLevel);
    }

    public Map<String, String> getGroupCellMap() {
        return groupCellMap;
    }

    public void setGroupCellMap(Map<String, String> groupCellMap) {
        this.groupCellMap = groupCellMap;
    }

    public String getNodelLevel() {
        return nodelLevel;
    }

    public void setNodelLevel(String nodelLevel) {
        this.nodelLevel = nodelLevel;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public Map<String, String> getRollingCellMap() {
        return rollingCellMap;
    }

    public void setRollingCellMap(Map<String, String> rollingCellMap) {
        this.rollingCellMap = rollingCellMap;
    }

    public Map<String, String> getRootZdcCellMap() {
        return rootZdcCellMap;
    }

    public void setRootZdcCellMap(Map<String, String> rootZdcCellMap) {
        this.rootZdcCellMap = rootZdcCellMap;
    }

    public List<Long> getSubReportIds() {
        return subReportIds;
    }

    public void setSubReportIds(List<Long> subReportIds) {
        this.subReportIds = subReportIds;
    }

    public Map<String, CellSummaryVo> getCellSummaryVoMap() {
        return cellSummaryVoMap;
    }

    public void setCellSummaryVoMap(Map<String, CellSummaryVo> cellSummaryVoMap) {
        this.cellSummaryVoMap = cellSummaryVoMap;
    }

    public Long getParentReportId() {
        return parentReportId;
    }

    public void setParentReportId(Long parentReportId) {
        this.parentReportId = parentReportId;
    }
}
