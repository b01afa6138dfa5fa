/*
 * Contract for finding the access configurations that match a request and expanding one such
 * configuration into its detail rows, both driven by the same RuleEngineParamDto.
 */
package kd.taxc.bdtaxr.common.rulefetchdata;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleAccessDetailDto;
import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleEngineParamDto;

public interface RuleAccessConfigService {
    /**
     * 获取当前核算组织下面生效的规则
     *
     * @param param
     * @return
     */
    List<DynamicObject> queryMatchAccessConfig(RuleEngineParamDto param);

    List<RuleAccessDetailDto> getRuleAccessDetails(RuleEngineParamDto param, DynamicObject accessConfig);
}
