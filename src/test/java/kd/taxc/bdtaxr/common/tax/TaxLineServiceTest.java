/*
 * Runs the tax_line scenario. Step 0 computes amounts per material row and writes the log, step 1
 * lists the fields a formula uses, and step 2 evaluates one amount. A second test switches the log
 * parameter off and checks that the amounts still come back and nothing is written.
 */
package kd.taxc.bdtaxr.common.tax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class TaxLineServiceTest {

    /**
     * Reads one line's amount of one material row from the nested list that the calculation
     * returns.
     */
    private static BigDecimal amount(JSONArray lines, int material, int line) {
        return lines.getJSONArray(material).getBigDecimal(line);
    }

    /** Formula per tax code over the material row, the detail row and the running VAT total; another bill's formula gives null. */
    @Test
    void taxAmountPerDetailLineAndLog() {
        JSONArray steps = Scenarios.run("tax/tax_line.json");
        JSONObject calc = steps.getJSONObject(0);
        assertNull(calc.getString("error"));
        JSONArray lines = calc.getJSONArray("result");
        assertEquals(0, new BigDecimal("130").compareTo(amount(lines, 0, 0)));
        assertEquals(0, new BigDecimal("282.5").compareTo(amount(lines, 0, 1)));
        // The third line of the first row uses another bill's formula, so its amount is null.
        assertNull(amount(lines, 0, 2));
        // The second material row has its own amount, 26.
        assertEquals(0, new BigDecimal("26").compareTo(amount(lines, 1, 0)));

        JSONArray written = calc.getJSONArray("written");
        assertEquals("bdtaxr_taxlinelog", written.getJSONObject(0).getString("entity"));
        assertEquals("S-1", written.getJSONObject(0).getJSONObject("row").getString("number"));
        JSONArray logSteps = written.getJSONObject(1).getJSONObject("row").getJSONArray("entryentity");
        // The log written with the bill has 12 steps in its entry.
        assertEquals(12, logSteps.size());
        // the formula step names the formula
        assertEquals("VAT：amount * rate", logSteps.getJSONObject(1).getString("logcontent"));
        // The texts use a full-width colon, and they must match character for character.
        assertEquals("Amount：1000, Rate：0.25, VAT：130", logSteps.getJSONObject(6).getString("logcontent"));

        // The fields come in this order: the material entry field, the tax type key and the detail
        // field.
        assertEquals(Arrays.asList("materialentry.amount", "taxType_10", "taxdetail.rate"),
                steps.getJSONObject(1).getJSONArray("result").toJavaList(String.class));
        assertEquals(0, new BigDecimal("56.5").compareTo(steps.getJSONObject(2).getBigDecimal("result")));
    }

    /** With the app parameter off, amounts come back and no log is written. */
    @Test
    void noLogWhenParameterOff() {
        // load returns the scenario as an object, so its params can be changed before it runs.
        JSONObject scenario = Scenarios.load("tax/tax_line.json");
        scenario.getJSONObject("params").put("bdtaxr/taxlinelog", false);
        JSONObject calc = Scenarios.run(scenario).getJSONObject(0);
        assertEquals(0, new BigDecimal("26").compareTo(amount(calc.getJSONArray("result"), 1, 0)));
        // The amount is the same as with logging on, and the written list is empty.
        assertTrue(calc.getJSONArray("written").isEmpty());
    }
}
