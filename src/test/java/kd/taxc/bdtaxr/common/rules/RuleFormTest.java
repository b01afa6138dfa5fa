/*
 * Drives the new and the old rule form through two scenarios loaded once, then inspects the view
 * actions, the form data and the written rows of each step. In step 0 of the new form, action 0
 * filters a lookup by id, action 1 filters by table, action 2 opens the filter-condition dialog
 * and action 3 opens the advanced-config dialog. The save then writes two rows with one shared id.
 * The old form is checked along the same save path, plus its refund entries: the first entry keeps
 * its config JSON and the other entries take a VAT rate.
 */
package kd.taxc.bdtaxr.common.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.Scenarios;

class RuleFormTest {
    /**
     * Steps of the new-form scenario, filled once and shared read-only by the new-form tests.
     */
    private static JSONArray newForm;
    /**
     * Steps of the old-form scenario.
     */
    private static JSONArray oldForm;

    @BeforeAll
    static void run() {
        newForm = Scenarios.run("rules/rule-form-new.json");
        oldForm = Scenarios.run("rules/rule-form-old.json");
    }

    /**
     * Returns the actions of a step's view in the order the form issued them; the tests index into
     * this list, so one extra action would shift every index.
     */
    private static JSONArray actions(JSONArray steps, int step) {
        return steps.getJSONObject(step).getJSONObject("result").getJSONObject("view").getJSONArray("actions");
    }

    /**
     * Returns the first row of the named entry in a step's form data, for example entryentity or
     * entryentity1.
     */
    private static JSONObject row(JSONArray steps, int step, String entry) {
        return steps.getJSONObject(step).getJSONObject("result").getJSONObject("data").getJSONArray(entry).getJSONObject(0);
    }

    @Test
    void newRuleFormFiltersConfiguresAndSavesIntoTpoRule() {
        JSONArray a = actions(newForm, 0);
        // Filters are compared as rendered text, so the exact spacing and format of the generated
        // filter matter.
        assertEquals("id in (1)", a.getJSONObject(0).getJSONArray("filters").getString(0));
        assertEquals("tableid = 1", a.getJSONObject(1).getJSONArray("filters").getString(0));
        assertEquals("bdtaxr_filtercondition", a.getJSONObject(2).getString("formId"));
        // the advanced-config dialog gets the access logic and the default from DefaultAdvanceConfService
        JSONObject adv = a.getJSONObject(3).getJSONObject("customParams");
        // The access logic is a comma-separated option list that starts and ends with a comma.
        assertEquals(",toend,total,", adv.getString("advancedConfData"));
        // The dialog is given toend as its default, yet the entry below holds total, so the entry
        // value is not just the default.
        assertEquals("toend", adv.getString("advancedConfValue"));
        JSONObject entry = row(newForm, 0, "entryentity");
        assertTrue(entry.getBoolean("absolute"));
        assertEquals("total", entry.getString("advancedconfjson"));
        assertEquals("amount > 0", entry.getString("filtercondition"));
        // The save writes two rows: the first is the rule itself, and the second, the tpo_rule
        // row, must reuse its id.
        JSONArray written = newForm.getJSONObject(0).getJSONArray("written");
        assertEquals(2, written.size());
        JSONObject rule = written.getJSONObject(1).getJSONObject("row");
        assertEquals(written.getJSONObject(0).getJSONObject("row").getLongValue("id"), rule.getLongValue("id"));
        assertEquals("R-001", rule.getString("number"));
        assertEquals(5L, rule.getLongValue("group"));
        // ruledetail_tag holds text that includes the rule's name.
        assertTrue(rule.getString("ruledetail_tag").contains("Income rule v2"));
    }

    @Test
    void suffixedAdvancedConfigReturnLandsInItsOwnEntry() {
        // The value returned by the suffixed dialog goes into advancedconfjson1 of entryentity1
        // and leaves entryentity untouched.
        assertEquals("tobegin", row(newForm, 0, "entryentity1").getString("advancedconfjson1"));
    }

    @Test
    void conditionDialogIsRefusedWithoutOrgForOrgBoundRules() {
        JSONArray a = actions(newForm, 1);
        // Only one action is issued: the error notification takes the place of the condition
        // dialog.
        assertEquals(1, a.size());
        assertEquals("showErrorNotification", a.getJSONObject(0).getString("action"));
    }

    @Test
    void copyFromRuleListGetsNewNumberAndPrivateType() {
        JSONObject data = newForm.getJSONObject(2).getJSONObject("result").getJSONObject("data");
        // A copy from the rule list gets a freshly generated number with this prefix, becomes
        // private, and its entry's config reads toend.
        assertTrue(data.getString("number").startsWith("TCVAT_RULE_INCOME"));
        assertEquals("private", data.getString("ruletype"));
        assertEquals("toend", row(newForm, 2, "entryentity").getString("advancedconfjson"));
    }

    @Test
    void oldRuleFormConfiguresAndSavesIntoTpoRule() {
        JSONArray a = actions(oldForm, 0);
        // The old form filters its lookup by its own rule id, 2, instead of the new form's 1.
        assertEquals("id in (2)", a.getJSONObject(0).getJSONArray("filters").getString(0));
        assertEquals("tableid = 1", a.getJSONObject(1).getJSONArray("filters").getString(0));
        JSONArray written = oldForm.getJSONObject(0).getJSONArray("written");
        // The second written row of the old form is the tpo_rule row, carrying the name and group.
        assertEquals("tpo_rule", written.getJSONObject(1).getString("entity"));
        assertEquals("Refund rule v2", written.getJSONObject(1).getJSONObject("row").getString("name"));
        assertEquals(6L, written.getJSONObject(1).getJSONObject("row").getLongValue("group"));
    }

    @Test
    void refundFirstEntryKeepsItsConfigJsonOtherEntriesTakeTheRate() {
        JSONObject first = row(oldForm, 0, "entryentity");
        // The first refund entry keeps both its config JSON, total, and the label shown for it.
        assertEquals("total", first.getString("entryentityconfjson"));
        assertEquals("本期发生额", first.getString("entryentityconf"));
        // The other entries store the rate as the string 0.09.
        assertEquals("0.09", row(oldForm, 0, "entryentity1").getString("entryentityconfjson1"));
        JSONArray a = actions(oldForm, 0);
        assertEquals("total", a.getJSONObject(3).getJSONObject("customParams").getString("advancedConfValue"));
        assertEquals("0.09", a.getJSONObject(4).getJSONObject("customParams").getString("vatrate"));
        // The rate dialog gets vatrate and no advancedConfValue, while the dialog of the first
        // entry gets total.
        assertNull(a.getJSONObject(4).getJSONObject("customParams").getString("advancedConfValue"));
    }
}
