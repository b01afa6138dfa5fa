/*
 * Maps yes and no to the text codes "1" and "0".
 */
package kd.taxc.bdtaxr.common.constant;

public enum BooleanEnum {
    YES("1"),
    NO("0");

    private final String code;

    BooleanEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
