/*
 * Runs the tax_base_data scenario, requires every step to finish without error and collects each
 * step's result in order. The first ten results are compared as one list, so the null at index 1
 * and the empty strings at 5, 7 and 8 are expected answers. Step 10 gives the enabled org ids and
 * step 11 the deadline.
 */
package kd.taxc.bdtaxr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.taxc.bdtaxr.common.Scenarios;

class TaxBaseDataUtilsTest {

    /** Tax limit, relief type by change record / register type / annual return / new-company thresholds / head org, enabled orgs, deadline. */
    @Test
    void taxBaseData() {
        JSONArray steps = Scenarios.run("util/tax_base_data.json");
        List<Object> results = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
            results.add(steps.getJSONObject(i).get("result"));
        }
        assertEquals(Arrays.asList("ajsb", null, "xgmnsr", "gtgsh", "xxwlqy", "", "xxwlqy", "", "", "1"), results.subList(0, 10));
        assertEquals(Arrays.asList(100), steps.getJSONObject(10).getJSONArray("result").toJavaList(Integer.class));
        assertEquals("season", results.get(11));
    }
}
