/*
 * Each step has a code, a default name and a resource id. getName looks up the localized name on
 * every call, and getStepName finds a step by its code.
 */
package kd.taxc.bdtaxr.common.constant;

import kd.bos.dataentity.resource.ResManager;

/**
 * Steps of a tax line's calculation log, in log order.
 */
public enum TaxLineLogStepEnum {
    STEP_ONE("1", "税码", "TaxLineLogStepEnum_0"),
    STEP_TWO("2", "取数公式", "TaxLineLogStepEnum_1"),
    STEP_THREE("3", "过滤条件", "TaxLineLogStepEnum_2"),
    STEP_FOUR("4", "税额", "TaxLineLogStepEnum_3");

    private final String code;
    private final String name;
    private final String resId;

    TaxLineLogStepEnum(String code, String name, String resId) {
        this.code = code;
        this.name = name;
        this.resId = resId;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return ResManager.loadKDString(name, resId, "taxc-bdtaxr-common");
    }

    /** Text a step shows before it has run: its name followed by "：null". */
    public String getInitShowInfo() {
        return getName() + "：null";
    }

    /**
     * Scans the four steps in order. An unknown code returns null, and so does a null code, which
     * does not throw because equals is called on each constant's code.
     */
    public static String getStepName(String code) {
        for (TaxLineLogStepEnum value : values()) {
            if (value.code.equals(code)) {
                return value.getName();
            }
        }
        return null;
    }
}
