/*
 * Tests how the import helper turns Excel cell text into stored values. A bad value must be
 * refused with a message that names the sheet and the column. Each step records the arguments of
 * the call the helper made, and the converted row is read from there. Both tests run the same
 * scenario file on their own, so neither depends on the other's run.
 */
package kd.taxc.bdtaxr.common.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class TemplateImportServiceHelperTest {

    /**
     * Returns the second argument of step i's recorded call, which is the map of converted values.
     * Its keys have the form table#row#field.
     */
    private static JSONObject converted(JSONArray steps, int i) {
        return steps.getJSONObject(i).getJSONArray("args").getJSONObject(1);
    }

    /** Excel cells converted: number, text, date, combo text to its key, base data code to its id. */
    @Test
    void convertsCells() {
        JSONArray steps = Scenarios.run("declare/import_convert.json");
        // The number is kept as text with two decimals.
        assertEquals("1234.50", converted(steps, 0).getString("t#1#amount"));
        assertEquals("abcde", converted(steps, 1).getString("t#1#remark"));
        assertEquals("2024-01-31", converted(steps, 2).getString("t#1#paydate"));
        // The combo's display text is replaced by its key, here "2".
        assertEquals("2", converted(steps, 3).getString("t#3#kind"));
        assertEquals("501", converted(steps, 4).getString("t#1#organ"));
        // Step 9 maps a sheet name to a count; for Sheet1 the count is 7.
        assertEquals(7, steps.getJSONObject(9).getJSONObject("result").getIntValue("Sheet1"));
    }

    /** A bad number, a bad date, a too long text and an unknown tax authority are refused with their messages. */
    @Test
    void refusesBadCells() {
        JSONArray steps = Scenarios.run("declare/import_convert.json");
        // The scenario runs again here, so this test does not rely on the instance that
        // convertsCells ran.
        assertTrue(steps.getJSONObject(5).getString("error").contains("Sheet A - Amount：数据格式不合法"));
        assertTrue(steps.getJSONObject(6).getString("error").contains("“Sheet A”的“Paid on”列请改为YYYY-MM-DD的格式。"));
        assertTrue(steps.getJSONObject(7).getString("error").contains("录入文本字符超过规定长度"));
        assertTrue(steps.getJSONObject(8).getString("error").contains("税务主管机关不存在系统中。"));
    }
}
