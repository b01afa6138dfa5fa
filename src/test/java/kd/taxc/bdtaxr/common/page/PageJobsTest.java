/*
 * Drives the declaration sheet page's plug-ins through scenario files under page/, where each
 * step's result holds a "view" with its controlData, actions and list rows, plus a "parent" view,
 * while the step itself holds the "written" log. The static helpers unwrap that shape: view also
 * fails on step errors, control picks the customcontrolap data, action finds an action by name and
 * optional formId, row and rows pull written rows and list rows. sheetHyperlink skips the scenario
 * runner for its events, building a parent FormView and event list itself so it can attach a
 * LinkTarget and read what it was given.
 */
package kd.taxc.bdtaxr.common.page;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.FormRunner;
import host.Run;
import kd.bos.cache.CacheFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.taxc.bdtaxr.common.Scenarios;

/** The declaration sheet page and its dialogs, each job run from its scenario under scenarios/page. */
class PageJobsTest {

    /**
     * Fails with the step index in the message if the step reports errors, so later lookups only
     * run on an error-free view.
     */
    private static JSONObject view(JSONArray steps, int i) {
        JSONObject result = steps.getJSONObject(i).getJSONObject("result");
        assertNull(result.get("errors"), "step " + i);
        return result.getJSONObject("view");
    }

    private static JSONObject control(JSONObject view) {
        return view.getJSONObject("controlData").getJSONObject("customcontrolap");
    }

    /**
     * Returns the first matching action in list order, or null; a null formId matches any form,
     * and callers chaining on a null result fail with a NullPointerException.
     */
    private static JSONObject action(JSONObject view, String action, String formId) {
        for (Object a : view.getJSONArray("actions")) {
            JSONObject o = (JSONObject) a;
            if (action.equals(o.getString("action")) && (formId == null || formId.equals(o.getString("formId")))) {
                return o;
            }
        }
        return null;
    }

    /** Load: the task runs, the call-back finds it done; HTML, computed data (base data text of a "301.00" id), history cells; no risk warnings unlicensed. */
    @Test
    void loadSheet() {
        JSONArray steps = Scenarios.run("page/load.json");
        JSONObject view = view(steps, 0);
        JSONObject control = control(view);
        // The sheet HTML template must contain the cell id the data is keyed by.
        assertTrue(control.getString("template").contains("tsd_sheet2_1_total"));
        JSONObject data = control.getJSONObject("data");
        assertEquals("150.00", data.getString("tsd_sheet2_1_total"));
        assertEquals("ok", data.getString("tsd_sheet1_1_remark"));
        assertEquals("D01 Small business relief", data.getString("tsd_sheet1_1_taxitem_text"));
        assertEquals("tsd_sheet1_1_amount", control.getJSONArray("hisCells").getJSONObject(0).getString("id"));
        // With haslicense "0" the tctrcwarning list stays empty, while riskwarning still carries
        // the computed warning.
        assertEquals("0", data.getString("haslicense"));
        assertTrue(data.getJSONArray("tctrcwarning").isEmpty());
        assertEquals("Total over limit", data.getJSONArray("riskwarning").getJSONObject(0).getString("title"));
        // The first write of the load is the risk record, tied to declaration 900 through sbbid.
        JSONObject risk = steps.getJSONObject(0).getJSONArray("written").getJSONObject(0);
        assertEquals("bdtaxr_declare_risk", risk.getString("entity"));
        assertEquals(900, risk.getJSONObject("row").getIntValue("sbbid"));
        // The load also fills the parent view's page cache with totalsteps and focuspage.
        JSONObject root = steps.getJSONObject(0).getJSONObject("result").getJSONObject("parent");
        assertEquals("2", root.getJSONObject("pageCache").getString("totalsteps"));
        assertEquals("Sheet A", root.getJSONObject("pageCache").getString("focuspage"));
        // hideLoading must be the last action, so the loading mask is removed only after every
        // other action is sent.
        assertEquals("hideLoading", view.getJSONArray("actions").getJSONObject(view.getJSONArray("actions").size() - 1).getString("action"));
    }

    /** Edit: changing an amount recomputes the total; an over-long text is refused with its message and cleared. */
    @Test
    void editCell() {
        JSONObject view = view(Scenarios.run("page/edit.json"), 0);
        JSONObject data = control(view).getJSONObject("data");
        assertEquals("200.00", data.getString("tsd_sheet1_1_amount"));
        assertEquals("250.00", data.getString("tsd_sheet2_1_total"));
        // The over-long remark is cleared to an empty string, and the notification message names
        // the field and its limit.
        assertEquals("", data.getString("tsd_sheet1_1_remark"));
        assertEquals("“remark”不得超过10字符。", action(view, "showErrorNotification", null).getString("message"));
    }

    /** Save: a history row with the remark, the declaration marked modified, the sync, taxable-list and declare-main messages. */
    @Test
    void saveSheet() {
        JSONArray steps = Scenarios.run("page/save.json");
        // Step 1 is the save; step 3's result lists the messages sent, in order.
        assertEquals(Boolean.TRUE, steps.getJSONObject(1).getJSONObject("result").getBoolean("saved"));
        JSONArray written = steps.getJSONObject(1).getJSONArray("written");
        // findFirst().get() throws if no history row was written, which fails the test.
        JSONObject his = written.stream().map(o -> (JSONObject) o).filter(o -> "tctb_declare_his".equals(o.getString("entity")))
                .findFirst().get().getJSONObject("row");
        assertEquals("100.00", his.getString("originalvalue"));
        assertEquals("200.00", his.getString("targetvalue"));
        assertEquals("invoice found", his.getString("remark"));
        assertEquals("2", his.getString("modifytype"));
        assertTrue(written.stream().map(o -> (JSONObject) o).anyMatch(o -> "tcvat_nsrxx".equals(o.getString("entity"))
                && "1".equals(o.getJSONObject("row").getString("ismodified"))));
        JSONArray sent = steps.getJSONObject(3).getJSONArray("result");
        // Queue order is asserted: data sync first, then the taxable list, then the declare-main
        // change with operation "save".
        assertEquals(Arrays.asList("taxc.bdtaxr.datasynchronize", "taxc.bdtaxr.declare.taxablelist", "taxc.tpo.declaremain.change"),
                sent.stream().map(o -> ((JSONObject) o).getString("queue")).collect(java.util.stream.Collectors.toList()));
        assertEquals("save", sent.getJSONObject(2).getJSONObject("message").getString("operation"));
    }

    /** Save writes the cells edited on two sheets to their rows; reopened (with or without refresh) the page shows them; a save without edits writes no sheet rows. */
    @Test
    void saveWritesCells() {
        JSONArray steps = Scenarios.run("page/save_cells.json");
        JSONArray written = steps.getJSONObject(1).getJSONArray("written");
        JSONObject sheet1 = row(written, "tsd_sheet1");
        JSONObject sheet2 = row(written, "tsd_sheet2");
        // Ids compare as ints and values as strings, so the row stores "130" and "3250"
        // unformatted while the page shows "130.00" and "3,250.00".
        assertEquals(Arrays.asList(1, "130", 3, "3250", "5"), Arrays.asList(sheet1.getIntValue("id"), sheet1.getString("qty"),
                sheet2.getIntValue("id"), sheet2.getString("total"), sheet2.getString("adjust")));
        // Steps 2 and 3 reopen the page, one with a refresh and one without, and both must show
        // the saved values with two decimals and grouping.
        for (int i : new int[]{2, 3}) {
            JSONObject data = control(view(steps, i)).getJSONObject("data");
            assertEquals("130.00", data.getString("tsd_sheet1_1_qty"));
            assertEquals("3,250.00", data.getString("tsd_sheet2_1_total"));
            assertEquals("5.00", data.getString("tsd_sheet2_1_adjust"));
        }
        // Step 4 saves with no edits, so neither sheet entity appears in its written log.
        assertNull(row(steps.getJSONObject(4).getJSONArray("written"), "tsd_sheet1"));
        assertNull(row(steps.getJSONObject(4).getJSONArray("written"), "tsd_sheet2"));
    }

    /**
     * Returns the first written row of the entity, or null if none, which the no-edit check relies
     * on.
     */
    private static JSONObject row(JSONArray written, String entity) {
        return written.stream().map(o -> (JSONObject) o).filter(o -> entity.equals(o.getString("entity")))
                .map(o -> o.getJSONObject("row")).findFirst().orElse(null);
    }

    /** A mapped attached-sheet cell edit refreshes the multi-sheet page the parent's cache names; the sheet's buttons come back. */
    @Test
    void multiSheetRefresh() {
        JSONArray steps = Scenarios.run("page/multi_refresh.json");
        // The cell id joins the attached sheet's id and the cell with '#'.
        String cell = "fwdzlb_zzsse_29ajyjsbfjsdnsjcybjse#zzhj_ybxm";
        // Each pair is {step index, value entered}; the refreshed total is twice the value, 44
        // giving "88.00" and 55 giving "110.00".
        for (int[] at : new int[][]{{2, 44}, {5, 55}}) {
            JSONObject multi = control(steps.getJSONObject(at[0]).getJSONObject("result")).getJSONObject("data");
            assertEquals(String.valueOf(at[1]), multi.getString(cell));
            // at[1] * 2 is integer arithmetic before the string is appended, so 44 becomes "88"
            // then "88.00".
            assertEquals(at[1] * 2 + ".00", multi.getString("tcvat_ybnsr_zb_1_ynse"));
        }
        // Step 1's sheet view must also end with hideLoading.
        JSONObject sheet = view(steps, 1);
        assertEquals("hideLoading", sheet.getJSONArray("actions").getJSONObject(sheet.getJSONArray("actions").size() - 1).getString("action"));
        // Step 3 shows the sheet's save button enabled again after the refresh.
        assertEquals(Boolean.TRUE, steps.getJSONObject(3).getJSONObject("result").getJSONObject("enabled").getBoolean("save"));
        JSONObject unmapped = control(view(steps, 4)).getJSONObject("data");
        // An unmapped cell edited in step 4 keeps its own value on the sheet.
        assertEquals("7.00", unmapped.getString("tcvat_zlb_ybnsr_106_jzjtxm"));
    }

    /** Pop-ups: remark and detail dialogs, a filtered base-data list whose pick is applied, a sheet switch. */
    @Test
    void cellPopups() {
        JSONArray steps = Scenarios.run("page/popups.json");
        JSONObject view = view(steps, 0);
        // Each dialog is found by its formId; the remark dialog gets the clicked cellid and the
        // detail dialog the declaration's sbbid.
        assertEquals("tsd_sheet1_1_amount", action(view, "showForm", "bdtaxr_declare_remark").getJSONObject("customParams").getString("cellid"));
        assertEquals("900", action(view, "showForm", "bdtaxr_declare_detail").getJSONObject("customParams").getString("sbbid"));
        JSONObject list = action(view, "showForm", "bos_listf7");
        assertEquals("tpo_taxdeduction", list.getString("billFormId"));
        // The base-data list opens filtered to enabled rows only.
        assertEquals("enable = '1'", list.getJSONArray("filters").getString(0));
        JSONObject data = control(view).getJSONObject("data");
        // Applying the pick writes both the chosen id and its display text into the cell pair.
        assertEquals("302.00", data.getString("tsd_sheet1_1_taxitem"));
        assertEquals("D02 Disability relief", data.getString("tsd_sheet1_1_taxitem_text"));
        JSONArray parent = steps.getJSONObject(0).getJSONObject("result").getJSONObject("parent").getJSONArray("actions");
        // The sheet switch is the last action sent to the parent, with id "1".
        assertEquals("1", parent.getJSONObject(parent.size() - 1).getString("id"));
    }

    /** A surcharge's deduction-code cell lists only the codes of its own tax category (row 2: education surcharge). */
    @Test
    void surchargeDeductionCodeList() {
        JSONObject list = action(view(Scenarios.run("page/basedata_filter.json"), 0), "showForm", "bos_listf7");
        // The list filter carries the row's own taxcategory value, not the enable filter used for
        // other cells.
        assertEquals("taxcategory = 19", list.getJSONArray("filters").getString(0));
    }

    /** Risk control: a sampling risk opens its result view; a recalculation closes the passing record and lists the rest. */
    @Test
    void riskControl() {
        JSONArray steps = Scenarios.run("page/risk.json");
        JSONObject view = view(steps, 0);
        // The sampling result view receives the risk's result id 71.
        assertEquals(71, action(view, "showForm", "tctrc_resultview_sampling").getJSONObject("customParams").getIntValue("resultid"));
        JSONObject control = control(view);
        JSONArray warnings = control.getJSONObject("data").getJSONArray("tctrcwarning");
        assertEquals(1, warnings.size());
        // After recalculation only one warning remains, and its name is shown with a suffix
        // appended.
        assertEquals("Invoice gap异常", warnings.getJSONObject(0).getString("tctrcriskname"));
        // The risk info HTML carries the result id in a tctrcresultid attribute.
        assertTrue(control.getString("tctrcriskinfohtml").contains("tctrcresultid=\"42\""));
    }

    /** A sheet hyperlink calls the parent plug-in's method with the cell's save key and the cells' current values. */
    @Test
    void sheetHyperlink() {
        // Reuses load.json's first step for plugin, form, params and controls, but empties the run
        // list before Run.run so no step runs there; the step is replayed by hand below.
        JSONObject scenario = Scenarios.load("page/load.json");
        JSONObject step = scenario.getJSONArray("run").getJSONObject(0);
        scenario.put("run", new JSONArray());
        Run.run(scenario);
        // A fresh parent view with LinkTarget attached, so the plug-in named in the hyperlink
        // exists on the parent.
        FormView parent = new FormView(new FormShowParameter(), null);
        LinkTarget target = new LinkTarget();
        parent.addPlugin(target);
        // Param values in sheet#row#col form are treated as cell save keys and replaced by the
        // cell's value, while other values such as "2024" pass through unchanged.
        String para = "{\"plugin\":\"" + LinkTarget.class.getName() + "\",\"method\":\"open\",\"param\":{\"amount\":\"tsd_sheet1#1#amount\",\"year\":\"2024\"}}";
        // The load events run before the datahref event, so the cells hold their values when the
        // link is clicked.
        List<Object> events = JSON.parseArray("[[\"afterCreateNewData\"],[\"clientCallBack\",\"declareLoad_declareTaskId\"]]");
        // Builds the event payload with an anonymous HashMap subclass, then serialises it to JSON
        // text.
        events.add(Arrays.asList("customEvent", "datahref", JSON.toJSONString(new JSONObject(new HashMap<String, Object>() {{
            put("hreftype", "hyperLinkClick");
            put("hrefpara", para);
            put("cellid", "tsd_sheet1_1_amount");
        }}))));
        Map<String, Object> data = new HashMap<>();
        data.put("$controls", step.getJSONObject("controls"));
        Map<String, Object> out = FormRunner.run(step.getString("plugin"), step.getString("form"), step.getJSONObject("customParams"), data, parent, events);
        assertNull(out.get("errors"));
        // The save key passed is the "amount" key in its sheet#row#col form, while the clicked
        // cell's page id is "tsd_sheet1_1_amount".
        assertEquals("tsd_sheet1#1#amount", target.saveKey);
        assertEquals("100.00", target.param.getString("amount"));
        assertEquals("2024", target.param.getString("year"));
    }

    /** Opening from a record: the workflow list wins, then a new template's show page, else the old form. */
    @Test
    void openFromRecord() {
        JSONArray steps = Scenarios.run("page/open_from_record.json");
        // Step 0 opens the new template's show page, step 1 the old form, step 2 the multi-sheet
        // page in the current form with sbbid 903.
        assertEquals("tcvat_declare_show", action(view(steps, 0), "showForm", null).getString("formId"));
        assertEquals("bdtaxr_declare_old", action(view(steps, 1), "showForm", null).getString("formId"));
        JSONObject multi = action(view(steps, 2), "showForm", null);
        assertEquals("multi_declare_show", multi.getString("formId"));
        assertEquals("InCurrentForm", multi.getString("showType"));
        assertEquals("903", multi.getJSONObject("customParams").getString("sbbid"));
    }

    /** A cell's change list: ID numbers masked, option values shown by text, a private field (show id) masked. */
    @Test
    void cellChangeList() {
        JSONArray steps = Scenarios.run("page/cell_changes.json");
        JSONObject id = rows(view(steps, 0)).getJSONObject(0);
        // Masking keeps the first and last three characters: the 18-character value becomes 3
        // characters, 12 stars and 3 characters.
        assertEquals("110************234", id.getString("originalvalue"));
        JSONArray options = rows(view(steps, 1));
        assertEquals(1, options.size());
        // Option values are shown by their text; only one change row is listed.
        assertEquals("No", options.getJSONObject(0).getString("originalvalue"));
        assertEquals("Yes", options.getJSONObject(0).getString("targetvalue"));
        // A private field is masked the same way, first three and last three kept.
        assertEquals("913************78Y", rows(view(steps, 2)).getJSONObject(0).getString("targetvalue"));
    }

    private static JSONArray rows(JSONObject view) {
        return view.getJSONObject("list").getJSONObject("billlistap").getJSONArray("rows");
    }

    /** Edit history: opened with the org name, filtered by sheet id (new template), exported to <billNo>_<orgName>_修改记录.xlsx. */
    @Test
    void editHistory() throws Exception {
        JSONArray steps = Scenarios.run("page/edit_history.json");
        // Step 0's view is read directly rather than through view(), so its errors are not
        // checked.
        JSONObject open = action(steps.getJSONObject(0).getJSONObject("view"), "showForm", "bdtaxr_declare_edit_his");
        assertEquals("Org A", open.getJSONObject("customParams").getString("orgName"));
        JSONObject view = view(steps, 1);
        JSONArray rows = rows(view);
        assertEquals(1, rows.size());
        assertEquals("tsd_sheet2_1_total", rows.getJSONObject(0).getString("cellid"));
        String url = action(view, "openUrl", null).getString("url");
        // The download name is bill number, org name and a fixed suffix joined by underscores.
        assertTrue(url.endsWith("&name=SB-001_Org A_修改记录.xlsx"));
        // The exported workbook is read back from the temp file cache by its URL.
        try (InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
             XSSFWorkbook book = new XSSFWorkbook(in)) {
            Sheet sheet = book.getSheet("修改记录");
            Row header = sheet.getRow(0);
            StringBuilder names = new StringBuilder();
            header.forEach(c -> names.append(c.getStringCellValue()).append('|'));
            // The header must not contain the fseq or sheetname columns.
            assertFalse(names.toString().contains("fseq") || names.toString().contains("sheetname|"));
            String shown = sheet.getRow(1).getCell(findColumn(header, "modifytype")).getStringCellValue();
            // modifytype is exported as its text, "Import", not as a stored code.
            assertEquals("Import", shown);
        }
    }

    /**
     * Matches by contains, so a header need only include the field name; throws AssertionError
     * when no column matches.
     */
    private static int findColumn(Row header, String name) {
        for (int i = 0; i < header.getLastCellNum(); i++) {
            if (header.getCell(i).getStringCellValue().contains(name)) {
                return i;
            }
        }
        throw new AssertionError("no column " + name);
    }

    /** A user without the org's permission cannot open the edit history. */
    @Test
    void editHistoryRefused() {
        // Opening is cancelled with a message naming the org.
        JSONObject cancel = action(view(Scenarios.run("page/edit_history_denied.json"), 0), "cancelOpen", null);
        assertEquals("当前用户没有组织“Org A”的查询权限，请联系管理员。", cancel.getString("message"));
    }

    /** Deleting a declaration deletes its rows in the six child tables and no other declaration's. */
    @Test
    void deleteChildRows() {
        JSONArray steps = Scenarios.run("page/delete_children.json");
        JSONArray written = steps.getJSONObject(0).getJSONArray("written");
        // Exactly six deletes, one per child table.
        assertEquals(6, written.size());
        // Deleted ids in write order: the five child rows, then row 1 last.
        assertEquals(Arrays.asList(11, 21, 31, 41, 61, 1), written.stream().map(o -> ((JSONObject) o).getIntValue("row"))
                .collect(java.util.stream.Collectors.toList()));
        // Step 1 shows that row 32, belonging to another declaration, is still there.
        assertEquals(32, steps.getJSONObject(1).getJSONArray("result").getJSONObject(0).getIntValue("id"));
    }

    /** The parent page's plug-in a sheet hyperlink names. */
    public static class LinkTarget extends AbstractFormPlugin {
        /**
         * Set by open when the hyperlink fires, then read by sheetHyperlink.
         */
        String saveKey;
        JSONObject param;

        /**
         * Public, taking a String and a JSONObject, the arguments the hyperlink handler passes to
         * the named method.
         */
        public void open(String saveKey, JSONObject param) {
            this.saveKey = saveKey;
            this.param = param;
        }
    }
}
