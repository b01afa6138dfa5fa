/*
 * Each constant carries the config type and the config key under which one declaration parameter
 * is stored; callers read both through the getters to look up the value.
 */
package kd.taxc.bdtaxr.common.enums.paramconfig;

/**
 * Keys of the declaration parameter configuration (type and key).
 */
public enum ParamConfigKeyEnum {
    /** Template types whose declarations run through the new workflow (comma-separated). */
    WORKFLOWNEWTEMPLATETYPES("declare", "workflownewtemplatetypes");

    private final String configType;
    private final String configKey;

    ParamConfigKeyEnum(String configType, String configKey) {
        this.configType = configType;
        this.configKey = configKey;
    }

    public String getConfigType() {
        return configType;
    }

    public String getConfigKey() {
        return configKey;
    }
}
