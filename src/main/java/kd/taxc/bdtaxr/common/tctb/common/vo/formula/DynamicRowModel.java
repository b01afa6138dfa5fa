/*
 * Describes one dynamic row block of a declaration template: the template and row number it
 * belongs to, the query rule that produced it, the result rows, layout settings and the report
 * items it touches. It is a plain serializable bean whose only logic is isDynamicCol, which reads
 * the expansion direction to tell blocks that grow sideways from those that grow downward. Several
 * fields start with defaults rather than null, so a freshly built instance already has a start row
 * and sequence of 1, no header column (-1), filtering and front-end locking off, and downward
 * expansion.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.enums.tpo.ExpandDirectionEnum;

/**
 * @Description: 动态行
 */
public class DynamicRowModel implements Serializable {

    private Long id;

    /**
     * 申报表id
     */
    private Long templateId;
    /**
     * 申报表动态行编号
     */
    private String dynRowNo;

    /**
     * 查询结果行清单
     */
    private List<Map<String, String>> rowList;

    /**
     * 对应查询的规则id
     */
    private Long ruleId;
    private String ruleName;

    /**
     * 配置的初始行
     */
    private Long startRow = 1L;

    /**
     * 配置的序列
     */
    private Long seqNo = 1L;

    /**
     * 分组号
     */
    private String groupNo;

    /**
     * 动态行类型，
     */
    private String type;

    /**
     * 设置类名路径
     */
    private String pluginpath;

    /**
     * 禁止前端操作行
     */
    private boolean disablefrontop = false;

    /**
     * 过滤
     */
    private boolean filter = false;

    /**
     * 行头所处的列，默认负一为未配置
     */
    private int dynheader = -1;

    /**
     * 唯一标识所在列
     */
    private String identitycolumn;

    private String modeltype;

    /**
     * 动态行展开方向
     */
    private String expandDirection = ExpandDirectionEnum.BOTTOM.getDirection();

    /**
     * 涉及到的报表表项
     */
    private List<String> reportItems = new ArrayList<>(16);

    /**
     * 取数据大小
     */
    private int dataSize;

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getDynRowNo() {
        return dynRowNo;
    }

    public void setDynRowNo(String dynRowNo) {
        this.dynRowNo = dynRowNo;
    }

    /**
     * Returns the stored list itself, so edits made by callers change this model's rows; it is
     * null until set.
     */
    public List<Map<String, String>> getRowList() {
        return rowList;
    }

    public void setRowList(List<Map<String, String>> rowList) {
        this.rowList = rowList;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Long getStartRow() {
        return startRow;
    }

    public void setStartRow(Long startRow) {
        this.startRow = startRow;
    }

    public Long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Long seqNo) {
        this.seqNo = seqNo;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPluginpath() {
        return pluginpath;
    }

    public void setPluginpath(String pluginpath) {
        this.pluginpath = pluginpath;
    }

    public boolean isDisablefrontop() {
        return disablefrontop;
    }

    public void setDisablefrontop(boolean disablefrontop) {
        this.disablefrontop = disablefrontop;
    }

    public boolean getFilter() {
        return filter;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }

    /**
     * Returns -1 until a header column is configured, since that is the field's default.
     */
    public int getDynheader() {
        return dynheader;
    }

    public void setDynheader(int dynheader) {
        this.dynheader = dynheader;
    }

    public String getIdentitycolumn() {
        return identitycolumn;
    }

    public void setIdentitycolumn(String identitycolumn) {
        this.identitycolumn = identitycolumn;
    }

    public String getModeltype() {
        return modeltype;
    }

    public void setModeltype(String modeltype) {
        this.modeltype = modeltype;
    }

    public String getExpandDirection() {
        return expandDirection;
    }

    /**
     * Any string is accepted; only one matching the RIGHT direction ignoring case makes
     * isDynamicCol return true.
     */
    public void setExpandDirection(String expandDirection) {
        this.expandDirection = expandDirection;
    }

    /**
     * True only when expandDirection matches the RIGHT direction string ignoring case; with the
     * default BOTTOM direction it returns false, and a null set through setExpandDirection also
     * gives false because equalsIgnoreCase(null) is false.
     */
    public boolean isDynamicCol() {

        return ExpandDirectionEnum.RIGHT.getDirection().equalsIgnoreCase(getExpandDirection());
    }

    /**
     * Starts as an empty ArrayList with capacity 16, so it is non-null unless setReportItems
     * passes null; the list is returned directly, so callers adding items change this model.
     */
    public List<String> getReportItems() {
        return reportItems;
    }

    public void setReportItems(List<String> reportItems) {
        this.reportItems = reportItems;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
