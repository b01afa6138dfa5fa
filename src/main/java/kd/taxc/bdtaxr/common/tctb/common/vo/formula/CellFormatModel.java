/*
 * Serializable holder of how a cell's value is formatted: a field type name and a decimal scale,
 * set through the two-argument constructor or the setters.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.io.Serializable;

/**
 * Format of a cell's value: its field type ("Decimal", "Text", ...) and decimal scale.
 */
public class CellFormatModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fieldType;
    private int scale;

    /**
     * Leaves fieldType null and scale 0 until the setters run.
     */
    public CellFormatModel() {
    }

    public CellFormatModel(String fieldType, int scale) {
        this.fieldType = fieldType;
        this.scale = scale;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
