// Stand-in for the host platform: a field holding a String.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class VarcharProp extends DynamicProperty {
    private int maxLength;

    public VarcharProp(String name) {
        super(name, String.class);
    }

    public VarcharProp(String name, int maxLength) {
        this(name);
        this.maxLength = maxLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
