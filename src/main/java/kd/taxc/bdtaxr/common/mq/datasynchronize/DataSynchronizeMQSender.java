/*
 * Serializes a SynchronizeParam to JSON and sends it on the data-synchronize queue through
 * DeclareMQSender.send; nothing in the parameter is checked before sending.
 */
package kd.taxc.bdtaxr.common.mq.datasynchronize;

import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * Asks for a declaration's data to be synchronized by a message on the synchronize queue.
 */
public class DataSynchronizeMQSender {
    public static final String QUEUE = "taxc.bdtaxr.datasynchronize";

    public static void sendMessage(SynchronizeParam param) {
        DeclareMQSender.send(QUEUE, JsonUtil.toJson(param));
    }
}
