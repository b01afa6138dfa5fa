// Stand-in for the host platform: a shared cache region (strings and string maps) held in process.
package kd.bos.cache.redis;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.cache.DistributeSessionlessCache;

/**
 * Values stay in this process's map, unlike the platform, which keeps them in Redis.
 */
public class RedisSessionlessCache extends DistributeSessionlessCache {
    public RedisSessionlessCache(String region) {
        super(region);
    }

    public void put(String key, Map<String, String> value) {
        putValue(key, new LinkedHashMap<>(value), 0);
    }

    public void put(String key, Map<String, String> value, int timeoutSeconds) {
        putValue(key, new LinkedHashMap<>(value), timeoutSeconds);
    }

    @Override
    public String get(String key) {
        Object v = getValue(key);
        return v instanceof String || v == null ? (String) v : null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getAll(String key) {
        Object v = getValue(key);
        return v instanceof Map ? new LinkedHashMap<>((Map<String, String>) v) : null;
    }
}
