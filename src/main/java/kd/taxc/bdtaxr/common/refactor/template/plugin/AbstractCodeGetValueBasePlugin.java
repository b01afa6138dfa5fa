/*
 * Subclasses implement queryByFormulaVo to turn the parameters and the formula into the cell's
 * value as a string, reading shared state through the context set beforehand.
 */
package kd.taxc.bdtaxr.common.refactor.template.plugin;

import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.context.Context;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;

/**
 * Base of the code plug-ins behind CP formulas: given the formula context, a plug-in answers the
 * value of a cell from the business parameters (its arguments are codePluginParam0, 1, ...).
 */
public abstract class AbstractCodeGetValueBasePlugin {
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * getContext stays null until setContext is called, so the caller must set the context before
     * this runs if the plug-in reads it.
     */
    public abstract String queryByFormulaVo(Map<String, Object> params, FormulaVo formulaVo);
}
