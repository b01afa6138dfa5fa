package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;

/**
 * A failed check on a dynamic row: the row ("no#..."), the row indexes and the columns, both
 * comma-separated.
 */
public class DynamicRowCheckErrorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dynrowno;
    private String rowIndex;
    private String colrange;

    public String getDynrowno() {
        return dynrowno;
    }

    public void setDynrowno(String dynrowno) {
        this.dynrowno = dynrowno;
    }

    public String getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(String rowIndex) {
        this.rowIndex = rowIndex;
    }

    public String getColrange() {
        return colrange;
    }

    public void setColrange(String colrange) {
        this.colrange = colrange;
    }
}
