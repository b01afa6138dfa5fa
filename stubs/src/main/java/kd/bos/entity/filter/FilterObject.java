// Stand-in for the host platform: a filter bound to an entity, with the QFilter it builds.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class FilterObject {
    private final List<FilterRow> filterRows = new ArrayList<>();
    private QFilter qFilter;

    public List<FilterRow> getFilterRows() {
        return filterRows;
    }

    public QFilter getQFilter() {
        return qFilter;
    }

    void setQFilter(QFilter qFilter) {
        this.qFilter = qFilter;
    }
}
