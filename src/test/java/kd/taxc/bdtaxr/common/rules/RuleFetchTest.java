/*
 * Runs the rule-fetch scenario once: step 0 holds the total engine's result and step 1 the detail
 * engine's. The tests read their summary lists. Amounts are compared with compareTo, so a value of
 * 300 and one of 300.00 count as equal.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class RuleFetchTest {
    private static JSONArray steps;

    @BeforeAll
    static void run() {
        steps = Scenarios.run("rules/rule-fetch.json");
    }

    /**
     * The list name differs by engine: ruleFetchCellSummaryList for the total engine and
     * ictmRuleFetchCellSummaryList for the detail engine.
     */
    private static JSONArray summaries(int step, String list) {
        return steps.getJSONObject(step).getJSONObject("result").getJSONArray(list);
    }

    @Test
    void totalEngineSumsTheOrgsRowsConvertsAndMapsTheReportItem() {
        JSONArray cells = summaries(0, "ruleFetchCellSummaryList");
        assertEquals(2, cells.size());
        JSONObject sales = cells.getJSONObject(0);
        // originAmount keeps the raw sum of 339, while amount holds the converted value checked
        // next.
        assertEquals(0, new BigDecimal("339").compareTo(sales.getBigDecimal("originAmount")));
        // price and tax separated at 13%: 339 / 1.13
        assertEquals(0, new BigDecimal("300.00").compareTo(sales.getBigDecimal("amount")));
        assertEquals("A1", sales.getString("reportItem"));
        // The second cell has no report item mapped to it, so reportItem is null.
        assertNull(cells.getJSONObject(1).getString("reportItem"));
    }

    @Test
    void absoluteNegativeDirectionAndTaxFromNetAmountApplyInOrder() {
        // -100 made absolute, negated, then times the 13% rate
        JSONObject tax = summaries(0, "ruleFetchCellSummaryList").getJSONObject(1);
        // The order of the steps decides the sign: negating before taking the absolute value would
        // give +13.00 instead.
        assertEquals(0, new BigDecimal("-13.00").compareTo(tax.getBigDecimal("amount")));
    }

    @Test
    void detailEngineGivesOneCellPerBusinessRowThroughTheCallersHandler() {
        JSONArray cells = summaries(1, "ictmRuleFetchCellSummaryList");
        // There are three business rows, so there are three cells, and each cell's report item
        // comes from the caller's handler.
        assertEquals(3, cells.size());
        assertEquals("A1-1", cells.getJSONObject(0).getString("reportItem"));
        // Each detail cell keeps its own row's amount (100.00 and 200.00) instead of a sum.
        assertEquals(0, new BigDecimal("100.00").compareTo(cells.getJSONObject(0).getBigDecimal("amount")));
        assertEquals(0, new BigDecimal("200.00").compareTo(cells.getJSONObject(1).getBigDecimal("amount")));
    }
}
