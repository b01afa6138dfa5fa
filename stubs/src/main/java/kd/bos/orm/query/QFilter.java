// Stand-in for the host platform: a query condition (property, operator, value) with and/or nests.
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private String property;
    private String cp;
    private Object value;
    private boolean expressValue;
    private final List<QFilterNest> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp == null ? null : cp.trim().toLowerCase();
        this.value = value;
    }

    /** isExpressValue: the value is an expression (another field or a formula) and not a literal. */
    public QFilter(String property, String cp, Object value, boolean isExpressValue) {
        this(property, cp, value);
        this.expressValue = isExpressValue;
    }

    /** A filter written as an expression, with ? placeholders taking the params in order. */
    public static QFilter of(String expression, Object... params) {
        StringBuilder sb = new StringBuilder();
        int p = 0;
        for (char c : expression.toCharArray()) {
            if (c == '?' && params != null && p < params.length) {
                sb.append(literal(params[p++]));
            } else {
                sb.append(c);
            }
        }
        QFilter f = new QFilter(sb.toString(), null, null);
        f.expressValue = true;
        return f;
    }

    public static QFilter isNull(String property) {
        return new QFilter(property, QCP.is_null, null);
    }

    public static QFilter isNotNull(String property) {
        return new QFilter(property, QCP.is_notnull, null);
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nests.add(new QFilterNest("and", other));
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nests.add(new QFilterNest("or", other));
        }
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** True when this filter is a whole expression (see {@link #of}) or compares with an expression. */
    public boolean isExpressValue() {
        return expressValue;
    }

    public boolean isExpression() {
        return expressValue && cp == null;
    }

    public List<QFilterNest> getNests(boolean copy) {
        return copy ? new ArrayList<>(nests) : nests;
    }

    /** This filter and its nests, each as a plain filter without nests. */
    public QFilter[] recombine() {
        List<QFilter> all = new ArrayList<>();
        QFilter head = new QFilter(property, cp, value, expressValue);
        all.add(head);
        for (QFilterNest nest : nests) {
            for (QFilter f : nest.getFilter().recombine()) {
                all.add(f);
            }
        }
        return all.toArray(new QFilter[0]);
    }

    public QFilter copy() {
        QFilter f = new QFilter(property, cp, value, expressValue);
        for (QFilterNest nest : nests) {
            f.nests.add(new QFilterNest(nest.getOp(), nest.getFilter().copy()));
        }
        return f;
    }

    /** Turns this filter into one that always holds, so its property, cp and value can be set anew. */
    public void maskCurrent() {
        property = "1";
        cp = "=";
        value = 1;
        expressValue = false;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public void __setCP(String cp) {
        this.cp = cp;
    }

    public void __setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        String head;
        if (isExpression()) {
            head = property;
        } else if (QCP.is_null.equals(cp) || QCP.is_notnull.equals(cp)) {
            head = property + " " + cp;
        } else if (QCP.in.equals(cp) || QCP.not_in.equals(cp)) {
            StringBuilder sb = new StringBuilder();
            for (Object v : values(value)) {
                sb.append(sb.length() == 0 ? "" : ",").append(literal(v));
            }
            head = property + " " + cp + " (" + sb + ")";
        } else {
            head = property + " " + cp + " " + (expressValue ? String.valueOf(value) : literal(value));
        }
        // nests apply left to right, as the store evaluates them: ((a OR (b)) AND (c))
        String text = head;
        for (QFilterNest nest : nests) {
            text = "(" + text + " " + nest.getOp().toUpperCase() + " (" + nest.getFilter() + "))";
        }
        return text;
    }

    /** The values of an in-list: a collection, an array, or one value. */
    public static List<Object> values(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else if (value != null) {
            list.add(value);
        }
        return list;
    }

    static String literal(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        if (v instanceof Date) {
            return "'" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v) + "'";
        }
        if (v instanceof QEmptyValue) {
            return "''";
        }
        return "'" + String.valueOf(v).replace("'", "''") + "'";
    }

    /** One and/or nest of a filter. */
    public static class QFilterNest implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String op;
        private final QFilter filter;

        public QFilterNest(String op, QFilter filter) {
            this.op = op;
            this.filter = filter;
        }

        public String getOp() {
            return op;
        }

        public QFilter getFilter() {
            return filter;
        }
    }
}
