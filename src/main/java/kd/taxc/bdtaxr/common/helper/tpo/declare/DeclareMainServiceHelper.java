/*
 * Publishes declaration-main changes and sync requests as JSON messages on two queues.
 * fireModel2DeclareMainChangeEvent collects the primary keys of model-2 records and delegates to
 * fireDeclareMainChangeEvent, which builds an event map holding one DeclareMQSender message per
 * main record and sends it on CHANGE_QUEUE. The three sync methods differ only in the kind string
 * they hand to sync, which sends kind, ids and the operation key on SYNC_QUEUE. Every path returns
 * without sending when the operation is null or there are no ids.
 */
package kd.taxc.bdtaxr.common.helper.tpo.declare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.enums.tpo.ModelVersionEnum;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * Tells the declaration model (tpo) that declaration main records changed, and asks it to sync model-2 declarations
 * and drafts. Each is a message on the declaration-main queues; an operation the model does not know (null) sends
 * nothing.
 */
public class DeclareMainServiceHelper {
    public static final String CHANGE_QUEUE = "taxc.tpo.declaremain.change";
    public static final String SYNC_QUEUE = "taxc.tpo.declaremain.sync";

    /** One change event for the main records: their ids, the model version, the operation, the app and each record's message. */
    public static void fireDeclareMainChangeEvent(List<Long> ids, List<DynamicObject> mains, ModelVersionEnum version,
            DeclareOperationEnum operation, String appId, Object extend) {
        // Mains alone never trigger an event: without ids, or without an operation, nothing is
        // sent.
        if (operation == null || ids == null || ids.isEmpty()) {
            return;
        }
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("ids", ids);
        // A null version still puts the "version" key, with a null value, so the event map always
        // holds the same keys in the same order.
        event.put("version", version == null ? null : version.getVersion());
        event.put("operation", operation.getKey());
        event.put("appId", appId);
        event.put("extend", extend);
        List<Object> messages = new ArrayList<>();
        if (mains != null) {
            for (DynamicObject main : mains) {
                // Each main record becomes a message with topic DECLARE and the operation's enum
                // name as its event, while the event map itself carries operation.getKey(). Period
                // dates are read only when the record has the skssqq or skssqz property.
                messages.add(DeclareMQSender.buildMessage(main, main.containsProperty("skssqq") ? main.getDate("skssqq") : null,
                        main.containsProperty("skssqz") ? main.getDate("skssqz") : null, DeclareMQType.DECLARE.name(), operation.name()));
            }
        }
        event.put("mains", messages);
        DeclareMQSender.send(CHANGE_QUEUE, JsonUtil.toJson(event));
    }

    /** The change event of model-2 declaration records (tcvat_nsrxx and kin), sent by bdtaxr. */
    public static void fireModel2DeclareMainChangeEvent(DynamicObject[] mains, DeclareOperationEnum operation) {
        if (mains == null) {
            return;
        }
        // Ids follow the array order of the records; an empty array yields an empty list, so the
        // delegate sends nothing.
        List<Long> ids = Arrays.stream(mains).map(m -> DynamicObject.toLong(m.getPkValue())).collect(Collectors.toList());
        fireDeclareMainChangeEvent(ids, Arrays.asList(mains), ModelVersionEnum.MODEL2, operation, "bdtaxr", null);
    }

    public static void syncModel2DataToModel3(List<Long> ids, DeclareOperationEnum operation) {
        sync("model2declare", ids, operation);
    }

    public static void syncDraftToDeclareData(List<Long> ids, DeclareOperationEnum operation) {
        sync("draft2declare", ids, operation);
    }

    public static void syncDraftData(List<Long> ids, DeclareOperationEnum operation) {
        sync("draft", ids, operation);
    }

    /**
     * The kind string ("model2declare", "draft2declare" or "draft") is the only field that tells
     * the three sync requests apart; the null and empty guards match those of the change event.
     */
    private static void sync(String kind, List<Long> ids, DeclareOperationEnum operation) {
        if (operation == null || ids == null || ids.isEmpty()) {
            return;
        }
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("kind", kind);
        request.put("ids", ids);
        request.put("operation", operation.getKey());
        DeclareMQSender.send(SYNC_QUEUE, JsonUtil.toJson(request));
    }
}
