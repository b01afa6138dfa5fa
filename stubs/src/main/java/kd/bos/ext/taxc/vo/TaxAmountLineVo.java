// Stand-in for the host platform: the tax amount of one tax detail line.
package kd.bos.ext.taxc.vo;

import java.math.BigDecimal;

public class TaxAmountLineVo {
    private final BigDecimal taxAmount;

    public TaxAmountLineVo(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }
}
