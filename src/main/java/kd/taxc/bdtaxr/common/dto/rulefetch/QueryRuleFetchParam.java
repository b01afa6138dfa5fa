/*
 * Bundles the keys for a rule-fetch lookup: summary id, ruleTable, ruleId, ruleItem, reportItem
 * and dynamicuniquevalue. Its four constructors each fill a different subset and leave the rest
 * null, so which fields are set depends on the constructor used.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;

/**
 * 描述：规则取数公共查询参数类
 * 存在汇总，不存在单独以一条用途查询
 * 存在用途ruleCode，提供其他业务用途的查询
 * 不存在用途，提供国税使用其他方法查询
 */
public class QueryRuleFetchParam implements Serializable {
    
    /**
     * 序列号
     */
    private static final long serialVersionUID = -3440757973604721653L;
    
    /**
     * 规则取数汇总id
     */
    private Long ruleFetchMainId;
    /**
     * 规则取数汇总表
     */
    private String ruleTable;
    /**
     * 用途id
     */
    private String ruleId;
    /**
     * 用途item
     */
    private String ruleItem;
    /**
     * 填报项目item
     */
    private String reportItem;
    
    
    /**
     * Set only by the copy constructor, the three-argument constructor or the setter.
     */
    private String dynamicuniquevalue;

    /**
     * Leaves reportItem and dynamicuniquevalue null.
     */
    public QueryRuleFetchParam(Long ruleFetchMainId, String ruleTable, String ruleId, String ruleItem) {
        this.ruleFetchMainId = ruleFetchMainId;
        this.ruleTable = ruleTable;
        this.ruleId = ruleId;
        this.ruleItem = ruleItem;
    }
    
    /**
     * Copies the six key fields of a cell summary, mapping its getDynamicUniqueValue onto
     * dynamicuniquevalue; amounts, card lists and fetchEntryentity are not copied, and a null
     * argument throws NullPointerException.
     */
    public QueryRuleFetchParam(RuleFetchCellSummaryDto ruleFetchCellSummaryDto) {
        this.ruleFetchMainId=ruleFetchCellSummaryDto.getRuleFetchMainId();
        this.ruleTable=ruleFetchCellSummaryDto.getRuleTable();
        this.ruleId=ruleFetchCellSummaryDto.getRuleId();
        this.ruleItem=ruleFetchCellSummaryDto.getRuleItem();
        this.reportItem=ruleFetchCellSummaryDto.getReportItem();
        this.dynamicuniquevalue=ruleFetchCellSummaryDto.getDynamicUniqueValue();
    }
    
    /**
     * The Object argument is cast to String: null passes through, a String is kept, and any other
     * type, such as a Long 5L, throws ClassCastException here.
     */
    public QueryRuleFetchParam(Long ruleFetchMainId, String reportItem, Object dynamicuniquevalue) {
        this.ruleFetchMainId=ruleFetchMainId;
        this.reportItem=reportItem;
        this.dynamicuniquevalue = (String)dynamicuniquevalue;
    }

    /**
     * Leaves ruleTable, ruleId, ruleItem and dynamicuniquevalue null.
     */
    public QueryRuleFetchParam(Long ruleFetchMainId, String reportItem) {
        this.ruleFetchMainId=ruleFetchMainId;
        this.reportItem=reportItem;
    }

    public String getDynamicuniquevalue() {
        return dynamicuniquevalue;
    }

    public void setDynamicuniquevalue(String dynamicuniquevalue) {
        this.dynamicuniquevalue = dynamicuniquevalue;
    }

    public String getReportItem() {
        return reportItem;
    }

    public void setReportItem(String reportItem) {
        this.reportItem = reportItem;
    }

    public Long getRuleFetchMainId() {
        return ruleFetchMainId;
    }

    public void setRuleFetchMainId(Long ruleFetchMainId) {
        this.ruleFetchMainId = ruleFetchMainId;
    }

    public String getRuleTable() {
        return ruleTable;
    }

    public void setRuleTable(String ruleTable) {
        this.ruleTable = ruleTable;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleItem() {
        return ruleItem;
    }

    public void setRuleItem(String ruleItem) {
        this.ruleItem = ruleItem;
    }
    
    
}
