/*
 * Contract for running a rule-access calculation: given the request parameters, a list of
 * rule-engine implementations and the default access-config service, it returns a list of
 * RuleFetchMainDto results.
 */
package kd.taxc.bdtaxr.common.rulefetchdata;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.rulefetch.RuleFetchMainDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleEngineParamDto;
import kd.taxc.bdtaxr.common.rulefetchdata.impl.AbstractRuleEnginServiceImpl;
import kd.taxc.bdtaxr.common.rulefetchdata.impl.DefaultRuleAccessConfigServiceImpl;

public interface RuleCalculateService {

    List<RuleFetchMainDto> calculateRuleAccess(RuleEngineParamDto param, List<AbstractRuleEnginServiceImpl> ruleEnginServices, DefaultRuleAccessConfigServiceImpl defaultRuleAccessConfigService);
}
