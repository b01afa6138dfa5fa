package kd.taxc.bdtaxr.common.vo;

import java.util.Map;

import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * One row of a dynamic row: its model, row number (from 1) and cell data.
 */
public class DynamicRowDataVo {
    private String dynrowNo;
    private DynamicRowModel rowModel;
    private int rowIndex;
    private Map<String, String> rowData;

    public String getDynrowNo() {
        return dynrowNo;
    }

    public void setDynrowNo(String dynrowNo) {
        this.dynrowNo = dynrowNo;
    }

    public DynamicRowModel getRowModel() {
        return rowModel;
    }

    public void setRowModel(DynamicRowModel rowModel) {
        this.rowModel = rowModel;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public Map<String, String> getRowData() {
        return rowData;
    }

    public void setRowData(Map<String, String> rowData) {
        this.rowData = rowData;
    }
}
