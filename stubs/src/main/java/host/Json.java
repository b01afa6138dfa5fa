// Stand-in for the host platform: turns rows, collections and beans into plain JSON values for printing.
package host;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.serializer.ValueFilter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;

public final class Json {
    private Json() {
    }

    public static Object plain(Object v) {
        return plain(v, 0);
    }

    private static Object plain(Object v, int depth) {
        if (v == null || v instanceof String || v instanceof Boolean || v instanceof Integer || v instanceof Long) {
            return v;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).stripTrailingZeros().toPlainString();
        }
        if (v instanceof Number) {
            return v;
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        }
        if (v instanceof DynamicObject) {
            DynamicObject o = (DynamicObject) v;
            if (depth > 0 && o.getParent() == null) {
                // a reference: its id and its text
                Map<String, Object> ref = new LinkedHashMap<>();
                ref.put("id", o.getPkValue());
                for (String k : new String[]{"number", "name"}) {
                    if (o.values().get(k) != null) {
                        ref.put(k, plain(o.values().get(k), depth + 1));
                    }
                }
                return ref;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            o.values().forEach((k, x) -> m.put(k, plain(x, depth + 1)));
            return m;
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            ((Map<?, ?>) v).forEach((k, x) -> m.put(String.valueOf(k), plain(x, depth)));
            return m;
        }
        if (v instanceof Collection) {
            List<Object> l = new ArrayList<>();
            for (Object x : (Collection<?>) v) {
                l.add(plain(x, depth));
            }
            return l;
        }
        if (v.getClass().isArray() && !v.getClass().getComponentType().isPrimitive()) {
            List<Object> l = new ArrayList<>();
            for (Object x : (Object[]) v) {
                l.add(plain(x, depth));
            }
            return l;
        }
        if (v instanceof Enum || v instanceof Class) {
            return String.valueOf(v);
        }
        try {
            // a DynamicObject held by a bean prints as the runner prints it elsewhere
            ValueFilter rows = (o, k, x) -> x instanceof DynamicObject ? plain(x, depth + 1) : x;
            return JSON.parse(JSON.toJSONString(v, rows, SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue));
        } catch (RuntimeException e) {
            return String.valueOf(v);
        }
    }

    public static String print(Object v) {
        return JSON.toJSONString(plain(v), SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue,
                SerializerFeature.DisableCircularReferenceDetect);
    }
}
