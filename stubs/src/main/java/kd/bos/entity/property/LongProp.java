// Stand-in for the host platform: a field holding a Long.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class LongProp extends DynamicProperty {
    public LongProp(String name) {
        super(name, Long.class);
    }
}
