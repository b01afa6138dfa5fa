package kd.taxc.bdtaxr.common.declare.initparam;

/**
 * Fetch parameters of the agricultural-product deduction draft (ncpdg): the VAT general parameters,
 * whose amount and taxamount already sum the invoices of the period's agricultural-product
 * deduction bills.
 */
public class TcvatNcpInitParams extends TcvatInitParams {
}
