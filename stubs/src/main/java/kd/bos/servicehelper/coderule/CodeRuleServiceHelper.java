// Stand-in for the host platform: bill numbers from a counter per entity (getNumber consumes, readNumber does not).
package kd.bos.servicehelper.coderule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class CodeRuleServiceHelper {
    private static final Map<String, Long> COUNTERS = new ConcurrentHashMap<>();

    public static synchronized String getNumber(String entity, DynamicObject dataEntity, String orgId) {
        long n = COUNTERS.getOrDefault(entity, 0L) + 1;
        COUNTERS.put(entity, n);
        return format(entity, n);
    }

    public static synchronized String readNumber(String entity, DynamicObject dataEntity, String orgId) {
        return format(entity, COUNTERS.getOrDefault(entity, 0L) + 1);
    }

    public static synchronized String[] getBatchNumber(String entity, DynamicObject dataEntity, String orgId, int count) {
        String[] numbers = new String[count];
        for (int i = 0; i < count; i++) {
            numbers[i] = getNumber(entity, dataEntity, orgId);
        }
        return numbers;
    }

    private static String format(String entity, long n) {
        // Every number follows one fixed pattern: for entity "abc" and counter 1 it gives
        // "ABC-000001". The platform instead builds numbers from the code rule set up for the
        // entity.
        return String.format("%s-%06d", entity.toUpperCase(), n);
    }
}
