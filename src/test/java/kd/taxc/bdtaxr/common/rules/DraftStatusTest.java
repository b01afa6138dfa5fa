/*
 * Checks the draft status and risk records from one scenario that runs once. Steps 0 to 4 and 13
 * to 14 create, update, read and delete the status rows, including the tsd table used for accrual
 * drafts, and steps 5 to 10 save, query, show and calculate risk items. Write lists are read
 * through DeclareDeleteTest.written.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class DraftStatusTest {
    private static JSONArray steps;

    @BeforeAll
    static void run() {
        steps = Scenarios.run("rules/draft-status.json");
    }

    /**
     * Returns Object because some steps give a JSON object and others a plain string such as "2".
     */
    private static Object result(int step) {
        return steps.getJSONObject(step).get("result");
    }

    @Test
    void statusIsCreatedUpdatedReadAndDeleted() {
        JSONObject created = (JSONObject) result(0);
        assertEquals("SB-501", created.getString("sbbno"));
        assertEquals("1", created.getString("isdeclare"));
        assertEquals("aysb", created.getString("deadline"));
        // Step 2 reads back the status "2" and step 14 reads "1".
        assertEquals("2", result(2));
        assertEquals("1", result(14));
    }

    @Test
    void accrualDraftStatusIsKeptInTheTsdTable() {
        assertEquals("tpo_declare_main_tsd", steps.getJSONObject(3).getJSONArray("written").getJSONObject(0).getString("entity"));
        assertEquals("0", result(4));
        // Its first 27 characters are exactly "delete tpo_declare_main_tsd", so the row id is left
        // out of the comparison.
        assertEquals("delete tpo_declare_main_tsd", DeclareDeleteTest.written(steps, 13).get(0).substring(0, 27));
    }

    @Test
    void riskItemsAreSavedQueriedShownAndClearedWithTheDraftFlag() {
        List<String> saved = DeclareDeleteTest.written(steps, 5);
        // The third write of step 5 saves the draft main row 602 with riskcontent "abnormal".
        assertEquals("save tctb_draft_main 602", saved.get(2));
        assertEquals("abnormal", steps.getJSONObject(5).getJSONArray("written").getJSONObject(2).getJSONObject("row").getString("riskcontent"));
        JSONObject info = (JSONObject) result(6);
        assertEquals("Check A", info.getJSONArray("riskwarning").getJSONObject(0).getString("title"));
        assertEquals("9", info.getJSONArray("tctrcwarning").getJSONObject(0).getString("id"));
        JSONObject dialog = steps.getJSONObject(7).getJSONObject("view").getJSONArray("actions").getJSONObject(0);
        assertEquals("bdtaxr_draft_risk_view", dialog.getString("formId"));
        // only the risk-control item goes when saving risks only
        assertEquals(1, steps.getJSONObject(8).getJSONArray("written").size());
        // Clearing the risks writes "normal" back onto the draft row, the second write of step 9.
        assertEquals("normal", steps.getJSONObject(9).getJSONArray("written").getJSONObject(1).getJSONObject("row").getString("riskcontent"));
    }

    @Test
    void calcTakesOnlyOpenRiskControlResults() {
        JSONArray w = steps.getJSONObject(10).getJSONArray("written");
        // Step 10 writes exactly two records: the open risk-control item, whose name ends in "异常",
        // then the draft's flag set to "abnormal".
        assertEquals(2, w.size());
        assertEquals("Input tax异常", w.getJSONObject(0).getJSONObject("row").getString("itemname"));
        assertEquals("abnormal", w.getJSONObject(1).getJSONObject("row").getString("riskcontent"));
    }
}
