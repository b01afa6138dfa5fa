/*
 * Turns Msql query values into text, lower-cases SQL outside its quoted literals, and converts
 * QFilter values to the Java type of the entity field they filter. getFieldMap is called once per
 * entity, and its map is then passed to formatFieldValue for each filter.
 */
package kd.taxc.bdtaxr.common.refactor.formula.utils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

/**
 * Helpers of the Msql (M formula) queries.
 */
public class MsqlQueryUtil {
    private MsqlQueryUtil() {
    }

    /** A query value as text: decimals plain without trailing zeros, dates yyyy-MM-dd, maps as JSON. */
    public static String objectToString(Object obj) {
        if (obj == null) {
            return null;
        }
        if (obj instanceof BigDecimal) {
            // stripTrailingZeros turns 100 into 1E+2 with scale -2, so setScale(0) restores 100
            // before toPlainString; 1.500 simply becomes 1.5.
            BigDecimal b = ((BigDecimal) obj).stripTrailingZeros();
            return b.scale() < 0 ? b.setScale(0).toPlainString() : b.toPlainString();
        }
        if (obj instanceof Double || obj instanceof Float) {
            // Going through toString, 0.1d becomes 0.1 rather than the long binary expansion that
            // new BigDecimal(double) gives, and then takes the BigDecimal path.
            return objectToString(new BigDecimal(obj.toString()));
        }
        if (obj instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd").format((Date) obj);
        }
        if (obj instanceof Map || obj instanceof List) {
            return JSON.toJSONString(obj);
        }
        return obj.toString();
    }

    /** The text lower-cased outside quoted literals. */
    public static String toLowerSql(String sql) {
        if (sql == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(sql.length());
        char quote = 0;
        // quote holds the opening quote char inside a literal and 0 outside, and only that same
        // char closes it. Example: SELECT 'AbC' gives select 'AbC', and 'It''s' keeps its case
        // because the doubled quote closes and reopens the literal.
        for (char c : sql.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
                sb.append(c);
            } else {
                if (c == '\'' || c == '"') {
                    quote = c;
                }
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /** The fields of an entity by name; empty when the entity is unknown. */
    public static Map<String, IDataEntityProperty> getFieldMap(String entityNumber) {
        MainEntityType type = entityNumber == null ? null : EntityMetadataCache.getDataEntityType(entityNumber);
        return type == null ? new HashMap<>() : type.getAllFields();
    }

    /** The filter with its value(s) turned into the type of the field (number fields get BigDecimal/Long). */
    public static QFilter formatFieldValue(QFilter filter, Map<String, IDataEntityProperty> fieldMap) {
        String prop = filter.getProperty();
        // Only the part after the last dot is looked up, so a.b.taxrate matches taxrate; with no
        // dot, lastIndexOf is -1 and the whole name is used.
        IDataEntityProperty p = prop == null ? null : fieldMap.get(prop.substring(prop.lastIndexOf('.') + 1));
        Object v = filter.getValue();
        if (p == null || v == null || p.getPropertyType() == null) {
            return filter;
        }
        Class<?> t = p.getPropertyType();
        // Each element of a collection is converted on its own into a new list; the same filter
        // object is changed and returned.
        if (v instanceof java.util.Collection) {
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (Object o : (java.util.Collection<?>) v) {
                list.add(convert(o, t));
            }
            filter.__setValue(list);
        } else {
            filter.__setValue(convert(v, t));
        }
        return filter;
    }

    private static Object convert(Object v, Class<?> t) {
        // Only non-empty strings are converted, and they are trimmed first, so " 12 " on a Long
        // field gives 12L; other values pass through unchanged.
        if (!(v instanceof String) || ((String) v).isEmpty()) {
            return v;
        }
        String s = ((String) v).trim();
        try {
            if (t == BigDecimal.class) {
                return new BigDecimal(s);
            }
            if (t == Long.class || t == long.class) {
                return Long.valueOf(s);
            }
            if (t == Integer.class || t == int.class) {
                return Integer.valueOf(s);
            }
        } catch (NumberFormatException e) {
            return v;
        }
        return v;
    }
}
