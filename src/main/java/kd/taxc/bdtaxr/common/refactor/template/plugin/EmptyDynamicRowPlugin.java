/*
 * A dynamic-list plugin whose query ignores its parameters and returns a fresh empty list,
 * producing no rows.
 */
package kd.taxc.bdtaxr.common.refactor.template.plugin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

public class EmptyDynamicRowPlugin extends AbstractDynamicListBasePlugin {
    @Override
    public List<Map<String, Object>> query(BussinessParamsVo paramsVo) {
        return new ArrayList<>();
    }
}
