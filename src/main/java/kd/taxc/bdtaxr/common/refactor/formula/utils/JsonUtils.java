/*
 * Converts the formula caches between JSON text and Java collections with fastjson. Every reader
 * first treats null or whitespace-only text as blank. On blank text strToMap returns a new empty
 * HashMap, while the other three readers return null, so their callers must check for null.
 */
package kd.taxc.bdtaxr.common.refactor.formula.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;

/**
 * JSON text of the formula caches (fastjson). Blank text reads as null.
 */
public class JsonUtils {
    private JsonUtils() {
    }

    public static String mapToStr(Object obj) {
        return JSON.toJSONString(obj);
    }

    public static List<FormulaVo> strToList(String json) {
        return isBlank(json) ? null : JSON.parseArray(json, FormulaVo.class);
    }

    public static Map<String, String> strToMap(String json) {
        // The anonymous TypeReference keeps the full generic type, so fastjson builds typed maps
        // and FormulaVo values rather than raw JSONObjects; the readers below work the same way.
        return isBlank(json) ? new HashMap<>() : JSON.parseObject(json, new TypeReference<Map<String, String>>() { });
    }

    /** key -> FormulaVo. */
    public static Map<String, FormulaVo> strToMapList(String json) {
        return isBlank(json) ? null : JSON.parseObject(json, new TypeReference<Map<String, FormulaVo>>() { });
    }

    public static Map<String, Map<String, String>> strToMapMap(String json) {
        return isBlank(json) ? null : JSON.parseObject(json, new TypeReference<Map<String, Map<String, String>>>() { });
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
