/*
 * Carries the inputs of one rule-engine data fetch: the tax organisation, the period bounds skssqq
 * and skssqz, template and tax identifiers, two QFilter conditions, page-supplied extension
 * parameters and a map of QFilters keyed by Long. Callers build it through one of the overloaded
 * constructors, then adjust the mutable members with setters before passing it on. taxOrgId,
 * skssqz, templateId and draftPurpose have no setters, so they keep whatever the chosen
 * constructor gave them. The object holds plain state only, with no checks between fields and no
 * synchronisation.
 */
package kd.taxc.bdtaxr.common.rule.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class RuleEngineParamDto implements Serializable {
    /**
     * 核算组织id
     */
    private Long taxOrgId;
    /**
     * 纳税申报开始时间
     */
    private Date skssqq;
    /**
     * 纳税申报截止时间
     */
    private Date skssqz;
    /**
     * 申报税种
     */
    private Long taxationSys;
    /**
     * 应用类型
     */
    private Long taxareagroup;
    /**
     * 税种
     */
    private Long taxType;
    /**
     * 查询的模板ID
     */
    private Long templateId;

    /**
     * 数据集合获取的rule条件
     */
    private QFilter accessWhereFilter;

    /**
     * 共享存储的rule条件参数
     */
    private QFilter sharingPlanWhereFilter;

    /**
     * 存放页面添加的规则执行参数
     */
    private Map<String, Object> extendParams;

    /**
     * No constructor assigns this map, so it is null until setDataSourceMap is called, and readers
     * of getDataSourceMap must allow for null.
     */
    private Map<Long, QFilter> dataSourceMap;

    /**
     * 扩展参数，填报类型
     * nssb:正式申报；bcsb:更正申报；zt:暂存申报；zxbc:自行更正;
     * 重要:这个参数只是在模板初始化话的时候传进来的目标参数，并不是实际的状态，除了自行更正外其他的状态都不能覆盖原意
     * 提供给规则在构造规则根据不同的draftPurpose选择不同的条件或者逻辑
     */
    private String draftPurpose = "nssb";

    /**
     *自定义事件
     */
    private String customEvent;

    /**
     * 暂存号
     */
    private Long draftId;

    /**
     * 最简单的构造器，只需要四个必备的参数
     *
     * @param taxOrgId
     * @param skssqq
     * @param skssqz
     * @param templateId
     */
    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId) {
        // Only this constructor and the next two create their own extendParams map, so objects
        // built this way never return null from getExtendParams; the filters, taxType, taxationSys
        // and taxareagroup stay null here.
        super();
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        // Capacity 1 only sizes the initial table; the map still grows as entries are put.
        this.extendParams = new HashMap<>(1);
    }

    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter) {
        // Both filters are stored as given, and either may be null; draftPurpose keeps its "nssb"
        // default.
        super();
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = new HashMap<>(1);
    }

    public RuleEngineParamDto(Long taxOrgId, Date skssqq, Date skssqz, Long templateId, QFilter accessWhereFilter, QFilter sharingPlanWhereFilter, String draftPurpose) {
        super();
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = new HashMap<>(1);
        // This replaces the "nssb" default; passing null leaves draftPurpose null rather than
        // falling back to the default.
        this.draftPurpose = draftPurpose;
    }

    /**
     * 构造器：需要在数据收集的时候加入过滤条件和共享存储的过滤条件
     *
     * @param taxOrgId
     * @param skssqq
     * @param skssqz
     * @param templateId
     * @param accessWhereFilter
     * @param sharingPlanWhereFilter
     */
    public RuleEngineParamDto(Long taxOrgId
            , Date skssqq
            , Date skssqz
            , Long templateId
            , QFilter accessWhereFilter
            , QFilter sharingPlanWhereFilter
            , Map<String, Object> extendParams) {
        super();
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.templateId = templateId;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        // The caller's map is stored by reference, so later changes on either side are shared, and
        // a null argument leaves extendParams null.
        this.extendParams = extendParams;
    }

    /**
     * 构造器：需要在数据收集的时候加入过滤条件和共享存储的过滤条件
     *
     * @param taxOrgId
     * @param skssqq
     * @param skssqz
     * @param templateId
     * @param accessWhereFilter
     * @param sharingPlanWhereFilter
     */
    public RuleEngineParamDto(Long taxOrgId
            , Date skssqq
            , Date skssqz
            , Long templateId
            , QFilter accessWhereFilter
            , QFilter sharingPlanWhereFilter
            , Map<String, Object> extendParams
            , String draftPurpose) {
        super();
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
     * 构造器：需要在数据收集的时候加入过滤条件和共享存储的过滤条件
     *
     * @param taxOrgId
     * @param skssqq
     * @param skssqz
     * @param templateId
     * @param accessWhereFilter
     * @param sharingPlanWhereFilter
     */
    public RuleEngineParamDto(Long taxOrgId
            , Long taxType
            , Date skssqq
            , Date skssqz
            , Long templateId
            , QFilter accessWhereFilter
            , QFilter sharingPlanWhereFilter
            , Map<String, Object> extendParams) {
        // Same as the seven-argument form above plus taxType, which here comes right after
        // taxOrgId; draftPurpose keeps its "nssb" default.
        super();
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
     * 构造器：需要在数据收集的时候加入过滤条件和共享存储的过滤条件
     *
     * @param taxOrgId
     * @param skssqq
     * @param skssqz
     * @param templateId
     * @param accessWhereFilter
     * @param sharingPlanWhereFilter
     */
    @Deprecated
    public RuleEngineParamDto(Long taxOrgId
            , Long taxType
            , Date skssqq
            , Date skssqz
            , Long templateId
            , QFilter accessWhereFilter
            , QFilter sharingPlanWhereFilter
            , Map<String, Object> extendParams
            , String draftPurpose) {
        // Marked deprecated; it sets the same fields as the ten-argument constructor below except
        // draftId, which stays null.
        super();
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

    /**
     * 构造器：需要在数据收集的时候加入过滤条件和共享存储的过滤条件
     *
     * @param taxOrgId
     * @param skssqq
     * @param skssqz
     * @param templateId
     * @param accessWhereFilter
     * @param sharingPlanWhereFilter
     */
    public RuleEngineParamDto(Long taxOrgId
            , Long taxType
            , Date skssqq
            , Date skssqz
            , Long templateId
            , QFilter accessWhereFilter
            , QFilter sharingPlanWhereFilter
            , Map<String, Object> extendParams
            , String draftPurpose
            , Long draftId) {
        // The only constructor that sets draftId; with every other one it stays null unless
        // setDraftId is called.
        super();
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
     * 构造器：需要在数据收集的时候加入过滤条件和共享存储的过滤条件
     *
     * @param taxOrgId
     * @param skssqq
     * @param skssqz
     * @param templateId
     * @param accessWhereFilter
     * @param sharingPlanWhereFilter
     */
    public RuleEngineParamDto(Long taxOrgId
            , Date skssqq
            , Date skssqz
            , Long taxationSys
            , Long taxType
            , Long templateId
            , String draftPurpose
            , QFilter accessWhereFilter
            , QFilter sharingPlanWhereFilter
            , Map<String, Object> extendParams) {
        // Here taxationSys and taxType follow the two dates and templateId follows them, an order
        // unlike the constructors above; because all three are Long, a swapped argument compiles
        // and silently fills the wrong field.
        super();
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
     * 构造器：需要在数据收集的时候加入过滤条件和共享存储的过滤条件
     *
     * @param taxOrgId
     * @param skssqq
     * @param skssqz
     * @param templateId
     * @param accessWhereFilter
     * @param sharingPlanWhereFilter
     */
    public RuleEngineParamDto(Long taxOrgId
            , Date skssqq
            , Date skssqz
            , Long taxationSys
            , Long taxType
            , Long taxareagroup
            , Long templateId
            , String draftPurpose
            , QFilter accessWhereFilter
            , QFilter sharingPlanWhereFilter
            , Map<String, Object> extendParams) {
        // Sets every constructor-settable field except draftId; taxationSys, taxType, taxareagroup
        // and templateId are four Long values in a row, so argument order must match exactly.
        super();
        this.taxOrgId = taxOrgId;
        this.skssqq = skssqq;
        this.skssqz = skssqz;
        this.taxationSys = taxationSys;
        this.taxType = taxType;
        this.taxareagroup = taxareagroup;
        this.templateId = templateId;
        this.draftPurpose = draftPurpose;
        this.accessWhereFilter = accessWhereFilter;
        this.sharingPlanWhereFilter = sharingPlanWhereFilter;
        this.extendParams = extendParams;
    }

    public void setTaxationSys(Long taxationSys) {
        this.taxationSys = taxationSys;
    }

    /**
     * Null until setCustomEvent is called, since no constructor assigns it.
     */
    public String getCustomEvent() {
        return customEvent;
    }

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

    /**
     * Null when built with the four-argument constructor and never set afterwards.
     */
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

    /**
     * Returns the stored map itself, so entries put by a caller change this object's parameters;
     * it is null when a constructor received a null map.
     */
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

    public Map<Long, QFilter> getDataSourceMap() {
        return dataSourceMap;
    }

    public void setDataSourceMap(Map<Long, QFilter> dataSourceMap) {
        this.dataSourceMap = dataSourceMap;
    }

    /**
     * Only the start date can be replaced after construction; nothing here keeps skssqq on or
     * before skssqz, so the caller must keep the two in order.
     */
    public void setSkssqq(Date skssqq) {
        this.skssqq = skssqq;
    }

    /**
     * Returns "nssb" unless a constructor taking draftPurpose supplied another value, which may be
     * null; there is no setter.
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

    public void setDraftId(Long draftId) {
        this.draftId = draftId;
    }
}
