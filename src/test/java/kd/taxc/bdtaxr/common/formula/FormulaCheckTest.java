/*
 * Tests the formula contexts other than calculation, using one shared run of the check scenario.
 * Step 0 and step 1 are previews, step 2 is the check run, steps 3 to 5 are the simple and style
 * contexts, and steps 6 and 7 are drill-downs. Step 8 is a formula with a code plug-in. Each test
 * casts the step's result to the shape that its context returns.
 */
package kd.taxc.bdtaxr.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

/** Preview, check, simple, style and drill-down contexts. */
class FormulaCheckTest {
    private static final JSONArray steps = Scenarios.run("formula/check.json");

    /**
     * The result is untyped because some contexts return text, some an object and some an array.
     * Callers cast it.
     */
    private Object result(int i) {
        return steps.getJSONObject(i).get("result");
    }

    @Test
    void previewGivesValueAndLog() {
        JSONObject ok = (JSONObject) result(0);
        assertEquals(true, ok.get("success"));
        // A preview succeeds and returns both the value and the log lines.
        assertEquals("50", ok.getString("data"), "Q previews as 0, M queries the store");
        assertTrue(ok.getJSONArray("logs").toString().contains("M公式，运行成功"));
        JSONObject bad = (JSONObject) result(1);
        assertEquals(false, bad.get("success"), "an invalid expression reports its error");
        assertTrue(bad.getJSONArray("logs").toString().contains("ParseException"));
    }

    @Test
    void checkFormulasReportOnlyFailures() {
        // Only failed checks are listed, so one entry means every other check passed.
        JSONArray failed = (JSONArray) result(2);
        assertEquals(1, failed.size());
        JSONObject f = failed.getJSONObject(0);
        assertEquals("tcvat_a#1#4", f.getString("jump"));
        // The content shows the cell value 140 beside its expression total 150.
        assertEquals("A4 140 <> A1 + A2 150", f.getString("content"));
        assertEquals("[tcvat_a#1#4, tcvat_a#1#1, tcvat_a#1#2]", f.getString("relatedCells"));
        // The level comes back as text.
        assertEquals("2", f.getString("level"));
    }

    @Test
    void simpleAndStyleContexts() {
        assertEquals("1", result(3));
        assertEquals("2", result(4));
        assertEquals("Total 150 of 2", ((JSONObject) result(5)).getString("tcvat_a#1#3"));
    }

    @Test
    void drillDownSplitsTheCellAndShowsTheAdjustment() {
        // The drill-down result maps a cell key to a tree of tokens. The children list the
        // operands and operators in formula order.
        JSONObject t = ((JSONObject) result(6)).getJSONObject("tcvat_a#1#4");
        assertEquals("160.00", t.getString("value"));
        JSONArray c = t.getJSONArray("children");
        assertEquals("100.00", c.getJSONObject(0).getString("value"));
        assertEquals("+", c.getJSONObject(1).getString("value"));
        assertEquals("50.00", c.getJSONObject(2).getString("value"));
        // The last child is the adjustment, with type 2. It holds the stored value minus the
        // computed one: 160 - (100 + 50) = 10.
        JSONObject adjust = c.getJSONObject(c.size() - 1);
        assertEquals(2, adjust.getIntValue("type"));
        assertEquals("10.00", adjust.getString("value"), "stored 160 against 100 + 50");
    }

    /** Metadata types are capitalised; a ratio cell referenced by an earlier cell still gets its own token. */
    @Test
    void drillDownTakesMetadataTypesInAnyCase() {
        JSONObject tokens = (JSONObject) result(7);
        assertEquals("0.50", tokens.getJSONObject("tcvat_a#1#4").getString("value"));
        // The ratio cell is keyed by table#field and not table#row#column. It keeps four decimals,
        // where the amount cell keeps two.
        assertEquals("0.2500", tokens.getJSONObject("tccit_advert_script_002_02#tccit_advert_script_money").getString("value"));
    }

    /** A code plug-in gets the arguments of its own CP reference, wherever it stands in the formula. */
    @Test
    void codePluginTakesItsOwnArguments() {
        // The plug-in multiplies the arguments of its own CP reference. If it took another
        // reference's arguments, the result would not be 30.
        assertEquals("30", result(8));
    }
}
