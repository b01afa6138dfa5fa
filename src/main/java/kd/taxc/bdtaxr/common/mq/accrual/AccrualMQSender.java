/*
 * Publishes an accrual bill as a DeclareMQMessage with topic "ACCRUAL" on its own queue, using
 * DeclareMQSender to build and send it. The bill's billstatus becomes the event, and any of
 * skssqq, skssqz or billstatus that the bill lacks is passed as null.
 */
package kd.taxc.bdtaxr.common.mq.accrual;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.mq.DeclareMQMessage;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * Sends the accrual message of an accrual bill (its org, id, bill number, tax type and period).
 */
public class AccrualMQSender {
    public static final String QUEUE = "taxc.bdtaxr.accrual";

    public static void sendMQ(DynamicObject accrual) {
        DeclareMQMessage message = DeclareMQSender.buildMessage(accrual,
                accrual.containsProperty("skssqq") ? accrual.getDate("skssqq") : null,
                accrual.containsProperty("skssqz") ? accrual.getDate("skssqz") : null, "ACCRUAL",
                accrual.containsProperty("billstatus") ? accrual.getString("billstatus") : null);
        DeclareMQSender.send(QUEUE, JsonUtil.toJson(message));
    }
}
