/*
 * One abstract method takes the declaration request and the expanded dynamic rows and returns the
 * formulas for those rows, keyed by formula key.
 */
package kd.taxc.bdtaxr.common.refactor.template.plugin;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * Base of the plug-ins named by a "[DynRowCustomFormula]class" formula: they build the formulas
 * of the expanded dynamic rows, keyed by formula key.
 */
public abstract class AbstractDynamicCustomFormulaPlugin {

    /**
     * The map keys are the formula keys the caller merges into its own formula map.
     */
    public abstract Map<String, FormulaVo> queryByDeclareRequestModel(DeclareRequestModel requestModel,
            List<DynamicRowModel> dynList);
}
