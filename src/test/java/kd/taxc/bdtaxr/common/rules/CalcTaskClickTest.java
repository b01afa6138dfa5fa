/*
 * Checks three results of clicking a calculation task from one scenario: a running task whose page
 * is open shows the sch_taskprogress form on the parent view and keeps the task; an ended task
 * clears it and adds no parent action; and step 2 puts a message on the main view instead.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class CalcTaskClickTest {
    @Test
    void progressFormOpensOnlyForARunningTaskWithItsPageOpen() {
        JSONArray steps = Scenarios.run("rules/task-progress.json");
        JSONObject running = steps.getJSONObject(0).getJSONObject("result");
        JSONObject shown = running.getJSONObject("parent").getJSONArray("actions").getJSONObject(0);
        assertEquals("sch_taskprogress", shown.getString("formId"));
        // The progress form is opened with the service app id passed as a custom parameter.
        assertEquals("bdtaxr", shown.getJSONObject("customParams").getString("ServiceAppId"));
        assertFalse(running.getBooleanValue("clearTask"));

        JSONObject ended = steps.getJSONObject(1).getJSONObject("result");
        assertTrue(ended.getBooleanValue("clearTask"));
        assertTrue(ended.getJSONObject("parent").getJSONArray("actions").isEmpty());

        JSONObject closed = steps.getJSONObject(2).getJSONObject("result");
        assertEquals("showMessage", closed.getJSONObject("main").getJSONArray("actions").getJSONObject(0).getString("action"));
    }
}
