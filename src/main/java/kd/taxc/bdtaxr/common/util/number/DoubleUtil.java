package kd.taxc.bdtaxr.common.util.number;

/**
 * Placed in the formula engine's context as "DoubleUtil" (FelService); the repo's code calls no
 * member of it.
 */
public class DoubleUtil {
}
