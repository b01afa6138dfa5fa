/*
 * Subclasses implement calculate; parse resolves references, and a Q reference to a formula cell
 * calls calculate again, so nested calculations share the data, formulas and variableKey maps.
 * sqlValues must be filled before parse meets an S reference. An M reference runs its query each
 * time it is resolved.
 */
package kd.taxc.bdtaxr.common.formula.context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.formula.service.MsqlQueryService;
import kd.taxc.bdtaxr.common.refactor.formula.utils.MsqlQueryUtil;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * State of the older formula engine. parse replaces each reference of a formula by its value
 * until none is left: Q the cell's data (a cell still to be calculated, or without data but with
 * a formula, is calculated first), C the text itself, P a parameter, S a value fetched beforehand
 * (sqlValues), M an Msql query with #param replaced by the parameters.
 */
public abstract class AbstractContent {
    protected Map<String, FormulaVo> formulas;
    protected Map<String, String> data;
    protected Map<String, String> param;
    /**
     * Holds the keys of cells still to be calculated: the first Q reference to such a cell removes
     * the key and recalculates the cell, and later references read its data.
     */
    protected Map<String, String> variableKey;
    protected Map<String, EntityField> allEntityFieldByType;
    protected Map<String, String> sqlValues = new ConcurrentHashMap<>();

    public String parse(FormulaVo formulaVo) {
        // A formula without text yields an empty string.
        String ret = formulaVo.getFormula();
        if (ret == null) {
            return "";
        }
        // A resolved value may itself contain references, so the loop repeats until
        // isFormulaFormat finds none, one level per pass.
        int depth = 0;
        while (ParseUtils.isFormulaFormat(ret)) {
            // Passing 100 levels is treated as a cycle, for example a C value that reproduces its
            // own reference text, so parse throws instead of looping without end.
            if (++depth > 100) {
                throw new IllegalStateException("formula " + formulaVo.getFormulaKey() + " refers to itself");
            }
            List<String> refs = ParseUtils.parseformula(ret);
            for (String ref : refs) {
                Map<String, String> map = ParseUtils.parseFormulaZKH(ref);
                String value = getValue(ParseUtils.getType(map), ParseUtils.getValue(map), formulaVo);
                // replace changes every occurrence of the reference text, so a reference written
                // twice is filled in by one lookup; a null value becomes an empty string.
                ret = ret.replace(ref, value == null ? "" : value);
            }
        }
        return ret;
    }

    protected String getValue(String type, String value, FormulaVo formulaVo) {
        // toUpperCase makes the prefixes case-insensitive; any type other than Q, C, S or M, P
        // included, reads a parameter, which is null when no parameters are set.
        switch (type.toUpperCase()) {
            case "Q":
                return cellValue(value, formulaVo);
            case "C":
                return value;
            case "S":
                // A text not fetched beforehand gives null, which parse turns into an empty
                // string.
                return sqlValues.get(value);
            case "M":
                // Parameters are substituted before the query runs; only the first row is used,
                // and no rows give null.
                List<Object> rows = new MsqlQueryService().query(replaceParams(value));
                return rows.isEmpty() ? null : MsqlQueryUtil.objectToString(rows.get(0));
            default:
                return param == null ? null : param.get(value);
        }
    }

    private String cellValue(String key, FormulaVo source) {
        FormulaVo f = formulas == null ? null : formulas.get(key);
        boolean self = source != null && key.equals(source.getFormulaKey());
        // Precedence makes this (pending in variableKey, removed on the way) or no data yet; a
        // cell referring to itself never recurses and reads its own data.
        if (f != null && !self && (variableKey != null && variableKey.remove(key) != null || data.get(key) == null)) {
            return calculate(f);
        }
        String v = data.get(key);
        // A cell with no data and no formula to calculate counts as "0", so for example an empty
        // input cell adds nothing to a sum.
        return v == null ? "0" : v;
    }

    /** The text with each #name replaced by the parameter's value. */
    public String replaceParams(String text) {
        String f = text;
        // Without a # in the text, the parameters are not scanned at all.
        if (param != null && f.indexOf('#') > -1) {
            for (Map.Entry<String, String> e : param.entrySet()) {
                // Entries with a blank key or a null value are skipped, so their #name stays in
                // the text; every other entry replaces all occurrences of #key.
                if (e.getKey() != null && !e.getKey().isEmpty() && e.getValue() != null) {
                    f = f.replace("#" + e.getKey(), e.getValue());
                }
            }
        }
        return f;
    }

    public Map<String, EntityField> getAllEntityFieldByType() {
        // Created on first use, so callers can add fields without checking for null.
        if (allEntityFieldByType == null) {
            allEntityFieldByType = new HashMap<>();
        }
        return allEntityFieldByType;
    }

    public Map<String, String> getVariableKey() {
        return variableKey;
    }

    public Map<String, String> getSqlValues() {
        return sqlValues;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Q references call back here through cellValue to compute a referenced formula cell.
     */
    public abstract String calculate(FormulaVo formulaVo);
}
