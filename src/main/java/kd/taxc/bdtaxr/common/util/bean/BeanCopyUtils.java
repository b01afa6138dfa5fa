/*
 * Copies one row into a row of another entity by matching property names, recursing into entry
 * collections.
 */
package kd.taxc.bdtaxr.common.util.bean;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * Copies data between rows of different entities, property by property name.
 */
public class BeanCopyUtils {

    /**
     * Copies into target every property of source that target's entity also has (the id included); an
     * entry is copied row by row into new rows of target's entry.
     */
    public static void copyDynamicObjectWithoutEntity(DynamicObject source, DynamicObject target) {
        for (IDataEntityProperty prop : source.getDynamicObjectType().getProperties()) {
            String name = prop.getName();
            // Properties that the target's entity lacks are skipped without notice.
            if (!target.getDynamicObjectType().getProperties().containsKey(name)) {
                continue;
            }
            Object value = source.get(name);
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection targetRows = target.getDynamicObjectCollection(name);
                // The target entry is emptied first, so its old rows are replaced, not merged.
                targetRows.clear();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    // Each source row is copied into a fresh target row by the same name matching,
                    // at any depth of nesting.
                    copyDynamicObjectWithoutEntity(row, targetRows.addNew());
                }
            } else {
                target.set(name, value);
            }
        }
    }
}
