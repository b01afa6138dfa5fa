// Stand-in for the host platform: filters, orders and projects store rows the way the ORM query helpers do.
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;

public final class Query {
    private Query() {
    }

    /** A row while a query runs: the main row and the entry rows bound so far (entry path -> row). */
    static final class Ctx {
        final DynamicObject main;
        final Map<String, DynamicObject> bound = new LinkedHashMap<>();

        Ctx(DynamicObject main) {
            this.main = main;
        }

        List<Object> values(String path) {
            String best = null;
            for (String b : bound.keySet()) {
                if (path.startsWith(b + ".") && (best == null || b.length() > best.length())) {
                    best = b;
                }
            }
            if (best != null) {
                DynamicObject row = bound.get(best);
                String rest = path.substring(best.length() + 1);
                return row == null ? Collections.singletonList(null) : Query.values(row, rest);
            }
            return Query.values(main, path);
        }
    }

    /** The values a path reads on a row: several when it passes through an entry, a reference as the row. */
    public static List<Object> values(Object cur, String path) {
        List<Object> out = new ArrayList<>();
        collect(cur, path, out);
        if (out.isEmpty()) {
            out.add(null);
        }
        return out;
    }

    private static void collect(Object cur, String path, List<Object> out) {
        if (path.isEmpty()) {
            out.add(cur);
            return;
        }
        if (cur instanceof DynamicObject) {
            DynamicObject o = (DynamicObject) cur;
            if (o.values().containsKey(path)) {
                Object v = o.values().get(path);
                if (v instanceof DynamicObjectCollection) {
                    out.addAll((DynamicObjectCollection) v);
                } else {
                    out.add(v);
                }
                return;
            }
            int dot = path.indexOf('.');
            String head = dot < 0 ? path : path.substring(0, dot);
            String rest = dot < 0 ? "" : path.substring(dot + 1);
            Object v = o.values().get(head);
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject r : (DynamicObjectCollection) v) {
                    collect(r, rest, out);
                }
            } else if (v != null) {
                collect(v, rest, out);
            } else {
                out.add(null);
            }
        } else if (cur != null && "id".equals(path)) {
            out.add(cur);
        } else {
            out.add(null);
        }
    }

    public static boolean matches(DynamicObject row, QFilter[] filters) {
        return matches(new Ctx(row), filters);
    }

    static boolean matches(Ctx ctx, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !test(ctx, f)) {
                    return false;
                }
            }
        }
        return true;
    }

    static boolean test(Ctx ctx, QFilter f) {
        boolean r = head(ctx, f);
        for (QFilter.QFilterNest nest : f.getNests(false)) {
            boolean n = test(ctx, nest.getFilter());
            r = "or".equalsIgnoreCase(nest.getOp()) ? r || n : r && n;
        }
        return r;
    }

    private static boolean head(Ctx ctx, QFilter f) {
        if (f.isExpression()) {
            return Expr.test(f.getProperty(), ctx::values, null);
        }
        String prop = f.getProperty();
        List<Object> left = prop.matches("-?\\d+") ? Collections.singletonList(new BigDecimal(prop)) : ctx.values(prop);
        String cp = f.getCP();
        List<Object> right = f.isExpressValue() ? ctx.values(String.valueOf(f.getValue()))
                : QCP.in.equals(cp) || QCP.not_in.equals(cp) ? QFilter.values(f.getValue()) : Collections.singletonList(f.getValue());
        switch (cp) {
            case QCP.is_null:
                return left.stream().anyMatch(Values::isEmpty);
            case QCP.is_notnull:
                return left.stream().anyMatch(v -> !Values.isEmpty(v));
            case QCP.in:
                return left.stream().anyMatch(l -> right.stream().anyMatch(r -> Values.test(l, "=", r)));
            case QCP.not_in:
                return left.stream().anyMatch(l -> right.stream().noneMatch(r -> Values.test(l, "=", r)));
            case QCP.like:
            case "ftlike":
                return left.stream().anyMatch(l -> right.stream().anyMatch(r -> Values.like(l, r)));
            case QCP.not_like:
                return left.stream().anyMatch(l -> right.stream().noneMatch(r -> Values.like(l, r)));
            default:
                return left.stream().anyMatch(l -> right.stream().anyMatch(r -> Values.test(l, cp, r)));
        }
    }

    /** Sorts by "a desc, b asc" where get reads a path of an element. */
    static <T> void sort(List<T> rows, String orderBy, BiFunction<T, String, Object> get) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        String[] keys = orderBy.split(",");
        rows.sort((a, b) -> {
            for (String k : keys) {
                String[] parts = k.trim().split("\\s+");
                int c = Store.order().compare(get.apply(a, parts[0]), get.apply(b, parts[0]));
                if (c != 0) {
                    return parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? -c : c;
                }
            }
            return 0;
        });
    }

    /** One selected column: its source path, aggregate function (or null) and output name. */
    static final class Col {
        String path;
        String fn;
        String name;
    }

    static List<Col> parseSelect(MainEntityType type, String fields) {
        List<Col> cols = new ArrayList<>();
        for (String raw : split(fields == null ? "" : fields)) {
            String f = raw.trim();
            if (f.isEmpty()) {
                continue;
            }
            if ("*".equals(f)) {
                for (IDataEntityProperty p : type.getProperties()) {
                    if (!(p instanceof DynamicCollectionProperty)) {
                        Col c = new Col();
                        c.path = c.name = p.getName();
                        cols.add(c);
                    }
                }
                continue;
            }
            Col c = new Col();
            String[] as = f.split("(?i)\\s+as\\s+");
            String src = as[0].trim();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)^(sum|count|max|min|avg)\\((.*)\\)$").matcher(src);
            if (m.matches()) {
                c.fn = m.group(1).toLowerCase();
                src = m.group(2).trim();
            }
            c.path = src;
            c.name = as.length > 1 ? as[1].trim() : as[0].trim();
            cols.add(c);
        }
        return cols;
    }

    private static List<String> split(String fields) {
        List<String> parts = new ArrayList<>();
        int depth = 0;
        StringBuilder sb = new StringBuilder();
        for (char ch : fields.toCharArray()) {
            if (ch == '(') {
                depth++;
            } else if (ch == ')') {
                depth--;
            }
            if (ch == ',' && depth == 0) {
                parts.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(ch);
            }
        }
        parts.add(sb.toString());
        return parts;
    }

    /** The entry paths (entry, entry.subentry) that paths pass through. */
    private static List<String> entryPaths(DynamicObjectType type, Collection<String> paths) {
        List<String> out = new ArrayList<>();
        for (String p : paths) {
            DynamicObjectType t = type;
            String prefix = "";
            for (String seg : p.split("\\.")) {
                IDataEntityProperty prop = t == null ? null : t.getProperty(seg);
                if (!(prop instanceof DynamicCollectionProperty)) {
                    break;
                }
                prefix = prefix.isEmpty() ? seg : prefix + "." + seg;
                t = ((DynamicCollectionProperty) prop).getDynamicCollectionItemPropertyType();
                boolean multiBase = t.getProperty("fbasedataid") != null;
                if (!out.contains(prefix) && !multiBase) {
                    out.add(prefix);
                }
                if (multiBase) {
                    break;
                }
            }
        }
        return out;
    }

    /** Flat query rows, one per entry row where the select reads an entry, as the ORM query gives them. */
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters, String orderBy, int top) {
        MainEntityType type = Store.type(entity);
        List<Col> cols = parseSelect(type, fields);
        List<String> paths = new ArrayList<>();
        cols.forEach(c -> paths.add(c.path));
        if (orderBy != null) {
            for (String k : orderBy.split(",")) {
                paths.add(k.trim().split("\\s+")[0]);
            }
        }
        List<String> entries = entryPaths(type, paths);
        List<Ctx> ctxs = new ArrayList<>();
        synchronized (Store.class) {
            for (DynamicObject raw : Store.rows(entity)) {
                expand(new Ctx(Store.copy(raw, 3)), entries, 0, ctxs);
            }
        }
        List<Ctx> kept = new ArrayList<>();
        for (Ctx c : ctxs) {
            if (matches(c, filters)) {
                kept.add(c);
            }
        }
        sort(kept, orderBy, (c, p) -> first(c.values(p)));
        DynamicObjectType outType = new DynamicObjectType(entity);
        for (Col c : cols) {
            IDataEntityProperty src = type.findProperty(c.path.substring(c.path.lastIndexOf('.') + 1));
            Class<?> cls = src == null || src.getPropertyType() == DynamicObject.class || src.getPropertyType() == LocaleString.class
                    ? Object.class : src.getPropertyType();
            outType.addProperty(new DynamicProperty(c.name, c.fn != null && !"count".equals(c.fn) ? BigDecimal.class : cls));
        }
        boolean agg = cols.stream().anyMatch(c -> c.fn != null);
        Map<List<Object>, DynamicObject> groups = new LinkedHashMap<>();
        DynamicObjectCollection out = new DynamicObjectCollection(outType, null);
        for (Ctx ctx : kept) {
            DynamicObject row = new DynamicObject(outType);
            List<Object> key = new ArrayList<>();
            for (Col c : cols) {
                Object v = plain(first(ctx.values(c.path)));
                if (c.fn == null) {
                    row.values().put(c.name, v);
                    key.add(v);
                }
            }
            if (!agg) {
                out.add(row);
                if (top > 0 && out.size() >= top) {
                    break;
                }
                continue;
            }
            DynamicObject g = groups.computeIfAbsent(key, k -> row);
            for (Col c : cols) {
                if (c.fn != null) {
                    g.values().put(c.name, aggregate(c.fn, g.values().get(c.name), plain(first(ctx.values(c.path))), g == row));
                }
            }
        }
        if (agg) {
            if (groups.isEmpty() && cols.stream().allMatch(c -> c.fn != null)) {
                DynamicObject row = new DynamicObject(outType);
                cols.forEach(c -> row.values().put(c.name, "count".equals(c.fn) ? 0L : null));
                out.add(row);
            }
            out.addAll(groups.values());
        }
        return out;
    }

    private static Object aggregate(String fn, Object acc, Object v, boolean first) {
        if ("count".equals(fn)) {
            return (first ? 0L : (Long) acc) + (v == null ? 0 : 1);
        }
        BigDecimal d = v == null ? null : DynamicObject.toBigDecimal(v);
        BigDecimal a = first ? null : (BigDecimal) acc;
        if (d == null) {
            return a == null && "sum".equals(fn) ? BigDecimal.ZERO : a;
        }
        if (a == null) {
            return d;
        }
        switch (fn) {
            case "max":
                return a.max(d);
            case "min":
                return a.min(d);
            default:
                return a.add(d);
        }
    }

    private static void expand(Ctx ctx, List<String> entries, int i, List<Ctx> out) {
        if (i == entries.size()) {
            out.add(ctx);
            return;
        }
        String path = entries.get(i);
        List<Object> rows = ctx.values(path);
        List<DynamicObject> list = new ArrayList<>();
        for (Object r : rows) {
            if (r instanceof DynamicObject) {
                list.add((DynamicObject) r);
            }
        }
        if (list.isEmpty()) {
            list.add(null);
        }
        for (DynamicObject r : list) {
            Ctx c = new Ctx(ctx.main);
            c.bound.putAll(ctx.bound);
            c.bound.put(path, r);
            expand(c, entries, i + 1, out);
        }
    }

    private static Object first(List<Object> values) {
        return values.isEmpty() ? null : values.get(0);
    }

    /** A value as a query column holds it: references as ids, texts in the current language. */
    static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        return v;
    }
}
