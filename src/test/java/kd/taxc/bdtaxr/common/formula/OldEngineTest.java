/*
 * Tests the older formula engine the way the declaration page drives it, with formulas from the
 * template rows and state held in the page cache. Step 0 queries, step 1 calculates one cell, step
 * 2 checks, step 3 saves and step 4 reads the cell config. A second scenario shows how the
 * template is chosen when none is given.
 */
package kd.taxc.bdtaxr.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

/** The older engine as the declaration page uses it (page cache, formulas from the template rows). */
class OldEngineTest {
    private static final JSONArray steps = Scenarios.run("formula/old_engine.json");

    private Object result(int i) {
        return steps.getJSONObject(i).get("result");
    }

    @Test
    void queryThenCalOneCell() {
        JSONObject q = (JSONObject) result(0);
        // The S value must be fetched before the formulas run, because the formula cells are
        // computed from it.
        assertEquals("50", q.getString("tcvat_o#1#2"), "S value fetched before the formulas");
        assertEquals("100", q.getString("tcvat_o#1#4"));
        JSONObject c = (JSONObject) result(1);
        // Calculating one cell also updates tcvat_o#1#4, which moves from 100 to 240.
        assertEquals("120", c.getString("tcvat_o#1#3"));
        assertEquals("240", c.getString("tcvat_o#1#4"));
    }

    @Test
    void checkSaveAndCellConfig() {
        JSONArray failed = (JSONArray) result(2);
        assertEquals(1, failed.size());
        assertEquals("O3 is 120", failed.getJSONObject(0).getString("content"), "checks run on the recalculated data");
        // The page cache key only has to start with the prefix, since the rest of the key is not
        // fixed.
        assertTrue(steps.getJSONObject(3).getJSONObject("view").getJSONObject("pageCache").keySet().stream()
                .anyMatch(k -> k.startsWith("orginalcacheresult")), "save keeps the current result as the original");
        assertEquals("4", ((JSONObject) result(4)).getJSONObject("tcvat_o#1#1").getString("cellType"));
    }

    @Test
    void templateWithoutIdIsTheOneOfThePeriod() {
        // A separate scenario that has no template id. The template is taken from the period
        // instead, and its id 2 is written to the page cache.
        JSONObject step = Scenarios.run("formula/old_template.json").getJSONObject(0);
        assertEquals("2", step.getJSONObject("result").getString("qysdsjb_a#1#1"), "quarterly CIT template in force at the period end");
        assertEquals("2", step.getJSONObject("view").getJSONObject("pageCache").getString("templateid"));
    }
}
