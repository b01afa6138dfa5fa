package kd.taxc.bdtaxr.common.constant.tctb;

public class TaxcMainConstant {
    /** Tax type code of individual income tax on the tax main card. */
    public static final String TAXTYPE_GRSDS = "grsds";
}
