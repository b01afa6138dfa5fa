// Stand-in for the host platform: turns a saved filter (rows with brackets and and/or) into a QFilter on an entity.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.user.UserService;

public class FilterBuilder {
    private final MainEntityType type;
    private final FilterCondition condition;
    private final FilterObject filterObject = new FilterObject();
    private List<Object> tokens;
    private int pos;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.type = type;
        this.condition = condition;
        for (SimpleFilterRow r : rows()) {
            filterObject.getFilterRows().add(new FilterRow(new FilterField(r.getFieldName())));
        }
    }

    public void setUserService(UserService userService) {
    }

    public void setTimeService(TimeService timeService) {
    }

    public FilterObject getFilterObject() {
        return filterObject;
    }

    public QFilter getQFilter() {
        return filterObject.getQFilter();
    }

    public void buildFilter(boolean ignoreError) {
        tokens = new ArrayList<>();
        List<SimpleFilterRow> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            SimpleFilterRow r = rows.get(i);
            for (int n = count(r.getLeftBracket(), '('); n > 0; n--) {
                tokens.add("(");
            }
            tokens.add(filter(r));
            for (int n = count(r.getRightBracket(), ')'); n > 0; n--) {
                tokens.add(")");
            }
            if (i < rows.size() - 1) {
                tokens.add("1".equals(r.getLogic()) || "or".equalsIgnoreCase(r.getLogic()) ? "or" : "and");
            }
        }
        pos = 0;
        filterObject.setQFilter(tokens.isEmpty() ? null : parse("or"));
    }

    private List<SimpleFilterRow> rows() {
        return condition == null || condition.getFilterRow() == null ? new ArrayList<>() : condition.getFilterRow();
    }

    private static int count(String s, char c) {
        return s == null ? 0 : (int) s.chars().filter(x -> x == c).count();
    }

    /** An or-list of and-lists of rows or bracketed groups. */
    private QFilter parse(String op) {
        List<QFilter> parts = new ArrayList<>();
        parts.add("or".equals(op) ? parse("and") : primary());
        while (pos < tokens.size() && op.equals(tokens.get(pos))) {
            pos++;
            parts.add("or".equals(op) ? parse("and") : primary());
        }
        if (parts.size() == 1) {
            return parts.get(0);
        }
        QFilter f = parts.get(0).getNests(false).isEmpty() ? parts.get(0) : QFilter.of("1=1").and(parts.get(0));
        for (QFilter p : parts.subList(1, parts.size())) {
            if ("or".equals(op)) {
                f.or(p);
            } else {
                f.and(p);
            }
        }
        return f;
    }

    private QFilter primary() {
        Object t = tokens.get(pos++);
        if ("(".equals(t)) {
            QFilter f = parse("or");
            if (pos < tokens.size() && ")".equals(tokens.get(pos))) {
                pos++;
            }
            return f;
        }
        return (QFilter) t;
    }

    private QFilter filter(SimpleFilterRow r) {
        String field = r.getFieldName();
        String cp = r.getCompareType() == null ? "=" : r.getCompareType().trim().toLowerCase();
        List<Object> values = new ArrayList<>();
        for (Object v : r.getValue() == null ? new ArrayList<>() : r.getValue()) {
            values.add(convert(field, v));
        }
        Object first = values.isEmpty() ? null : values.get(0);
        switch (cp) {
            case "in":
            case "not in":
                return new QFilter(field, cp, values);
            case "is null":
            case "is not null":
                return new QFilter(field, cp, null);
            case "like":
            case "not like":
                return new QFilter(field, cp, "%" + first + "%");
            case "start with":
                return new QFilter(field, "like", first + "%");
            case "end with":
                return new QFilter(field, "like", "%" + first);
            default:
                return new QFilter(field, cp, first);
        }
    }

    private Object convert(String field, Object v) {
        IDataEntityProperty p = type == null || field == null ? null : type.getProperties().get(field);
        return p != null && p.getPropertyType() == Date.class && !(v instanceof Date) ? DynamicObject.toDate(v) : v;
    }
}
