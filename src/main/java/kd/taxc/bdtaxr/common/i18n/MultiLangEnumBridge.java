/*
 * Stores an enum constant's default text, resource id and system type, and resolves the localized
 * text through ResManager on every call, so the language is decided when the text is read, not
 * when the object is built.
 */
package kd.taxc.bdtaxr.common.i18n;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * The text of an enum constant with its resource id, loaded in the current language when asked.
 */
public class MultiLangEnumBridge implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String description;
    private final String resourceID;
    private final String systemType;

    public MultiLangEnumBridge(String description, String resourceID, String systemType) {
        this.description = description;
        this.resourceID = resourceID;
        this.systemType = systemType;
    }

    public String loadKDString() {
        return ResManager.loadKDString(description, resourceID, systemType);
    }

    /**
     * Returns the localized text, not the stored default description.
     */
    public String getDescription() {
        return loadKDString();
    }
}
