/*
 * Keeps objects in a form page cache as fastjson text and builds bos_org queries from a map of
 * field names to accepted values. convertParam fills that map one value at a time, and
 * queryOrgListByCondition turns each entry into an "in" filter.
 */
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Page-cache values kept as JSON, and org queries by field conditions.
 */
public class TreeUtils {

    /** The cached JSON read back as the class, or null when the key is not cached. */
    public static <T> T getCache(IPageCache cache, String key, Class<T> clazz) {
        String json = cache.get(key);
        // The object is parsed anew from the text, so changes to it reach the cache only through
        // another putCache.
        return json == null ? null : JSON.parseObject(json, clazz);
    }

    public static void putCache(IPageCache cache, String key, Object value) {
        cache.put(key, JSON.toJSONString(value));
    }

    /** Adds the value to the key's list of accepted values. */
    public static Map<String, List<Object>> convertParam(String key, Object value, Map<String, List<Object>> map) {
        // Repeated calls with one key extend its list: adding 1 and then 2 under "id" gives {id:
        // [1, 2]}.
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        return map;
    }

    public static Map<String, List<Object>> convertParam(String key, Object value) {
        return convertParam(key, value, new HashMap<>(4));
    }

    /** bos_org rows (id, number, name) whose every field holds one of its accepted values. */
    public static DynamicObjectCollection queryOrgListByCondition(Map<String, List<Object>> conditions) {
        // Each entry becomes its own filter, and the filters go to the query together, so a row
        // must satisfy all of them.
        List<QFilter> filters = new ArrayList<>(conditions.size());
        for (Map.Entry<String, List<Object>> entry : conditions.entrySet()) {
            filters.add(new QFilter(entry.getKey(), "in", entry.getValue()));
        }
        return QueryServiceHelper.query("bos_org", "id,number,name", filters.toArray(new QFilter[0]));
    }
}
