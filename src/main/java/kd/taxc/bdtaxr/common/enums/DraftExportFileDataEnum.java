/*
 * Maps an export key to its localized Excel header caption by scanning the constants in order.
 * Each constant would hold the key, the Chinese default caption and a resource id.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * Localized Excel header captions for draft export keys. The repo names no key, so there is no
 * constant yet and every key keeps its own text.
 */
public enum DraftExportFileDataEnum {
    ;

    private final String value;
    private final String name;
    private final String resId;

    DraftExportFileDataEnum(String value, String name, String resId) {
        this.value = value;
        this.name = name;
        this.resId = resId;
    }

    /** The caption of the key, or "" when the key is not listed. */
    public static String getNameByValue(String value) {
        for (DraftExportFileDataEnum e : values()) {
            // The stored value is the receiver of equals, so a null key matches nothing and does
            // not throw.
            if (e.value.equals(value)) {
                return ResManager.loadKDString(e.name, e.resId, "taxc-bdtaxr-common");
            }
        }
        return "";
    }
}
