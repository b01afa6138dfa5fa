/*
 * Sends each formula reference to a value fetcher chosen by its type letter, matched without
 * regard to case. The four fetchers are built once with the same Context, which also supplies the
 * simple types resolved here. getValueWithLog routes the same way but appends a trace line, taken
 * from the fetcher or built here.
 */
package kd.taxc.bdtaxr.common.refactor.formula.value;

import java.util.List;

import kd.taxc.bdtaxr.common.refactor.formula.context.Context;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.value.impl.AbstractGetValue;
import kd.taxc.bdtaxr.common.refactor.formula.value.impl.CodePluginGetValue;
import kd.taxc.bdtaxr.common.refactor.formula.value.impl.MetadataGetValue;
import kd.taxc.bdtaxr.common.refactor.formula.value.impl.RuleGetValue;
import kd.taxc.bdtaxr.common.refactor.formula.value.impl.TableGetValue;

/**
 * Routes a reference to its fetcher by type: Q cell value, M Msql query, R rule value, CP code
 * plug-in. C is a constant (the value itself); A and P read the context's parameter values, then
 * its params; S reads the context's SQL values.
 */
public class GetValueService {
    private final Context context;
    private final TableGetValue table;
    private final MetadataGetValue metadata;
    private final RuleGetValue rule;
    private final CodePluginGetValue codePlugin;

    public GetValueService(Context context) {
        this.context = context;
        this.table = new TableGetValue(context);
        this.metadata = new MetadataGetValue(context);
        this.rule = new RuleGetValue(context);
        this.codePlugin = new CodePluginGetValue(context);
    }

    public String getValue(String type, String value, FormulaVo formulaVo) {
        AbstractGetValue getter = getter(type);
        // Types without a fetcher, including null and unknown letters, fall through to simpleValue
        // instead of failing.
        return getter != null ? getter.getValue(value, formulaVo) : simpleValue(type, value);
    }

    public String getValueWithLog(String type, String value, FormulaVo formulaVo, List<String> logs) {
        AbstractGetValue getter = getter(type);
        if (getter != null) {
            return getter.getValueWithLog(value, formulaVo, logs);
        }
        String v = simpleValue(type, value);
        // For a constant C with value 0.13 this logs {C[0.13]} = 0.13.
        logs.add("{" + type + "[" + value + "]} = " + v);
        return v;
    }

    private AbstractGetValue getter(String type) {
        if (type == null) {
            return null;
        }
        switch (type.toUpperCase()) {
            case "Q":
                return table;
            case "M":
                return metadata;
            case "R":
                return rule;
            case "CP":
                return codePlugin;
            default:
                return null;
        }
    }

    private String simpleValue(String type, String value) {
        String t = type == null ? "" : type.toUpperCase();
        if ("C".equals(t)) {
            return value;
        }
        if ("S".equals(t)) {
            // A missing SQL-values map and a missing key both give null.
            return context.getSqlValues() == null ? null : context.getSqlValues().get(value);
        }
        // Every type other than C and S ends here, including A, P, an unknown letter and null. A
        // null entry in paramValues falls back to getParam, whose object is turned into text; if
        // both are missing the result is null.
        if (context.getParamValues() != null && context.getParamValues().get(value) != null) {
            return context.getParamValues().get(value);
        }
        Object p = context.getParam() == null ? null : context.getParam().get(value);
        return p == null ? null : p.toString();
    }
}
