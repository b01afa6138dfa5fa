/*
 * Both methods read the parameter again on every call, and desensitizeByMeta masks through
 * StringUtil only when isPrivacyProp reports the field as private.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.Arrays;
import java.util.Collection;

import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Privacy fields of the declare sheets. Which fields are private is configured in the bdtaxr app parameter
 * "privacyfields": the "entity.field" names, as a list or comma-separated text.
 */
public class TaxcPrivacyHelper {
    private static final String PARAM_KEY = "privacyfields";

    /** Whether the field of the entity holds private data. */
    public static boolean isPrivacyProp(String entity, String field) {
        Object fields = SystemParamUtil.getAppParameter("bdtaxr", PARAM_KEY);
        // An unset parameter means no field is private.
        if (fields == null) {
            return false;
        }
        // Text is split on commas and each name is trimmed, so "a.x, b.y" matches b.y; list
        // entries are compared through String.valueOf.
        Collection<?> names = fields instanceof Collection ? (Collection<?>) fields : Arrays.asList(String.valueOf(fields).split(","));
        // Entity and field are joined with a dot, so isPrivacyProp("e", "f") looks for "e.f"; the
        // match is exact and case-sensitive.
        String name = entity + "." + field;
        return names.stream().anyMatch(n -> name.equals(String.valueOf(n).trim()));
    }

    /** The value as it may be shown: masked (first and last 3 characters kept) when the field is private. */
    public static String desensitizeByMeta(String entity, String field, String value) {
        return isPrivacyProp(entity, field) ? StringUtil.dealWithSensitive(value) : value;
    }
}
