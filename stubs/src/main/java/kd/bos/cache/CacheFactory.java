// Stand-in for the host platform: hands out the in-process caches.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {
    private static final CacheFactory COMMON = new CacheFactory();
    private static final TempFileCache TEMP_FILES = new TempFileCache();
    private static final Map<String, LocalMemoryCache> LOCAL = new ConcurrentHashMap<>();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public TempFileCache getTempFileCache() {
        return TEMP_FILES;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache() {
        return new DistributeSessionlessCache("default");
    }

    public DistributeSessionlessCache getDistributeSessionlessCache(String region) {
        return new DistributeSessionlessCache(region);
    }

    public LocalMemoryCache getOrCreateLocalMemoryCache(String region) {
        return LOCAL.computeIfAbsent(region, k -> new LocalMemoryCache());
    }
}
