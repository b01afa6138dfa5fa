/*
 * Generates names made of "v_", the hex nanoTime, "_" and a counter.
 */
package kd.taxc.bdtaxr.common.refactor.formula.parse;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Names that stand in for a reference inside an expression; each is one identifier token.
 */
public class UniqueVariableNameGenerator {
    private static final AtomicLong COUNTER = new AtomicLong();

    private UniqueVariableNameGenerator() {
    }

    public static String generateUniqueVariableName() {
        // The atomic counter makes names differ between calls even when nanoTime repeats.
        return "v_" + Long.toHexString(System.nanoTime()) + "_" + COUNTER.incrementAndGet();
    }
}
