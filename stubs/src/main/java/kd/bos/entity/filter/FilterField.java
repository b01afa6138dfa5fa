// Stand-in for the host platform: the field a filter row compares.
package kd.bos.entity.filter;

public class FilterField {
    private final String fieldName;

    public FilterField(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
