/*
 * Folds each char into a long with multiplier 31 from a fixed seed, as String.hashCode does, but
 * in 64 bits; overflow wraps silently.
 */
package kd.taxc.bdtaxr.common.util.crypto;

public class HashUtil {
    /** A 64-bit polynomial hash of the text (may be negative); 0 for null. */
    public static long strHash(String str) {
        if (str == null) {
            return 0L;
        }
        long h = 1125899906842597L;
        for (int i = 0; i < str.length(); i++) {
            h = 31 * h + str.charAt(i);
        }
        return h;
    }
}
