// Stand-in for the host platform: a field holding a Date.
package kd.bos.entity.property;

import java.util.Date;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class DateProp extends DynamicProperty {
    public DateProp(String name) {
        super(name, Date.class);
    }
}
