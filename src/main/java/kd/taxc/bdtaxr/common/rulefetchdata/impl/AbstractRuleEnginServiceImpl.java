/*
 * A template method for rule engines. businessHandler asks the access-config service for the
 * configs that match, gathers the detail rows of each one in turn, and then passes everything to
 * handleBuildRuleFetchMainDto. Subclasses supply only that final build step. They get the same
 * service instance, so they can reuse its queries.
 */
package kd.taxc.bdtaxr.common.rulefetchdata.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleAccessDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.rulefetchdata.RuleEngineService;

/**
 * Collects the detail rows of every access config in force, then lets the subclass build the result.
 */
public abstract class AbstractRuleEnginServiceImpl implements RuleEngineService {

    @Override
    public RuleFetchMainDto businessHandler(RuleEngineParamDto param, DefaultRuleAccessConfigServiceImpl ruleAccessConfigService) {
        List<RuleAccessDetailDto> details = new ArrayList<>();
        // Details keep the order of the configs and, within each config, the order of its entry
        // rows; with no matching config the subclass still runs, with an empty list.
        for (DynamicObject accessConfig : ruleAccessConfigService.queryMatchAccessConfig(param)) {
            details.addAll(ruleAccessConfigService.getRuleAccessDetails(param, accessConfig));
        }
        return handleBuildRuleFetchMainDto(param, details, ruleAccessConfigService);
    }

    /**
     * Receives the merged details of all configs; the service is passed along so the subclass can
     * run further lookups with the same entity settings.
     */
    protected abstract RuleFetchMainDto handleBuildRuleFetchMainDto(RuleEngineParamDto ruleEngineParamDto,
            List<RuleAccessDetailDto> ruleAccessDetails, DefaultRuleAccessConfigServiceImpl ruleAccessConfigService);
}
