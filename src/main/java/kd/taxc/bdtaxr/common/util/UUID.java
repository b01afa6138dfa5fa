/*
 * Drops the four hyphens from java.util.UUID's random text form.
 */
package kd.taxc.bdtaxr.common.util;

/**
 * Random ids as 32 hex characters.
 */
public class UUID {
    public static String randomUUID() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }
}
