/*
 * Runs the util_jobs scenario and checks it by step index: template types per app, the operation
 * log, the dispatched job and the tax-type mapping. Every step must finish without error before
 * any result is read.
 */
package kd.taxc.bdtaxr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class UtilJobsTest {

    /** Template types per app, the op log's app (by tax type, else by the entity's app), the job dispatch, tax-type mapping. */
    @Test
    void upgradeMapOpLogAndJob() {
        JSONArray steps = Scenarios.run("util/util_jobs.json");
        for (int i = 0; i < steps.size(); i++) {
            assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
        }
        assertEquals(Arrays.asList("drawback", "etrscsum"), steps.getJSONObject(0).getJSONArray("result").toJavaList(String.class));
        assertTrue(steps.getJSONObject(1).getJSONArray("result").isEmpty());
        // Step 4's log is read from its end, because the host keeps it across tests; the last
        // three entries are the ones checked.
        JSONArray logs = steps.getJSONObject(4).getJSONArray("result");
        JSONObject byType = logs.getJSONObject(logs.size() - 3);
        JSONObject byEntity = logs.getJSONObject(logs.size() - 2);
        // The entry with a tax type logs under the exact app id string that the type maps to. The
        // entry without one falls back to the entity's app tcvat, with org 100.
        assertEquals("/RFP+MBMR+I6", byType.getString("bizAppID"));
        assertEquals("B-1", byType.getString("modifyBillNo"));
        assertEquals("tcvat", byEntity.getString("bizAppID"));
        assertEquals(100, byEntity.getIntValue("orgID"));
        JSONObject task = steps.getJSONObject(5).getJSONArray("tasks").getJSONObject(0);
        assertEquals("kd.taxc.tctb.formplugin.task.DirectDeclareTask", task.getString("task"));
        // Parsing the expected text into a JSONObject makes the comparison independent of key
        // order. The task data must hold exactly these four keys with these values.
        assertEquals(JSON.parseObject("{\"org\": 100, \"skssqq\": \"2024-01-01\", \"skssqz\": \"2024-01-31\", \"type\": \"zzsybnsr\"}"),
                task.getJSONObject("data"));
        assertEquals("cswhjss", steps.getJSONObject(6).getString("result"));
        assertEquals("qysds", steps.getJSONObject(7).getString("result"));
        // Step 8 maps to three tax types, compared in this order.
        assertEquals(Arrays.asList("cswhjss", "jyffj", "dfjyfj"), steps.getJSONObject(8).getJSONArray("result").toJavaList(String.class));
        // the host's log list as printed at the end: a tax type without an operate code (fjsf, step 9) logs under the entity's app
        assertEquals("tcvat", logs.getJSONObject(logs.size() - 1).getString("bizAppID"));
    }
}
