// Stand-in for the host platform: a data row, a map of property values with a type.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BasedataProp;

public class DynamicObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();
    private Object parent;

    public DynamicObject() {
        this(new DynamicObjectType());
    }

    public DynamicObject(DynamicObjectType type) {
        this.type = type == null ? new DynamicObjectType() : type;
        for (IDataEntityProperty p : this.type.getProperties()) {
            if (p instanceof DynamicCollectionProperty) {
                values.put(p.getName(), new DynamicObjectCollection(
                        ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType(), this));
            } else if (p instanceof DynamicProperty) {
                values.put(p.getName(), ((DynamicProperty) p).getDefaultValue());
            }
        }
    }

    public DynamicObject(DynamicObjectType type, Object pk) {
        this(type);
        set("id", pk);
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public Object getParent() {
        return parent;
    }

    public void setParent(Object parent) {
        this.parent = parent;
    }

    /** The raw values by property name (what this row holds). */
    public Map<String, Object> values() {
        return values;
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name) || type.getProperty(name) != null;
    }

    public Object getPkValue() {
        IDataEntityProperty pk = type.getPrimaryKey();
        return values.get(pk == null ? "id" : pk.getName());
    }

    public Object get(IDataEntityProperty property) {
        return get(property.getName());
    }

    public Object get(int index) {
        return get(type.getProperties().get(index).getName());
    }

    /** A value by name or dotted path through references and entries (their first row). */
    public Object get(String path) {
        if (values.containsKey(path)) {
            return values.get(path);
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Object head = values.get(path.substring(0, dot));
        String rest = path.substring(dot + 1);
        if (head instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) head;
            head = rows.isEmpty() ? null : rows.get(0);
        }
        if (head instanceof DynamicObject) {
            return ((DynamicObject) head).get(rest);
        }
        if (head != null && "id".equals(rest)) {
            return head;
        }
        return null;
    }

    public void set(IDataEntityProperty property, Object value) {
        set(property.getName(), value);
    }

    public void set(String name, Object value) {
        DynamicProperty p = type.getProperty(name);
        values.put(name, convert(p, value));
    }

    static Object convert(DynamicProperty p, Object value) {
        if (p == null) {
            return value;
        }
        if (p instanceof BasedataProp) {
            return value instanceof DynamicObject || value == null || "".equals(value) || Long.valueOf(0L).equals(value) || Integer.valueOf(0).equals(value)
                    ? (value instanceof DynamicObject ? value : null)
                    : host.Store.reference(((BasedataProp) p).getBaseEntityId(), value);
        }
        Class<?> t = p.getPropertyType();
        if (value == null || t == null) {
            return value;
        }
        if (t == Long.class && !(value instanceof Long)) {
            return toLong(value);
        }
        if (t == BigDecimal.class && !(value instanceof BigDecimal)) {
            return toBigDecimal(value);
        }
        if (t == Boolean.class && !(value instanceof Boolean)) {
            return toBoolean(value);
        }
        if (t == Date.class && !(value instanceof Date)) {
            return toDate(value);
        }
        if (t == String.class && !(value instanceof String) && !(value instanceof LocaleString)) {
            return String.valueOf(value);
        }
        if (t == LocaleString.class && !(value instanceof LocaleString)) {
            return value instanceof Map ? LocaleString.of((Map<?, ?>) value) : new LocaleString(String.valueOf(value));
        }
        return value;
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        return String.valueOf(v);
    }

    public String getString(IDataEntityProperty property) {
        return getString(property.getName());
    }

    public LocaleString getLocaleString(String name) {
        Object v = get(name);
        return v instanceof LocaleString ? (LocaleString) v : new LocaleString(v == null ? null : String.valueOf(v));
    }

    public long getLong(String name) {
        Long v = toLong(get(name));
        return v == null ? 0L : v;
    }

    public int getInt(String name) {
        Long v = toLong(get(name));
        return v == null ? 0 : v.intValue();
    }

    public boolean getBoolean(String name) {
        Boolean v = toBoolean(get(name));
        return v != null && v;
    }

    public BigDecimal getBigDecimal(String name) {
        return toBigDecimal(get(name));
    }

    public Date getDate(String name) {
        return toDate(get(name));
    }

    public DynamicObject getDynamicObject(String name) {
        Object v = get(name);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = get(name);
        if (v == null && !name.contains(".")) {
            DynamicObjectCollection rows = new DynamicObjectCollection(null, this);
            values.put(name, rows);
            return rows;
        }
        return (DynamicObjectCollection) v;
    }

    public static Long toLong(Object v) {
        if (v == null || "".equals(v)) {
            return null;
        }
        if (v instanceof DynamicObject) {
            return toLong(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return new BigDecimal(String.valueOf(v).trim()).longValue();
    }

    public static BigDecimal toBigDecimal(Object v) {
        if (v == null || "".equals(v)) {
            return v == null ? null : BigDecimal.ZERO;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Number) {
            return new BigDecimal(String.valueOf(v));
        }
        if (v instanceof DynamicObject) {
            return toBigDecimal(((DynamicObject) v).getPkValue());
        }
        return new BigDecimal(String.valueOf(v).trim());
    }

    public static Boolean toBoolean(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = String.valueOf(v).trim();
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public static Date toDate(Object v) {
        if (v == null || v instanceof Date) {
            return (Date) v;
        }
        if (v instanceof Number) {
            return new Date(((Number) v).longValue());
        }
        String s = String.valueOf(v).trim();
        if (s.isEmpty()) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyy-MM"};
        for (String pattern : patterns) {
            if (s.length() == pattern.replace("'", "").length()) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat(pattern);
                    f.setLenient(false);
                    return f.parse(s);
                } catch (ParseException e) {
                    // try the next pattern
                }
            }
        }
        throw new IllegalArgumentException("not a date: " + s);
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
