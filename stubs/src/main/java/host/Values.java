// Stand-in for the host platform: how the store compares values (ids, numbers, texts, dates).
package host;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.query.QEmptyValue;

public final class Values {
    private Values() {
    }

    /** A value as the store compares it: references by id, texts in the current language, numbers as decimals. */
    public static Object norm(Object v) {
        if (v instanceof DynamicObject) {
            return norm(((DynamicObject) v).getPkValue());
        }
        if (v instanceof LocaleString) {
            return ((LocaleString) v).getLocaleValue();
        }
        if (v instanceof Character || v instanceof Enum) {
            return String.valueOf(v);
        }
        if (v instanceof Number) {
            return new BigDecimal(String.valueOf(v));
        }
        if (v instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) v).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (v instanceof LocalDate) {
            return Date.from(((LocalDate) v).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (v instanceof QEmptyValue) {
            return null;
        }
        return v;
    }

    public static boolean isEmpty(Object v) {
        Object n = norm(v);
        return n == null || "".equals(n) || (v instanceof DynamicObject && isZero(n));
    }

    private static boolean isZero(Object n) {
        return n instanceof BigDecimal && ((BigDecimal) n).signum() == 0;
    }

    /** Compares two values; returns null when they can't be ordered. */
    public static Integer compare(Object a, Object b) {
        boolean aEmptyMark = b instanceof QEmptyValue;
        if (aEmptyMark) {
            return isEmpty(a) || isZero(norm(a)) ? 0 : 1;
        }
        Object x = norm(a);
        Object y = norm(b);
        if (x == null || y == null) {
            return x == y ? Integer.valueOf(0) : null;
        }
        if (x instanceof BigDecimal || y instanceof BigDecimal) {
            BigDecimal dx = decimal(x);
            BigDecimal dy = decimal(y);
            if (dx != null && dy != null) {
                return dx.compareTo(dy);
            }
        }
        if (x instanceof Date || y instanceof Date) {
            Date dx = date(x);
            Date dy = date(y);
            if (dx != null && dy != null) {
                return dx.compareTo(dy);
            }
        }
        if (x instanceof Boolean || y instanceof Boolean) {
            return Boolean.compare(bool(x), bool(y));
        }
        return String.valueOf(x).compareTo(String.valueOf(y));
    }

    public static boolean test(Object a, String cp, Object b) {
        Integer c = compare(a, b);
        switch (cp) {
            case "=":
                return c != null && c == 0;
            case "!=":
            case "<>":
                return c == null ? (norm(a) == null) != (norm(b) == null) : c != 0;
            case ">":
                return c != null && c > 0;
            case "<":
                return c != null && c < 0;
            case ">=":
                return c != null && c >= 0;
            case "<=":
                return c != null && c <= 0;
            default:
                throw new IllegalArgumentException("unknown compare: " + cp);
        }
    }

    /** SQL like: % any text, _ one character; the compare ignores case. */
    public static boolean like(Object value, Object pattern) {
        Object v = norm(value);
        if (v == null || pattern == null) {
            return false;
        }
        StringBuilder re = new StringBuilder();
        for (char c : String.valueOf(norm(pattern)).toCharArray()) {
            re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(String.valueOf(v)).matches();
    }

    private static BigDecimal decimal(Object v) {
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Date date(Object v) {
        try {
            return DynamicObject.toDate(v);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean bool(Object v) {
        Boolean b = DynamicObject.toBoolean(v);
        return b != null && b;
    }
}
