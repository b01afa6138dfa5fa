/*
 * Represents one rule-fetch card: a named amount for a ruleId and fetch organization, with its
 * detail rows and a subtotal adjustment and explanation. Every constructor that takes arguments
 * starts the detail list empty, while the no-argument one leaves it null. Nothing here derives
 * totalAmount; it stores whatever value it is given, so keeping it equal to amount plus
 * adjustAmount, as the field comment describes, is up to the caller.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：规则取数卡片
 */
public class RuleFetchCardDto implements Serializable {

    /**
     * 序列化
     */
    private static final long serialVersionUID = 8000589964402367177L;

    /**
     * 卡片唯一标识
     */
    private Long summaryId;
    /**
     * 卡片名称
     */
    private String cardName;

    /**
     * 用途id
     */
    private String ruleId;
    /**
     * 用途名称
     */
    private String ruleName;
    /**
     * 取数组织
     */
    private Long fetchOrg;
    /**
     * 归属金额
     */
    private BigDecimal amount;
    /**
     * 规则取数明细
     */
    private List<RuleFetchDetailDto> ruleFetchDetailList;
    /**
     * 小计调整
     */
    private BigDecimal adjustAmount;
    /**
     * 小计金额
     * 归属金额+调整金额
     */
    private BigDecimal totalAmount;
    /**
     * 调整说明
     */
    private String adjustExplain;
    
    
    
    
    
    /**
     * Leaves every field null, including ruleFetchDetailList, so callers must set the list before
     * adding detail rows to it.
     */
    public RuleFetchCardDto() {
    }
    
    /**
     * Sets amount but leaves adjustAmount, totalAmount and adjustExplain null; the capacity of 4
     * only sizes the list and does not limit it.
     */
    public RuleFetchCardDto(String cardName, String ruleId, String ruleName, Long fetchOrg, BigDecimal amount) {
        this.cardName = cardName;
        this.ruleId = ruleId;
        this.ruleName = ruleName;
        this.fetchOrg = fetchOrg;
        this.amount = amount;
        this.ruleFetchDetailList = new ArrayList<>(4);
    }
    /**
     * Sets the adjustment fields but leaves amount null.
     */
    public RuleFetchCardDto(String cardName, String ruleId, String ruleName, Long fetchOrg, BigDecimal adjustAmount, BigDecimal totalAmount, String adjustExplain) {
        this.cardName = cardName;
        this.ruleId = ruleId;
        this.ruleName = ruleName;
        this.fetchOrg = fetchOrg;
        this.adjustAmount = adjustAmount;
        this.totalAmount = totalAmount;
        this.adjustExplain = adjustExplain;
        this.ruleFetchDetailList = new ArrayList<>(4);
    }

    /**
     * adjustAmount comes before amount, and all three amounts are BigDecimal, so swapped arguments
     * compile silently: passing 5, 100, 105 gives adjustAmount 5, amount 100, totalAmount 105.
     */
    public RuleFetchCardDto(String cardName, String ruleId, String ruleName, Long fetchOrg, BigDecimal adjustAmount, BigDecimal amount, BigDecimal totalAmount, String adjustExplain) {
        this.cardName = cardName;
        this.ruleId = ruleId;
        this.ruleName = ruleName;
        this.fetchOrg = fetchOrg;
        this.amount = amount;
        this.adjustAmount = adjustAmount;
        this.totalAmount = totalAmount;
        this.adjustExplain = adjustExplain;
        this.ruleFetchDetailList = new ArrayList<>(4);
    }
    
    /**
     * No constructor sets summaryId; it stays null until setSummaryId is called.
     */
    public Long getSummaryId() {
        return summaryId;
    }
    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }
    public String getCardName() {
        return cardName;
    }
    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Long getFetchOrg() {
        return fetchOrg;
    }

    public void setFetchOrg(Long fetchOrg) {
        this.fetchOrg = fetchOrg;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public List<RuleFetchDetailDto> getRuleFetchDetailList() {
        return ruleFetchDetailList;
    }

    /**
     * Stores the given list reference, null included, replacing the one created by the
     * constructor.
     */
    public void setRuleFetchDetailList(List<RuleFetchDetailDto> ruleFetchDetailList) {
        this.ruleFetchDetailList = ruleFetchDetailList;
    }

    public BigDecimal getAdjustAmount() {
        return adjustAmount;
    }

    public void setAdjustAmount(BigDecimal adjustAmount) {
        this.adjustAmount = adjustAmount;
    }

    /**
     * Returns the stored total; for amount 100 and adjustAmount 5 it is 105 only if a caller
     * stored 105.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getAdjustExplain() {
        return adjustExplain;
    }

    public void setAdjustExplain(String adjustExplain) {
        this.adjustExplain = adjustExplain;
    }


}
