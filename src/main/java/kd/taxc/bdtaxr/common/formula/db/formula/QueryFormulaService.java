/*
 * Static facade for the older engine: both queries pass their arguments unchanged to the newer
 * engine's QueryFormulaService, so the two engines read the same rows.
 */
package kd.taxc.bdtaxr.common.formula.db.formula;

import java.util.List;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;

/**
 * The older engine's formula queries: the same template formula rows as the newer engine reads.
 */
public class QueryFormulaService {
    /**
     * The private constructor allows static use only.
     */
    private QueryFormulaService() {
    }

    /** The check formulas of the template. */
    public static List<FormulaVo> queryDBFormulaType(String type, String startData, String endData, String templateId) {
        // The name is fully qualified because both classes share the simple name.
        return kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService.queryDBFormulaType(type, startData, endData, templateId);
    }

    /** The cell configurations of the template. */
    public static List<FormulaVo> queryDBCellConfig(String type, String startData, String endData, String templateId) {
        return kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService.queryDBCellConfig(type, startData, endData, templateId);
    }
}
