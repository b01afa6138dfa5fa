// Stand-in for the host platform: attachment rows (bd_attachment) in the store, keyed by uid.
package kd.bos.servicehelper.attachment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class AttachmentFieldServiceHelper {
    private static final String ENTITY = "bd_attachment";

    /** Creates (or updates, by uid) one bd_attachment row per front-end attachment map; a temp-file URL marks it temporary. */
    public static List<DynamicObject> saveAttachments(String formId, Object pkId, List<Map<String, Object>> attachments) {
        List<DynamicObject> rows = new ArrayList<>();
        for (Map<String, Object> a : attachments) {
            Object uid = a.get("uid");
            DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "id", new QFilter[]{new QFilter("uid", "=", uid)});
            row = row == null ? BusinessDataServiceHelper.newDynamicObject(ENTITY)
                    : BusinessDataServiceHelper.loadSingle(row.getPkValue(), ENTITY);
            String url = a.get("url") == null ? null : String.valueOf(a.get("url"));
            row.set("uid", uid);
            row.set("name", a.get("name"));
            row.set("url", url);
            row.set("description", a.get("description"));
            row.set("status", "B");
            row.set("tempfile", url != null && url.contains("tempfile") ? "0" : "1");
            if (row.get("creator") == null) {
                row.set("creator", RequestContext.get().getCurrUserId());
                row.set("createtime", new Date());
            }
            rows.add(row);
        }
        SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        return rows;
    }

    public static void removeAttachmentsByAttPkIds(String formId, String tableName, Object[] attPkIds) {
        if (attPkIds.length > 0) {
            DeleteServiceHelper.delete(ENTITY, new QFilter[]{new QFilter("id", "in", attPkIds)});
        }
    }
}
