/*
 * Tests the tax-bureau declaration helpers through one scenario run. Scenarios.run returns one
 * JSON object per step, and the test reads each step's error, written rows and query result by its
 * index. Step 0 saves the download, step 1 writes a history record, and steps 2 to 4 query the
 * record. Step 5 saves a zero declaration against the same record. The checks on steps 2 to 5
 * depend on step 0, so the steps in the scenario file must keep their order.
 */
package kd.taxc.bdtaxr.common.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class TaxBureauServiceHelperTest {

    /**
     * The downloaded declaration is saved with the taxpayer's data and its extend params (a number too); the staff
     * tax handler renames the tables, scales the amounts and replaces the org's period; the queries find it.
     */
    @Test
    void savesDownloadAndQueries() {
        // Each step is one call in the scenario. Its "error" stays null only when the call did not
        // throw.
        JSONArray steps = Scenarios.run("declare/tax_bureau.json");
        for (int i = 0; i < steps.size(); i++) {
            // The message names the index of the failing step, so a failure points to the entry in
            // the scenario file.
            assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
        }
        // The first row written by step 0 is the main declaration record. The id later queries and
        // the zero declaration are compared against comes from this row.
        JSONArray written = steps.getJSONObject(0).getJSONArray("written");
        JSONObject sbb = written.getJSONObject(0).getJSONObject("row");
        assertEquals("bdtaxr_taxbureau_sbb", written.getJSONObject(0).getString("entity"));
        assertEquals("91310000X", sbb.getString("nsrsbh"));
        assertEquals(7, sbb.getJSONObject("taxauthority").getIntValue("id"));
        assertEquals(20, sbb.getIntValue("templateid"));
        assertEquals("undo", sbb.getString("comparestatus"));
        // The second write of the save is a delete, so the save removes rows before it writes the
        // new table rows.
        assertEquals("delete", written.getJSONObject(1).getString("op"));
        JSONObject sales = written.getJSONObject(3).getJSONObject("row");
        assertEquals("Sales", sales.getString("ewblname"));
        assertEquals(15000, sales.getIntValue("amount"));
        assertEquals("bdtaxr_history_sbb", steps.getJSONObject(1).getJSONArray("written").getJSONObject(0).getString("entity"));
        // The single-record query must find the id the download was saved under.
        assertEquals(sbb.getLongValue("id"), steps.getJSONObject(2).getJSONObject("result").getLongValue("id"));
        assertEquals(1, steps.getJSONObject(3).getJSONArray("result").size());
        // Steps 3 and 4 are two queries that must return the same one-element list.
        assertEquals(steps.getJSONObject(3).getJSONArray("result"), steps.getJSONObject(4).getJSONArray("result"));
        // a zero declaration reuses the record and needs no comparison
        JSONObject again = steps.getJSONObject(5).getJSONArray("written").getJSONObject(0).getJSONObject("row");
        // The zero declaration must update the row written in step 0, not add a new one, so the
        // ids match.
        assertEquals(sbb.getLongValue("id"), again.getLongValue("id"));
        assertEquals("noneed", again.getString("comparestatus"));
    }
}
