/*
 * Checks three util areas through scenarios: pages opened on a view, rows selected in a report
 * list, and the comparison of bureau values with own values. The shown helper fails on a step
 * error and returns the first action the view recorded, whose fields the tests read as the opened
 * page's settings. Step indexes follow the order of each scenario file.
 */
package kd.taxc.bdtaxr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class PageListCompareTest {

    /**
     * Only the first recorded action is returned, so a step that opens more than one page has its
     * later pages ignored here.
     */
    private static JSONObject shown(JSONArray steps, int i) {
        assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
        return steps.getJSONObject(i).getJSONObject("view").getJSONArray("actions").getJSONObject(0);
    }

    /** Forms, lists and bills opened on the view: caption, close call-back, status, container, list filter. */
    @Test
    void pagesShown() {
        JSONArray steps = Scenarios.run("util/page_show.json");
        JSONObject form = shown(steps, 0);
        assertEquals("Risks", form.getString("caption"));
        assertEquals("bdtaxr_declare_risk_view", form.getString("closeCallBack"));
        JSONObject bare = shown(steps, 1);
        // A page opened without custom params still carries an empty object, but it has no
        // closeCallBack key at all.
        assertTrue(bare.getJSONObject("customParams").isEmpty());
        assertFalse(bare.containsKey("closeCallBack"));
        JSONObject edit = shown(steps, 2);
        assertEquals("EDIT", edit.getString("status"));
        assertEquals("tcret_declare_import_edit", edit.getString("closeCallBack"));
        assertEquals("tabap", shown(steps, 3).getString("targetKey"));
        JSONObject list = shown(steps, 4);
        assertEquals("bos_list", list.getString("formId"));
        assertEquals("tcvat_nsrxx", list.getString("billFormId"));
        // The list filter is recorded as text, one string per filter, here the single org
        // condition.
        assertEquals(Arrays.asList("org = 100"), list.getJSONArray("filters").toJavaList(String.class));
        assertEquals("bos_templatetreelist", shown(steps, 5).getString("formId"));
        // The tree-list step also answers a string, and only its being non-empty is checked.
        assertTrue(steps.getJSONObject(5).getString("result").length() > 0);
        JSONObject bill = shown(steps, 6);
        assertEquals("VIEW", bill.getString("status"));
        assertEquals(7, bill.getIntValue("pkId"));
    }

    /** A report list answers its selected rows; no list answers an empty collection. */
    @Test
    void reportSelectedRows() {
        JSONArray steps = Scenarios.run("util/report_list.json");
        JSONArray rows = steps.getJSONObject(1).getJSONArray("result");
        assertEquals(Arrays.asList("B-1", "B-3"), Arrays.asList(rows.getJSONObject(0).getString("billno"), rows.getJSONObject(1).getString("billno")));
        assertTrue(steps.getJSONObject(2).getJSONArray("result").isEmpty());
    }

    /** Bureau (first map) against own values: amounts to two places, blanks equal zero, taxpayer table skipped, dynamic rows by the data's rows. */
    @Test
    void compareBureauAndOwn() {
        JSONArray steps = Scenarios.run("util/compare.json");
        // Step 0 compares unequal. Its fourth call argument holds one detail per field, with
        // fieldName, same, remoteV and kdV.
        assertFalse(steps.getJSONObject(0).getBooleanValue("result"));
        JSONArray details = steps.getJSONObject(0).getJSONArray("args").getJSONArray(3);
        JSONObject diffs = new JSONObject();
        for (int i = 0; i < details.size(); i++) {
            JSONObject d = details.getJSONObject(i);
            // Every detail is checked, equal or not, so any field of the taxpayer table appearing
            // in the list fails the test.
            assertFalse(d.getString("fieldName").startsWith("tcvat_nsrxx"));
            if (!d.getBooleanValue("same")) {
                diffs.put(d.getString("fieldName"), d);
            }
        }
        // Exactly two fields differ. compareTo keeps the value checks independent of the scale
        // each value carries.
        assertEquals(2, diffs.size());
        assertEquals(0, diffs.getJSONObject("tcvat_fb1#2#xse").getBigDecimal("remoteV").compareTo(new java.math.BigDecimal("1000")));
        assertEquals(0, diffs.getJSONObject("tcvat_fb1#2#xse").getBigDecimal("kdV").compareTo(new java.math.BigDecimal("999")));
        assertEquals(0, diffs.getJSONObject("tcvat_fb2#2#je").getBigDecimal("remoteV").compareTo(new java.math.BigDecimal("7")));
        assertTrue(steps.getJSONObject(1).getBooleanValue("result"));
    }
}
