/*
 * Holds one import's values as a plain serializable bean. Each getter returns its field unchanged
 * and each setter assigns it, with no checks, defaults or derived values, so any field stays null
 * until it is set and nothing ties startDate to endDate.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * What an Excel declaration import is for: org, template type, period and the cell values read.
 */
public class ImportDataVo implements Serializable {
    /**
     * Fixed at 1, so Java serialization still reads copies written before fields changed; raise it
     * only when such copies must be refused.
     */
    private static final long serialVersionUID = 1L;

    private String orgId;
    private String orgName;
    private String templateTypeId;
    /**
     * Date is mutable and the setters keep the caller's object, so changing that Date afterwards
     * also changes what this bean holds.
     */
    private Date startDate;
    private Date endDate;
    private String taxLimit;
    private String taxauthority;
    private String businessno;
    /**
     * The setter keeps the caller's map itself, not a copy, and the getter hands back that same
     * map; it stays null until set.
     */
    private Map<String, String> resultMap;

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTemplateTypeId() {
        return templateTypeId;
    }

    public void setTemplateTypeId(String templateTypeId) {
        this.templateTypeId = templateTypeId;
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

    public String getTaxLimit() {
        return taxLimit;
    }

    public void setTaxLimit(String taxLimit) {
        this.taxLimit = taxLimit;
    }

    public String getTaxauthority() {
        return taxauthority;
    }

    public void setTaxauthority(String taxauthority) {
        this.taxauthority = taxauthority;
    }

    public String getBusinessno() {
        return businessno;
    }

    public void setBusinessno(String businessno) {
        this.businessno = businessno;
    }

    public Map<String, String> getResultMap() {
        return resultMap;
    }

    public void setResultMap(Map<String, String> resultMap) {
        this.resultMap = resultMap;
    }
}
