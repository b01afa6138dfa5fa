package kd.taxc.bdtaxr.common.declare.initparam;

/**
 * Fetch parameters of the VAT ledger (zzstz): the period-derived VAT parameters of the other ledger
 * types (zzsaccount*), with nothing of its own.
 */
public class TcvatTzInitParams extends TcvatCurrentInitParams {
}
