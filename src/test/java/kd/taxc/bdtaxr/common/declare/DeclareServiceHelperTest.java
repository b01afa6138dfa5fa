/*
 * Drives the declaration service through scenario files and checks what it read, wrote, sent and
 * refused. The cases are loading and recomputing, saving with its draft, messages and risk items,
 * the org-and-period save lock, record numbers and deletes, and a drawback declaration. Writes are
 * compared as "op entity id" strings built by written, and cell data through keys of table, row
 * and field joined by #.
 */
package kd.taxc.bdtaxr.common.declare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dlock.DLock;
import kd.taxc.bdtaxr.common.Scenarios;

class DeclareServiceHelperTest {

    /**
     * Joins a step's writes as "op entity id" separated by ", ", e.g. "save tcvat_demo_tab 1,
     * delete tcvat_nsrxx 5001". A row written as an object gives its id, and any other row value
     * is printed as it is. An empty list gives "".
     */
    private static String written(JSONObject step) {
        return step.getJSONArray("written").stream().map(w -> ((JSONObject) w).getString("op") + " " + ((JSONObject) w).getString("entity")
                + " " + (((JSONObject) w).get("row") instanceof JSONObject ? ((JSONObject) w).getJSONObject("row").getString("id") : ((JSONObject) w).getString("row")))
                .collect(Collectors.joining(", "));
    }

    /** A plain load reads the saved tables; a refresh fetches parameters and computes the template's formulas. */
    @Test
    void queryLoadsOrRecomputes() {
        JSONArray steps = Scenarios.run("declare/query.json");
        JSONObject load = steps.getJSONObject(0).getJSONObject("result");
        // Cell keys are table#row#field, so tcvat_demo_tab#1#amount is the amount in row 1 of that
        // table.
        assertEquals("40.00", load.getJSONObject("data").getString("tcvat_demo_tab#1#amount"));
        assertEquals("SB-5001", load.getJSONObject("data").getString("tcvat_nsrxx#1#billno"));
        assertEquals("demo", load.getJSONObject("paramMap").getString("templatetype"));
        JSONObject refresh = steps.getJSONObject(1).getJSONObject("result");
        assertEquals(10, refresh.getIntValue("templateId"));
        assertEquals("205.00", refresh.getJSONObject("data").getString("tcvat_demo_tab#2#amount"));
        assertEquals("editing", refresh.getJSONObject("data").getString("tcvat_nsrxx#1#declarestatus"));
        // Step 2 must give exactly what the plain load gave.
        assertEquals(load, steps.getJSONObject(2).getJSONObject("result"));
        assertNull(steps.getJSONObject(3).getString("error"), "the factories resolve the template's main table");
        assertNull(steps.getJSONObject(4).getString("error"));
        // no period: no template, an empty answer
        assertNull(steps.getJSONObject(5).getJSONObject("result").get("data"));
    }

    /** Changed cells are written, the draft marked declared, the messages sent; the check results become risk items. */
    @Test
    void saveWritesCellsDraftAndMessages() {
        JSONArray steps = Scenarios.run("declare/save.json");
        JSONObject save = steps.getJSONObject(0);
        assertNull(save.getString("error"));
        // Order counts: both table rows are written before the draft, so the draft is entry 2 of
        // written, read next.
        assertEquals("save tcvat_demo_tab 1, save tcvat_demo_tab 2, save tctb_draft_main 61", written(save));
        JSONObject draft = save.getJSONArray("written").getJSONObject(2).getJSONObject("row");
        assertEquals("1", draft.getString("isdeclare"));
        assertEquals("SB-5001", draft.getString("sbbno"));
        assertEquals("new note", save.getJSONArray("written").getJSONObject(0).getJSONObject("row").getString("remark"));
        // The three queues are compared in the order the messages were sent.
        assertEquals("taxc.bdtaxr.datasynchronize,taxc.bdtaxr.declare.taxablelist,taxc.tpo.declaremain.change",
                save.getJSONArray("sent").stream().map(m -> ((JSONObject) m).getString("queue")).collect(Collectors.joining(",")));
        JSONObject post = steps.getJSONObject(1);
        // The post-save step deletes the old risk item 71 before saving the new ones, so entry 1
        // is the first new item.
        assertTrue(written(post).startsWith("delete bdtaxr_declare_risk 71, save bdtaxr_declare_risk"));
        assertEquals("Row 1 below row 2", post.getJSONArray("written").getJSONObject(1).getJSONObject("row").getString("itemname"));
        // with a unique key the stored declaration is found by org, type and period
        assertEquals("save tcvat_demo_tab 2", written(steps.getJSONObject(2)));
    }

    /** A save while another holds the same key is refused; a failed look-up does not keep the key locked. */
    @Test
    void saveLock() throws Exception {
        // held makes the scenario wait until the other thread has the lock, and done keeps that
        // thread holding it until the scenario has run.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        CompletableFuture<Void> holder = CompletableFuture.runAsync(() -> {
            // The lock is taken on its own thread, under the key that step 0's save runs into.
            DLock lock = DLock.create("100-zzsxgmnsr-2024-01-held");
            lock.lock();
            held.countDown();
            try {
                done.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            lock.unlock();
        });
        held.await();
        JSONArray steps;
        try {
            steps = Scenarios.run("declare/save_lock.json");
        } finally {
            done.countDown();
            holder.get();
        }
        assertEquals("KDBizException: 存在正在保存的同组织属期的报表，请稍后重试。", steps.getJSONObject(0).getString("error"));
        // The refused save writes nothing.
        assertEquals("", written(steps.getJSONObject(0)));
        assertTrue(steps.getJSONObject(1).getString("error").startsWith("NumberFormatException"));
        // A fresh thread tries the -leak key right after the run; tryLock succeeds only if nothing
        // still holds it, the state step 1's failure must leave.
        boolean free = CompletableFuture.supplyAsync(() -> {
            DLock lock = DLock.create("100-zzsxgmnsr-2024-01-leak");
            boolean got = lock.tryLock();
            lock.unlock();
            return got;
        }).get();
        assertTrue(free);
    }

    /** Numbers and ids; exists and template id; delete, reset by sync type; the accrual plan. */
    @Test
    void recordsNumbersAndPlans() {
        JSONArray steps = Scenarios.run("declare/records.json");
        for (int i = 0; i < steps.size(); i++) {
            assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
        }
        String no1 = steps.getJSONObject(0).getString("result");
        String no2 = steps.getJSONObject(1).getString("result");
        // "TCVAT_NSRXX-" is 12 characters, so substring(12) is the running number:
        // "TCVAT_NSRXX-41" gives 41, and step 1 must then give 42.
        assertTrue(no1.startsWith("TCVAT_NSRXX-"));
        assertEquals(Integer.parseInt(no1.substring(12)) + 1, Integer.parseInt(no2.substring(12)));
        JSONArray batch = steps.getJSONObject(2).getJSONArray("result");
        // the batch takes one number before its own
        assertEquals(Integer.parseInt(no2.substring(12)) + 2, Integer.parseInt(batch.getString(0).substring(12)));
        assertEquals(2, batch.size());
        assertTrue(steps.getJSONObject(3).getLongValue("result") > 0);
        assertTrue(steps.getJSONObject(4).getBooleanValue("result"));
        assertFalse(steps.getJSONObject(5).getBooleanValue("result"));
        assertEquals(10, steps.getJSONObject(6).getIntValue("result"));
        assertNull(steps.getJSONObject(7).get("result"));
        // Deleting a record removes its main row and then its template table row.
        assertEquals("delete tcvat_nsrxx 5001, delete tcvat_demo_tab 1", written(steps.getJSONObject(8)));
        // sync type "0": the listed child tables (Long and String sbbid) go, the main row stays
        assertEquals("delete tctb_declare_entry 31, delete tcvat_demo_tab 3", written(steps.getJSONObject(9)));
        // other sync type: the template's tables are reset
        assertEquals("delete tcvat_demo_tab 4", written(steps.getJSONObject(10)));
        assertEquals(72, steps.getJSONObject(11).getJSONObject("result").getIntValue("id"));
        // args is the argument list a step's call was made with; its entry 4 carries the accrual
        // plan, 902 in step 12 and none in step 13.
        assertEquals(902, steps.getJSONObject(12).getJSONArray("args").getJSONObject(4).getJSONObject("accrualplan").getIntValue("id"));
        assertNull(steps.getJSONObject(13).getJSONArray("args").getJSONObject(4).get("accrualplan"));
        // a number kept for recycling: the next one, with the entity and org it was taken for
        JSONObject recycle = steps.getJSONObject(14).getJSONObject("result");
        // If the batch's second number is 45, the number kept for recycling must be 46.
        assertEquals(Integer.parseInt(batch.getString(1).substring(12)) + 1, Integer.parseInt(recycle.getString("number").substring(12)));
        assertEquals("tcvat_nsrxx", recycle.getString("entityId"));
        // a number handed out is taken, so the next one kept for recycling differs from it
        assertNotEquals(steps.getJSONObject(15).getString("result"), steps.getJSONObject(16).getJSONObject("result").getString("number"));
    }

    /** A drawback declaration (main table tcetr_declare_main): numbered when computed, saved with its detail rows, read back. */
    @Test
    void drawbackQueriedSavedAndNumbered() {
        JSONArray steps = Scenarios.run("declare/drawback.json");
        for (int i = 0; i < steps.size(); i++) {
            // Any step's error fails the test, which names the step's index.
            assertNull(steps.getJSONObject(i).getString("error"), "step " + i);
        }
        JSONObject computed = steps.getJSONObject(1).getJSONObject("result").getJSONObject("data");
        // The computing step numbers the declaration after its main table in upper case, like
        // TCVAT_NSRXX- above.
        assertTrue(computed.getString("tcetr_declare_main#1#billno").startsWith("TCETR_DECLARE_MAIN-"));
        assertEquals("B1", computed.getString("tcetr_declare_main#1#batchno"));
        assertEquals("200.00", computed.getString("tcetr_demo_detail#2#amount"));
        JSONObject save = steps.getJSONObject(2);
        // The save writes one main row and two detail rows; entry 2 is the second detail row,
        // linked to main row 9001.
        assertEquals(3, save.getJSONArray("written").size());
        assertTrue(written(save).startsWith("save tcetr_declare_main 9001, save tcetr_demo_detail"));
        assertEquals("2", save.getJSONArray("written").getJSONObject(2).getJSONObject("row").getString("sequence"));
        assertEquals(9001, save.getJSONArray("written").getJSONObject(2).getJSONObject("row").getIntValue("maindataid"));
        JSONObject loaded = steps.getJSONObject(3).getJSONObject("result").getJSONObject("data");
        assertEquals("DB-202403-1", loaded.getString("tcetr_declare_main#1#billno"));
        assertEquals("200.00", loaded.getString("tcetr_demo_detail#2#amount"));
        // a stored declaration keeps its number when computed again
        assertEquals("DB-202403-1", steps.getJSONObject(4).getJSONObject("result").getJSONObject("data").getString("tcetr_declare_main#1#billno"));
    }
}
