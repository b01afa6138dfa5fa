/*
 * Settings for one sheet of an Excel export. The number and header-row count are fixed by the
 * constructor, while name, width and row class are set afterwards.
 */
package kd.taxc.bdtaxr.common.dto;

/**
 * An Excel sheet to write: its number, header rows, name and row class.
 */
public class Sheet {
    private int sheetNo;
    private int headLineMun;
    private String sheetName;
    /**
     * Starts at FALSE rather than null, so it needs no null check unless setAutoWidth(null) is
     * called.
     */
    private Boolean autoWidth = Boolean.FALSE;
    private Class<?> clazz;

    public Sheet(int sheetNo, int headLineMun) {
        this.sheetNo = sheetNo;
        this.headLineMun = headLineMun;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public void setAutoWidth(Boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }
}
