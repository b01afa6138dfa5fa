// Stand-in for the host platform: the entity type of a Java bean class (its name is the class name).
package kd.bos.dataentity.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class OrmUtils {
    public static IDataEntityType getDataEntityType(Class<?> cls) {
        return new DynamicObjectType(cls.getName());
    }
}
