/*
 * save forwards to saveData, which returns an empty map whether or not anything was written.
 * saveData does nothing for a missing request, id or newData. Otherwise it locks on the request's
 * unique key when one is given, keeps only the keys containing "#", and passes them to
 * DataSaveService.mapToTable with the old data, metadata, period and org. After the lock is
 * released, it saves the source entities of the template type for the declaration id.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.db.table.DrawbackService;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.helper.SourceOperateHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Query and save handler for drawback declarations, whose main table is tcetr_declare_main: the query is that of
 * DeclareServiceHelper (the main row from DrawbackService, the stored rows read by the main table's id); the tables
 * are written with that main row; the formula checks after a save are those of DeclareServiceHelper.
 */
public class DrawBackDeclareServiceHelper extends DeclareServiceHelper {

    @Override
    public Map<String, String> save(DeclareRequestModel declareRequest, Map<String, String> newData, Map<String, String> oldData,
            Map<String, String> metaMap) {
        return saveData(declareRequest, newData, oldData, metaMap);
    }

    /**
     * Writes the changed cells (keys table#row#field) with the declaration as main row; a declaration not yet stored
     * takes every cell as new. A unique key is held while saving, and a save under a held key is refused.
     */
    public static Map<String, String> saveData(DeclareRequestModel declareRequest, Map<String, String> newData, Map<String, String> oldData,
            Map<String, String> metaMap) {
        Map<String, String> result = new HashMap<>();
        if (null == declareRequest || null == declareRequest.getId() || null == newData) {
            return result;
        }
        DLock lock = null;
        if (StringUtil.isNotBlank(declareRequest.getUniKey())) {
            lock = DLock.create(declareRequest.getUniKey());
            // tryLock does not wait, so a second save under the same key fails at once with a
            // business error. The throw comes before the try, so the finally never unlocks a lock
            // that was not taken.
            if (!lock.tryLock()) {
                throw new KDBizException(ResManager.loadKDString("存在正在保存的同组织属期的报表，请稍后重试。", "DrawBackDeclareServiceHelper_0", "taxc-bdtaxr-common", new Object[0]));
            }
        }
        try {
            if (DrawbackService.queryDrawback(String.valueOf(declareRequest.getId())) == null) {
                oldData = new HashMap<>();
            }
            Map<String, String> cells = new HashMap<>(16);
            newData.forEach((k, v) -> {
                // Keys without "#" are not table cells and are dropped. For example,
                // "tcetr_declare_main#1#org" is kept, but a plain "org" is not.
                if (k.contains("#")) {
                    cells.put(k, v);
                }
            });
            DataSaveService.mapToTable(DrawbackService.TCETR_DECLARE_MAIN, cells, oldData, metaMap, DateUtils.stringToDate(declareRequest.getSkssqq()),
                    DateUtils.stringToDate(declareRequest.getSkssqz()), declareRequest.getOrgId());
        } finally {
            if (lock != null) {
                lock.unlock();
            }
        }
        // This runs outside the lock, after the table write, and only if mapToTable did not throw.
        SourceOperateHelper.saveSourceEntity(declareRequest.getTemplateType(), declareRequest.getId().toString());
        return result;
    }
}
