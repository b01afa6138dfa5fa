// Stand-in for the host platform: reads the value row of a flex (auxiliary) field from its base data.
package kd.bos.form.field.format;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.BasedataEntityType;

public class FlexValueFormatter {
    public DynamicObject getFlexData(String flexId, String flexField, Long value, BasedataEntityType type) {
        return value == null || type == null ? null : host.Store.find(type.getName(), value);
    }
}
