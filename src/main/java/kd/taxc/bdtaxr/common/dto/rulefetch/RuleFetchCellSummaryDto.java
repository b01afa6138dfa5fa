/*
 * Holds the rule-fetch result for one report cell: its keys (ruleFetchMainId, ruleTable, ruleId,
 * ruleItem, reportItem, dynamicUniqueValue), its amounts and the cards behind them.
 * QueryRuleFetchParam's copy constructor reads the six keys, so an instance also serves as the
 * source of query keys. Each constructor fills a different subset, and only some create the card
 * lists, so several getters may return null depending on how the object was built. lastAmount is
 * stored as given, not computed.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：规则取数单元格dto
 */
public class RuleFetchCellSummaryDto implements Serializable {
    /**
     * 序列化
     */
    private static final long serialVersionUID = 1478731813528664575L;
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
     * 用途item 汇总使用，可取实际为0
     */
    private String ruleItem;
    
    /**
     * 填报项目item
     */
    private String reportItem;
    /**
     * 归属金额
     */
    private BigDecimal amount;
    
    /**
     * 规则取数卡片集合
     */
    private List<RuleFetchCardDto> ruleFetchCardList;
    /**
     * 编辑取数卡片集合
     */
    private List<RuleFetchCardEditDto> ruleFetchEditList;
    
    /**
     * 原单元格取值
     */
    private BigDecimal originAmount;
    
    /**
     * 调整金额
     */
    private BigDecimal adjustAmount;
    /**
     * 最终取值（原取值+调整金额）
     */
    private BigDecimal lastAmount;
    /**
     * 分录id
     */
    private String fetchEntryentity;
    
    /**
     * 动态表唯一标识值
     */
    private String dynamicUniqueValue;

    /**
     * fetchEntryentity is set only by the seven-argument constructor or setFetchEntryentity.
     */
    public String getFetchEntryentity() {
        return fetchEntryentity;
    }

    public void setFetchEntryentity(String fetchEntryentity) {
        this.fetchEntryentity = fetchEntryentity;
    }

    /**
     * Leaves every field, both lists included, null.
     */
    public RuleFetchCellSummaryDto() {
    }
    
    /**
     * The only constructor that creates both the card list and the edit list; ruleFetchMainId,
     * fetchEntryentity and dynamicUniqueValue stay null.
     */
    public RuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount, BigDecimal adjustAmount, BigDecimal lastAmount) {
        this.ruleTable = ruleTable;
        this.ruleId = ruleId;
        this.ruleItem = ruleItem;
        this.reportItem = reportItem;
        this.amount = amount;
        this.originAmount = originAmount;
        this.adjustAmount = adjustAmount;
        this.lastAmount = lastAmount;
        this.ruleFetchCardList = new ArrayList<>(1);
        this.ruleFetchEditList = new ArrayList<>(1);
    }
    /**
     * Creates the card list only; ruleFetchEditList, adjustAmount and lastAmount stay null.
     */
    public RuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount) {
        this.ruleTable = ruleTable;
        this.ruleId = ruleId;
        this.ruleItem = ruleItem;
        this.reportItem = reportItem;
        this.amount = amount;
        this.originAmount = originAmount;
        this.ruleFetchCardList = new ArrayList<>(1);
    }

    /**
     * Same as the six-argument form plus fetchEntryentity; the edit list is still left null.
     */
    public RuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount, String fetchEntryentity) {
        this.ruleTable = ruleTable;
        this.ruleId = ruleId;
        this.ruleItem = ruleItem;
        this.reportItem = reportItem;
        this.amount = amount;
        this.originAmount = originAmount;
        this.fetchEntryentity = fetchEntryentity;
        this.ruleFetchCardList = new ArrayList<>(1);
    }

    /**
     * Sets only reportItem; both lists stay null.
     */
    public RuleFetchCellSummaryDto(String reportItem) {
        this.reportItem = reportItem;
    }

    public Long getRuleFetchMainId() {
        return ruleFetchMainId;
    }

    public void setRuleFetchMainId(Long ruleFetchMainId) {
        this.ruleFetchMainId = ruleFetchMainId;
    }

    /**
     * The only constructor that sets ruleFetchMainId and dynamicUniqueValue, the two keys
     * QueryRuleFetchParam copies that the other constructors leave null; it sets no amount or
     * originAmount and creates no lists.
     */
    public RuleFetchCellSummaryDto(Long ruleFetchMainId, String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal adjustAmount, BigDecimal lastAmount, String dynamicUniqueValue) {
        this.ruleFetchMainId = ruleFetchMainId;
        this.ruleTable = ruleTable;
        this.ruleId = ruleId;
        this.ruleItem = ruleItem;
        this.reportItem = reportItem;
        this.adjustAmount = adjustAmount;
        this.lastAmount = lastAmount;
        this.dynamicUniqueValue = dynamicUniqueValue;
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
    public String getReportItem() {
        return reportItem;
    }

    public void setRuleItem(String ruleItem) {
        this.ruleItem = ruleItem;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<RuleFetchCardDto> getRuleFetchCardList() {
        return ruleFetchCardList;
    }

    /**
     * Replaces the list reference, so a list created by a constructor is discarded.
     */
    public void setRuleFetchCardList(List<RuleFetchCardDto> ruleFetchCardList) {
        this.ruleFetchCardList = ruleFetchCardList;
    }

    public List<RuleFetchCardEditDto> getRuleFetchEditList() {
        return ruleFetchEditList;
    }

    /**
     * Stores the list as given; apart from this setter, only the constructor taking originAmount,
     * adjustAmount and lastAmount creates an edit list.
     */
    public void setRuleFetchEditList(List<RuleFetchCardEditDto> ruleFetchEditList) {
        this.ruleFetchEditList = ruleFetchEditList;
    }

    public BigDecimal getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(BigDecimal originAmount) {
        this.originAmount = originAmount;
    }

    public BigDecimal getAdjustAmount() {
        return adjustAmount;
    }

    /**
     * adjustAmount is null unless set by one of the eight-argument constructors or this setter.
     */
    public void setAdjustAmount(BigDecimal adjustAmount) {
        this.adjustAmount = adjustAmount;
    }

    public BigDecimal getLastAmount() {
        return lastAmount;
    }

    /**
     * Not derived from the other amounts: with originAmount 100 and adjustAmount -20 the field
     * comment's rule gives 80, but the value stored is whatever the caller passes.
     */
    public void setLastAmount(BigDecimal lastAmount) {
        this.lastAmount = lastAmount;
    }

    public void setReportItem(String reportItem) {
        this.reportItem = reportItem;
    }

    /**
     * Spelled dynamicUniqueValue here but dynamicuniquevalue in QueryRuleFetchParam, whose copy
     * constructor maps one onto the other.
     */
    public String getDynamicUniqueValue() {
        return dynamicUniqueValue;
    }

    public void setDynamicUniqueValue(String dynamicUniqueValue) {
        this.dynamicUniqueValue = dynamicUniqueValue;
    }
}
