package kd.taxc.bdtaxr.common.refactor.formula.fel;

/**
 * FEL's engine under the project's interface; created by name through TypesContainer.
 */
public class FelEngineImpl extends com.greenpineyu.fel.FelEngineImpl implements FelEngine {
}
