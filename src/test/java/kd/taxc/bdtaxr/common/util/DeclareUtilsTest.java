/*
 * Checks declaration status changes, once without a workflow (declare_status.json) and once with
 * one (declare_workflow.json). Each test reruns its file and reads steps by index. step() fails on
 * any step error. saved() takes the step's first write and requires it to be the tcvat_nsrxx row.
 * queues() lists, in send order, the queues a step sent to. Together they let each assertion check
 * the status written, the side records and the messages in a single line.
 */
package kd.taxc.bdtaxr.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class DeclareUtilsTest {

    /**
     * The "step i" message tells which index failed.
     */
    private static JSONObject step(JSONArray steps, int i) {
        assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
        return steps.getJSONObject(i);
    }

    /** The declaration row the step saved. */
    private static JSONObject saved(JSONObject step) {
        // Relies on the declaration row being the step's first write; if another write comes
        // first, the entity check fails before any field is read.
        JSONObject w = step.getJSONArray("written").getJSONObject(0);
        assertEquals("tcvat_nsrxx", w.getString("entity"));
        return w.getJSONObject("row");
    }

    private static List<String> queues(JSONObject step) {
        List<String> out = new ArrayList<>();
        JSONArray sent = step.getJSONArray("sent");
        // A step with no "sent" array yields an empty list instead of failing on null.
        for (int i = 0; sent != null && i < sent.size(); i++) {
            out.add(sent.getJSONObject(i).getString("queue"));
        }
        return out;
    }

    /** No workflow: submit, audit, unaudit, unsubmit write the status, auditor and dates; history, op log and messages follow. */
    @Test
    void statusWithoutWorkflow() {
        JSONArray steps = Scenarios.run("util/declare_status.json");
        JSONObject submit = step(steps, 0);
        assertTrue(submit.getJSONObject("result").getBooleanValue("success"));
        assertEquals("B", saved(submit).getString("billstatus"));
        // Without a workflow the modifier is written directly; the workflow test expects 0 here.
        assertEquals(1, saved(submit).getIntValue("modifier"));
        assertEquals("tctb_basedata_history", submit.getJSONArray("written").getJSONObject(1).getString("entity"));
        assertEquals(Arrays.asList("taxc.tpo.declaremain.change"), queues(submit));
        JSONObject audit = saved(step(steps, 1));
        assertEquals("C", audit.getString("billstatus"));
        assertEquals(1, audit.getIntValue("auditor"));
        assertNotNull(audit.getString("auditdate"));
        // List equality is order-sensitive, so audit must send to these three queues in exactly
        // this order.
        assertEquals(Arrays.asList("taxc.bdtaxr.declare", "taxc.tcvat.formplugin.taxrefund", "taxc.tpo.declaremain.change"), queues(steps.getJSONObject(1)));
        JSONObject unaudit = saved(step(steps, 2));
        assertEquals("A", unaudit.getString("billstatus"));
        // Unaudit clears the auditor to 0 and removes the audit date.
        assertEquals(0, unaudit.getIntValue("auditor"));
        assertNull(unaudit.getString("auditdate"));
        assertEquals("A", saved(step(steps, 3)).getString("billstatus"));
        // The view submit's result is a bare boolean, and without a workflow it goes all the way
        // to audited ("C").
        JSONObject viewSubmit = step(steps, 7);
        assertTrue(viewSubmit.getBooleanValue("result"));
        assertEquals("C", saved(viewSubmit).getString("billstatus"));
        assertEquals("showSuccessNotification", viewSubmit.getJSONObject("view").getJSONArray("actions").getJSONObject(0).getString("action"));
        JSONArray logs = step(steps, 8).getJSONArray("result");
        // the log the host keeps for the whole JVM: this scenario's five are the last ones
        assertEquals("提交", logs.getJSONObject(logs.size() - 5).getString("opName"));
        // size()-2 is the fourth of this scenario's five log entries.
        assertEquals("VAT-2", logs.getJSONObject(logs.size() - 2).getString("modifyBillNo"));
    }

    /** Wrong status, declared, a tax refund application in the period, a paid record: refused with the reason; a draft pay record passes. */
    @Test
    void refusals() {
        JSONArray steps = Scenarios.run("util/declare_status.json");
        // Steps 4 to 6 are each refused: success is false and nothing is written.
        for (int i = 4; i <= 6; i++) {
            assertFalse(step(steps, i).getJSONObject("result").getBooleanValue("success"), "step " + i);
            assertTrue(steps.getJSONObject(i).getJSONArray("written").isEmpty(), "step " + i);
        }
        assertTrue(steps.getJSONObject(4).getJSONObject("result").getString("message").contains("已提交才能审核"));
        assertTrue(steps.getJSONObject(5).getJSONObject("result").getString("message").contains("不能反审核"));
        assertTrue(steps.getJSONObject(6).getJSONObject("result").getString("message").startsWith("VAT-5：存在留抵退税申请表"));
        // Step 9 returns its refusal as a plain string, not an object.
        assertEquals("VAT-6申报表的税金缴纳信息非暂存状态，不能作废申报表。", step(steps, 9).getString("result"));
        // A null result means the draft pay record does not block the step.
        assertNull(step(steps, 10).getString("result"));
    }

    /** Before applying, a summarized branch's record is hinted and each record not audited or not in editing is listed; bill numbers reuse the record's or get a new one; a declared record opens read-only. */
    @Test
    void applyCheckBillNoAndPage() {
        JSONArray steps = Scenarios.run("util/declare_status.json");
        // The check puts one line per problem in a single message, three here: the summarized
        // branch hint, then the two listed records.
        String[] lines = step(steps, 11).getString("result").split("\n");
        assertEquals(3, lines.length);
        assertTrue(lines[0].startsWith("组织101为增值税汇总纳税的分支机构，2024-05-01至2024-05-31由总机构汇总申报。"));
        assertTrue(lines[1].startsWith("已审核的申报表才能提交申报: Org A 2024-02-01"));
        assertTrue(lines[2].startsWith("只有申报状态未申报或申报失败状态可确认申报: Org A 2024-04-01"));
        // Step 12 reuses the record's existing bill number, while step 13 gets a newly generated
        // one.
        assertEquals("VAT-1", step(steps, 12).getString("result"));
        assertTrue(step(steps, 13).getString("result").contains("VATSUM"));
        JSONObject shown = step(steps, 14).getJSONObject("view").getJSONArray("actions").getJSONObject(0);
        assertEquals("tcvat_declare_show", shown.getString("formId"));
        // declareRequestData is a serialized JSON string, so the bill number is found by matching
        // text.
        assertTrue(shown.getJSONObject("customParams").getString("declareRequestData").contains("\"billNo\":\"VAT-4\""));
    }

    /** With a workflow the operation changes the status (no direct write of the modifier); the view submit stops at submitted. */
    @Test
    void statusWithWorkflow() {
        JSONArray steps = Scenarios.run("util/declare_workflow.json");
        JSONObject submit = saved(step(steps, 0));
        assertEquals("B", submit.getString("billstatus"));
        // With a workflow the status changes through the operation, so no modifier is written and
        // it stays 0.
        assertEquals(0, submit.getIntValue("modifier"));
        assertEquals("C", saved(step(steps, 1)).getString("billstatus"));
        assertTrue(queues(steps.getJSONObject(1)).contains("taxc.tcvat.formplugin.taxrefund"));
        assertEquals("B", saved(step(steps, 2)).getString("billstatus"));
        // The view submit stops at submitted ("B") under the workflow instead of going on to
        // audited.
        assertEquals("B", saved(step(steps, 3)).getString("billstatus"));
        assertEquals("A", saved(step(steps, 4)).getString("billstatus"));
        JSONArray logs = step(steps, 5).getJSONArray("result");
        // The newest log entry is the scenario's final unaudit.
        assertEquals("反审核", logs.getJSONObject(logs.size() - 1).getString("opName"));
    }
}
