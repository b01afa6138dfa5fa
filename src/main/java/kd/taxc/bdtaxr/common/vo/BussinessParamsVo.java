package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * Org, period and the remaining page parameters handed to rule and dynamic-row plug-ins.
 */
public class BussinessParamsVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orgId;
    private Date startDate;
    private Date endDate;
    private Map<String, Object> extendParams;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }

    @Override
    public String toString() {
        return "orgId=" + orgId + ", startDate=" + startDate + ", endDate=" + endDate + ", extendParams=" + extendParams;
    }
}
