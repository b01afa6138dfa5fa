// Stand-in for the host platform: a stored row is being loaded into a form's model; a plug-in may replace it.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

public class LoadDataEventArgs extends EventObject {
    private DynamicObject dataEntity;

    public LoadDataEventArgs(Object model, DynamicObject dataEntity) {
        super(model);
        this.dataEntity = dataEntity;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public void setDataEntity(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }
}
