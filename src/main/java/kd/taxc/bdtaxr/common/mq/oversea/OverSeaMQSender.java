/*
 * Publishes one "OVERSEA" message per bill on the overseas queue, with the operation key as the
 * event and each bill's own period.
 */
package kd.taxc.bdtaxr.common.mq.oversea;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.mq.DeclareMQMessage;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * Sends one overseas message per bill for an operation (audit, unaudit).
 */
public class OverSeaMQSender {
    public static final String QUEUE = "taxc.bdtaxr.oversea";

    public static void sendMQ(List<DynamicObject> entities, String operationKey) {
        // Each bill's message is sent right after it is built, so if a later bill fails, the
        // messages already sent stay sent.
        for (DynamicObject entity : entities) {
            DeclareMQMessage message = DeclareMQSender.buildMessage(entity,
                    entity.containsProperty("skssqq") ? entity.getDate("skssqq") : null,
                    entity.containsProperty("skssqz") ? entity.getDate("skssqz") : null, "OVERSEA", operationKey);
            DeclareMQSender.send(QUEUE, JsonUtil.toJson(message));
        }
    }
}
