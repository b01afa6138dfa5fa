/*
 * Keeps per-template formula data in one process-local Guava cache that expires each entry 30
 * minutes after it is written. Rule formulas and calculation results for a template id share this
 * cache and are kept apart by key prefix. Both setters overwrite any earlier value for the same
 * id, and both getters return null once an entry is missing or expired. All access goes through
 * static methods because the cache is a single static field.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cache;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class CacheUtils {
    private static final Log LOGGER = LogFactory.getLog(CacheUtils.class);

    public static final String TMP_ID = "tmpId";
    public final static String RULE_FORMULAS = "ruleFormulas_%s";

    public final static String FORMULATYPE = "formulaType";

    private final static String PARAM = "param";

    private final static String CACHERESULT = "cacheResult_%s";

    private CacheUtils(){

    }

    /**
     * 本地缓存，写入30分钟后过期
     */
    private static final Cache cache = CacheBuilder.newBuilder()
            /**
             * setInitialCapacity 设置初始容量
             * */
            .initialCapacity(10)
            /**
             * setConcurrencyLevel 设置并发级别
             * */
            .concurrencyLevel(5)
            /**
             * setExpireAfterWrite 设置写入多长时间后过期
             * */
            .expireAfterWrite(30*60, TimeUnit.SECONDS)
            .build();

    /**
     * 获取 缓存中值
     * @param key  键
     * @return
     */
    public static Object get(String key) {
        Object result = null;
        try {
            // The loader returns null, which Guava does not accept as a loaded value, so a miss
            // ends in an exception that the catch below logs; the caller then gets null instead of
            // a stored entry.
            result = cache.get(key, new Callable<Object>() {
                @Override
                public Object call() throws Exception{
                    return null;
                }
            });

        } catch(Exception e) {
            LOGGER.error(e);
        }
        return result;
    }

    /**
     * 设置 缓存中值（会覆盖已有的key值）
     * @param key
     * @param value
     */
    public static void put(String key ,Object value) {
        cache.put(key, value);
    }

    /**
     * 设置一个缓存值（覆盖已有的k,v）
     * @param key
     * @param value
     */
    private static void setCacheValue(String key,Object value){
        put(key,value);
    }


    /**
     * 设置计算结果
     * @param tmpId
     * @param map 计算结果
     */
    public static void setDataResult(Long tmpId, Map<String, String> map) {
        // The key is the id formatted into the prefix, e.g. tmpId 42 gives cacheResult_42, and a
        // null id gives cacheResult_null.
        setCacheValue(String.format(CACHERESULT, tmpId), map);
    }

    /**
     * 获取计算结果
     * @param tmpId
     * @return
     */
    public static Map<String, String> getDataResult(Long tmpId) {
        // This is an unchecked cast: whatever object was put under this key is returned as a map,
        // and a miss or an expired entry yields null.
        return (Map<String, String>) get(String.format(CACHERESULT, tmpId));
    }

    /**
     * 设置规则对应的公式
     * @param tmpId
     * @param map 规则和公式
     */
    public static void setRuleFormulas(Long tmpId, Map<String, String> map) {
        setCacheValue(String.format(RULE_FORMULAS, tmpId), map);
    }

    /**
     * 获取规则对应的公式
     * @param tmpId
     * @return
     */
    public static Map<String, String> getRuleFormulas(Long tmpId) {
        return (Map<String, String>) get(String.format(RULE_FORMULAS, tmpId));
    }

}
