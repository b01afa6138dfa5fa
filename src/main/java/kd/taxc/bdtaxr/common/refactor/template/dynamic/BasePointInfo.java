package kd.taxc.bdtaxr.common.refactor.template.dynamic;

/**
 * Base point of a floating (dynamic) area; only passed through to the HTML builder.
 */
public class BasePointInfo {
}
