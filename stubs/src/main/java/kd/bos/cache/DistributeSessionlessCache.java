// Stand-in for the host platform: a shared cache region held as an in-process map (timeouts in seconds).
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DistributeSessionlessCache {
    /**
     * Entries live only in this JVM's static map, unlike the platform, whose cache regions are
     * shared between servers.
     */
    private static final Map<String, Map<String, Object[]>> REGIONS = new ConcurrentHashMap<>();
    private final Map<String, Object[]> entries;

    public DistributeSessionlessCache(String region) {
        entries = REGIONS.computeIfAbsent(region, k -> new ConcurrentHashMap<>());
    }

    public void put(String key, String value) {
        putValue(key, value, 0);
    }

    public void put(String key, String value, int timeoutSeconds) {
        putValue(key, value, timeoutSeconds);
    }

    public String get(String key) {
        return (String) getValue(key);
    }

    public void remove(String key) {
        entries.remove(key);
    }

    protected void putValue(String key, Object value, int timeoutSeconds) {
        long deadline = timeoutSeconds > 0 ? System.currentTimeMillis() + timeoutSeconds * 1000L : Long.MAX_VALUE;
        entries.put(key, new Object[]{value, deadline});
    }

    protected Object getValue(String key) {
        Object[] e = entries.get(key);
        if (e == null || (Long) e[1] < System.currentTimeMillis()) {
            entries.remove(key);
            return null;
        }
        return e[0];
    }
}
