/*
 * Builds the working formula set for one template and indexes it by reference type. parse loads or
 * accepts the base formulas and expands them over the dynamic rows through DynamicRowService. It
 * adds custom formulas when a request is given, then scans each formula's references with
 * ParseUtils and fills the five maps that the getters expose. The maps are rebuilt on each parse
 * and are null before the first one.
 */
package kd.taxc.bdtaxr.common.refactor.formula.parse;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.util.CollectionUtils;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.formula.db.QueryFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * Reads a template's calculation formulas (expanded over its dynamic rows) and sorts their
 * references: Q gives referenced key -> {dependent key -> dependent key}; R, M, CP and C give
 * reference text -> key of the first formula using it.
 */
public class ParseFormulaService {
    private Long tmpId;
    private List<DynamicRowModel> dynList;
    private Map<String, FormulaVo> formulas;
    private Map<String, Map<String, String>> qformulas;
    private Map<String, String> rformulas;
    private Map<String, String> mformulas;
    private Map<String, String> cpformulas;
    private Map<String, String> cformulas;

    public ParseFormulaService() {
    }

    public ParseFormulaService(Long tmpId, List<DynamicRowModel> dynList) {
        this.tmpId = tmpId;
        this.dynList = dynList;
    }

    /** dbCalFormulas: the template's formulas when the caller has them already, else read here. */
    public void parse(DeclareRequestModel requestModel, Map<String, FormulaVo> dbCalFormulas) {
        // A null map means the type 1 and type 4 formulas of tmpId are read.
        Map<String, FormulaVo> db = dbCalFormulas != null ? dbCalFormulas : QueryFormulaService.queryDBFormulaById(tmpId);
        formulas = generateDynFormula(db, dynList);
        if (requestModel != null && !CollectionUtils.isEmpty(dynList)) {
            // Custom formulas are applied last and replace generated ones that share a key.
            formulas.putAll(DynamicRowService.getCustomFormulas(db, requestModel, dynList));
        }
        qformulas = new HashMap<>();
        // The non-Q maps keep the order in which references are first met.
        rformulas = new LinkedHashMap<>();
        mformulas = new LinkedHashMap<>();
        cpformulas = new LinkedHashMap<>();
        cformulas = new LinkedHashMap<>();
        for (FormulaVo vo : formulas.values()) {
            for (Map<String, String> ref : ParseUtils.parseformulaTypeKey(vo.getFormula())) {
                String type = ParseUtils.getType(ref);
                String value = ParseUtils.getValue(ref);
                if ("Q".equals(type)) {
                    // For B1 = {Q[A1]}+{Q[A2]}, A1 and A2 each map to {B1=B1}, which lists every
                    // formula to recalculate when they change.
                    qformulas.computeIfAbsent(value, k -> new HashMap<>()).put(vo.getFormulaKey(), vo.getFormulaKey());
                } else if ("R".equals(type)) {
                    // Only the first formula that uses a given reference text is kept for it.
                    rformulas.putIfAbsent(value, vo.getFormulaKey());
                } else if ("M".equals(type)) {
                    mformulas.putIfAbsent(value, vo.getFormulaKey());
                    // Marks the formula as carrying an M reference. Other reference types are not
                    // recorded anywhere.
                    vo.setExistMFormula(true);
                } else if ("CP".equals(type)) {
                    cpformulas.putIfAbsent(value, vo.getFormulaKey());
                } else if ("C".equals(type)) {
                    cformulas.putIfAbsent(value, vo.getFormulaKey());
                }
            }
        }
    }

    /** The formulas plus their copies for the rows of the dynamic rows (copy, seq and sum forms). */
    public Map<String, FormulaVo> generateDynFormula(Map<String, FormulaVo> formulaMap, List<DynamicRowModel> dynRows) {
        // The input map is copied, so the caller's map is left untouched.
        Map<String, FormulaVo> result = new LinkedHashMap<>(formulaMap);
        if (!CollectionUtils.isEmpty(dynRows)) {
            result.putAll(DynamicRowService.copyFormula(formulaMap, dynRows));
            result.putAll(DynamicRowService.seqFormula(formulaMap, dynRows));
            // Sum formulas are built from the result so far, including the copy and seq forms.
            // Each putAll overwrites earlier entries on the same key.
            result.putAll(DynamicRowService.sumFormula(result, dynRows));
        }
        return result;
    }

    public Map<String, FormulaVo> getFormulas() {
        return formulas;
    }

    public Map<String, Map<String, String>> getQformulas() {
        return qformulas;
    }

    public Map<String, String> getRformulas() {
        return rformulas;
    }

    public Map<String, String> getMformulas() {
        return mformulas;
    }

    public Map<String, String> getCpformulas() {
        return cpformulas;
    }

    public Map<String, String> getCformulas() {
        return cformulas;
    }
}
