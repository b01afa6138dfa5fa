/*
 * Describes one column of an Excel export: which row field feeds it, the header text and its
 * position. getFieldKey returns the field name, which is also the key a row map holds that
 * column's value under.
 */
package kd.taxc.bdtaxr.common.dto;

/**
 * One Excel column: the DTO field it reads (also the key of the row map), its header text and its order.
 */
public class ExportExcelPropertyDto {
    private String fieldName;
    private String propertyValue;
    /**
     * An index that is never set stays 0, so such columns all share position 0.
     */
    private int index;

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /** The key a row's value is read under: the field name. */
    public String getFieldKey() {
        return fieldName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
