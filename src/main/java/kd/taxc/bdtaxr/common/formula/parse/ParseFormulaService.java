/*
 * Adapts the newer engine's parser to the three maps the older engine expects. parse must be
 * called before the getters, which return null until then. Formulas and Q dependencies are taken
 * over as they are, and S texts are collected here by scanning every formula's references.
 */
package kd.taxc.bdtaxr.common.formula.parse;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;

/**
 * The older engine's view of a template's calculation formulas: formulas by key, Q dependencies
 * (referenced key -> dependent keys) and S texts (Msql text -> key of a formula using it).
 */
public class ParseFormulaService {
    private final String templateId;
    private Map<String, FormulaVo> formulas;
    private Map<String, Map<String, String>> qformulas;
    private Map<String, String> sformulas;

    public ParseFormulaService(String templateId) {
        this.templateId = templateId;
    }

    public void parse() {
        kd.taxc.bdtaxr.common.refactor.formula.parse.ParseFormulaService p =
                new kd.taxc.bdtaxr.common.refactor.formula.parse.ParseFormulaService(Long.valueOf(templateId), null);
        // templateId must be numeric text, or Long.valueOf above throws NumberFormatException.
        p.parse(null, null);
        formulas = p.getFormulas();
        qformulas = p.getQformulas();
        // LinkedHashMap keeps the S texts in the order they were first found.
        sformulas = new LinkedHashMap<>();
        for (FormulaVo vo : formulas.values()) {
            for (Map<String, String> ref : ParseUtils.parseformulaTypeKey(vo.getFormula())) {
                if ("S".equals(ParseUtils.getType(ref))) {
                    // putIfAbsent keeps the first formula found for each S text, so a text shared
                    // by several formulas maps to only one of them, in formula-map order.
                    sformulas.putIfAbsent(ParseUtils.getValue(ref), vo.getFormulaKey());
                }
            }
        }
    }

    public Map<String, FormulaVo> getFormulas() {
        return formulas;
    }

    public Map<String, Map<String, String>> getQformulas() {
        return qformulas;
    }

    public Map<String, String> getSformulas() {
        return sformulas;
    }
}
