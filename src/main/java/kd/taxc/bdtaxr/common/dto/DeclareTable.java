/*
 * Names the four tables behind one declaration model, set once through the constructor and only
 * read after that, since the class has no setters. All four arguments are strings, so passing them
 * in the wrong order still compiles; the order is main, detail, base data, big detail. Any
 * argument may be null, and it is stored as given.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * The tables a declaration model splits its data into.
 */
public class DeclareTable implements Serializable {
    private static final long serialVersionUID = 1L;

    private String declareMainTable;
    private String declareDetailTable;
    private String baseDataTable;
    private String bigDetailDataTable;

    public DeclareTable(String declareMainTable, String declareDetailTable, String baseDataTable, String bigDetailDataTable) {
        this.declareMainTable = declareMainTable;
        this.declareDetailTable = declareDetailTable;
        this.baseDataTable = baseDataTable;
        this.bigDetailDataTable = bigDetailDataTable;
    }

    public String getDeclareMainTable() {
        return declareMainTable;
    }

    public String getDeclareDetailTable() {
        return declareDetailTable;
    }

    public String getBaseDataTable() {
        return baseDataTable;
    }

    public String getBigDetailDataTable() {
        return bigDetailDataTable;
    }
}
