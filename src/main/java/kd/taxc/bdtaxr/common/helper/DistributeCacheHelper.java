/*
 * A static facade over a single RedisSessionlessCache for the "taxc" region, created on first use.
 * Each method delegates directly to that shared instance.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.Map;

import kd.bos.cache.redis.RedisSessionlessCache;

/***
 * 分布式缓存(RedisSessionlessCache)的封装
 */
public class DistributeCacheHelper {

    private volatile static RedisSessionlessCache cache;

    private DistributeCacheHelper() {
    }

    private static RedisSessionlessCache getCache() {
        // Double-checked locking ensures the instance is created only once. The volatile field
        // makes the fully built instance visible to other threads.
        if (cache == null) {
            synchronized (DistributeCacheHelper.class) {
                if (cache == null) {
                    cache =  new RedisSessionlessCache("taxc");
                }
            }
        }
        return cache;
    }

    public static void put(String key, String content, int timeOut) {
        getCache().put(key, content, timeOut);
    }

    public static void put(String key, String content) {
        getCache().put(key, content);
    }

    public static void put(String key, Map<String, String> value) {
        getCache().put(key, value);
    }

    public static void put(String key, Map<String, String> value, int timeOut) {
        getCache().put(key, value, timeOut);
    }

    public static String get(String key) {
        return getCache().get(key);
    }

    public static Map<String, String> getAll(String key) {
        return getCache().getAll(key);
    }

    public static void remove(String key) {
        getCache().remove(key);
    }
}
