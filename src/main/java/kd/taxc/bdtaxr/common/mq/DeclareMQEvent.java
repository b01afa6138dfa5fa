/*
 * The bill operations a declaration message can report as its event.
 */
package kd.taxc.bdtaxr.common.mq;

/**
 * The operation a declaration message reports.
 */
public enum DeclareMQEvent {
    DELETE, SAVE, SUBMIT, UNSUBMIT, AUDIT, UNAUDIT
}
