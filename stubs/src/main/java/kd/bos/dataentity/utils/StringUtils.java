// Stand-in for the host platform: text helpers (blank and empty checks take any object).
package kd.bos.dataentity.utils;

import java.util.Collection;

public class StringUtils {
    public static String getEmpty() {
        return "";
    }

    public static boolean isEmpty(Object s) {
        return s == null || String.valueOf(s).isEmpty();
    }

    public static boolean isNotEmpty(Object s) {
        return !isEmpty(s);
    }

    public static boolean isBlank(Object s) {
        return s == null || String.valueOf(s).trim().isEmpty();
    }

    public static boolean isNotBlank(Object s) {
        return !isBlank(s);
    }

    public static boolean isNotNull(Object s) {
        return s != null;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isNumeric(String s) {
        return s != null && !s.isEmpty() && s.chars().allMatch(Character::isDigit);
    }

    public static String trimToEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    public static String deleteWhitespace(String s) {
        return s == null ? null : s.replaceAll("\\s+", "");
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object o : items) {
            sb.append(sb.length() == 0 ? "" : separator).append(o);
        }
        return sb.toString();
    }

    public static String join(Object[] items, String separator) {
        return join(java.util.Arrays.asList(items), separator);
    }
}
