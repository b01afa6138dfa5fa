/*
 * Returns the process-local cache of a region from the common cache factory, which creates it on
 * first request and reuses it afterwards.
 */
package kd.taxc.bdtaxr.common.helper;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.LocalMemoryCache;

/**
 * The local (in-process) cache of a region.
 */
public class LocalMemoryCacheHelper {

    public static LocalMemoryCache getLocalCache(String region) {
        return CacheFactory.getCommonCacheFactory().getOrCreateLocalMemoryCache(region);
    }
}
