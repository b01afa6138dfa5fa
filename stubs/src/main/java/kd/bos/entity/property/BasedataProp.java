// Stand-in for the host platform: a reference to a row of another (base-data) entity.
package kd.bos.entity.property;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class BasedataProp extends DynamicProperty {
    private final String baseEntityId;
    private final IDataEntityProperty refIdProp;

    public BasedataProp(String name, String baseEntityId) {
        super(name, DynamicObject.class);
        this.baseEntityId = baseEntityId;
        this.refIdProp = new LongProp(name + "_id");
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** The text a reference shows: its name, else its number. */
    public String getDisplayValue(Object value) {
        if (!(value instanceof DynamicObject)) {
            return value == null ? "" : String.valueOf(value);
        }
        DynamicObject ref = (DynamicObject) value;
        String name = ref.getString("name");
        return name != null && !name.isEmpty() ? name : ref.getString("number");
    }

    public IDataEntityProperty getRefIdProp() {
        return refIdProp;
    }
}
