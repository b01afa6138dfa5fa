/*
 * Gives the variable names a tax-line formula reads, and evaluates the formula with a map of those
 * variable values.
 */
package kd.taxc.bdtaxr.common.refactor.taxLinecalculate;

import java.util.List;
import java.util.Map;

/**
 * The tax-line formulas of bastax_cal_formula: their variables and their value.
 */
public interface TaxLineCalculateService {
    List<String> getFieldsByFormulaId(long formulaId);

    Object getTaxLineCalResult(long formulaId, Map<String, Object> params);
}
