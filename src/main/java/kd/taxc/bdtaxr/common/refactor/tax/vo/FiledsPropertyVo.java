/*
 * Mutable holder that pairs a field name with its DynamicProperty metadata, a base entity id and a
 * text marker for entry level, exposed through plain constructors and accessors.
 */
package kd.taxc.bdtaxr.common.refactor.tax.vo;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class FiledsPropertyVo {
    private String filed;
    private DynamicProperty dynamicProperty;
    private String baseEntityId;
    /**
     * Starts as an empty string, not null, so objects built with the three-argument constructor
     * report an empty marker from getIsEntry.
     */
    private String isEntry = "";

    /**
     * ENTRY and SUB_ENTRY are the two named marker strings the class offers, though the setter
     * accepts any string, including null.
     */
    public static final String ENTRY = "entry";

    public static final String SUB_ENTRY = "subentry";

    public FiledsPropertyVo(String filed, DynamicProperty dynamicProperty, String baseEntityId) {
        this.filed = filed;
        this.dynamicProperty = dynamicProperty;
        this.baseEntityId = baseEntityId;
    }



    /**
     * Same as the three-argument form, but also sets the marker and so replaces the empty default.
     */
    public FiledsPropertyVo(String filed, DynamicProperty dynamicProperty, String baseEntityId, String isEntry) {
        this.filed = filed;
        this.dynamicProperty = dynamicProperty;
        this.baseEntityId = baseEntityId;
        this.isEntry = isEntry;
    }

    public String getFiled() {
        return filed;
    }

    public void setFiled(String filed) {
        this.filed = filed;
    }

    public DynamicProperty getDynamicProperty() {
        return dynamicProperty;
    }

    public void setDynamicProperty(DynamicProperty dynamicProperty) {
        this.dynamicProperty = dynamicProperty;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    public void setBaseEntityId(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }



    public String getIsEntry() {
        return isEntry;
    }

    public void setIsEntry(String isEntry) {
        this.isEntry = isEntry;
    }


}
