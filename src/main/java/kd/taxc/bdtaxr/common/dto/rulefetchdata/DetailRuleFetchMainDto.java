/*
 * Sits at the top of the fetch result tree for one taxpayer: it holds cell summaries, each summary
 * holds cards, and each card holds detail entries. The three constructors differ only in what they
 * pass to the parent: org, period and template, optionally a purpose, or a custom parameter map.
 * Each starts the summary list empty for callers to fill through the getter.
 */
package kd.taxc.bdtaxr.common.dto.rulefetchdata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;

/**
 * 表单取数规则(取数配置)，纳税人维度，存放多个报表
 *
 */
public class DetailRuleFetchMainDto extends RuleFetchMainDto {
    private List<DetailRuleFetchCellSummaryDto> ictmRuleFetchCellSummaryList;

    public DetailRuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId) {
        super(orgId, skssqq, skssqz, templateId);
        this.ictmRuleFetchCellSummaryList = new ArrayList<>(1);
    }

    public DetailRuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId, String purpose) {
        super(orgId, skssqq, skssqz, templateId, purpose);
        this.ictmRuleFetchCellSummaryList = new ArrayList<>(1);
    }

    public DetailRuleFetchMainDto(Map<String, Object> customParams) {
        super(customParams);
        this.ictmRuleFetchCellSummaryList = new ArrayList<>(1);
    }

    public List<DetailRuleFetchCellSummaryDto> getIctmRuleFetchCellSummaryList() {
        return ictmRuleFetchCellSummaryList;
    }
}
