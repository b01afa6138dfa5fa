/*
 * Maps operation keys to constants so a key can be recognised before it is forwarded; getEnumByKey
 * returns null for any other key.
 */
package kd.taxc.bdtaxr.common.enums.tpo;

/**
 * Operations on a declaration that are passed on to the declaration model.
 */
public enum DeclareOperationEnum {
    SAVE("save"),
    DELETE("delete"),
    SUBMIT("submit"),
    UNSUBMIT("unsubmit"),
    AUDIT("audit"),
    UNAUDIT("unaudit");

    private final String key;

    DeclareOperationEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The operation with this key, or null. */
    public static DeclareOperationEnum getEnumByKey(String key) {
        for (DeclareOperationEnum e : values()) {
            // The match is exact and case-sensitive; a null key matches nothing.
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }
}
