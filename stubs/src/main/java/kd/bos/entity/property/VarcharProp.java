// Stand-in for the host platform: a field holding a String.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class VarcharProp extends DynamicProperty {
    public VarcharProp(String name) {
        super(name, String.class);
    }
}
