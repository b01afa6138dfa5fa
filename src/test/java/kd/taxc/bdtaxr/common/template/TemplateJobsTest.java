/*
 * Drives template scenarios through Scenarios.run, which answers a JSON array with one object per
 * scripted step, and checks each step's "result", "written", "args" or "error" entry by its
 * position in that array. The tests cover choosing a template, rendering declaration HTML, dynamic
 * rows and their formulas, field and data maps, deleting a report, the encoders, saving a flat map
 * and the prepay write-back. Every assertion depends on the step order inside its scenario file,
 * so inserting or reordering steps there shifts every index used below.
 */
package kd.taxc.bdtaxr.common.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.taxc.bdtaxr.common.Scenarios;

class TemplateJobsTest {

    /** The conditional template wins where the tax main data matches, else the general one; no template before 2024. */
    @Test
    void pickTemplateByConfig() {
        // The three steps are read by position. assertNull on get passes both when step 2 has no
        // "result" key and when that key holds null.
        JSONArray steps = Scenarios.run("template/select.json");
        assertEquals("TPL-YBNSR", steps.getJSONObject(0).getJSONObject("result").getString("number"));
        assertEquals("TPL-GENERAL", steps.getJSONObject(1).getJSONObject("result").getString("number"));
        assertNull(steps.getJSONObject(2).get("result"));
    }

    /** Read mode renders placeholders and disabled controls; edit mode renders inputs and the base-data picker. */
    @Test
    void declarationHtmlReadAndEdit() {
        JSONArray steps = Scenarios.run("template/html.json");
        String read = steps.getJSONObject(0).getString("result");
        String edit = steps.getJSONObject(1).getString("result");
        // Exact substrings fix the attribute order, quoting and spacing of the rendered HTML. A
        // change in how attributes are joined breaks these checks even when the markup means the
        // same.
        assertTrue(read.contains("<select style=\"width:100%;\" cellid=\"tcvat_nsrxx_1_kind\" disabled=\"true\">"));
        assertTrue(read.contains("{{tcvat_nsrxx_1_org_text}}"));
        assertTrue(read.contains("value=\"Y\" radio=\"false\""));
        assertTrue(edit.contains("value=\"{{tcvat_nsrxx_1_nsrmc}}\""));
        assertTrue(edit.contains("baseEntityId=\"bos_org\" displayProp=\"name\""));
        // The check covers the whole edit document, not just the select, so any control that still
        // renders a disabled attribute in edit mode fails it.
        assertFalse(edit.contains("disabled"));
        // CSS and attributes: width takes a colon, the base-data div has one style.
        assertTrue(read.contains("table-layout:fixed;width:320px;"));
        // This substring is a closing quote followed directly by a style attribute that begins
        // with width:100%;position. That is how a second style written onto the same element would
        // appear.
        assertFalse(read.contains("\" style=\"width:100%;position"));
    }

    /** A rule fills its dynamic row with the org's sum; the empty plug-in gives none; duplicates of model type 3 are named. */
    @Test
    void dynamicRowsAndDuplicates() {
        JSONArray steps = Scenarios.run("template/dynrow.json");
        JSONArray models = steps.getJSONObject(0).getJSONArray("result");
        JSONObject ruleRow = models.getJSONObject(0).getJSONArray("rowList").getJSONObject(0);
        // compareTo ignores scale, so 15, 15.0 and 15.00 all pass; BigDecimal.equals would also
        // compare the scale.
        assertEquals(0, new BigDecimal("15").compareTo(ruleRow.getBigDecimal("amount")));
        assertTrue(models.getJSONObject(1).getJSONArray("rowList").isEmpty());
        // Step 1's result is a single string. tcvat_fb3#1 must be listed in it and tcvat_fb4#1
        // must not.
        assertTrue(steps.getJSONObject(1).getString("result").contains("tcvat_fb3#1"));
        assertFalse(steps.getJSONObject(1).getString("result").contains("tcvat_fb4#1"));
        assertNull(steps.getJSONObject(2).get("result"));
    }

    /** Import field map by sheet cell, the report as key maps in both separators, base-data and combo display texts. */
    @Test
    void fieldMapsDataMapsAndDisplayTexts() {
        JSONArray steps = Scenarios.run("template/fields.json");
        JSONObject fields = steps.getJSONObject(0).getJSONObject("result");
        // The key's middle number and the report id's row differ by one in both checks: Main#3#1
        // gives row 2 of tcvat_fb1, and Main#2#1 gives row 1.
        assertEquals("tcvat_fb1#2#xse", fields.getJSONObject("Main#3#1").getString("reportId"));
        assertEquals("tcvat_fb1#1#xse", fields.getJSONObject("Main#2#1").getString("reportId"));
        assertEquals("0.00", fields.getJSONObject("Main#1#1").getString("excelFormatter"));
        // The same report is read under two key styles. Step 1 keys by table#row#field with '#',
        // and step 2 joins the parts with '_'. Amounts come back as text with a thousands
        // separator and two decimals, such as 1,234.50.
        JSONObject byPk = steps.getJSONObject(1).getJSONObject("result");
        assertEquals("1,234.50", byPk.getString("tcvat_nsrxx#1#amount"));
        assertEquals("2,000.50", byPk.getString("tcvat_fb1#2#xse"));
        JSONObject byOrg = steps.getJSONObject(2).getJSONObject("result");
        assertEquals("ACME", byOrg.getString("tcvat_nsrxx_1_nsrmc"));
        assertEquals("10.00", byOrg.getString("tcvat_fb1_1_xse"));
        // containsValue scans every value, so 99.00 must appear under no key at all, not just
        // under the two keys checked above.
        assertFalse(byOrg.containsValue("99.00"));
        // Base-data display text writes each record as number-name and separates the records with
        // the full-width enumeration comma.
        assertEquals("O100-ACME、O101-Beta", steps.getJSONObject(3).getString("result"));
        assertEquals("Beta (Branch)", steps.getJSONObject(4).getString("result"));
    }

    /** Copy, seq and sum formulas expand over the data rows; the tpo service gives the new template's rows. */
    @Test
    void dynamicRowFormulasAndNewTemplateRows() {
        JSONArray steps = Scenarios.run("template/dynformula.json");
        JSONObject copy = steps.getJSONObject(0).getJSONObject("result");
        // The copy formula points each row-relative reference at row 4, the row being filled. The
        // reference to tcvat_nsrxx#1#rate lies outside the dynamic table and stays as it is.
        assertEquals("{Q[tcvat_fb3#4#price]}*{Q[tcvat_fb3#4#qty]}+{Q[tcvat_nsrxx#1#rate]}",
                copy.getJSONObject("tcvat_fb3#4#amount").getString("formula"));
        JSONObject seq = steps.getJSONObject(1).getJSONObject("result");
        // Sequence formulas become constants: 11 for the fb3 row, and the zero-padded 00000003 for
        // row 3 of fb4.
        assertEquals("{C[11]}", seq.getJSONObject("tcvat_fb3#4#seq").getString("formula"));
        assertEquals("{C[00000003]}", seq.getJSONObject("tcvat_fb4#3#xh").getString("formula"));
        // The sum expands into one reference for each data row of tcvat_fb4, rows 1 to 3. It keeps
        // the formula's leading space and leaves the added static reference unchanged.
        assertEquals(" sum({Q[tcvat_fb4#1#xse]}, {Q[tcvat_fb4#2#xse]}, {Q[tcvat_fb4#3#xse]})+{Q[tcvat_nsrxx#1#rate]}",
                steps.getJSONObject(2).getJSONObject("result").getJSONObject("tcvat_nsrxx#1#total").getString("formula"));
        JSONArray models = steps.getJSONObject(3).getJSONArray("result");
        // Two models come back, and only the first is inspected. Its two rows carry values keyed
        // by the template rows they fill, rows 3 and 4.
        assertEquals(2, models.size());
        JSONArray rows = models.getJSONObject(0).getJSONArray("rowList");
        assertEquals(2, rows.size());
        assertEquals("10", rows.getJSONObject(0).getString("tcvat_fb3#3#amount"));
        assertEquals("20", rows.getJSONObject(1).getString("tcvat_fb3#4#amount"));
        // two row sets of one group: the second counts on from the first
        for (int step = 4; step <= 5; step++) {
            JSONObject grouped = steps.getJSONObject(step).getJSONObject("result");
            assertEquals("{C[11]}", grouped.getJSONObject("tcvat_fb3#4#seq").getString("formula"));
            assertEquals("{C[13]}", grouped.getJSONObject("tcvat_fb5#2#seq").getString("formula"));
        }
    }

    /** A report is deleted with its tables, or zeroed when the main row stays; exists and the system-data guard. */
    @Test
    void deleteReportAndExists() {
        JSONArray steps = Scenarios.run("template/delete.json");
        // Steps 0 and 2 answer a boolean. Steps 1 and 3 are checked only by the writes they
        // record.
        assertTrue(steps.getJSONObject(0).getBoolean("result"));
        assertEquals(3, steps.getJSONObject(1).getJSONArray("written").size());
        assertFalse(steps.getJSONObject(2).getBoolean("result"));
        JSONArray zeroed = steps.getJSONObject(3).getJSONArray("written");
        // The zeroing path records its writes in a fixed order: save the main row with bqybtse at
        // zero, then a delete, then a write to tcvat_prepay_declare_bill. The indexes below depend
        // on that order.
        assertEquals("save", zeroed.getJSONObject(0).getString("op"));
        assertEquals(0, BigDecimal.ZERO.compareTo(zeroed.getJSONObject(0).getJSONObject("row").getBigDecimal("bqybtse")));
        assertEquals("delete", zeroed.getJSONObject(1).getString("op"));
        assertEquals("tcvat_prepay_declare_bill", zeroed.getJSONObject(2).getString("entity"));
        // Step 4 finds the existing record with id 501. Step 5 must end in an error whose text
        // begins with the exception class name.
        assertEquals(501L, steps.getJSONObject(4).getJSONObject("result").getLongValue("id"));
        assertTrue(steps.getJSONObject(5).getString("error").startsWith("KDBizException"));
    }

    /** The data map and dynamic-row encoders round-trip; the formula visitor expands and falls back to static keys. */
    @Test
    void encoders() {
        JSONArray steps = Scenarios.run("template/encoders.json");
        // Step 0 encodes to four entries. Decoding in step 1 restores both a key with a row number
        // and the two-part key tcvat_nsrxx#xx.
        assertEquals(4, steps.getJSONObject(0).getJSONArray("result").size());
        JSONObject decoded = steps.getJSONObject(1).getJSONObject("result");
        assertEquals("20", decoded.getString("tcvat_fb1#2#xse"));
        assertEquals("7", decoded.getString("tcvat_nsrxx#xx"));
        // Steps 2 and 3 are checked through the arguments they passed on. The encoded row carries
        // dataSize 2 and no rowList, and the decoded row gets its two rows back.
        JSONObject encodedRow = steps.getJSONObject(2).getJSONArray("args").getJSONArray(0).getJSONObject(0);
        assertEquals(2, encodedRow.getIntValue("dataSize"));
        assertNull(encodedRow.get("rowList"));
        assertEquals(2, steps.getJSONObject(3).getJSONArray("args").getJSONArray(0).getJSONObject(0).getJSONArray("rowList").size());
        JSONObject all = steps.getJSONObject(4).getJSONObject("result");
        // Step 4 expands to exactly three keys, and one of them is the dynamic key
        // tcvat_fb3#4#kind.
        assertEquals(3, all.size());
        assertTrue(all.containsKey("tcvat_fb3#4#kind"));
        assertEquals("[1]", steps.getJSONObject(5).getJSONObject("result").getString("formula"));
    }

    /** The flat map saves into the tables (new row inserted, changed main row updated, dropped row deleted) and reads back; a bad integer names its column. */
    @Test
    void saveFlatMapAndReadBack() {
        JSONArray steps = Scenarios.run("template/save.json");
        JSONArray written = steps.getJSONObject(0).getJSONArray("written");
        // The writes are recorded in the order delete, update, insert. Row 2 goes first, then the
        // changed main row with ismodified "0", then the new row with sbbid 500 and org 100.
        assertEquals(3, written.size());
        assertEquals("delete", written.getJSONObject(0).getString("op"));
        assertEquals(2L, written.getJSONObject(0).getLongValue("row"));
        assertEquals("ACME Ltd", written.getJSONObject(1).getJSONObject("row").getString("nsrmc"));
        assertEquals("0", written.getJSONObject(1).getJSONObject("row").getString("ismodified"));
        JSONObject inserted = written.getJSONObject(2).getJSONObject("row");
        assertEquals("Other", inserted.getString("ewblname"));
        assertEquals("500", inserted.getString("sbbid"));
        assertEquals(100L, inserted.getLongValue("org"));
        // Reading back formats amounts to two decimals and dates as year-month-day. The deleted
        // row 2 has no key at all rather than an empty value.
        JSONObject back = steps.getJSONObject(1).getJSONObject("result");
        assertEquals("ACME Ltd", back.getString("tcvat_nsrxx#1#nsrmc"));
        assertEquals("10.00", back.getString("tcvat_fb1#1#xse"));
        assertEquals("30.50", back.getString("tcvat_fb1#3#xse"));
        assertEquals("2024-03-15", back.getString("tcvat_fb1#3#rq"));
        assertFalse(back.containsKey("tcvat_fb1#2#xse"));
        // A failed save records no writes, so the bad integer in the qty column leaves no partial
        // save behind.
        assertTrue(steps.getJSONObject(2).getString("error").contains("“qty”列必须为“整数”"));
        assertTrue(steps.getJSONObject(2).getJSONArray("written").isEmpty());
    }

    /** Unused prepay bills of the month before on, whose declaration is declared and paid, get the new id; summaries take the group's orgs. */
    @Test
    void prepayWriteBack() {
        JSONArray steps = Scenarios.run("template/prepay.json");
        JSONArray own = steps.getJSONObject(0).getJSONArray("written");
        // Only bill 11 of the first step is written, with sssbbid 600. The group step writes bill
        // 14 alone, and step 2 writes nothing.
        assertEquals(1, own.size());
        assertEquals(11L, own.getJSONObject(0).getJSONObject("row").getLongValue("id"));
        assertEquals("600", own.getJSONObject(0).getJSONObject("row").getString("sssbbid"));
        JSONArray group = steps.getJSONObject(1).getJSONArray("written");
        assertEquals(1, group.size());
        assertEquals(14L, group.getJSONObject(0).getJSONObject("row").getLongValue("id"));
        assertTrue(steps.getJSONObject(2).getJSONArray("written").isEmpty());
    }
}
