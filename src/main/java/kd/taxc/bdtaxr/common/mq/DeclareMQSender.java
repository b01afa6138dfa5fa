/*
 * Builds DeclareMQMessage objects from declaration, draft and other bill rows and sends them as
 * JSON through MessageQueue. buildMessage is the shared core: it reads every field through value,
 * which tolerates missing properties and reduces references to keys, so one method serves entities
 * of different shapes. The send methods differ in the queue they choose and in whether they attach
 * the per-tax-line data built by lines. The accrual, draft, oversea and data-synchronize senders
 * reuse buildMessage and send with queues of their own.
 */
package kd.taxc.bdtaxr.common.mq;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import host.MessageQueue;
import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

/**
 * Sends declaration messages (DeclareMQMessage as JSON) on the declaration queue.
 */
public class DeclareMQSender {
    public static final String QUEUE = "taxc.bdtaxr.declare";
    public static final String TAXABLE_LIST_QUEUE = "taxc.bdtaxr.declare.taxablelist";

    /**
     * Returns null when the entity type lacks the field, so no caller ever reads a missing
     * property. A referenced object yields its primary key; for example, an org reference becomes
     * the org's id.
     */
    private static Object value(DynamicObject entity, String field) {
        if (!entity.containsProperty(field)) {
            return null;
        }
        Object v = entity.get(field);
        return v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v;
    }

    private static Long longValue(DynamicObject entity, String field) {
        Object v = value(entity, field);
        return v == null ? null : DynamicObject.toLong(v);
    }

    private static String text(DynamicObject entity, String field) {
        Object v = value(entity, field);
        return v == null ? null : String.valueOf(v);
    }

    /** The message for a declaration (or draft) row: its org, id, bill number, statuses and the given period. */
    public static DeclareMQMessage buildMessage(DynamicObject entity, Date start, Date end, String type, String event) {
        DeclareMQMessage message = new DeclareMQMessage();
        message.setTopic(type);
        message.setEvent(event);
        message.setOrg(longValue(entity, "org"));
        message.setSbbid(String.valueOf(entity.getPkValue()));
        message.setSkssqq(start == null ? null : DateUtils.format(start));
        message.setSkssqz(end == null ? null : DateUtils.format(end));
        // Rows that have a type property use it; only rows without it fall back to templatetype. A
        // type property holding null therefore gives null, and templatetype is not read.
        message.setDeclareType(entity.containsProperty("type") ? text(entity, "type") : text(entity, "templatetype"));
        message.setTax(text(entity, "taxtype"));
        message.setBillno(text(entity, "billno"));
        message.setDeclarestatus(text(entity, "declarestatus"));
        message.setPaystatus(text(entity, "paystatus"));
        message.setTaxauthority(longValue(entity, "taxauthority"));
        // The message field taxationsys is filled from the entity's taxsystem field.
        message.setTaxationsys(longValue(entity, "taxsystem"));
        message.setTaxareagroup(longValue(entity, "taxareagroup"));
        return message;
    }

    public static void send(String queue, String json) {
        MessageQueue.send(queue, json);
    }

    /** Sends the declaration message on the queue of the list entity it refreshes (the declaration queue when none). */
    public static void sendMQ(DynamicObject entity, DynamicObject[] zbList, String type, String op, String listEntity) {
        DeclareMQMessage message = buildMessage(entity, date(entity, "skssqq"), date(entity, "skssqz"), type, op);
        if (zbList != null) {
            message.setData(lines(String.valueOf(entity.getPkValue()), zbList));
        }
        // The list entity is appended to the queue name after a dot; for example,
        // "tcvat_rta_query" sends on "taxc.bdtaxr.declare.tcvat_rta_query". A null or empty list
        // entity keeps the plain QUEUE.
        send(QUEUE + (listEntity == null || listEntity.isEmpty() ? "" : "." + listEntity), JsonUtil.toJson(message));
    }

    /** Sends the property-and-behaviour declaration message with one data line per tax line. */
    public static void sendTcretMQ(DynamicObject entity, DynamicObject[] zbList, String type, String op, String listEntity) {
        // A null line array becomes an empty one, so this message always carries a data list,
        // empty when there are no lines, whereas sendMQ leaves data unset when given null.
        sendMQ(entity, zbList == null ? new DynamicObject[0] : zbList, type, op, listEntity);
    }

    /** Sends the message of a deleted declaration with the tax lines read before the delete. */
    public static void sendMQBeforeDelete(DynamicObject entity, Date start, Date end, String type, String op,
                                          List<DeclareMQMessageData> data) {
        // Always sent on the plain declaration queue, with no list-entity suffix.
        DeclareMQMessage message = buildMessage(entity, start, end, type, op);
        message.setData(data);
        send(QUEUE, JsonUtil.toJson(message));
    }

    public static void sendTaxableListMQ(DynamicObject entity, Date start, Date end, String type, String event) {
        send(TAXABLE_LIST_QUEUE, JsonUtil.toJson(buildMessage(entity, start, end, type, event)));
    }

    private static Date date(DynamicObject entity, String field) {
        return entity.containsProperty(field) ? entity.getDate(field) : null;
    }

    /**
     * Every line gets the declaration's id rather than an id of its own, plus its tax type and the
     * startdate and enddate values, each formatted only when the property exists and is not null.
     */
    private static List<DeclareMQMessageData> lines(String sbbid, DynamicObject[] zbList) {
        List<DeclareMQMessageData> out = new ArrayList<>();
        for (DynamicObject zb : zbList) {
            DeclareMQMessageData d = new DeclareMQMessageData();
            d.setSbbid(sbbid);
            d.setTaxType(text(zb, "taxtype"));
            d.setSkssqq(zb.containsProperty("startdate") && zb.getDate("startdate") != null ? DateUtils.format(zb.getDate("startdate")) : null);
            d.setSkssqz(zb.containsProperty("enddate") && zb.getDate("enddate") != null ? DateUtils.format(zb.getDate("enddate")) : null);
            out.add(d);
        }
        return out;
    }
}
