/*
 * Carries the org id and period bounds of a tax page, all as strings, so parsing and validation
 * are left to whoever reads them. The no-arg constructor leaves all three null. Serializable with
 * a fixed version id so it can be passed between services.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;

/**
 * Org and period every tax page parameter carries.
 */
public class TaxDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orgId;
    private String startDate;
    private String endDate;

    public TaxDto() {
    }

    public TaxDto(String orgId, String startDate, String endDate) {
        this.orgId = orgId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
