// Stand-in for the host platform: a forward-only set of rows from a query, filterable in memory.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import host.Expr;
import host.Query;
import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterator<Row>, Iterable<Row>, AutoCloseable {
    private final List<DynamicObject> rows;
    private int pos;

    public DataSet(List<DynamicObject> rows) {
        this.rows = new ArrayList<>(rows);
    }

    public DataSet copy() {
        return new DataSet(rows.subList(pos, rows.size()));
    }

    /** Rows for which the expression (QFilter text: and/or, =, in, like, is null...) holds; params fill named values. */
    public DataSet filter(String expression, Map<String, Object> params) {
        List<DynamicObject> kept = new ArrayList<>();
        for (DynamicObject r : rows.subList(pos, rows.size())) {
            if (Expr.test(expression, path -> Query.values(r, path), params)) {
                kept.add(r);
            }
        }
        return new DataSet(kept);
    }

    public DataSet filter(String expression) {
        return filter(expression, Collections.emptyMap());
    }

    public DataSet filter(FilterFunction function) {
        List<DynamicObject> kept = new ArrayList<>();
        for (DynamicObject r : rows.subList(pos, rows.size())) {
            if (function.test(new Row(r))) {
                kept.add(r);
            }
        }
        return new DataSet(kept);
    }

    public boolean isEmpty() {
        return pos >= rows.size();
    }

    @Override
    public boolean hasNext() {
        return pos < rows.size();
    }

    @Override
    public Row next() {
        return new Row(rows.get(pos++));
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public void close() {
        pos = rows.size();
    }
}
