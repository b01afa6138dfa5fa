package kd.taxc.bdtaxr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class FilterBuilderUtilsTest {

    /**
     * Rule rows: brackets with or, "#orgid" from the extend params, a subquery; a row whose "#param" is
     * missing is skipped, and a source left with no rows gets no filter. The saved-filter path selects alike.
     */
    @Test
    void builtFiltersSelectTheRightRows() {
        JSONArray steps = Scenarios.run("util/filter_dto.json");
        JSONObject byDto = steps.getJSONObject(0);
        assertNull(byDto.getString("error"));
        assertEquals(Arrays.asList(1L, 5L), byDto.getJSONObject("result").getJSONArray("bill_sales").toJavaList(Long.class));
        assertFalse(byDto.getJSONObject("result").containsKey("bill_order"));
        assertEquals(Arrays.asList(1L, 5L), steps.getJSONObject(1).getJSONArray("result").toJavaList(Long.class));
        // rows without brackets join left to right: (amount > 100 and status C) or billno X...
        assertEquals(Arrays.asList(1L, 4L, 5L), steps.getJSONObject(2).getJSONObject("result").getJSONArray("bill_sales").toJavaList(Long.class));
        // a field of the referenced org: "number" is looked up in bos_org, not in bill_sales
        assertEquals(Arrays.asList(3L), steps.getJSONObject(3).getJSONObject("result").getJSONArray("bill_sales").toJavaList(Long.class));
    }
}
