/*
 * Checks lookup, metadata, date, number, text and formatting helpers through three scenario files,
 * one assertion per step index. Each test runs its scenario afresh, so entityMetadataFromTheTypes
 * reruns lookups.json just to read step 11.
 */
package kd.taxc.bdtaxr.common.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class BaseJobsTest {

    /**
     * Gives a step's value under result, or null when the step has no result entry.
     */
    private static Object result(JSONArray steps, int i) {
        return steps.getJSONObject(i).get("result");
    }

    @Test
    void enumLookups() {
        JSONArray steps = Scenarios.run("base/lookups.json");
        assertEquals("toend", result(steps, 0));
        assertEquals("total", result(steps, 1), "an unlisted table and column fall back to TOTAL");
        assertEquals("ZZS", result(steps, 2));
        // A failed step is checked on its error, which reads as the exception's simple class name,
        // ": " and the message.
        assertEquals("KDBizException: 税种未兼容 code = nosuchtax。", steps.getJSONObject(3).getString("error"));
        assertEquals("QYSDSJB", result(steps, 4));
        assertEquals("DEFAULT", result(steps, 5));
        assertEquals("农产品核定扣除计算抵扣申报表", result(steps, 6));
        assertEquals("OVERSEAS_VAT", result(steps, 7));
        assertEquals(true, result(steps, 8));
        // Step 9 returns an object, so it is read as a JSONObject rather than through result.
        JSONObject split = steps.getJSONObject(9).getJSONObject("result");
        assertEquals("tpo_declare_main_tsd", split.getString("declareMainTable"));
        assertEquals("tpo_declare_detail_tsd", split.getString("declareDetailTable"));
        assertNull(result(steps, 10), "a model without its own tables is not split");
    }

    @Test
    void entityMetadataFromTheTypes() {
        JSONArray fields = Scenarios.run("base/lookups.json").getJSONObject(11).getJSONObject("result").getJSONArray("fieldList");
        // Fields are checked by position, so the type's field order matters: index 2 is org, 3 a
        // decimal with scale 2, 4 a date, 5 a boolean and 6 a combo.
        JSONObject org = fields.getJSONObject(2);
        assertEquals("Basedata", org.getString("fieldType"));
        assertEquals("bos_org", org.getString("baseEntityId"));
        assertEquals(2, fields.getJSONObject(3).getIntValue("scale"));
        assertEquals("Date", fields.getJSONObject(4).getString("fieldType"));
        assertEquals("Boolean", fields.getJSONObject(5).getString("fieldType"));
        assertEquals("Combo", fields.getJSONObject(6).getString("fieldType"));
        assertEquals(2, fields.getJSONObject(6).getJSONArray("comboItems").size());
        assertEquals(7, fields.size(), "entries are left out");
    }

    @Test
    void dateNumberTextAndTemplateHelpers() {
        JSONArray steps = Scenarios.run("base/utils.json");
        assertEquals("season", result(steps, 0));
        // Date lists come back as strings formatted yyyy-MM-dd HH:mm:ss; here they are the quarter
        // from October to December 2023.
        assertEquals("[\"2023-10-01 00:00:00\",\"2023-12-31 00:00:00\"]", steps.getJSONObject(1).getJSONArray("result").toJSONString());
        assertEquals("2024-06-30 00:00:00", result(steps, 2));
        assertEquals(true, result(steps, 3));
        assertEquals(false, result(steps, 4), "two months are not a season");
        // Only the exception type is checked, not its message.
        assertTrue(steps.getJSONObject(5).getString("error").startsWith("IllegalArgumentException"));
        assertEquals("0.125", result(steps, 6));
        assertEquals("3.33", result(steps, 7));
        assertEquals("sum(a1,b2)", result(steps, 8));
        assertEquals("[1,2,3]", steps.getJSONObject(9).getJSONArray("result").toJSONString());
        assertEquals("[\"a\",\"b\"]", steps.getJSONObject(10).getJSONArray("result").toJSONString());
        assertEquals("Org A declares for 2024", result(steps, 11));
    }

    @Test
    void formattingByFieldTypeAndRowsToDtos() {
        JSONArray steps = Scenarios.run("base/format.json");
        assertEquals("1,234.50", result(steps, 0));
        assertEquals("0.00", result(steps, 1), "a blank decimal shows as zero");
        // Step 2 returns a number pattern, not a formatted number.
        assertEquals("#####0.000", result(steps, 2));
        // Step 3 returns a list of DTO rows; only the first one is checked.
        JSONObject dto = steps.getJSONObject(3).getJSONArray("result").getJSONObject(0);
        assertEquals("NSRXX-1", dto.getString("billno"));
        assertEquals("Audited", dto.getString("billstatus"), "a combo value becomes its caption");
        assertEquals("Org A", dto.getString("org"), "a reference becomes its name");
        assertNull(dto.get("note"), "an ignored field stays empty");
    }
}
