/*
 * Checks draft list operations from one scenario that runs once for the class. Steps 0 to 3 move
 * the draft status, step 4 is a mixed delete whose successes and errors are read by id, step 5
 * deletes a tsd draft, and step 6 records the sync messages sent per template type. Write lists
 * are flattened with DeclareDeleteTest.written.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class DraftListOpsTest {
    /**
     * Set once before all tests; every test reads it without changing it.
     */
    private static JSONArray steps;

    @BeforeAll
    static void run() {
        steps = Scenarios.run("rules/draft-list-ops.json");
    }

    @Test
    void submitAuditUnauditUnsubmitMoveTheDraftStatus() {
        // The first written row's billstatus after submit, audit, unaudit and unsubmit, in that
        // order: submitting gives "B", auditing "C", and both reversals end at "A".
        String[] expected = {"B", "C", "A", "A"};
        for (int i = 0; i < 4; i++) {
            assertTrue(steps.getJSONObject(i).getJSONObject("result").getBooleanValue("success"));
            assertEquals(expected[i], steps.getJSONObject(i).getJSONArray("written").getJSONObject(0).getJSONObject("row").getString("billstatus"));
        }
    }

    @Test
    void deleteRemovesEngineRowsOfEachTypeButRefusesDeclaredSummarizedAndEngineless() {
        // Drafts 601 and 604 are deleted; 602, 603 and 605 come back as errors in pk order, with
        // 602 and 605 at level "FatalError", and the fourth error's message starts with the draft
        // number DG-606.
        JSONObject result = steps.getJSONObject(4).getJSONObject("result");
        assertEquals("[601,604]", result.getJSONArray("successPkIds").toJSONString());
        JSONArray errors = result.getJSONArray("allErrorInfo");
        assertEquals("FatalError", errors.getJSONObject(0).getString("level"));
        assertEquals(602L, errors.getJSONObject(0).getLongValue("pkValue"));
        assertEquals(603L, errors.getJSONObject(1).getLongValue("pkValue"));
        assertEquals("FatalError", errors.getJSONObject(2).getString("level"));
        assertEquals(605L, errors.getJSONObject(2).getLongValue("pkValue"));
        assertTrue(errors.getJSONObject(3).getString("message").startsWith("DG-606"));
        List<String> w = DeclareDeleteTest.written(steps, 4);
        // Engine detail rows are deleted before the draft main rows, and that order is asserted;
        // the refresh save follows at index 4.
        assertEquals("[delete tcvat_draft_detail 1, delete tccit_draft_detail 4, delete tctb_draft_main 601, delete tctb_draft_main 604]",
                w.subList(0, 4).toString());
        assertTrue(w.contains("delete bdtaxr_draft_risk 701"));
        assertTrue(w.get(4).startsWith("save tctb_ele_refresh"));
    }

    @Test
    void tsdDraftDeleteRemovesOnlyItsOwnEngineRowsAndRisks() {
        List<String> w = DeclareDeleteTest.written(steps, 5);
        // The exact list shows nothing from other drafts' engine tables or risks is touched.
        assertEquals("[delete tcvat_draft_detail 2, delete bdtaxr_draft_risk 702, delete tpo_declare_main_tsd 901]", w.toString());
    }

    /** Drafts of different template types submitted together are each synced the way their own type is. */
    @Test
    void eachDraftIsSyncedByItsOwnTemplateType() {
        // Each draft goes out in its own message: 607 as "draft2declare" and 602 as "draft", both
        // for the submit operation.
        JSONArray sent = steps.getJSONObject(6).getJSONArray("sent");
        assertEquals("{\"kind\":\"draft2declare\",\"ids\":[607],\"operation\":\"submit\"}", sent.getJSONObject(0).getString("message"));
        assertEquals("{\"kind\":\"draft\",\"ids\":[602],\"operation\":\"submit\"}", sent.getJSONObject(1).getString("message"));
    }
}
