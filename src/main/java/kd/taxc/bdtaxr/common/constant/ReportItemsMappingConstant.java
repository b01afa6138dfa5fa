/*
 * Holds the two version keys, secondVersion and thirdVersion, for report item mapping.
 */
package kd.taxc.bdtaxr.common.constant;

public class ReportItemsMappingConstant {

    public static final String SECOND_VERSION = "secondVersion";
    public static final String THIRD_VERSION = "thirdVersion";
}
