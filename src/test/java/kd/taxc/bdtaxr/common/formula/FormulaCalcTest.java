/*
 * Runs the calculation scenario once and shares its steps across the tests. Step 0 is a full
 * calculation, step 1 recalculates only the cells that depend on a changed one, and step 2 is a
 * linked calculation with a cold rule cache. Cell keys have the form table#row#column.
 */
package kd.taxc.bdtaxr.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

/** Full, incremental and linked declaration calculation (Q, M and R references over two sheets). */
class FormulaCalcTest {
    /**
     * Every test reads the same static run. Step 1's expected values build on the figures that
     * step 0 produced.
     */
    private static final JSONArray steps = Scenarios.run("formula/calc.json");

    private JSONObject data(int i) {
        return steps.getJSONObject(i).getJSONObject("result");
    }

    @Test
    void initCalFillsEveryFormulaCell() {
        JSONObject d = data(0);
        assertEquals("50", d.getString("tcvat_a#1#2"), "M: sum of org 100's amounts");
        assertEquals("12", d.getString("tcvat_a#1#3"), "R by id: the rule service's sum");
        // tcvat_b#1#1 stays at twice this cell: 324 is twice 162 here, and 524 is twice 262 after
        // the recalculation.
        assertEquals("162", d.getString("tcvat_a#1#4"));
        assertEquals("324", d.getString("tcvat_b#1#1"), "the second sheet reads the first");
        assertEquals("0", d.getString("tcvat_b#1#2"), "R by number#field minus R by id");
    }

    @Test
    void calRecalculatesOnlyTheDependents() {
        JSONObject d = data(1);
        assertEquals("262", d.getString("tcvat_a#1#4"));
        assertEquals("524", d.getString("tcvat_b#1#1"));
        // The value 0 is unchanged because the cell is not a dependent of the changed input, even
        // though its inputs could differ.
        assertEquals("0", d.getString("tcvat_b#1#2"), "not a dependent: left as given");
    }

    @Test
    void linkageCalFetchesRulesOnAColdCache() {
        // a template whose rule formulas were never cached: the passed rule map must be used
        JSONObject step = steps.getJSONObject(2);
        assertEquals(null, step.getString("error"));
        assertEquals("24", step.getJSONObject("result").getString("tcvat_b#1#2"));
    }
}
