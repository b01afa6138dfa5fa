/*
 * Bundles the inputs for one run of the fetch-rule engine: taxpayer org, tax period start and end,
 * template, tax type and related classifiers, where-filters for fetch rules and data sharing, a
 * draft purpose and id, extension parameters and per-data-source filters. Ten constructors cover
 * different subsets of these values. Whatever a constructor does not set keeps its field default,
 * so a field is null unless set, except draftPurpose, which starts as "nssb". Org, end date,
 * template and draft purpose are fixed at construction, while the fields that have setters can be
 * changed afterwards.
 */
package kd.taxc.bdtaxr.common.dto.rulefetchdata;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;

/**
 * 取数规则参数
 *
 */
public class RuleEngineParamDto implements Serializable {
    private Long taxOrgId;
    private Date skssqq;
    private Date skssqz;
    /**
     * Only the last two constructors and setTaxationSys assign taxationSys.
     */
    private Long taxationSys;
    /**
     * Only the last constructor and setTaxareagroup assign taxareagroup.
     */
    private Long taxareagroup;
    /**
     * taxType is set by the constructors that take it as their second argument, by the last two
     * constructors, and by setTaxType; the others leave it null.
     */
    private Long taxType;

    // 报表模板ID
    private Long templateId;
    // 草稿ID
    private Long draftId;
    // 取数规则where 条件
    private QFilter accessWhereFilter;
    // 数据共享where 条件
    private QFilter sharingPlanWhereFilter;
    // 取数规则，数据提取目的，默认为申报nssb
    private String draftPurpose = "nssb";
    // 自定义取数事件
    private String customEvent;

    // 扩展参数
    private Map<String, Object> extendParams;
    // 数据源ID与其过滤条件
    private Map<Long, QFilter> dataSourceMap;

    /**
     * Creates an empty extension map, so getExtendParams returns a usable map. The filters, tax
     * type and draft id stay null, and draftPurpose keeps "nssb".
     */
    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.extendParams = new HashMap<>(1);
    }

    /**
     * Also creates an empty extension map and keeps the default purpose "nssb".
     */
    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = new HashMap<>(1);
    }

    /**
     * Replaces the default purpose with the argument, so passing null leaves getDraftPurpose
     * returning null rather than "nssb".
     */
    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter, String draftPurpose) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = new HashMap<>(1);
        this.draftPurpose = draftPurpose;
    }


    /**
     * Stores the caller's extension map itself rather than a new one. A null argument leaves
     * getExtendParams returning null, and later changes to the caller's map show through here.
     */
    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter, Map<String, Object> extendParams) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
    }

    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter ,Map<String, Object> extendParams, String draftPurpose) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
        this.draftPurpose = draftPurpose;
    }

    /**
     * Differs from the constructor taking (Long, Date, ...) by a Long tax type as the second
     * argument; overload resolution picks between them by that argument's type.
     */
    public RuleEngineParamDto(Long taxOrgId, Long taxType, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter, Map<String, Object> extendParams) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxType = taxType;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
    }

    /**
     * Same as the next constructor but without draftId, which therefore stays null.
     */
    @Deprecated
    public RuleEngineParamDto(Long taxOrgId, Long taxType, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter, Map<String, Object> extendParams, String draftPurpose) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxType = taxType;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
        this.draftPurpose = draftPurpose;
    }

    public RuleEngineParamDto(Long taxOrgId, Long taxType, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter, Map<String, Object> extendParams, String draftPurpose,Long draftId) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxType = taxType;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
        this.draftPurpose = draftPurpose;
        this.draftId = draftId;
    }

    /**
     * Argument order differs from the earlier constructors: the dates come before taxationSys and
     * taxType, and draftPurpose precedes the filters.
     */
    public RuleEngineParamDto(Long taxOrgId,Date skssqq, Date skssqz,Long taxationSys, Long taxType,Long templateId, String draftPurpose,
                              QFilter accessWhereFilter, QFilter sharingPlanWhereFilter, Map<String, Object> extendParams) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxationSys = taxationSys;
        this.taxType = taxType;
        this.templateId = templateId;
        this.draftPurpose = draftPurpose;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
    }

    /**
     * Same order as the constructor above, with taxareagroup inserted between taxType and
     * templateId. Four Long arguments now sit side by side, so swapping any two of them still
     * compiles and silently stores the wrong ids.
     */
    public RuleEngineParamDto(Long taxOrgId,Date skssqq, Date skssqz,Long taxationSys, Long taxType,Long taxareagroup,Long templateId, String draftPurpose,
                              QFilter accessWhereFilter, QFilter sharingPlanWhereFilter, Map<String, Object> extendParams) {
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxationSys = taxationSys;
        this.taxType = taxType;
        this.taxareagroup=taxareagroup;
        this.templateId = templateId;
        this.draftPurpose = draftPurpose;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
    }

    public void setTaxationSys(Long taxationSys) {
        this.taxationSys = taxationSys;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    /**
     * customEvent is assigned only here; no constructor takes it.
     */
    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public Long getTaxareagroup() {
        return taxareagroup;
    }

    public void setTaxareagroup(Long taxareagroup) {
        this.taxareagroup = taxareagroup;
    }

    public Long getTaxOrgId() {
        return taxOrgId;
    }

    public Date getSkssqq() {
        return skssqq;
    }

    public Date getSkssqz() {
        return skssqz;
    }

    public QFilter getAccessWhereFilter() {
        return accessWhereFilter;
    }

    public QFilter getSharingPlanWhereFilter() {
        return sharingPlanWhereFilter;
    }

    public void setAccessWhereFilter(QFilter accessWhereFilter) {
        this.accessWhereFilter = accessWhereFilter;
    }

    public void setSharingPlanWhereFilter(QFilter sharingPlanWhereFilter) {
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }

    public Long getTaxType() {
        return taxType;
    }

    public void setTaxType(Long taxType) {
        this.taxType = taxType;
    }

    /**
     * Null unless setDataSourceMap has been called, since no constructor fills it; it maps a data
     * source id to that source's filter.
     */
    public Map<Long, QFilter> getDataSourceMap() {
        return dataSourceMap;
    }

    public void setDataSourceMap(Map<Long, QFilter> dataSourceMap) {
        this.dataSourceMap = dataSourceMap;
    }

    /**
     * Only the period start can be changed after construction; the end date has no setter.
     */
    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    /**
     * Has no setter: the value is either the "nssb" default or whatever the chosen constructor
     * received.
     */
    public String getDraftPurpose() {
        return draftPurpose;
    }

    public Long getTaxationSys() {
        return taxationSys;
    }

    public Long getDraftId() {
        return draftId;
    }

    /**
     * Apart from the constructor ending with draftId, this is the only way to assign draftId.
     */
    public void setDraftId(Long draftId) {
        this.draftId = draftId;
    }
}
