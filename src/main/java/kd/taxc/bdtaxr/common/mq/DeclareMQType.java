/*
 * The names of these values become the topic of declaration messages, as DECLARE.name() does in
 * DeclareMainServiceHelper.
 */
package kd.taxc.bdtaxr.common.mq;

/**
 * What a declaration message is about: a declaration or a draft.
 */
public enum DeclareMQType {
    DECLARE, DRAFT
}
