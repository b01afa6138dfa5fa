/*
 * A row DTO with three exported String fields and one ignored field: BeanUtils.dynamicToDto fills
 * billno, billstatus and org, and the formatting test expects note to stay null.
 */
package kd.taxc.bdtaxr.common.base;

import kd.taxc.bdtaxr.common.annotation.BeanIgnoreField;
import kd.taxc.bdtaxr.common.annotation.ExcelProperty;
import kd.taxc.bdtaxr.common.dto.BaseRowModel;

/** A row DTO as the apps that export declarations hand BeanUtils.dynamicToDto. */
public class SampleRowDto extends BaseRowModel {
    @ExcelProperty("billno")
    private String billno;
    @ExcelProperty("billstatus")
    private String billstatus;
    @ExcelProperty("org")
    private String org;
    /**
     * Marked to be skipped, so a mapped row leaves note null.
     */
    @BeanIgnoreField
    private String note;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public String getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(String billstatus) {
        this.billstatus = billstatus;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
