/*
 * Sends draft messages built by DeclareMQSender.buildMessage on the draft queue. The list overload
 * sends one message per draft, using each draft's own skssqq and skssqz, or null where the draft
 * lacks the property.
 */
package kd.taxc.bdtaxr.common.mq.draft;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * Sends draft messages on the draft queue.
 */
public class DraftMQSender {
    public static final String QUEUE = "taxc.bdtaxr.draft";

    public static void sendMQ(DynamicObject draft, Date start, Date end, String type, String event) {
        DeclareMQSender.send(QUEUE, JsonUtil.toJson(DeclareMQSender.buildMessage(draft, start, end, type, event)));
    }

    /** One message per draft, for its own period. */
    public static void sendMQ(List<DynamicObject> drafts, String type, String event) {
        // An empty list sends nothing; each draft is sent as soon as its message is built.
        for (DynamicObject draft : drafts) {
            sendMQ(draft, draft.containsProperty("skssqq") ? draft.getDate("skssqq") : null,
                    draft.containsProperty("skssqz") ? draft.getDate("skssqz") : null, type, event);
        }
    }
}
