/*
 * Lists the kinds of validation that can be run on dynamic rows. Each constant carries a lookup
 * id, a localized name and description, and the id of the form used to configure that check.
 * getEnum resolves a constant from its id. The setters rewrite fields of the shared constant
 * itself, so any change is seen by every caller.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * 动态行校验类型
 */
@SuppressWarnings("unused")
public enum DynamicRowCheckTypeEnum {
    UNIQUE("unique", new MultiLangEnumBridge("唯一性校验", "DynamicRowCheckTypeEnum_0", "taxc-bdtaxr-common"), new MultiLangEnumBridge("检查动态行多个列维的组合值，有没有重复。", "DynamicRowCheckTypeEnum_1", "taxc-bdtaxr-common"), "bdtaxr_dynrow_unique");

    DynamicRowCheckTypeEnum(String id, MultiLangEnumBridge name, MultiLangEnumBridge desc, String settingFormId) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.settingFormId = settingFormId;
    }

    /**
     * Compares each constant's id with the argument using equals, so the match is case-sensitive
     * and an unknown or null id returns null.
     */
    public static DynamicRowCheckTypeEnum getEnum(String id) {
        for (DynamicRowCheckTypeEnum value : values()) {
            if (value.getId().equals(id)) {
                return value;
            }
        }
        return null;
    }

    private String id;
    private MultiLangEnumBridge name;
    private MultiLangEnumBridge desc;
    private String settingFormId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSettingFormId() {
        return settingFormId;
    }

    public void setSettingFormId(String settingFormId) {
        this.settingFormId = settingFormId;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public void setName(MultiLangEnumBridge name) {
        this.name = name;
    }

    public MultiLangEnumBridge getDesc() {
        return desc;
    }

    public void setDesc(MultiLangEnumBridge desc) {
        this.desc = desc;
    }
}
