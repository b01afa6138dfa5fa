/*
 * Carries one report cell's fetch summary, such as cell A1: the inherited table, rule, item and
 * amount fields, a list of the fetch cards that feed the cell, and a map of business data. Both
 * constructors create the card list empty, and it is exposed only as the live list for callers to
 * fill.
 */
package kd.taxc.bdtaxr.common.dto.rulefetchdata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;

/**
 * 表单取数规则(取数配置)，单元格维度，例如A1,A2单元格
 *
 */
public class DetailRuleFetchCellSummaryDto extends RuleFetchCellSummaryDto {
    /**
     * Starts as an empty map; setBizData swaps in the caller's map wholesale, so a null argument
     * makes getBizData return null.
     */
    private Map<String,Object> bizData = new HashMap<>(1);// 业务数据明细
    private List<DetailRuleFetchCardDto> ictmRuleFetchCardList;

    public DetailRuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount) {
        super(ruleTable, ruleId, ruleItem, reportItem, amount, originAmount);
        this.ictmRuleFetchCardList = new ArrayList<>(1);
    }

    public DetailRuleFetchCellSummaryDto(String ruleTable, String ruleId, String ruleItem, String reportItem, BigDecimal amount, BigDecimal originAmount, String fetchEntryentity) {
        super(ruleTable, ruleId, ruleItem, reportItem, amount,originAmount, fetchEntryentity);
        this.ictmRuleFetchCardList = new ArrayList<>(1);
    }


    public List<DetailRuleFetchCardDto> getIctmRuleFetchCardList() {
        return ictmRuleFetchCardList;
    }

    public Map<String, Object> getBizData() {
        return bizData;
    }

    public void setBizData(Map<String, Object> bizData) {
        this.bizData = bizData;
    }
}
