package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

/**
 * Save check for every type without one of its own: the interface's defaults do the work.
 */
public class DefaultTaxDeaclareCheck implements TaxDeclareCheckHandler {
}
