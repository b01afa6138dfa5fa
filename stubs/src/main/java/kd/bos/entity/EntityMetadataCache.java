// Stand-in for the host platform: entity types by name, from the store's types.
package kd.bos.entity;

import host.Store;

public class EntityMetadataCache {
    public static MainEntityType getDataEntityType(String entityName) {
        return Store.type(entityName);
    }
}
