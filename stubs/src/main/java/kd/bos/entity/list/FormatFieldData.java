// Stand-in for the host platform: one formatted cell of a list row.
package kd.bos.entity.list;

public class FormatFieldData {
    private final String fieldKey;
    private final Object fieldValue;
    private final Object fieldValueDesc;

    public FormatFieldData(String fieldKey, Object fieldValue, Object fieldValueDesc) {
        this.fieldKey = fieldKey;
        this.fieldValue = fieldValue;
        this.fieldValueDesc = fieldValueDesc;
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public Object getFieldValueDesc() {
        return fieldValueDesc;
    }
}
