/*
 * Runs the tax_items scenario and checks that only config rows whose condition holds produce
 * items, in config order, each with its value.
 */
package kd.taxc.bdtaxr.common.tax;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class TaxConfigServiceTest {

    /** Rows run when their filter (and/or, brackets) holds on this bill, or on the source bill row it came from only. */
    @Test
    void runsTheRowsWhoseConditionHolds() {
        JSONObject step = Scenarios.run("tax/tax_items.json").getJSONObject(0);
        assertNull(step.getString("error"));
        JSONArray rows = step.getJSONArray("result");
        // The expected list is ordered, so the output must follow the config rows; the row without
        // a condition, NOCOND, is included too.
        assertEquals(Arrays.asList("CUR-YES", "SRC-YES", "NOCOND"),
                rows.stream().map(r -> ((JSONObject) r).getString("item")).collect(Collectors.toList()));
        // The current-bill row yields 500 and the source-bill row yields 3.
        assertEquals(500, rows.getJSONObject(0).getIntValue("value"));
        assertEquals(3, rows.getJSONObject(1).getIntValue("value"));
    }
}
