// Stand-in for the host platform: deletes rows from the in-memory store.
package kd.bos.servicehelper.operation;

import host.Store;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

public class DeleteServiceHelper {
    public static int delete(String entity, QFilter[] filters) {
        return Store.delete(entity, filters);
    }

    public static void delete(DynamicObjectType type, Object[] pks) {
        Store.delete(type.getName(), new QFilter[]{new QFilter("id", "in", pks)});
    }
}
