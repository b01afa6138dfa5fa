// Stand-in for the host platform: entity types by name, from the store's types.
package kd.bos.servicehelper;

import host.Store;
import kd.bos.entity.MainEntityType;

public class MetadataServiceHelper {
    public static MainEntityType getDataEntityType(String entity) {
        return Store.type(entity);
    }
}
