/*
 * Builds summed rule-fetch results, with one cell summary and one card per access configuration
 * id. Each detail's non-null row amounts are summed into an original amount. Each detail sum is
 * converted by the inherited conversion, and the converted sums are added into the card total.
 * Each summary is then linked to a report item. The link comes either from a map passed in the
 * extended parameters or from two queries. One query reads the template's fetch rows and the other
 * reads the matching rule-fetch formulas.
 */
package kd.taxc.bdtaxr.common.rulefetchdata.impl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCardDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchCellSummaryDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleAccessDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 获取规则引擎数据信息--汇总
 */
public class TotalRuleEnginServiceImpl extends AbstractRuleEnginServiceImpl {
	/**
	 * Key of the extended parameter that, when present, supplies the project-id-to-report-item map
	 * ready-made, so no query is run.
	 */
	public static final String REPORT_ITEM_ACCESS_PROJECT_MAP_KEY = "reportItemAccessProjectMap";
	@Override
	protected RuleFetchMainDto handleBuildRuleFetchMainDto(RuleEngineParamDto ruleEngineParamDto,
														   List<RuleAccessDetailDto> ruleAccessDetails,
														   DefaultRuleAccessConfigServiceImpl ruleAccessConfigService) {
		RuleFetchMainDto ruleFetchMainDto = new RuleFetchMainDto(ruleEngineParamDto.getTaxOrgId(), ruleEngineParamDto.getSkssqq(),
				ruleEngineParamDto.getSkssqz(), ruleEngineParamDto.getTemplateId(), ruleEngineParamDto.getDraftPurpose());
		Set<String> accessProjectIdList = ruleAccessDetails.stream()
				.map(detail -> detail.getAccessConfig().getString(ruleAccessConfigService.accessConfigProjectId))
				.collect(Collectors.toSet());
		Map<String, String> reportItemAccessProjectMap = getReportItemAccessProjectMap(ruleEngineParamDto, accessProjectIdList);
		// Details that share an access configuration id are merged into one card and one summary.
		Map<Long, List<RuleAccessDetailDto>> accessConfigIdAndAccessDetailMap = ruleAccessDetails.stream()
				.collect(Collectors.groupingBy(detail -> detail.getAccessConfig().getLong("id")));
		for (Map.Entry<Long, List<RuleAccessDetailDto>> entry : accessConfigIdAndAccessDetailMap.entrySet()) {
			String ruleId = "";
			String ruleName = "";
			String projectId = "";
			// Rule id, name and project id come from the group's first detail; they stay empty
			// strings if that configuration is empty.
			DynamicObject accessConfig = entry.getValue().get(0).getAccessConfig();
			if (ObjectUtils.isNotEmpty(accessConfig)) {
				ruleId = accessConfig.getString("id");
				ruleName = accessConfig.getString("name");
				projectId = accessConfig.getString(ruleAccessConfigService.accessConfigProjectId);
			}
			// 原始数
			AtomicReference<BigDecimal> originalAmount = new AtomicReference<>(BigDecimal.ZERO);
			// 取数结果
			AtomicReference<BigDecimal> fetchAmount = new AtomicReference<>(BigDecimal.ZERO);
			RuleFetchCardDto cardDto = new RuleFetchCardDto(ruleName, ruleId, ruleName, ruleEngineParamDto.getTaxOrgId(), fetchAmount.get());
			// The running totals are AtomicReference holders because the lambda cannot reassign
			// local variables.
			entry.getValue().forEach(ruleAccessDetail -> {
				// 取数所得金额(原始数)
				BigDecimal detailOriginalAmount = BigDecimal.ZERO;
				// Example: rows 10, null and 5 give a detail original of 15, and another detail
				// with row 3 gives 3. The group original is then 18, and the fetch total is the
				// converted 15 plus the converted 3.
				List<BigDecimal> amounts = ruleAccessDetail.getBizDataList().stream()
						.map(bizData -> (BigDecimal) bizData.get(ruleAccessDetail.getAmountFieldNum()))
						.filter(amount -> amount != null)
						.collect(Collectors.toList());
				for (BigDecimal amount : amounts) {
					detailOriginalAmount = detailOriginalAmount.add(amount);
				}
				originalAmount.set(originalAmount.get().add(detailOriginalAmount));
				// Empty hook, called after the raw sum and before conversion, so a subclass can
				// adjust the detail that the conversion reads.
				handleRuleAccessDetailDto(ruleAccessDetail);
				// 取数结果(原始数处理后)
				BigDecimal detailFetchAmount = convertFetchAmount(detailOriginalAmount, ruleAccessDetail);
				fetchAmount.set(fetchAmount.get().add(detailFetchAmount));
				RuleFetchDetailDto ruleFetchDetailDto = new RuleFetchDetailDto(ruleAccessDetail.getStartDate(), ruleAccessDetail.getEndDate(),
						ruleAccessDetail.getBizName(), ruleAccessDetail.getDataSource(), ruleAccessDetail.getAmountField(),
						ruleAccessDetail.getFetchType(), ruleAccessDetail.getFetchDirection(), detailFetchAmount, detailOriginalAmount,
						ruleAccessDetail.getAbsolute(), ruleAccessDetail.getFilterCondition());
				ruleFetchDetailDto.setConditionJson(ruleAccessDetail.getConditionJson());
				ruleFetchDetailDto.setAdvancedconfjson(ruleAccessDetail.getAdvancedConfJson());
				cardDto.getRuleFetchDetailList().add(ruleFetchDetailDto);
				// 取数所得金额(取数结果)
				cardDto.setAmount(fetchAmount.get());
			});
			// The report item id is left empty here; the report item is set below from the project
			// map instead.
			RuleFetchCellSummaryDto cellSummaryDto = new RuleFetchCellSummaryDto(ruleAccessConfigService.accessConfigEntityName, ruleId,
					projectId, "", fetchAmount.get(), originalAmount.get());
			cellSummaryDto.setLastAmount(fetchAmount.get());
			cardDto.setTotalAmount(cardDto.getAmount());
			cellSummaryDto.getRuleFetchCardList().add(cardDto);
			cellSummaryDto.setReportItem(reportItemAccessProjectMap.get(projectId));
			ruleFetchMainDto.getRuleFetchCellSummaryList().add(cellSummaryDto);
		}
		return ruleFetchMainDto;
	}

	protected void handleRuleAccessDetailDto(RuleAccessDetailDto ruleAccessDetail){}

	/**
	 * Returns project id to report item number. With no project ids and no ready-made map, it runs
	 * no query and returns an empty map.
	 */
	protected Map<String, String> getReportItemAccessProjectMap(RuleEngineParamDto ruleEngineParamDto,Set<String> accessProjectIdList) {
		if(ruleEngineParamDto.getExtendParams().containsKey(REPORT_ITEM_ACCESS_PROJECT_MAP_KEY)){
			return (Map<String, String>)ruleEngineParamDto.getExtendParams().get(REPORT_ITEM_ACCESS_PROJECT_MAP_KEY);
		} else{
			Map<String, String> projectIdReportItemMap = new HashMap<>(16);
			if(ObjectUtils.isNotEmpty(accessProjectIdList)){
				QFilter templateIdQ = new QFilter("template","=",ruleEngineParamDto.getTemplateId());
				DynamicObjectCollection col = QueryServiceHelper.query("tpo_template_rule_fetch", "reportitem.number,formula",
						new QFilter[] { templateIdQ });
				// Keyed by formula id. Rows with a blank report item are dropped, and if a formula
				// repeats, the later row wins.
				Map<String,String> formulaReportItemMap = col.stream()
						.filter(row->StringUtil.isNotBlank(row.getString("reportitem.number")))
						.collect(Collectors.toMap(row->row.getString("formula"),row->row.getString("reportitem.number"),(first,second)->second));

				// Includes formulas whose report item was blank, so their matches below map to
				// null.
				List<Long> formulaList = col.stream().map(row->row.getLong("formula")).collect(Collectors.toList());
				QFilter idQ = new QFilter("id","in",formulaList);
				QFilter dataTypeQ = new QFilter("datatype", "=", "number");
				QFilter formulaQ = new QFilter("formula", "like", "{P[%");
				QFilter nameQ = new QFilter("name", "in", accessProjectIdList);
				// Only numeric rules whose formula starts with {P[ and whose name is one of the
				// project ids match. A rule's name is used as the project id.
				DynamicObjectCollection ruleFetchCol = QueryServiceHelper.query("tpo_rule_fetch", "id,name", new QFilter[] { idQ, formulaQ, dataTypeQ, nameQ });
				ruleFetchCol.forEach(row->{
					// Example: a template row (formula 101, report item R1) and a rule (id 101,
					// name P1) give the entry P1 to R1; a repeated name overwrites the earlier
					// entry.
					String previousReportItem = projectIdReportItemMap.put(row.getString("name"),formulaReportItemMap.get(row.getString("id")));
				});
			}
			return projectIdReportItemMap;
		}
	}

}
