/*
 * Pairs a Sheet with the rows to write on it. The wildcard type accepts a list of any BaseRowModel
 * subclass, and through getData nothing but null can be added to that list.
 */
package kd.taxc.bdtaxr.common.dto;

import java.util.List;

/**
 * A sheet with the rows to write on it.
 */
public class MultipleSheetPropety {
    private Sheet sheet;
    private List<? extends BaseRowModel> data;

    public MultipleSheetPropety(Sheet sheet, List<? extends BaseRowModel> data) {
        this.sheet = sheet;
        this.data = data;
    }

    public Sheet getSheet() {
        return sheet;
    }

    public List<? extends BaseRowModel> getData() {
        return data;
    }
}
