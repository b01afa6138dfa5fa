/*
 * Searches any enum for its first constant that matches a predicate; the constants are passed as a
 * values() supplier such as Foo::values.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.function.Predicate;
import java.util.function.Supplier;

public class EnumUtils {
    /** The first constant the predicate accepts, or null. */
    public static <E> E getEnumByPredicate(Predicate<E> predicate, Supplier<E[]> values) {
        // values.get() runs once per call; for an empty array the loop is skipped and null is
        // returned.
        for (E e : values.get()) {
            if (predicate.test(e)) {
                return e;
            }
        }
        return null;
    }
}
