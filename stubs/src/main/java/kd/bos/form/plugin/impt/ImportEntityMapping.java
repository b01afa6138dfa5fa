// Stand-in for the host platform: the entity an imported row maps to.
package kd.bos.form.plugin.impt;

import kd.bos.entity.MainEntityType;

public class ImportEntityMapping {
    private final MainEntityType entityType;

    public ImportEntityMapping(MainEntityType entityType) {
        this.entityType = entityType;
    }

    public MainEntityType getEntityType() {
        return entityType;
    }
}
