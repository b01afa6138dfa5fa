/*
 * Extends TaxDto with draft plugin settings: status, focus page, operate type, asyn and policy
 * confirm data, all strings. The org and date range live in TaxDto.
 */
package kd.taxc.bdtaxr.common.dto;

public class DraftPluginDto extends TaxDto {

    private static final long serialVersionUID = 5459944646176503793L;

    private String status;

    private String focusPage;

    private String operateType;

    /**
     * Set only through its setter. No constructor fills it, and neither does policyConfirmData.
     */
    private String asyn;

    private String policyConfirmData;

    public DraftPluginDto() {
    }

    /**
     * Sets the inherited org and dates through TaxDto setters and leaves operateType null.
     */
    public DraftPluginDto(String orgId, String startDate, String endDate, String status, String focusPage) {
        super.setOrgId(orgId);
        super.setStartDate(startDate);
        super.setEndDate(endDate);
        this.status = status;
        this.focusPage = focusPage;
    }

    /**
     * Passes org and dates to the TaxDto constructor instead of its setters, and also sets
     * operateType.
     */
    public DraftPluginDto(String orgId, String startDate, String endDate, String status, String focusPage,String operateType) {
        super(orgId, startDate, endDate);
        this.status = status;
        this.focusPage = focusPage;
        this.operateType = operateType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFocusPage() {
        return focusPage;
    }

    public void setFocusPage(String focusPage) {
        this.focusPage = focusPage;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getAsyn() {
        return asyn;
    }

    public void setAsyn(String asyn) {
        this.asyn = asyn;
    }

    public String getPolicyConfirmData() {
        return policyConfirmData;
    }

    public void setPolicyConfirmData(String policyConfirmData) {
        this.policyConfirmData = policyConfirmData;
    }
}
