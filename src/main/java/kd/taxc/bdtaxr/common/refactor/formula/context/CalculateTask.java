/*
 * Adapts a list of formulas to the thread pool Task contract and calculates each one through the
 * shared CalFormulaContext.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import java.util.Collections;
import java.util.List;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.threadpools.Task;

/**
 * Calculates the formulas in the given order, as one batch: they share the context's data map,
 * which is not safe for parallel writes.
 */
public class CalculateTask extends Task {
    private final List<FormulaVo> formulas;
    private final CalFormulaContext context;

    public CalculateTask(List<FormulaVo> formulas, CalFormulaContext context) {
        this.formulas = formulas;
        this.context = context;
    }

    @Override
    public List<List<FormulaVo>> getValue() {
        // One batch holds the whole list, so the formulas are never split apart.
        return Collections.singletonList(formulas);
    }

    @Override
    public Object executor(Object batch) {
        for (Object f : (List<?>) batch) {
            context.calculate((FormulaVo) f);
        }
        // Nothing is returned; the results stay in the context.
        return null;
    }
}
