/*
 * Exercises declaration deletion through scenario files. The main file runs once and its steps are
 * shared. Step 0 deletes a batch, step 1 reads a record back, and step 2 takes the old delete
 * path. written() flattens a step's writes into "op entity id" strings, so tests check for a write
 * with contains, whatever the write order. The rollback case runs its own file.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class DeclareDeleteTest {
    /**
     * Filled once in run() before any test; the tests only read it, so they do not depend on each
     * other's order.
     */
    private static JSONArray steps;

    @BeforeAll
    static void run() {
        steps = Scenarios.run("rules/declare-delete.json");
    }

    /**
     * A write's "row" is either an object, whose "id" is used, or a bare value used as is. For
     * example {"op":"delete","entity":"tam_declare_entry","row":501} gives "delete
     * tam_declare_entry 501", and a missing row prints as "null".
     */
    static List<String> written(JSONArray steps, int step) {
        List<String> out = new ArrayList<>();
        JSONArray w = steps.getJSONObject(step).getJSONArray("written");
        for (int i = 0; i < w.size(); i++) {
            JSONObject x = w.getJSONObject(i);
            Object row = x.get("row");
            out.add(x.getString("op") + " " + x.getString("entity") + " " + (row instanceof JSONObject ? ((JSONObject) row).get("id") : row));
        }
        return out;
    }

    @Test
    void paidDeclarationIsRefusedTheOtherIsDeletedWithItsLinks() {
        JSONObject result = steps.getJSONObject(0).getJSONObject("result");
        // Only 501 succeeds; 502, the refused one, shows up in allErrorInfo instead.
        assertEquals("[501]", result.getJSONArray("successPkIds").toJSONString());
        assertEquals(502L, result.getJSONArray("allErrorInfo").getJSONObject(0).getLongValue("pkValue"));
        List<String> w = written(steps, 0);
        assertTrue(w.contains("delete bdtaxr_declare_risk 701"));
        assertTrue(w.contains("delete tam_declare_entry 501"));
        // The linked prepay bill is saved, not deleted, while the other links of 501 are deleted.
        assertTrue(w.contains("save tcvat_prepay_declare_bill 801"));
        assertTrue(w.contains("delete tcvat_nsrxx 501"));
        JSONObject draft = steps.getJSONObject(1).getJSONObject("result");
        assertEquals("0", draft.getString("isdeclare"));
        assertNull(draft.getString("sbbno"));
    }

    @Test
    void aRecordThatFailsAfterItsTablesWereDeletedGetsThemBack() {
        // the annual income-tax record's text key fails the Long cast after its tables were deleted
        JSONArray failed = Scenarios.run("rules/declare-delete-rollback.json");
        // No key succeeds because the record fails partway through.
        assertEquals("[]", failed.getJSONObject(0).getJSONObject("result").getJSONArray("successPkIds").toJSONString());
        // The read after the failed delete finds one row, so what was deleted for the record is
        // there again.
        assertEquals(1, failed.getJSONObject(1).getJSONArray("result").size());
    }

    @Test
    void oldDeleteRemovesTheReportTablesAndAsksForAnElementRefresh() {
        List<String> w = written(steps, 2);
        assertTrue(w.contains("delete tcvat_ybnsr_detail 1"));
        // The refresh request is expected to be the last write of step 2; its row carries the
        // period start, the period end and the table type.
        JSONObject refresh = steps.getJSONObject(2).getJSONArray("written").getJSONObject(w.size() - 1).getJSONObject("row");
        assertEquals("2024-03-01", refresh.getString("startdate"));
        assertEquals("2024-03-31", refresh.getString("skssqz"));
        assertEquals("declare", refresh.getString("tabletype"));
    }
}
