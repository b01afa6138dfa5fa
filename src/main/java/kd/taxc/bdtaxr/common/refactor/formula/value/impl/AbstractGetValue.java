/*
 * Base of the reference fetchers. Each subclass implements getValue against the Context passed at
 * construction, and inherits a logging wrapper and a formula rewrite hook.
 */
package kd.taxc.bdtaxr.common.refactor.formula.value.impl;

import java.util.List;

import kd.taxc.bdtaxr.common.refactor.formula.context.Context;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;

/**
 * Fetches the value of one kind of formula reference from the context it was made with.
 */
public abstract class AbstractGetValue {
    private final Context formulaContext;

    public AbstractGetValue(Context context) {
        this.formulaContext = context;
    }

    public Context getFormulaContext() {
        return formulaContext;
    }

    public abstract String getValue(Object formula, FormulaVo formulaVo);

    /** Same value, with what was done appended to logs. */
    public String getValueWithLog(Object formula, FormulaVo formulaVo, List<String> logs) {
        // getValue runs once, and the line reads formula = value, with a null value printed as
        // null.
        String value = getValue(formula, formulaVo);
        logs.add(formula + " = " + value);
        return value;
    }

    /**
     * Returns the formula unchanged unless a subclass overrides this method.
     */
    public String replaceFormula(String formula) {
        return formula;
    }
}
