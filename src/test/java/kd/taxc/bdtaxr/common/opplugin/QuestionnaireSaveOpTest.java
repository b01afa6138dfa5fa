/*
 * Runs the example scenario from examples/questionnaire.json through Scenarios.run and checks the
 * three save steps: the result's success flag and message, and the rows each step wrote.
 */
package kd.taxc.bdtaxr.common.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class QuestionnaireSaveOpTest {

    /** The README's example: same name and org refused; another org, and re-saving the bill itself, pass. */
    @Test
    void nameIsUniqueWithinTheCreatingOrg() throws Exception {
        // The path is relative, so the test must run with the project root as working directory;
        // bytes are decoded as UTF-8 so the expected message text compares correctly.
        JSONObject scenario = JSON.parseObject(new String(Files.readAllBytes(Paths.get("examples/questionnaire.json")), StandardCharsets.UTF_8));
        JSONArray steps = Scenarios.run(scenario);

        JSONObject refused = steps.getJSONObject(0);
        assertFalse(refused.getJSONObject("result").getBooleanValue("success"));
        assertEquals("该创建组织已存在相同名称的问卷，请修改。", refused.getJSONObject("result").getString("message"));
        // A refused save must leave the written log empty.
        assertTrue(refused.getJSONArray("written").isEmpty());

        JSONObject otherOrg = steps.getJSONObject(1);
        assertTrue(otherOrg.getJSONObject("result").getBooleanValue("success"));
        // The save for the other org writes a row whose createorg id is 101.
        assertEquals(101, otherOrg.getJSONArray("written").getJSONObject(0).getJSONObject("row").getJSONObject("createorg").getIntValue("id"));

        JSONObject resave = steps.getJSONObject(2);
        assertTrue(resave.getJSONObject("result").getBooleanValue("success"));
        // Re-saving the same bill keeps id 1 and succeeds, so the name check does not count the
        // bill's own row.
        assertEquals(1, resave.getJSONArray("written").getJSONObject(0).getJSONObject("row").getIntValue("id"));
    }
}
