package kd.taxc.bdtaxr.common.refactor.formula.fel;

/**
 * The expression engine the formula services use: FEL's engine (eval, getContext, addFun).
 */
public interface FelEngine extends com.greenpineyu.fel.FelEngine {
}
