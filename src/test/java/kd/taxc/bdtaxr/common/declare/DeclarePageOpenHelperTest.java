/*
 * Checks the page a declaration record opens and the parameters it carries, all from
 * page_open.json. Each step's view records the actions the helper took, and the tests read the
 * first one.
 */
package kd.taxc.bdtaxr.common.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class DeclarePageOpenHelperTest {

    /**
     * Returns the first action recorded on step i's view, e.g. the open-form request or a tip.
     */
    private static JSONObject action(JSONArray steps, int i) {
        return steps.getJSONObject(i).getJSONObject("view").getJSONArray("actions").getJSONObject(0);
    }

    /** A record opens its declare page with its parameters; a deleted one gives the tip. */
    @Test
    void opensTheDeclarePage() {
        JSONArray steps = Scenarios.run("declare/page_open.json");
        JSONObject open = action(steps, 0);
        assertEquals("tcvat_declare_home", open.getString("formId"));
        assertEquals("MainNewTabPage", open.getString("showType"));
        JSONObject params = open.getJSONObject("customParams");
        assertEquals("6001", params.getString("sbbid"));
        assertEquals("ajsb", params.getString("reporttype"));
        assertEquals("2024-01", params.getString("taxperiod"));
        assertEquals(7, params.getIntValue("taxauthority"));
        // declareRequestData is JSON text inside the parameters, so it is parsed again.
        JSONObject request = JSON.parseObject(params.getString("declareRequestData"));
        assertEquals("read", request.getString("operation"));
        assertEquals(7, request.getJSONObject("extendParams").getIntValue("taxauthority"));
        // Step 4's result, extended with templateType, templateId and checkisopenbyworkflow, must
        // equal the open parameters in full. fluentPut changes that object and returns it, so the
        // chain compares the same map.
        assertEquals(params, steps.getJSONObject(4).getJSONObject("result").fluentPut("templateType", "zzsxgmnsr")
                .fluentPut("templateId", "10").fluentPut("checkisopenbyworkflow", false));
        // Steps 2 and 3, both deleted records, each show the tip as their first action.
        assertEquals("申报数据已删除。", action(steps, 2).getString("message"));
        assertEquals("申报数据已删除。", action(steps, 3).getString("message"));
    }

    /** A declared dkdj record opens the show page with the request built from the record: its stored template. */
    @Test
    void declaredWithholdingKeepsItsRequest() {
        JSONObject open = action(Scenarios.run("declare/page_open.json"), 1);
        assertEquals("bdtaxr_declare_show", open.getString("formId"));
        JSONObject request = JSON.parseObject(open.getJSONObject("customParams").getString("declareRequestData"));
        assertEquals(0, request.getIntValue("modelId"));
        assertEquals(11, request.getIntValue("templateId"));
    }
}
