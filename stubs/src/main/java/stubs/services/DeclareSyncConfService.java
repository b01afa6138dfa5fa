// Stand-in for the host platform: another app's service, tpo/DeclareSyncConfService, the sync type of a template type from the store.
package stubs.services;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;

public class DeclareSyncConfService {
    /** The result object of the calling library (code "200", the "synctype" of the tpo_declare_sync_conf row of that template type, or null). */
    public Object getSyncTypeBytemplateType(String templateType) throws ReflectiveOperationException {
        String syncType = null;
        for (DynamicObject row : Store.rows("tpo_declare_sync_conf")) {
            if (templateType != null && templateType.equals(row.getString("templatetype"))) {
                syncType = row.getString("synctype");
            }
        }
        Class<?> result = Class.forName("kd.taxc.bdtaxr.common.declare.model.result.BaseResult");
        return result.getConstructor(String.class, String.class, Object.class).newInstance("200", null, syncType);
    }
}
