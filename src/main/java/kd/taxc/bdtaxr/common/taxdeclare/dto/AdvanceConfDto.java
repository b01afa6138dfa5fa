/*
 * Serializable holder for advanced-configuration settings passed around tax declaration code:
 * configuration text and JSON, rate values, a data type, an exchange-rate conversion JSON string,
 * a configuration key, a table number and a read-only flag. It carries no logic; callers fill it
 * through the constructors or the bean-style setters and read it back through the getters.
 */
package kd.taxc.bdtaxr.common.taxdeclare.dto;

import java.io.Serializable;
import java.math.BigDecimal;

public class AdvanceConfDto implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Boolean wrapper, so an unset value stays null and is distinct from false; callers unboxing
     * it must handle null.
     */
    private Boolean onlyRead;
    private String advancedconf;
    private String advancedconfjson;
    private BigDecimal vatrate;
    private BigDecimal yzvatrate;
    private BigDecimal jsbl;
    private String datatype;
    private String convertExrateJson;
    private String advanceconfKey;
    @Deprecated
    private Boolean differenceInvoice;
    private String tableNumber;

    public Boolean getOnlyRead() {
        return onlyRead;
    }

    public void setOnlyRead(Boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    public String getAdvanceconfKey() {
        return advanceconfKey;
    }

    public void setAdvanceconfKey(String advanceconfKey) {
        this.advanceconfKey = advanceconfKey;
    }

    /**
     * Static accessor that returns the serialVersionUID constant, which is 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getConvertExrateJson() {
        return convertExrateJson;
    }

    public void setConvertExrateJson(String convertExrateJson) {
        this.convertExrateJson = convertExrateJson;
    }


    public BigDecimal getYzvatrate() {
        return yzvatrate;
    }

    public void setYzvatrate(BigDecimal yzvatrate) {
        this.yzvatrate = yzvatrate;
    }

    public String getAdvancedconf() {
        return advancedconf;
    }

    public void setAdvancedconf(String advancedconf) {
        this.advancedconf = advancedconf;
    }

    public String getAdvancedconfjson() {
        return advancedconfjson;
    }

    public void setAdvancedconfjson(String advancedconfjson) {
        this.advancedconfjson = advancedconfjson;
    }

    public BigDecimal getVatrate() {
        return vatrate;
    }

    public void setVatrate(BigDecimal vatrate) {
        this.vatrate = vatrate;
    }

    public String getDatatype() {
        return datatype;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public BigDecimal getJsbl() {
        return jsbl;
    }

    public void setJsbl(BigDecimal jsbl) {
        this.jsbl = jsbl;
    }

    @Deprecated
    public Boolean getDifferenceInvoice() {
        return differenceInvoice;
    }

    public void setDifferenceInvoice(Boolean differenceInvoice) {
        this.differenceInvoice = differenceInvoice;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    /**
     * All fields start null.
     */
    public AdvanceConfDto() {
        super();
    }

    /**
     * Sets only the configuration JSON, the data type and vatrate; jsbl, yzvatrate and every other
     * field stay null.
     */
    public AdvanceConfDto(String advancedconfjson, String datatype, BigDecimal vatrate) {
        this.advancedconfjson = advancedconfjson;
        this.datatype = datatype;
        this.vatrate = vatrate;
    }

    /**
     * The parameter order is configuration JSON, data type, vatrate, jsbl, yzvatrate, which is not
     * the order of the assignments below, so callers must match arguments by position in the
     * signature.
     */
    public AdvanceConfDto(String advancedconfjson, String datatype, BigDecimal vatrate, BigDecimal jsbl, BigDecimal yzvatrate) {
        this.advancedconfjson = advancedconfjson;
        this.vatrate = vatrate;
        this.jsbl = jsbl;
        this.datatype = datatype;
        this.yzvatrate = yzvatrate;
    }

}
