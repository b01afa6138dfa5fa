/*
 * Tests how spreadsheet-style formula text converts to the engine's braced syntax and back. Two
 * cell references that cannot be converted are refused. Each step's result or error text is
 * compared whole, so any change in spacing or wording breaks these tests.
 */
package kd.taxc.bdtaxr.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONArray;

import kd.taxc.bdtaxr.common.Scenarios;

/** Spreadsheet text to formula syntax and back. */
class FormulaConvertTest {
    /**
     * The scenario runs once for the whole class.
     */
    private static final JSONArray steps = Scenarios.run("formula/convert.json");

    @Test
    void spreadsheetTextBecomesFormula() {
        // A1:A3 on the cell's own sheet; S2!AA1 is column 26 (from AA on); R[..] gets its braces
        assertEquals("sum({Q[tcvat_a#1#1]}+{Q[tcvat_a#1#2]}+{Q[tcvat_a#1#3]})+{Q[tcvat_b#1#1]}*{M[select 1]}+{R[1001]}",
                steps.getJSONObject(0).getString("result"));
    }

    @Test
    void formulaBecomesSpreadsheetText() {
        // In the reverse direction the braces and Q[...] are dropped, and cells go back to letter
        // and row, with the sheet prefix added only for another sheet.
        assertEquals("A1+S2!AA1*M[select 1]+R[1001]", steps.getJSONObject(1).getString("result"));
    }

    @Test
    void unknownCellIsRejected() {
        // The error gives the sheet and the row and column of the cell that holds the formula,
        // then the reference that failed.
        assertEquals("KDBizException: 请检查单元格：S1第4行第1列， B9输入是否正确。", steps.getJSONObject(2).getString("error"));
    }

    @Test
    void crossPeriodSheetReferenceIsRefused() {
        // A sheet reference with a period prefix is refused with the same location format.
        assertEquals("KDBizException: 请检查单元格：S1第4行第1列， [PERIOD@LYFY]!A1公式暂不支持。", steps.getJSONObject(3).getString("error"));
    }
}
