/*
 * Runs the rule-import scenario once; each step imports a batch of rows and returns the saved rows
 * under "result" and the refused rows under "log". Each refused row has a row index and a message.
 * The tests check which rows were accepted, which were refused and why, and what was written,
 * including the copy of an income rule into tcvat_all_rule_config.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class RuleImportTest {
    private static JSONArray steps;

    @BeforeAll
    static void run() {
        steps = Scenarios.run("rules/rule-import.json");
    }

    /**
     * Returns a step's import outcome, which holds the saved list and the refusal log.
     */
    private static JSONObject result(int step) {
        return steps.getJSONObject(step).getJSONObject("result");
    }

    @Test
    void goodIncomeRowsAreSavedAndCopiedBadOnesRefused() {
        JSONObject r = result(0);
        // Two income rows pass and are saved.
        assertEquals(2, r.getJSONArray("result").size());
        JSONArray log = r.getJSONArray("log");
        // a row without a tax rate (row 2) does not end the checks: rows 3 and 4 are still refused
        assertEquals(3, log.getJSONObject(0).getIntValue("rowIndex"));
        // The message quotes the allowed range (0,1], so a rate of zero or above one is refused.
        assertTrue(log.getJSONObject(0).getString("message").contains("(0,1]"));
        assertEquals(4, log.getJSONObject(1).getIntValue("rowIndex"));
        assertTrue(log.getJSONObject(1).getString("message").contains("nope"));
        JSONArray written = steps.getJSONObject(0).getJSONArray("written");
        // The third write is the copy of the income rule into the all-rule config entity.
        JSONObject copy = written.getJSONObject(2);
        assertEquals("tcvat_all_rule_config", copy.getString("entity"));
        assertEquals("INC-1", copy.getJSONObject("row").getString("number"));
        // The copied entry stores the rate with four decimals, "0.1300".
        assertEquals("0.1300", copy.getJSONObject("row").getJSONArray("entryentity").getJSONObject(0).getString("entryentityconfjson"));
    }

    @Test
    void duplicateDiffRuleIsRefusedOnlyWhenAPurposeOverlaps() {
        JSONObject r = result(1);
        // Only one row is refused, the one whose purpose overlaps DIFF-001; DIFF-003 has no
        // overlap and is written.
        assertEquals(1, r.getJSONArray("log").size());
        assertTrue(r.getJSONArray("log").getJSONObject(0).getString("message").contains("DIFF-001"));
        assertEquals("DIFF-003", steps.getJSONObject(1).getJSONArray("written").getJSONObject(0).getJSONObject("row").getString("number"));
    }

    @Test
    void deductWithoutTypeAndPublicLeaseRuleWithContractAreRefused() {
        // The deduct batch saves nothing because its row lacks the deduct type code.
        assertEquals(0, result(2).getJSONArray("result").size());
        assertTrue(result(2).getJSONArray("log").getJSONObject(0).getString("message").contains("抵扣类型编码"));
        // Step 3 refuses the public rule that carries a lease contract but still saves its other
        // row.
        assertTrue(result(3).getJSONArray("log").getJSONObject(0).getString("message").contains("无须填写租赁项目"));
        assertEquals(1, result(3).getJSONArray("result").size());
    }

    @Test
    void everyRowOfAnOrgWithoutTaxMainDataIsRefused() {
        assertEquals(0, result(4).getJSONArray("result").size());
        // The org has no tax main data, so its later row 2 is refused too and logged as the second
        // entry.
        assertEquals(2, result(4).getJSONArray("log").getJSONObject(1).getIntValue("rowIndex"));
        assertTrue(result(4).getJSONArray("log").getJSONObject(1).getString("message").contains("尚未录入企业信息"));
    }
}
