/*
 * Carries the request for one rule-based fetch run: taxpayer org, declaration period, template,
 * draft id, purpose, status flag, tax system and area group, and a list of per-cell summaries. The
 * positional constructors take the core values and start the summary list empty, while every other
 * field keeps its declared default. The map constructor parses the same values from a loosely
 * typed parameter map and reads the optional settings from a nested businessParams map, keeping
 * the defaults when they are absent.
 */
package kd.taxc.bdtaxr.common.dto.rulefetch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class RuleFetchMainDto implements Serializable {
    private static final long serialVersionUID = -1111444978808794251L;
    /**
     * 纳税主体
     */
    private Long orgId;

    /**
     * 税款所属起期
     */
    private Date skssqq;

    /**
     * 税款所属止期
     */
    private Date skssqz;

    /**
     * 规则归集表id
     */
    private Long ruleFetchMainId;

    /**
     * 申报表模板id
     */
    private Long templateId;

    /**
     * 税制
     */
    private Long taxsystem = 1L;



    /**
     * 实行地区范围
     */
    private Long taxareagroup = 1708040530098667520L;

    /**
     * 规则取数状态
     */
    private String datastatus = "0";

    /***
     *
     * 特殊模板取数时候使用
     * service 键名
     */
    private String customEvent;

    /**
     *
     * 为true时不保存中间临时表
     */
    private Boolean notNeedSaveTempData = false;


    /**
     * 草稿表主键
     */
    private Long draftId = 0L;


    /**
     *
     * 是否需要取动态列的数据
     */
    private boolean dynamicRowCal;

    /**
     * 目的
     * nssb：纳税申报
     */
    private String purpose = "nssb";

    /**
     * Every constructor except the no-arg one starts this as an empty list of capacity 1; the
     * no-arg constructor leaves it null, and the setter swaps in the given list reference.
     */
    private List<RuleFetchCellSummaryDto> ruleFetchCellSummaryList;

    /**
     * 是否新版本
     */
    private Boolean isNewVersion = false;

    /**
     * Fields not passed in keep their declared defaults: purpose nssb, datastatus 0, draftId 0,
     * taxsystem 1, and notNeedSaveTempData and isNewVersion false.
     */
    public RuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId) {
        this.orgId = orgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.ruleFetchCellSummaryList = new ArrayList<>(1);
    }

    public RuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId,String purpose) {
        this.orgId = orgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.purpose = purpose;
        this.ruleFetchCellSummaryList = new ArrayList<>(1);
    }

    /**
     * This and the next constructor differ only in the type of the last argument (Long draftId
     * versus String datastatus), so a bare null literal there will not compile without a cast.
     */
    public RuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId,String purpose, Long draftId) {
        this.orgId = orgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.purpose = purpose;
        this.draftId = draftId;
        this.ruleFetchCellSummaryList = new ArrayList<>(1);
    }

    public RuleFetchMainDto(Long orgId, Date skssqq, Date skssqz, Long templateId,String purpose, String datastatus) {
        this.orgId = orgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.purpose = purpose;
        this.datastatus = datastatus;
        this.ruleFetchCellSummaryList = new ArrayList<>(1);
    }

    /**
     * The map must hold templateId, org, skssqq, skssqz and isCal; a missing value makes toString
     * throw NullPointerException, and non-numeric ids throw NumberFormatException.
     */
    public RuleFetchMainDto(Map<String, Object> customParams) {
        Object templateId = customParams.get("templateId");
        Object org = customParams.get("org");
        Object skssqq = customParams.get("skssqq");
        Object skssqz = customParams.get("skssqz");
        Object isCal = customParams.get("isCal");
        // Unchecked cast: businessParams must be a Map or absent, or a ClassCastException is
        // thrown.
        Map<String, Object> businessParams = (Map<String, Object>) customParams.get("businessParams");
        // With no businessParams, or no draftpurpose key in it, purpose falls back to nssb; for
        // example {draftpurpose=abc} gives purpose abc.
        Object purpose = businessParams == null?"nssb":businessParams.getOrDefault("draftpurpose", "nssb");
        this.orgId = Long.parseLong(org.toString());
        this.skssqq = DateUtils.stringToDate(skssqq.toString());
        this.skssqz = DateUtils.stringToDate(skssqz.toString());
        this.templateId = Long.parseLong(templateId.toString());
        // Only a present id key overrides the default draftId 0, and its value must be non-null
        // and numeric.
        if (customParams.containsKey("id")){
            this.draftId = Long.parseLong(customParams.get("id").toString());
        }
        // isCal must be a non-null Boolean, since unboxing null throws NullPointerException; isCal
        // true gives datastatus 0 and false gives 1.
        this.datastatus = (boolean) isCal ? "0" : "1";
        this.purpose = String.valueOf(purpose);
        this.datastatus = (boolean) isCal ? "0" : "1";
        if (businessParams != null){
            Object taxsystem = businessParams.get("taxsystem");
            Object taxareagroup = businessParams.get("taxareagroup");
            // Both a null value and the text null are skipped so the default stays; for example
            // taxsystem "2" becomes 2L, while "null" leaves 1L.
            if (taxsystem != null && !"null".equals(taxsystem)) {
                this.taxsystem = Long.parseLong(taxsystem.toString());
            }
            if (taxareagroup != null && !"null".equals(taxareagroup)) {
                this.taxareagroup = Long.parseLong(taxareagroup.toString());
            }
        }
    }

    /**
     * Keeps the field defaults but leaves ruleFetchCellSummaryList null, so callers must set a
     * list before adding to it.
     */
    public RuleFetchMainDto() {
    }

    public Long getTaxsystem() {
        return taxsystem;
    }

    public void setTaxsystem(Long taxsystem) {
        this.taxsystem = taxsystem;
    }

    public Long getTaxareagroup() {
        return taxareagroup;
    }

    public void setTaxareagroup(Long taxareagroup) {
        this.taxareagroup = taxareagroup;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(Date skssqz) {
        this.skssqz = skssqz;
    }

    public Long getRuleFetchMainId() {
        return ruleFetchMainId;
    }

    public void setRuleFetchMainId(Long ruleFetchMainId) {
        this.ruleFetchMainId = ruleFetchMainId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(String datastatus) {
        this.datastatus = datastatus;
    }

    public boolean isDynamicRowCal() {
        return dynamicRowCal;
    }

    public void setDynamicRowCal(boolean dynamicRowCal) {
        this.dynamicRowCal = dynamicRowCal;
    }


    public List<RuleFetchCellSummaryDto> getRuleFetchCellSummaryList() {
        return ruleFetchCellSummaryList;
    }

    public void setRuleFetchCellSummaryList(List<RuleFetchCellSummaryDto> ruleFetchCellSummaryList) {
        this.ruleFetchCellSummaryList = ruleFetchCellSummaryList;
    }


    public Long getDraftId() {
        return draftId;
    }

    public void setDraftId(Long draftId) {
        this.draftId = draftId;
    }

    /**
     * Reads the isNewVersion field, which defaults to false.
     */
    public Boolean getNewVersion() {
        return isNewVersion;
    }

    public void setNewVersion(Boolean newVersion) {
        isNewVersion = newVersion;
    }

    /**
     * Boxed flag with default false; the setter stores whatever it is given, including null.
     */
    public Boolean getNotNeedSaveTempData() {
        return notNeedSaveTempData;
    }

    public void setNotNeedSaveTempData(Boolean notNeedSaveTempData) {
        this.notNeedSaveTempData = notNeedSaveTempData;
    }
}
