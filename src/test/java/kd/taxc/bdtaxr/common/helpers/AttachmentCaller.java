/*
 * Calls the attachment update the way a declare page does on its attachment panel, then saves the
 * bill. The attachment field's rows are passed to AttachmentHelper together with the entity name
 * and primary key, so the helper changes that collection. The ids are read back only after the
 * save.
 */
package kd.taxc.bdtaxr.common.helpers;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.helper.AttachmentHelper;

/** A caller of the attachment update, as a declare page calls it on its attachment panel; then it saves the bill. */
public class AttachmentCaller {

    /** The attachment ids the panel holds afterwards. */
    public static List<Object> update(DynamicObject bill, String field, List<Map<String, Object>> attachments, String appId) {
        // The update works on the bill's own collection, not a copy, so the save that follows
        // persists what the helper left in it.
        AttachmentHelper.updateAttachmentField(attachments, bill.getDynamicObjectCollection(field), appId,
                bill.getDynamicObjectType().getName(), bill.getPkValue());
        SaveServiceHelper.save(new DynamicObject[]{bill});
        // Each row's "fbasedataid.id" gives one attachment id, in row order. An empty panel gives
        // an empty list.
        return bill.getDynamicObjectCollection(field).stream().map(r -> r.get("fbasedataid.id")).collect(Collectors.toList());
    }
}
