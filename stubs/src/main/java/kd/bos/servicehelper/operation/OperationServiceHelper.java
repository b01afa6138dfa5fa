// Stand-in for the host platform: runs an operation (save, delete, submit, audit...) on the store.
package kd.bos.servicehelper.operation;

import host.OperationRunner;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class OperationServiceHelper {
    public static OperationResult executeOperate(String operationKey, String entityNumber, DynamicObject[] dataEntities,
                                                 OperateOption option) {
        // The option is dropped, so none of its settings reach the operation, as they would on the
        // platform.
        return OperationRunner.execute(operationKey, entityNumber, null, dataEntities);
    }

    public static OperationResult executeOperate(String operationKey, String entityNumber, Object[] ids, OperateOption option) {
        DynamicObject[] rows = BusinessDataServiceHelper.load(ids, EntityMetadataCache.getDataEntityType(entityNumber));
        return OperationRunner.execute(operationKey, entityNumber, null, rows);
    }
}
