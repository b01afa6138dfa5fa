package kd.taxc.bdtaxr.common.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.taxc.bdtaxr.common.Scenarios;

class SkssqQZListenerTest {

    /** Without both period dates in the page cache the user is told to pick them; with both the check passes. */
    @Test
    void periodMustBeChosen() {
        JSONArray steps = Scenarios.run("declare/skssq_listener.json");
        assertFalse(steps.getJSONObject(0).getBooleanValue("result"));
        assertEquals("请先选择税款所属期起止时间。",
                steps.getJSONObject(0).getJSONObject("view").getJSONArray("actions").getJSONObject(0).getString("message"));
        assertTrue(steps.getJSONObject(1).getBooleanValue("result"));
        assertTrue(steps.getJSONObject(1).getJSONObject("view").getJSONArray("actions").isEmpty());
    }
}
