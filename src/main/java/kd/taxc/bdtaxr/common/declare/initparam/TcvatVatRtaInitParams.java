package kd.taxc.bdtaxr.common.declare.initparam;

/**
 * Fetch parameters of the VAT accrual declaration and its summary (VAT_RTA, VAT_RTA_HZ): the VAT
 * general parameters with their accrual plan, with nothing of their own.
 */
public class TcvatVatRtaInitParams extends TcvatInitParams {
}
