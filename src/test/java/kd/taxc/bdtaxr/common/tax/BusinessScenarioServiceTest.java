/*
 * Runs the business-scenario scenario and reads the config number picked at each step. The steps
 * cover the match with the most conditions winning, no match at all, a config of another org, a
 * like condition and a missing field config.
 */
package kd.taxc.bdtaxr.common.tax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.taxc.bdtaxr.common.Scenarios;

class BusinessScenarioServiceTest {

    /**
     * Fails the test on any step error before reading; it returns null both when the step has no
     * result and when the result has no number.
     */
    private static String picked(JSONArray steps, int i) {
        assertNull(steps.getJSONObject(i).getString("error"));
        return steps.getJSONObject(i).getJSONObject("result") == null ? null
                : steps.getJSONObject(i).getJSONObject("result").getString("number");
    }

    /** The matching config with the most conditions wins; none matching gives null; without a field config, the first. */
    @Test
    void picksTheScenarioWhoseConditionMatches() {
        JSONArray steps = Scenarios.run("tax/business_scenario.json");
        assertEquals("C7", picked(steps, 0));
        assertNull(picked(steps, 1));
        assertEquals("OTHERORG", picked(steps, 2));
        assertEquals("P-FIRST", picked(steps, 4));
    }

    /** A skipped (like) condition before a comparison still leaves that comparison its parameter. */
    @Test
    void parametersKeepTheConditionNumbering() {
        // Runs the scenario again on its own and reads step 3, where a like condition comes before
        // the comparison.
        assertEquals("LIKEFIRST", picked(Scenarios.run("tax/business_scenario.json"), 3));
    }
}
