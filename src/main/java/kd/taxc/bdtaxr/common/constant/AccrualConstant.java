/*
 * Holds one static tax system id constant, typed as a boxed Long rather than long.
 */
package kd.taxc.bdtaxr.common.constant;

public class AccrualConstant {
    /** Tax system id of China, the default taxsystem of the provision plans (see RuleFetchMainDto). */
    public static final Long TAXSYSTEM_CHINA = 1L;
}
