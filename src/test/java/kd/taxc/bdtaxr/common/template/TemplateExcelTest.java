/*
 * Runs the template scenarios and opens the workbooks they produce with POI to check cell values,
 * merges, hidden sheets and data validations. The report, template and job tests read from the
 * temp file cache through the URL a step returns, while the list export returns a local file path
 * that the test deletes afterwards. Row and cell indexes in POI start at zero, while range strings
 * such as A1:B1 start at one.
 */
package kd.taxc.bdtaxr.common.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFDataValidation;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.CacheFactory;
import kd.taxc.bdtaxr.common.Scenarios;

class TemplateExcelTest {

    /**
     * XSSFWorkbook reads the whole stream in its constructor, so the stream can be closed as soon
     * as the workbook is built.
     */
    private static XSSFWorkbook open(String url) throws Exception {
        try (InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url)) {
            return new XSSFWorkbook(in);
        }
    }

    /** Filled report, blank template and the template read back: values, combo label, merges, hidden id sheet. */
    @Test
    void resultAndBlankExcel() throws Exception {
        JSONArray steps = Scenarios.run("template/excel.json");
        // Step 0 is the filled report: the title at A1, a value at B2 and the combo label at B4.
        try (XSSFWorkbook wb = open(steps.getJSONObject(0).getString("result"))) {
            XSSFSheet main = wb.getSheet("Main");
            assertEquals("Tax report", main.getRow(0).getCell(0).getStringCellValue());
            assertEquals("ACME", main.getRow(1).getCell(1).getStringCellValue());
            assertEquals("Services", main.getRow(3).getCell(1).getStringCellValue());
            assertTrue(main.getMergedRegions().contains(CellRangeAddress.valueOf("A1:B1")));
            // A4:A5 is the vertical merge of the fourth and fifth rows in the first column.
            assertTrue(main.getMergedRegions().contains(CellRangeAddress.valueOf("A4:A5")));
            int hidden = wb.getSheetIndex("TEMPLATE_ID");
            // Either hidden state is accepted for the sheet that holds template id 21 at A1.
            assertTrue(wb.isSheetHidden(hidden) || wb.isSheetVeryHidden(hidden));
            assertEquals("21", wb.getSheet("TEMPLATE_ID").getRow(0).getCell(0).getStringCellValue());
        }
        try (XSSFWorkbook blank = open(steps.getJSONObject(1).getString("result"))) {
            // Step 1 is the blank template: it keeps labels such as "Name" but no filled values.
            assertEquals("Name", blank.getSheet("Main").getRow(1).getCell(0).getStringCellValue());
        }
        // Step 2 reads the template back into flat "sheet#row#column" keys with zero-based
        // indexes, so Main#3#0 is cell A4.
        assertEquals("21", steps.getJSONObject(2).getJSONObject("result").getString("TEMPLATE_ID#0#0"));
        assertEquals("Kind", steps.getJSONObject(2).getJSONObject("result").getString("Main#3#0"));
    }

    /** With a dynamic row expanded to three rows: the merge, the dropdowns and the long lists follow the output rows. */
    @Test
    void dynamicRowsShiftMergesAndDropdowns() throws Exception {
        JSONArray steps = Scenarios.run("template/excel-dynrows.json");
        try (XSSFWorkbook wb = open(steps.getJSONObject(0).getString("result"))) {
            XSSFSheet main = wb.getSheet("Main");
            // After the expansion, "Services" sits at B3 and "Kind" at A6, which are zero-based
            // rows 2 and 5.
            assertEquals("Services", main.getRow(2).getCell(1).getStringCellValue());
            assertEquals("Kind", main.getRow(5).getCell(0).getStringCellValue());
            // The merge is the only one, and it spans A2:A5, growing with the expanded rows.
            assertEquals(Collections.singletonList(CellRangeAddress.valueOf("A2:A5")), main.getMergedRegions());
            Map<String, String> lists = new HashMap<>();
            for (XSSFDataValidation v : main.getDataValidations()) {
                // Only the first region of each validation is read, so each validation is expected
                // to cover a single cell.
                String formula = v.getValidationConstraint().getFormula1();
                lists.put(v.getRegions().getCellRangeAddress(0).formatAsString(), formula);
            }
            // Six single cells carry dropdowns: the three expanded rows B2 to B4 and B6 to B8.
            assertEquals(new HashSet<>(Arrays.asList("B2", "B3", "B4", "B6", "B7", "B8")), lists.keySet());
            // The long lists are not written into the formula; they refer to a column of
            // hiddenSheet down to row 65535.
            assertEquals("hiddenSheet!$A$1:$A$65535", lists.get("B7"));
            assertEquals("hiddenSheet!$B$1:$B$65535", lists.get("B8"));
            XSSFSheet hidden = wb.getSheet("hiddenSheet");
            // Row 0 of hiddenSheet holds the first item of each long list, column A for B7 and
            // column B for B8.
            assertEquals("Region number 00 of the north", hidden.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Zone label 00 in the south area", hidden.getRow(0).getCell(1).getStringCellValue());
        }
    }

    /** A list of row DTOs (with an inherited column) becomes one sheet: joined headers in index order, the values under them. */
    @Test
    void listExportWithSheet() throws Exception {
        // This step's result is a local file path, not a cache URL.
        File file = new File(Scenarios.run("template/export.json").getJSONObject(0).getString("result"));
        try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(file))) {
            XSSFSheet sheet = wb.getSheet("sheet");
            assertEquals(Arrays.asList("Org", "Report-Number", "Report-Amount"), Arrays.asList(sheet.getRow(0).getCell(0).getStringCellValue(),
                    sheet.getRow(0).getCell(1).getStringCellValue(), sheet.getRow(0).getCell(2).getStringCellValue()));
            // getLastCellNum is one past the last cell, so 3 means exactly three columns and the
            // note field is not exported.
            assertEquals(3, sheet.getRow(0).getLastCellNum());
            assertEquals("ACME", sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals("SB-002", sheet.getRow(2).getCell(1).getStringCellValue());
            // The amount is written as the text "1234.50", not as a number.
            assertEquals("1234.50", sheet.getRow(1).getCell(2).getStringCellValue());
        } finally {
            // The file is removed in finally, so it is deleted even when an assertion fails.
            file.delete();
        }
    }

    /** A list page's export runs as a job: the task writes the list's columns and rows, the close call-back opens the file. */
    @Test
    void listExportJob() throws Exception {
        // Step 1 is the close call-back; its first task carries the generated file's URL in data.
        JSONObject call = Scenarios.run("template/export_list.json").getJSONObject(1);
        String url = call.getJSONArray("tasks").getJSONObject(0).getString("data");
        JSONArray actions = call.getJSONObject("view").getJSONArray("actions");
        // The last view action opens that same URL.
        assertEquals(url, actions.getJSONObject(actions.size() - 1).getString("url"));
        try (XSSFWorkbook wb = open(url)) {
            XSSFSheet sheet = wb.getSheet("demo");
            assertEquals(Arrays.asList("id", "billno", "amount"), Arrays.asList(sheet.getRow(0).getCell(0).getStringCellValue(),
                    sheet.getRow(0).getCell(1).getStringCellValue(), sheet.getRow(0).getCell(2).getStringCellValue()));
            assertEquals("SB-001", sheet.getRow(1).getCell(1).getStringCellValue());
            assertEquals("SB-002", sheet.getRow(2).getCell(1).getStringCellValue());
            // The list values come back as strings, so the amount reads "7".
            assertEquals("7", sheet.getRow(2).getCell(2).getStringCellValue());
        }
    }
}
