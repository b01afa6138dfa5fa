/*
 * Base export row that holds the org column at index 0, so every subclass starts with it.
 */
package kd.taxc.bdtaxr.common.template;

import kd.taxc.bdtaxr.common.annotation.ExcelProperty;
import kd.taxc.bdtaxr.common.dto.BaseRowModel;

/** The shared columns of the export rows. */
public class ExportRowBaseDto extends BaseRowModel {
    /**
     * A one-level header, so the column is headed just "Org".
     */
    @ExcelProperty(value = "Org", index = 0)
    private String org;

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }
}
