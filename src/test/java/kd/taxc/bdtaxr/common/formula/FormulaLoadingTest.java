/*
 * Tests how template formulas are loaded and grouped, how Msql advice is given and how rule tasks
 * run in batches, using one shared run. The steps read in order: the template formula maps, the
 * check formulas, the table set, the cell config, four advice cases, the batches and the rule
 * values.
 */
package kd.taxc.bdtaxr.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

/** Formula loading and caching, the Msql advice check and the batch rule task. */
class FormulaLoadingTest {
    private static final JSONArray steps = Scenarios.run("formula/loading.json");

    private Object result(int i) {
        return steps.getJSONObject(i).get("result");
    }

    @Test
    void templateFormulasAreReadAndSorted() {
        JSONObject all = (JSONObject) result(0);
        // "all" holds the calculation formulas of template 900 only. Formulas of other templates
        // in the store must not appear.
        assertEquals(4, all.getJSONObject("all").size(), "only template 900's calculation formulas");
        // The Q map takes a cell to the cells that reference it, stored as a map from key to the
        // same key.
        assertEquals("{\"tcvat_b#1#1\":\"tcvat_b#1#1\"}", all.getJSONObject("Q").getJSONObject("tcvat_a#1#4").toJSONString());
        // The R map takes a rule id to the cell that uses it. The M map takes the SQL text to its
        // cell.
        assertEquals("tcvat_a#1#3", all.getJSONObject("R").getString("1001"));
        assertEquals("tcvat_a#1#2", all.getJSONObject("M").getString("select sum(amount) from bdtaxr_test_detail where org = #orgId"));
        JSONArray checks = (JSONArray) result(1);
        assertEquals(1, checks.size());
        assertEquals("A4 not negative", checks.getJSONObject(0).getString("title"));
        // The table set is compared as JSON text, so the order of the keys is asserted too.
        assertEquals("{\"tcvat_b\":\"tcvat_b\",\"tcvat_a\":\"tcvat_a\"}", ((JSONObject) result(2)).toJSONString());
        assertEquals("2", ((JSONObject) result(3)).getJSONObject("tcvat_a#1#5").getString("cellType"));
    }

    @Test
    void msqlAdvice() {
        // When a table is filtered, the advice suggests a subquery with the filter, here t.org =
        // 100.
        assertTrue(((JSONArray) result(4)).getString(0).contains("t.org = 100"), "a filtered table: use a subquery");
        assertEquals("[\"语法错误 ，别名[x]不存在。\"]", ((JSONArray) result(5)).toJSONString());
        assertEquals(0, ((JSONArray) result(6)).size(), "a single table gets no advice");
        // SQL that cannot be parsed gives the parser's exception as advice instead of throwing.
        assertTrue(((JSONArray) result(7)).getString(0).contains("ParserException"));
    }

    @Test
    void batchRuleTask() {
        // Three rules in batches of two give two batches, since ceil(3 / 2) = 2.
        assertEquals(2, ((JSONArray) result(8)).size(), "three rules in batches of two");
        JSONObject values = (JSONObject) result(9);
        // Values are keyed rule number#field.
        assertEquals("12", values.getString("RN01#tax"), "org 100 only");
        assertEquals("3", values.getString("RN01#fee"));
        assertEquals("3", values.getString("RN02#fee"));
        assertEquals("12", values.getString("RN03#tax"));
    }
}
