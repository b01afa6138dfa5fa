// Stand-in for the host platform: a filter row bound to its field.
package kd.bos.entity.filter;

public class FilterRow {
    private final FilterField filterField;

    public FilterRow(FilterField filterField) {
        this.filterField = filterField;
    }

    public FilterField getFilterField() {
        return filterField;
    }
}
