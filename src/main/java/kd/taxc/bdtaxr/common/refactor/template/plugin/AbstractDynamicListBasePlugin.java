/*
 * A caller asks check first and calls query only on true; query returns one map per row, with
 * column values keyed by name.
 */
package kd.taxc.bdtaxr.common.refactor.template.plugin;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.vo.BussinessParamsVo;

/**
 * Base of the plug-ins that supply the rows of a dynamic row ("plugin_fetch"). Classes flagged
 * with GlobalDynamicRowPluginFlag also offer {@code List<DynamicRowModel> globalDynrowQuery(BussinessParamsVo)}.
 */
public abstract class AbstractDynamicListBasePlugin {

    /** Whether the plug-in applies to these params; query runs only when true. */
    public boolean check(BussinessParamsVo paramsVo) {
        // The default accepts every set of parameters; override it to limit where the plug-in
        // applies.
        return true;
    }

    /**
     * Each map in the list stands for one dynamic row.
     */
    public abstract List<Map<String, Object>> query(BussinessParamsVo paramsVo);
}
