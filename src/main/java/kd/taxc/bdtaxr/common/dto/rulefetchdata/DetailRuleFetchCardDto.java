/*
 * Carries one configured fetch card: the inherited card name, rule, fetch organisation and
 * amounts, plus the id of its access configuration and a list of detail entries. Both constructors
 * start that list empty. The getter hands back the live list, so details are added to it in place
 * rather than through a setter.
 */
package kd.taxc.bdtaxr.common.dto.rulefetchdata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;

/**
 * 表单取数规则(取数配置)，配置一个卡片
 *
 */
public class DetailRuleFetchCardDto extends RuleFetchCardDto {
    private Long accessConfigId;
    private List<DetailRuleFetchDetailDto> IctmRuleFetchDetailList;

    /**
     * accessConfigId is fixed here, since the class has no setter for it.
     */
    public DetailRuleFetchCardDto(Long accessConfigId, String cardName, String ruleId, String ruleName, Long fetchOrg,
                                BigDecimal amount) {
        super(cardName, ruleId, ruleName, fetchOrg, amount);
        this.accessConfigId = accessConfigId;
        this.IctmRuleFetchDetailList = new ArrayList<>(1);
    }

    public DetailRuleFetchCardDto(Long accessConfigId, String cardName, String ruleId, String ruleName, Long fetchOrg,
                                BigDecimal adjustAmount, BigDecimal totalAmount, String adjustExplain) {
        super(cardName, ruleId, ruleName, fetchOrg, adjustAmount, totalAmount, adjustExplain);
        this.accessConfigId = accessConfigId;
        this.IctmRuleFetchDetailList = new ArrayList<>(1);
    }

    public Long getAccessConfigId() {
        return accessConfigId;
    }

    public List<DetailRuleFetchDetailDto> getIctmRuleFetchDetailList() {
        return IctmRuleFetchDetailList;
    }
}
