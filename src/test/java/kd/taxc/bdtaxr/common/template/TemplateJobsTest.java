package kd.taxc.bdtaxr.common.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class TemplateJobsTest {

    /** The conditional template wins where the tax main data matches, else the general one; no template before 2024. */
    @Test
    void pickTemplateByConfig() {
        JSONArray steps = Scenarios.run("template/select.json");
        assertEquals("TPL-YBNSR", steps.getJSONObject(0).getJSONObject("result").getString("number"));
        assertEquals("TPL-GENERAL", steps.getJSONObject(1).getJSONObject("result").getString("number"));
        assertNull(steps.getJSONObject(2).get("result"));
    }

    /** Read mode renders placeholders and disabled controls; edit mode renders inputs and the base-data picker. */
    @Test
    void declarationHtmlReadAndEdit() {
        JSONArray steps = Scenarios.run("template/html.json");
        String read = steps.getJSONObject(0).getString("result");
        String edit = steps.getJSONObject(1).getString("result");
        assertTrue(read.contains("<select style=\"width:100%;\" cellid=\"tcvat_nsrxx_1_kind\" disabled=\"true\">"));
        assertTrue(read.contains("{{tcvat_nsrxx_1_org_text}}"));
        assertTrue(read.contains("value=\"Y\" radio=\"false\""));
        assertTrue(edit.contains("value=\"{{tcvat_nsrxx_1_nsrmc}}\""));
        assertTrue(edit.contains("baseEntityId=\"bos_org\" displayProp=\"name\""));
        assertFalse(edit.contains("disabled"));
        // CSS and attribute slips mended: width takes a colon, the base-data div has one style.
        assertTrue(read.contains("table-layout:fixed;width:320px;"));
        assertFalse(read.contains("\" style=\"width:100%;position"));
    }

    /** A rule fills its dynamic row with the org's sum; the empty plug-in gives none; duplicates of model type 3 are named. */
    @Test
    void dynamicRowsAndDuplicates() {
        JSONArray steps = Scenarios.run("template/dynrow.json");
        JSONArray models = steps.getJSONObject(0).getJSONArray("result");
        JSONObject ruleRow = models.getJSONObject(0).getJSONArray("rowList").getJSONObject(0);
        assertEquals(0, new BigDecimal("15").compareTo(ruleRow.getBigDecimal("amount")));
        assertTrue(models.getJSONObject(1).getJSONArray("rowList").isEmpty());
        assertTrue(steps.getJSONObject(1).getString("result").contains("tcvat_fb3#1"));
        assertFalse(steps.getJSONObject(1).getString("result").contains("tcvat_fb4#1"));
        assertNull(steps.getJSONObject(2).get("result"));
    }
}
