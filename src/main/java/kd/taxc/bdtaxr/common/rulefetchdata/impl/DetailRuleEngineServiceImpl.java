/*
 * Turns fetched rule-access detail rows into a per-row result tree for a tax organisation, period,
 * template and draft purpose. The injected handler first prepares the details and supplies the key
 * that holds each row's report item. Then each business row that has a report item gets its own
 * chain: a cell summary, one card under it and one fetch detail under that card. Each node is
 * added to both its ictm list and its generic list. Both lists therefore hold the same instances.
 */
package kd.taxc.bdtaxr.common.rulefetchdata.impl;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.rulefetchdata.DetailRuleFetchCardDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.DetailRuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.DetailRuleFetchDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.DetailRuleFetchMainDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleAccessDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.rulefetchdata.RuleEngineDetailDataHandler;

/**
 * 取数明细信息
 */
public class DetailRuleEngineServiceImpl extends AbstractRuleEnginServiceImpl {

	/**
	 * Supplies the detail preparation step and the map key whose value in each business row is
	 * that row's report item id.
	 */
	RuleEngineDetailDataHandler ruleEngineDetailDataHandler;
	
	public DetailRuleEngineServiceImpl(RuleEngineDetailDataHandler ruleEngineDetailDataHandler) {
		this.ruleEngineDetailDataHandler = ruleEngineDetailDataHandler;
	}
	
	@Override
	protected DetailRuleFetchMainDto handleBuildRuleFetchMainDto(RuleEngineParamDto ruleEngineParamDto,
																 List<RuleAccessDetailDto> ruleAccessDetails,
																 DefaultRuleAccessConfigServiceImpl ruleAccessConfigService) {
		// Runs before the key is read and before any row is walked, so the handler can change the
		// details and business rows this method then reads.
		ruleEngineDetailDataHandler.handleDetailData(ruleAccessDetails);
		String reportItemIdKey = ruleEngineDetailDataHandler.getReportItemIdKey();
		DetailRuleFetchMainDto ictmRuleFetchMainDto = new DetailRuleFetchMainDto(ruleEngineParamDto.getTaxOrgId(),
				ruleEngineParamDto.getSkssqq(), ruleEngineParamDto.getSkssqz(),
				ruleEngineParamDto.getTemplateId(), ruleEngineParamDto.getDraftPurpose());
		for (RuleAccessDetailDto ruleAccessDetail : ruleAccessDetails) {
			for (Map<String, Object> bizData : ruleAccessDetail.getBizDataList()) {
				BigDecimal originAmount = (BigDecimal) bizData.get(ruleAccessDetail.getAmountFieldNum());
				BigDecimal fetchAmount = convertFetchAmount(originAmount, ruleAccessDetail);
				String ruleId = ruleAccessDetail.getAccessConfig().getString("id");
				// Rows with no report item value are skipped entirely, so they add no summary,
				// card or detail and their amounts are not counted anywhere.
				if ( bizData.get(reportItemIdKey) != null) {
					DetailRuleFetchCellSummaryDto ictmCellSummaryDto = new DetailRuleFetchCellSummaryDto(ruleAccessConfigService.accessConfigEntityName,
							ruleId, ruleAccessDetail.getAccessConfig().getString(ruleAccessConfigService.accessConfigProjectId),
							bizData.get(reportItemIdKey).toString(),
							fetchAmount,
							originAmount);
					// The last amount starts equal to the converted fetch amount of this single
					// row.
					ictmCellSummaryDto.setLastAmount(ictmCellSummaryDto.getAmount());
					ictmCellSummaryDto.setBizData(bizData);
					ictmRuleFetchMainDto.getIctmRuleFetchCellSummaryList().add(ictmCellSummaryDto);

					// The same summary object goes into both lists, so a change made through
					// either list shows in the other.
					ictmRuleFetchMainDto.getRuleFetchCellSummaryList().add(ictmCellSummaryDto);

					String ruleName = ruleAccessDetail.getAccessConfig().getString("name");
					DetailRuleFetchCardDto ictmCardDto = new DetailRuleFetchCardDto(ruleAccessDetail.getAccessConfig().getLong("id"), ruleName, ruleId, ruleName,
							ruleEngineParamDto.getTaxOrgId(), fetchAmount);
					// The card wraps only this row, so its amount and total are this row's
					// converted amount.
					ictmCardDto.setTotalAmount(ictmCardDto.getAmount());// 将取数的结果同时放入最终结果列
                    ictmCellSummaryDto.getIctmRuleFetchCardList().add(ictmCardDto);

					ictmCellSummaryDto.getRuleFetchCardList().add(ictmCardDto);

					// The detail keeps both the converted fetch amount and the raw row amount,
					// with the rule's fetch settings, for display.
					DetailRuleFetchDetailDto ictmRuleFetchDetailDto = new DetailRuleFetchDetailDto(ruleAccessDetail.getAccessDetailId(),
							ruleAccessDetail.getStartDate(), ruleAccessDetail.getEndDate(), ruleAccessDetail.getBizName(),
							ruleAccessDetail.getDataSource(), ruleAccessDetail.getAmountField(), ruleAccessDetail.getFetchType(),
							ruleAccessDetail.getFetchDirection(), fetchAmount, originAmount, ruleAccessDetail.getAbsolute(),
							ruleAccessDetail.getFilterCondition());
					ictmRuleFetchDetailDto.setConditionJson(ruleAccessDetail.getConditionJson());
					ictmRuleFetchDetailDto.setAdvancedconfjson(ruleAccessDetail.getAdvancedConfJson());
					ictmCardDto.getIctmRuleFetchDetailList().add(ictmRuleFetchDetailDto);

					ictmCardDto.getRuleFetchDetailList().add(ictmRuleFetchDetailDto);

                }
			}
		}
		return ictmRuleFetchMainDto;
	}

}
