/*
 * Holds one string constant, cal_adjustDetailRecord, and nothing else.
 */
package kd.taxc.bdtaxr.common.constant;

public class CalculateConstant {
    public static final String CAL_ADJUSTDETAILRECORD = "cal_adjustDetailRecord";
}
