/*
 * Checks the fetch parameters built for several declaration types and that the templates' formulas
 * compute with them, read from each scenario step's result. Steps are fixed by index: in
 * init_params.json, 0 is the culture fee, 1 an unlisted type, 2 VAT general for reading, 3
 * small-scale and 4 VAT general for editing.
 */
package kd.taxc.bdtaxr.common.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class InitParamsTest {

    /** Fetch parameters of the culture fee, an unlisted type, VAT general (read and edit) and small-scale. */
    @Test
    void buildsFetchParameters() {
        JSONArray steps = Scenarios.run("declare/init_params.json");
        // Every step must succeed before any value is checked, and the failing index is named in
        // the message.
        for (int i = 0; i < steps.size(); i++) {
            assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
        }
        JSONObject whsyjsf = steps.getJSONObject(0).getJSONObject("result");
        assertEquals("801", whsyjsf.getString("lastsbbid"));
        // Values are compared as text, so scale counts: a rate "0.03" would not match "0.030000".
        assertEquals("0.030000", whsyjsf.getString("rate"));
        assertEquals("1", whsyjsf.getString("ggfwshow"));
        assertEquals("12.5", whsyjsf.getString("dqtzjmsfehj_Z01"));
        JSONObject other = steps.getJSONObject(1).getJSONObject("result");
        assertEquals("2024-03-10", other.getString("declaremonth"));
        assertEquals("demo", other.getString("templatetype"));
        JSONObject vat = steps.getJSONObject(2).getJSONObject("result");
        assertEquals("811", vat.getString("presbbid"));
        assertEquals("2024-01-01", vat.getString("prestartDate"));
        // Only the edit step, 4, carries mdtYtse; the read step leaves it out.
        assertFalse(vat.containsKey("mdtYtse"));
        // the allocation declare's reliefs are read from its rows 2 and 3 too
        assertEquals("7.5", vat.getString("jyffj_fjsffp_ybnsr_jmsfe"));
        JSONObject small = steps.getJSONObject(3).getJSONObject("result");
        assertEquals("821", small.getString("sbbid"));
        assertEquals("822", small.getString("yearsbbid"));
        assertEquals("ajsb", small.getString("deadline"));
        // Step 4 gives amounts with two decimals, zero included as "0.00".
        JSONObject edit = steps.getJSONObject(4).getJSONObject("result");
        assertEquals("12.50", edit.getString("mdtYtse"));
        assertEquals("0.00", edit.getString("mdYtse"));
        assertEquals("4.00", edit.getString("jzjtsjtse"));
    }

    /** VAT general: lastyearsbbid is the declaration of the same period a year before, not the previous period's. */
    @Test
    void lastYearIdIsLastYears() {
        // Reruns the scenario just to read step 2.
        JSONObject vat = Scenarios.run("declare/init_params.json").getJSONObject(2).getJSONObject("result");
        assertEquals("812", vat.getString("lastyearsbbid"));
    }

    /** VAT general: the invoices of the orgs in a group that the org collects, valid since before the period. */
    @Test
    void groupInvoicesOfALongValidGroup() {
        JSONObject vat = Scenarios.run("declare/init_params_group.json").getJSONObject(0).getJSONObject("result");
        assertEquals("100", vat.getString("ybamount"));
        assertEquals("9", vat.getString("ybtaxamount"));
    }

    /** zzstz, ncpdg, jzjt_tssqb and VAT_RTA: their own fetch parameters reach the template's formulas. */
    @Test
    void vatTypesQueryWithTheirParameters() {
        JSONArray steps = Scenarios.run("declare/query_vat_types.json");
        // the last, a CIT declaration, takes its parameters from the tccit app's fetch parameters
        String[] amounts = {"20.00", "1130.00", "71.00", "6.00", "101.00"};
        for (int i = 0; i < steps.size(); i++) {
            assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
            // Every type's result is checked on the same cell, the amount in row 1 of
            // tcvat_demo_tab.
            assertEquals(amounts[i], steps.getJSONObject(i).getJSONObject("result").getJSONObject("data").getString("tcvat_demo_tab#1#amount"));
        }
        assertEquals("8011", steps.getJSONObject(0).getJSONObject("result").getJSONObject("paramMap").getString("sbbid"));
        // Step 2, jzjt_tssqb, also exposes its refund mode and relief item among its parameters.
        JSONObject jzjt = steps.getJSONObject(2).getJSONObject("result").getJSONObject("paramMap");
        assertEquals("按比例退税", jzjt.getString("tsfs"));
        assertEquals("2", jzjt.getString("jmxmmc"));
        // Step 3, VAT_RTA, gets the previous declaration's id as presbbid.
        assertEquals("8014", steps.getJSONObject(3).getJSONObject("result").getJSONObject("paramMap").getString("presbbid"));
    }
}
