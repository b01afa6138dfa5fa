/*
 * Drives two extension points through scenario files, the declare report factory lookup and the
 * draft engine handler, and asserts on each step's result and written rows by position.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class ExtensionPointTest {
    @Test
    void declareReportFactoryRunsTheHandedInServiceWithItsDefaultFilters() {
        JSONArray steps = Scenarios.run("rules/declare-report.json");
        JSONObject found = steps.getJSONObject(0).getJSONObject("result");
        assertEquals(11L, found.getLongValue("sbbId"));
        // The key joins the org id, start date and end date with underscores, as the expected
        // "100_2024-01-01_2024-01-20" shows.
        assertEquals("100_2024-01-01_2024-01-20", found.getString("uniKey"));
        // start must match, the end may fall anywhere up to the end of its month
        assertEquals("[\"JT-1\"]", found.getJSONArray("declarations").toJSONString());
        // Step 1 is a lookup expected to find nothing.
        assertFalse(steps.getJSONObject(1).getJSONObject("result").getBooleanValue("found"));
    }

    @Test
    void draftEngineHandlerDeletesThenSavesWhatItsEnginesCollected() {
        JSONArray steps = Scenarios.run("rules/draft-engine.json");
        JSONArray generated = steps.getJSONObject(0).getJSONArray("written");
        assertEquals("delete", generated.getJSONObject(0).getString("op"));
        assertEquals(1L, generated.getJSONObject(0).getLongValue("row"));
        // compareTo rather than equals, so a saved scale such as 100.00 still matches 100.
        assertEquals(0, generated.getJSONObject(1).getJSONObject("row").getBigDecimal("amount").compareTo(new java.math.BigDecimal("100")));
        JSONArray deleted = steps.getJSONObject(1).getJSONArray("written");
        assertEquals(1, deleted.size());
        assertEquals(2L, deleted.getJSONObject(0).getLongValue("row"));
        // a balance with no amount fails the engine: the caller is told and the old draft rows stay
        assertTrue(steps.getJSONObject(2).getString("error").startsWith("KDBizException"));
        assertTrue(steps.getJSONObject(2).getJSONArray("written").isEmpty());
        // The read-back after the failed run still finds one row: the earlier draft.
        assertEquals(1, steps.getJSONObject(3).getJSONArray("result").size());
    }
}
