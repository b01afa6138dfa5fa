/*
 * Writes the per-table collections it is given, one table at a time in the map's iteration order,
 * and returns the same map. A failure on any table ends the loop by throwing, so later tables are
 * not attempted, while tables already written are not undone by this code.
 */
package kd.taxc.bdtaxr.common.db;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Saves each table's collection as one batch. A duplicate-key failure is retried row by row, updating rows that already exist.
 */
public class DBSaveUtils {
	private static Log logger = LogFactory.getLog(DBSaveUtils.class);
    /**
     * 保存数据
     *
     * @param tableRows
     * @return
     */
    public static Map<String, DynamicObjectCollection> saveTable(Map<String, DynamicObjectCollection> tableRows) {
        for (Map.Entry<String, DynamicObjectCollection> entry : tableRows.entrySet()) {
            String tableName = entry.getKey();
            DynamicObjectCollection collection = entry.getValue();

            try {
                // 尝试作为新数据保存
                SaveServiceHelper.save(collection.toArray(new DynamicObject[0]));
                logger.info("Data saved successfully for table: {}, size: {}", tableName, collection.size());
            } catch (KDException ex) {
                // 如果捕获到唯一键重复异常，则尝试更新数据
                if ("bos.sQLDuplicateKey".equals(ex.getErrorCode().getCode())) {
                    try {
                        for (DynamicObject obj : collection) {
                            try {
                                // Each row is first tried as a save again; only a row that itself
                                // hits the duplicate key is sent to update, so rows that save
                                // without conflict are written as usual.
                                SaveServiceHelper.save(new DynamicObject[]{obj});
                            } catch (KDException rowEx) {
                                if (!"bos.sQLDuplicateKey".equals(rowEx.getErrorCode().getCode())) {
                                    // Any other row error leaves the loop at once; it is caught
                                    // just below and rethrown wrapped as "Update failed", so rows
                                    // after it are not attempted.
                                    throw rowEx;
                                }
                                SaveServiceHelper.update(new DynamicObject[]{obj});
                            }
                        }
                        logger.info("Data updated successfully for table: {}, size: {}", tableName, collection.size());
                    } catch (Exception e) {
                        // 记录日志并抛出
                        logger.error("Update failed for table: {}, error: {}", tableName, e.getMessage(), e);
                        throw new RuntimeException("Update failed for table: " + tableName, e);
                    }
                } else {
                    // 其他异常记录日志并抛出
                    logger.error("Save failed for table: {}, error: {}", tableName, ex.getMessage(), ex);
                    throw new RuntimeException("Save failed for table: " + tableName, ex);
                }
            } catch (Exception e) {
                // 其他异常记录日志并抛出
                logger.error("Save failed for table: {}, error: {}", tableName, e.getMessage(), e);
                // A RuntimeException thrown from the KDException handler above is not caught here,
                // because an exception thrown inside one catch block skips its sibling catches;
                // this clause handles only non-KDException failures of the first batch save.
                throw new RuntimeException("Save failed for table: " + tableName, e);
            }
        }
        return tableRows;
    }
}
