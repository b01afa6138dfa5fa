// Stand-in for the host platform: a decimal field with its scale.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DecimalProp extends DynamicProperty {
    private int scale;

    public DecimalProp(String name, int scale) {
        super(name, BigDecimal.class);
        this.scale = scale;
    }

    public int getScale() {
        return scale;
    }
}
