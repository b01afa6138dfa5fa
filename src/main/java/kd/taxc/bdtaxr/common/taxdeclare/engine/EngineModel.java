/*
 * A serializable value holder built once with org, period and template type. Only the custom map
 * can change after construction.
 */
package kd.taxc.bdtaxr.common.taxdeclare.engine;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What a fetch/draft engine works on: org, period, template type and the caller's custom values.
 */
public class EngineModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgId;
    private String skssqq;
    private String skssqz;
    private String templateType;
    private Map<String, Object> custom;

    public EngineModel(String orgId, String skssqq, String skssqz, String templateType, Map<String, Object> custom) {
        this.orgId = orgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateType = templateType;
        // A null custom map becomes an empty HashMap, so addCustom never meets null; a map passed
        // in is kept as it is, so addCustom writes into the caller's map.
        this.custom = custom == null ? new HashMap<>() : custom;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public String getTemplateType() {
        return templateType;
    }

    public Map<String, Object> getCustom() {
        return custom;
    }

    /**
     * An existing key is replaced.
     */
    public void addCustom(String key, Object value) {
        custom.put(key, value);
    }
}
