/*
 * Tests DynamicRowPageInfo's filter and sort builders and DynamicRowCheckResultVo directly on rows
 * of Cell objects. Rows are lists of cells keyed dyn#row#column, while filter and sort params put
 * row 0 in their keys, and values come from a separate map of shown values. So the builders must
 * resolve each param to the cell in the same column of the row being tested.
 */
package kd.taxc.bdtaxr.common.vo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.vo.DynamicRowPageInfo.FilterParam;
import kd.taxc.bdtaxr.common.vo.DynamicRowPageInfo.SortParam;

/** The dynamic-row page filter/sort and check result as the pages that use them call them. */
class DynamicRowVoTest {

    /**
     * Builds a row of two cells, name then amount, with keys only and no value. That puts the name
     * cell at index 0.
     */
    private static List<Cell> row(int i) {
        List<Cell> cells = new ArrayList<>();
        for (String col : new String[]{"name", "amount"}) {
            Cell c = new Cell();
            c.setCellKey("dyn#" + i + "#" + col);
            cells.add(c);
        }
        return cells;
    }

    private static FilterParam param(String key, FilterParam.FilterOperator op, String value) {
        FilterParam p = new FilterParam();
        p.setCellKey(key);
        p.setOperator(op);
        p.setValue(value);
        return p;
    }

    @Test
    void filterGroupsAndSortOnShownValues() {
        Map<String, String> shown = new HashMap<>();
        shown.put("dyn#1#name", "Alpha");
        shown.put("dyn#1#amount", "10");
        shown.put("dyn#2#name", "Beta");
        shown.put("dyn#2#amount", "20");
        shown.put("dyn#3#name", "Gamma");
        shown.put("dyn#3#amount", "30");
        List<List<Cell>> rows = Arrays.asList(row(1), row(2), row(3));

        // a group combined with "or": name is Alpha, or name contains "amm"
        FilterParam group = new FilterParam();
        group.setCombine("or");
        group.setNestedParams(Arrays.asList(param("dyn#0#name", FilterParam.FilterOperator.EQUALS, "Alpha"),
                param("dyn#0#name", FilterParam.FilterOperator.CONTAINS, "amm")));
        Predicate<List<Cell>> filter = DynamicRowPageInfo.FilterBuilder.buildFromParams(Collections.singletonList(group), shown);
        // rows::indexOf maps the kept rows back to positions. Alpha at 0 passes the equals check,
        // Gamma at 2 contains "amm", and Beta passes neither.
        List<Integer> kept = rows.stream().filter(filter).map(rows::indexOf).collect(Collectors.toList());
        assertEquals(Arrays.asList(0, 2), kept);

        SortParam desc = new SortParam();
        desc.setCellKey("dyn#0#amount");
        desc.setDirection(SortParam.SortDirection.DESC);
        List<List<Cell>> sorted = new ArrayList<>(rows);
        // Sorting descending by the shown amount puts Gamma's 30 first, which the check reads from
        // the first cell key of the first row.
        sorted.sort(DynamicRowPageInfo.SortBuilder.buildFromParams(Collections.singletonList(desc), shown));
        assertEquals("dyn#3#name", sorted.get(0).get(0).getCellKey());
    }

    @Test
    void checkResultExpandsRowsAndColumns() {
        DynamicRowCheckResultVo result = new DynamicRowCheckResultVo();
        // A new result with no error infos counts as success, and adding one error list makes it
        // fail.
        assertTrue(result.isSuccess());
        DynamicRowCheckErrorInfo error = new DynamicRowCheckErrorInfo();
        error.setDynrowno("R#x");
        error.setRowIndex("1,2");
        error.setColrange("A,B");
        result.getErrorInfos().put("R", Collections.singletonList(error));
        assertFalse(result.isSuccess());
        // Row index "1,2" and column range "A,B" expand as a cross product, rows outer and columns
        // inner, each item prefixed with R. The x after '#' in dynrowno does not appear in the
        // items.
        assertEquals(Arrays.asList("R#1#A", "R#1#B", "R#2#A", "R#2#B"), result.getErrorRowItems());
    }
}
