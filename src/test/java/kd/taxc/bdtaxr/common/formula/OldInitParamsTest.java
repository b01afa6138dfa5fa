/*
 * Tests the old init params that FormulaService.query leaves in the page cache as the JSON text
 * "param". Each scenario step is one declaration type, and the tests read its parameters by key.
 * The last test edits the loaded scenario data before running it, so it can check a case that the
 * file does not hold.
 */
package kd.taxc.bdtaxr.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

/** The old init params (formula/biz/impl) through FormulaService.query, as the declaration page uses them. */
class OldInitParamsTest {
    /**
     * One static run is shared by the tests. The last test makes its own run because it changes
     * the scenario.
     */
    private static final JSONArray steps = Scenarios.run("formula/init_params.json");

    /** The formula parameters the step left in the page cache. */
    private static JSONObject param(int i) {
        // An error in the step fails here, before the parse of a cache entry that may be missing.
        assertNull(steps.getJSONObject(i).get("error"));
        return JSON.parseObject(steps.getJSONObject(i).getJSONObject("view").getJSONObject("pageCache").getString("param"));
    }

    @Test
    void generalTaxpayer() {
        JSONObject p = param(0);
        assertEquals("aysb", p.getString("deadline"));
        assertEquals("1", p.getString("income"));
        assertEquals("50", p.getString("cekcdgBqfseHj"), "the quarterly (ajsb) row is left out");
        assertEquals("30", p.getString("cekcdgBqfseHjJzjtF"));
        assertEquals("20", p.getString("cekcdgBqfseHjJzjtS"));
        assertEquals("150", p.getString("sqsbbFb3Qmye"), "appendix 3 of the previous zzsybnsr declaration");
        assertEquals("1", p.getString("bqsfsyjzzc"));
        assertEquals("12.50", p.getString("mdtYtse"));
        assertEquals("130", p.getString("taxamount"));
        // Only groups in force at the period count. A group valid since before the period start is
        // included.
        assertEquals("1000", p.getString("ybamount"), "a group valid since before the period counts");
        assertEquals("0", p.getString("dfjyffjenable"));
        assertEquals("501", p.getString("sbbid"));
        // The id of the same period last year, 503, not the id of the previous month.
        assertEquals("503", p.getString("lastyearsbbid"), "last year's same period, not the previous month");
        assertEquals("200", steps.getJSONObject(0).getJSONObject("result").getString("tcvat_g#1#1"));
    }

    @Test
    void smallScaleQuarter() {
        JSONObject p = param(1);
        assertEquals("ajsb", p.getString("deadline"));
        assertEquals("1", p.getString("type"));
        // strMiddlePeriod is the middle month of the quarter, in the form yyyy-MM.
        assertEquals("2026-05", p.getString("strMiddlePeriod"));
        assertEquals("701", p.getString("sbbid"));
        assertEquals("702", p.getString("yearsbbid"));
        assertEquals("1", p.getString("xgmqzd"), "sales 350000 above the 300000 threshold");
        // compareTo ignores scale, so 3000 and 3000.00 both pass. 2% of 150000 gives 3000.
        assertEquals(0, p.getBigDecimal("xgmsrmx").compareTo(new java.math.BigDecimal("3000")), "2% of the total invoices of business types 1*/2*");
        assertEquals("40", p.getString("xgmjsxm"));
    }

    @Test
    void sjjtVariant() {
        JSONObject p = param(3);
        assertEquals("draft_zzsybnsr_sjjt", p.getString("templatetype"));
        assertEquals("1", p.getString("income"));
        assertEquals("10", p.getString("cekcdgBqfseHj"));
        assertEquals("8", p.getString("cekcdgBqfseHjJzjtS"));
        assertEquals("按比例退税", p.getString("tsfs"));
        // The ratio is given both as percent text "71%" and as the decimal 0.71.
        assertEquals("71%", p.getString("tsbl"), "the resource product's refund ratio");
        assertEquals("0.71", p.getString("jsbl"));
        assertEquals("2", p.getString("jmxmmc"));
    }

    @Test
    void blankDraftPurposeIsNssb() {
        JSONObject p = param(5);
        assertEquals("1", p.getString("bqsfsyjzzc"));
        assertEquals("502", p.getString("predeclaresbbid"));
    }

    @Test
    void sjjtDraftReferringToAnAccrualPlanHasNoRefundWay() {
        JSONObject scenario = Scenarios.load("formula/init_params.json");
        // Replaces the tsd table with a single sjjt draft that points to accrual plan 55. With
        // that plan set, the refund way and ratio come out as "-".
        scenario.getJSONObject("data").put("tpo_declare_main_tsd", JSON.parseArray("[{\"id\": 1, \"templatetype\": \"draft_zzsybnsr_sjjt\","
                + " \"org\": 100, \"skssqq\": \"2026-05-01\", \"skssqz\": \"2026-05-31\", \"draftpurpose\": \"sjjt\", \"accrualplan\": 55}]"));
        // Step 3 is the sjjt step, so its result can be compared with sjjtVariant, where the
        // refund way is given.
        JSONObject p = JSON.parseObject(Scenarios.run(scenario).getJSONObject(3).getJSONObject("view").getJSONObject("pageCache").getString("param"));
        assertEquals("-", p.getString("tsfs"));
        assertEquals("-", p.getString("tsbl"));
    }
}
