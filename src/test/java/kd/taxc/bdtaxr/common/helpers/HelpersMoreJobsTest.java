/*
 * Runs helper-layer scenarios from JSON files through Scenarios.run, which gives back one JSON
 * object per step holding its "result", recorded "args", "error" and the "written" log of saves
 * and deletes, and each test asserts on those steps by index. savedRow searches that log for a
 * saved row. batchQueryRunsPastOneThousandIds does not use a file as it stands: it loads a
 * scenario, replaces its table data and run list in memory, and runs the changed object.
 */
package kd.taxc.bdtaxr.common.helpers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

/** More jobs of the helper layer: attachments, deduction codes, caches, split IN queries, permissions, org groups. */
class HelpersMoreJobsTest {

    /**
     * Scans the whole log instead of stopping at the first match, so if one entity row is saved
     * twice the later save is returned; returns null when nothing matched, and callers chaining
     * getString on it then fail with a NullPointerException rather than an assertion message.
     */
    private static JSONObject savedRow(JSONArray written, String entity, long id) {
        JSONObject last = null;
        for (int i = 0; i < written.size(); i++) {
            JSONObject w = written.getJSONObject(i);
            // The op check comes before reading "row" as an object, and && short-circuits, so
            // delete entries are skipped before getJSONObject runs; for them "row" holds the bare
            // id (see the delete check below).
            if (entity.equals(w.getString("entity")) && "save".equals(w.getString("op")) && w.getJSONObject("row").getLongValue("id") == id) {
                last = w.getJSONObject("row");
            }
        }
        return last;
    }

    @Test
    void attachmentsAreRenamedMovedAndDropped() {
        JSONArray out = Scenarios.run("helpers/attachments.json");
        JSONObject step = out.getJSONObject(0);
        JSONArray panel = step.getJSONArray("result");
        // The panel result is a list of attachment ids: the existing attachment 1 first, then the
        // newly added one.
        assertEquals(2, panel.size());
        assertEquals(1L, panel.getLongValue(0));
        JSONArray written = step.getJSONArray("written");
        assertEquals("renamed.pdf", savedRow(written, "bd_attachment", 1).getString("name"));
        // The new attachment's id is taken from the panel, so the test does not depend on how new
        // ids are chosen.
        JSONObject added = savedRow(written, "bd_attachment", panel.getLongValue(1));
        // the temporary upload is moved to the file service
        assertEquals("/tctb/tctb_declare_main/10/new.pdf", added.getString("url"));
        assertEquals("1", added.getString("tempfile"));
        // Delete entries hold the deleted id as a number under "row", so it is read with
        // getLongValue and compared with 2.
        assertTrue(written.stream().anyMatch(w -> "delete".equals(((JSONObject) w).getString("op")) && ((JSONObject) w).getLongValue("row") == 2));
        assertTrue(out.getJSONObject(1).getBooleanValue("result"));
        assertFalse(out.getJSONObject(2).getBooleanValue("result"));
        assertEquals("0", out.getJSONObject(3).getString("result"));
        assertEquals("1", out.getJSONObject(4).getString("result"));
        assertEquals("0", out.getJSONObject(5).getString("result"));
    }

    @Test
    void deductionCodeIsPaddedAndSplitByKeyword() {
        JSONArray out = Scenarios.run("helpers/deduction_code.json");
        // The padded code is read back from the second recorded argument of each step, not from a
        // return value.
        assertEquals("1", out.getJSONObject(0).getJSONArray("args").getJSONObject(1).getString("jmxzdm"));
        assertEquals("3", out.getJSONObject(1).getJSONArray("args").getJSONObject(1).getString("jmxzdm"));
        // contains rather than equals, so only the key phrase of each error message is pinned.
        assertTrue(out.getJSONObject(2).getString("error").contains("填写不全"));
        assertTrue(out.getJSONObject(3).getString("error").contains("已禁用或不存在"));
    }

    @Test
    void distributedCacheKeepsTextAndMaps() {
        JSONArray out = Scenarios.run("helpers/distribute_cache.json");
        // Only steps 1, 3 and 5 are asserted; the other steps' results are not checked.
        assertEquals("locked", out.getJSONObject(1).getString("result"));
        assertEquals("2024-03", out.getJSONObject(3).getJSONObject("result").getString("qysds"));
        // get returns null both for a missing key and for an explicit null, so either passes.
        assertNull(out.getJSONObject(5).get("result"));
    }

    @Test
    void splitInQueriesFilterInMemory() {
        JSONArray out = Scenarios.run("helpers/query_in.json");
        // Compared as whole JSON text, so key order inside each row and the order of the two rows
        // are both part of the expectation.
        assertEquals("[{\"id\":1,\"billno\":\"SB-1\"},{\"id\":2,\"billno\":\"SB-2\"}]", out.getJSONObject(0).getString("result"));
        assertEquals(3L, out.getJSONObject(1).getJSONArray("result").getJSONObject(0).getLongValue("id"));
        assertEquals(0, out.getJSONObject(2).getJSONArray("result").size());
        assertEquals(3, out.getJSONObject(3).getJSONArray("result").size());
    }

    @Test
    void batchQueryRunsPastOneThousandIds() {
        // load parses the scenario without running it, so its data and run list can be replaced
        // before Scenarios.run is given the object.
        JSONObject scenario = Scenarios.load("helpers/query_in.json");
        JSONArray rows = new JSONArray();
        JSONArray ids = new JSONArray();
        // 1001 ids, one more than a thousand, so the query has to handle an id list past that size
        // and still return every row.
        for (int i = 1; i <= 1001; i++) {
            rows.add(new JSONObject().fluentPut("id", i).fluentPut("billno", "SB-" + i).fluentPut("type", "fjsf").fluentPut("billstatus", "C"));
            ids.add(i);
        }
        scenario.getJSONObject("data").put("tcvat_nsrxx", rows);
        // Arguments in the order batchQuery takes them: entity name, "billno", "id", then the id
        // list.
        scenario.put("run", new JSONArray().fluentAdd(new JSONObject().fluentPut("call", "kd.taxc.bdtaxr.common.helper.QueryInHelper.batchQuery")
                .fluentPut("args", new JSONArray().fluentAdd("tcvat_nsrxx").fluentAdd("billno").fluentAdd("id").fluentAdd(ids))));
        JSONArray result = Scenarios.run(scenario).getJSONObject(0).getJSONArray("result");
        assertEquals(1001, result.size());
        // Index 1000 is the 1001st row, so the last id comes back and the rows follow the id
        // order.
        assertEquals("SB-1001", result.getJSONObject(1000).getString("billno"));
    }

    @Test
    void permissionsByOrgItemAndTempFile() {
        JSONArray out = Scenarios.run("helpers/permissions.json");
        // Compared as JSON text, so exactly one permitted org, 100, is expected.
        assertEquals("[100]", out.getJSONObject(0).getJSONObject("result").getString("hasPermOrgs"));
        assertTrue(out.getJSONObject(1).getBooleanValue("result"));
        assertFalse(out.getJSONObject(2).getBooleanValue("result"));
        assertFalse(out.getJSONObject(3).getBooleanValue("result"));
        // the request org is disabled, so the first enabled org is the default
        assertEquals(100L, out.getJSONObject(4).getLongValue("result"));
        // Step 6's result is itself a JSON string and is parsed again; step 5 is not asserted.
        assertEquals("tcvat_nsrxx", JSONObject.parseObject(out.getJSONObject(6).getString("result")).getString("entityNum"));
    }

    @Test
    void orgGroupsAndDataSourceMappings() {
        JSONArray out = Scenarios.run("helpers/org_groups.json");
        // the sljsjj group is invalid after 2023
        assertNull(out.getJSONObject(0).get("result"));
        assertEquals("3", out.getJSONObject(1).getString("result"));
        assertEquals("2", out.getJSONObject(2).getJSONObject("result").getString("summaryway"));
        assertNull(out.getJSONObject(3).get("result"));
        assertEquals(3, out.getJSONObject(4).getJSONArray("result").size());
        assertEquals(0, out.getJSONObject(5).getJSONArray("result").size());
        assertEquals("100", out.getJSONObject(6).getString("result"));
        // Step 7 must give an empty string, not null.
        assertEquals("", out.getJSONObject(7).getString("result"));
        // Checked on the fifth recorded argument of step 8, after the call ran.
        assertTrue(out.getJSONObject(8).getJSONArray("args").getString(4).startsWith("组织101"));
        JSONObject mapping = out.getJSONObject(9).getJSONObject("result");
        assertEquals("entries.project", mapping.getString("fieldkey"));
        // mappingList is keyed by org id as text, each key holding a list of mapping entries.
        assertEquals("3", mapping.getJSONObject("mappingList").getJSONArray("100").getJSONObject(0).getString("taxcategory"));
        assertFalse(out.getJSONObject(10).getJSONObject("result").getBooleanValue("isMapping"));
    }

    @Test
    void privacyMaskingPermissionAndWorkflowAbandon() {
        JSONArray out = Scenarios.run("helpers/declare_side_helpers.json");
        assertEquals("110************234", out.getJSONObject(0).getString("result"));
        assertEquals("110101199001011234", out.getJSONObject(1).getString("result"));
        assertTrue(out.getJSONObject(2).getJSONObject("result").getBooleanValue("data"));
        assertFalse(out.getJSONObject(3).getJSONObject("result").getBooleanValue("data"));
        assertEquals(1, out.getJSONObject(4).getJSONObject("result").size());
        assertEquals(0, out.getJSONObject(6).getJSONObject("result").size());
        assertEquals("North Co", out.getJSONObject(7).getString("result"));
    }
}
