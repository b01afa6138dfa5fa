// Stand-in for the host platform: writes rows into the in-memory store.
package kd.bos.servicehelper.operation;

import java.util.List;

import host.Store;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    public static DynamicObject[] save(DynamicObject[] objs) {
        return Store.save(objs);
    }

    public static DynamicObject[] save(DynamicObject[] objs, OperateOption option) {
        // The option is ignored, whereas the platform applies its settings to the save.
        return Store.save(objs);
    }

    public static DynamicObject[] save(List<DynamicObject> objs) {
        return Store.save(objs.toArray(new DynamicObject[0]));
    }

    public static void update(DynamicObject[] objs) {
        Store.save(objs);
    }

    public static void update(DynamicObject obj) {
        Store.save(new DynamicObject[]{obj});
    }
}
