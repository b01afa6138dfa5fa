/*
 * Immutable holder of one bill field's name, type label and value, built by FetchValueUtils.read
 * and printed in logs.
 */
package kd.taxc.bdtaxr.common.refactor.tax.vo;

/**
 * A bill field, the simple name of its value's type (BigDecimal, Long, DynamicObject, Date, String ...)
 * and its value (a reference as its id).
 */
public class FieldsAndDataTypeVo {
    private String fields;
    private String dataType;
    private Object value;

    public FieldsAndDataTypeVo(String fields, String dataType, Object value) {
        this.fields = fields;
        this.dataType = dataType;
        this.value = value;
    }

    public String getFields() {
        return fields;
    }

    public String getDataType() {
        return dataType;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Produces text such as taxrate(BigDecimal)=0.13, the form seen in the fetchValue and
        // fields log lines.
        return fields + "(" + dataType + ")=" + value;
    }
}
