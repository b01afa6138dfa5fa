/*
 * Declares no fields or methods, so it gives subclasses only the Serializable contract.
 */
package kd.taxc.bdtaxr.common.mq;

import java.io.Serializable;

/**
 * Base of the messages the taxc apps put on the message queue.
 */
public class MQMessage implements Serializable {
    private static final long serialVersionUID = 1L;
}
