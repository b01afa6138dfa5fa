/*
 * Tests the template formula helper. The test reads template metadata, row keys and cell keys from
 * the template service, then runs a first calculation and a linked calculation. Scenarios.run
 * gives one result per step. A step with no template id must give an empty result rather than an
 * error.
 */
package kd.taxc.bdtaxr.common.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class TemplateFormulaServiceHelperTest {

    /** Metadata, row keys and cell keys of a template from the template service; a first and a linked calculation. */
    @Test
    void metadataAndCalculation() {
        JSONArray steps = Scenarios.run("declare/template_calc.json");
        for (int i = 0; i < steps.size(); i++) {
            assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
        }
        // The result's keys are compared as an ordered list, so both the tables and their order
        // are asserted.
        assertEquals(Arrays.asList("tcvat_nsrxx", "tcvat_demo_tab"), Arrays.asList(steps.getJSONObject(0).getJSONObject("result").keySet().toArray()));
        // Row keys have the form table#row#, with an empty field part.
        assertEquals(Arrays.asList("tcvat_demo_tab#1#", "tcvat_demo_tab#2#"),
                steps.getJSONObject(1).getJSONObject("result").getJSONArray("tcvat_demo_tab").toJavaList(String.class));
        assertEquals(4, steps.getJSONObject(2).getJSONObject("result").size());
        // Step 3 reads the metadata again and must equal the first read in step 0.
        assertEquals(steps.getJSONObject(0).getJSONObject("result"), steps.getJSONObject(3).getJSONObject("result"));
        JSONObject init = steps.getJSONObject(4).getJSONObject("result");
        // Step 4 is the first calculation over all cells. Step 5 is the linked calculation, and it
        // gives a different amount for the same cell.
        assertEquals(205, init.getIntValue("tcvat_demo_tab#2#amount"));
        assertEquals(15, steps.getJSONObject(5).getJSONObject("result").getIntValue("tcvat_demo_tab#2#amount"));
        // no template id: nothing is calculated
        assertTrue(steps.getJSONObject(6).getJSONObject("result").isEmpty());
    }
}
