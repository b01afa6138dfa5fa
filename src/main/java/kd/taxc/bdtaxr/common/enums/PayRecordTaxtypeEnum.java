/*
 * Holds the single payment-record tax type; getTaxtype returns its lowercase code, "iit" for IIT.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * Tax types of payment records; the tax type is also the prefix of its template types.
 */
public enum PayRecordTaxtypeEnum {
    IIT("iit");

    private final String taxtype;

    PayRecordTaxtypeEnum(String taxtype) {
        this.taxtype = taxtype;
    }

    public String getTaxtype() {
        return taxtype;
    }
}
