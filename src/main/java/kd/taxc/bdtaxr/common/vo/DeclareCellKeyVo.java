package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;

/**
 * A cell key split into row member, column member and dynamic-row index ("row#index#col").
 */
public class DeclareCellKeyVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String rowMember;
    private String colMember;
    private int index;
    private String indexStr;

    public String getRowMember() {
        return rowMember;
    }

    public void setRowMember(String rowMember) {
        this.rowMember = rowMember;
    }

    public String getColMember() {
        return colMember;
    }

    public void setColMember(String colMember) {
        this.colMember = colMember;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }
}
