/*
 * Export row with two annotated columns and one unannotated field. Columns follow the index and
 * not the declaration order, so billno at index 1 comes before amount at index 2.
 */
package kd.taxc.bdtaxr.common.template;

import kd.taxc.bdtaxr.common.annotation.ExcelProperty;

/** A list row as an exporting app declares it: two-level headers, column order by index, one inherited column. */
public class ExportRowDto extends ExportRowBaseDto {
    @ExcelProperty(value = {"Report", "Amount"}, index = 2)
    private String amount;
    /**
     * The test expects this three-level header to be shown as "Report-Number".
     */
    @ExcelProperty(value = {"Report", "Number", "Number"}, index = 1)
    private String billno;
    /**
     * The note field has no annotation, and the exported sheet has only three columns.
     */
    private String note;

    public ExportRowDto(String org, String billno, String amount, String note) {
        setOrg(org);
        this.billno = billno;
        this.amount = amount;
        this.note = note;
    }

    public String getAmount() {
        return amount;
    }

    public String getBillno() {
        return billno;
    }

    public String getNote() {
        return note;
    }
}
