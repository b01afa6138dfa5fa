/*
 * Runs the engine-filters scenario once and checks what its steps returned: org filters built from
 * the relations of a field's org function, mapping filters built from the mapped ids of a tax
 * category, and checks on whether a field exists. The steps are read by index, so each test is
 * tied to the position of its step in the scenario file.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class EngineFiltersTest {
    /**
     * Filled once by run before any test and only read afterwards, so the tests do not depend on
     * their order.
     */
    private static JSONArray steps;

    @BeforeAll
    static void run() {
        steps = Scenarios.run("rules/engine-filters.json");
    }

    /**
     * Returns the "result" object of a step, or null when the step has none, which is what steps 3
     * and 4 expect.
     */
    private static JSONObject filter(int step) {
        return steps.getJSONObject(step).getJSONObject("result");
    }

    @Test
    void orgFilterFollowsTheRelationsOfTheFieldsOrgFunction() {
        assertEquals("in", filter(0).getString("cP"));
        assertEquals("[200,201]", filter(0).getJSONArray("value").toJSONString());
        // relations of another org function leave the declaring org itself
        assertEquals(100L, filter(1).getLongValue("value"));
    }

    @Test
    void mappingFilterTakesTheMappedIdsOfTheTaxCategory() {
        assertEquals("assgrp", filter(2).getString("property"));
        assertEquals("[801,802]", filter(2).getJSONArray("value").toJSONString());
        // Steps 3 and 4 give no filter at all, so the result is null rather than an empty filter.
        assertNull(filter(3));
        assertNull(filter(4));
    }

    @Test
    void fieldChecksAnswerForKnownFieldsAndRefuseUnknownOnes() {
        assertTrue(steps.getJSONObject(5).getBooleanValue("result"));
        // Step 6 has no result, and its error text names the unknown field "nofield".
        assertTrue(steps.getJSONObject(6).getString("error").contains("nofield"));
    }
}
