package kd.taxc.bdtaxr.common.utils;

import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

public class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        return EmptyCheckUtils.isEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return EmptyCheckUtils.isNotEmpty(obj);
    }

    /** The number in the text; null for blank text. */
    public static Long toLong(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        return Long.valueOf(value.trim());
    }
}
