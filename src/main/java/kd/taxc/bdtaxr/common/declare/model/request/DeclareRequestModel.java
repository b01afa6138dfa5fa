/*
 * Carries the inputs of one declaration calculation or data-fetch request: identifiers for the
 * model, bill, organisation and template, the tax period start and end as strings, template
 * sheets, formulas, calculation range, dimensions and several parameter maps. Apart from
 * addBusinessValue and getBusinessValue, which work directly on businessMap, every method is a
 * plain getter or setter with no validation. businessMap, ruleParamMap, updateNsrxxMap and
 * dimensions start non-null, so callers can add to them at once, while the other reference fields
 * stay null until set. The class is Serializable, so serializing an instance also needs every
 * non-null field value to be serializable.
 */
package kd.taxc.bdtaxr.common.declare.model.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Sheet;
import kd.taxc.bdtaxr.common.vo.CalcRangeVo;
import kd.taxc.bdtaxr.common.vo.DimensionCollectionVo;
import kd.taxc.bdtaxr.common.vo.GradualSummaryVo;

public class DeclareRequestModel implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized with the old value fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 7471391170055841173L;
    /**
     * The numeric ids here are boxed Longs that stay null until set, so a caller that unboxes one
     * before it is set gets a NullPointerException.
     */
    private Long modelId;
    private Long id;
    private String billNo;
    private String dataSource;
    /**
     * Tax period start and end are held as strings, whereas the form listener passes Date values
     * to loadData; no format is enforced here.
     */
    private String skssqq;
    private String skssqz;
    private Long orgId;
    private Long templateId;
    // 模版编号 templateNumber
    private String templateNumber;
    // 基础模板数据
    private List<Sheet> baseTemplate;
    // 模版类型 templateType
    private String templateType;
    // 模型与数据库表字段映射
    private Map<String, String> businessMap = new HashMap<>();
    // 规则参数
    private Map<String, Object> ruleParamMap = new HashMap<>();
    // 元数据
    private Map<String, String> metaDataMap;
    // 操作
    private String operation;
    // 自定义事件
    private String customEvent;
    // 取数完是否刷新页面
    private Boolean refresh = false;
    // SheetId
    private String sheetId;
    // SheetName
    private String sheetName;
    /**
     * Package-private and without an initializer, so unlike businessMap and ruleParamMap it is
     * null until setExtendParams is called and must be checked before adding entries.
     */
    Map<String, Object> extendParams;
    // 校验公式
    @Deprecated
    private String checkFormula;
    // 公式列表
    @Deprecated
    private List<FormulaVo> formulaList;
    // 所有公式
    @Deprecated
    private Map<String, Object> allFormulas;
    private Long taxationsys;

    private String uniKey;
    // 预校验数据，用于申报计算使用
    private Map<String, String> preData;
    // 公式表结构
    private FormulaCollectionVo formulas;
    // 计算范围
    private CalcRangeVo calcRangeVo;
    // 需要更新的主体账号信息
    private Map<String, String> updateNsrxxMap = new HashMap<>(4);
    // 维度
    private DimensionCollectionVo dimensions = new DimensionCollectionVo();
    // 申报表报表项与表结构模板对应关系
    private Map<String, String> reportItemsMappings;
    // 如果筛选了跳过自定义公式，应传入原始的自定义公式code
    private String originCustomEvent;
    /**
     * No default map, so this stays null until setCustomParams is called.
     */
    private Map<String, Object> customParams;
    // 核算主体
    private Long accountorg;
    // 纳税主体
    private Long flexbizdims;
    // 同一期间内不同类型变动申报表加总计算
    private GradualSummaryVo gradualSummaryVo;

    /**
     * Also left null until its setter runs, unlike updateNsrxxMap, which starts as an empty map.
     */
    private Map<String, Object> messageBaseParams;


    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public FormulaCollectionVo getFormulas() {
        return formulas;
    }

    public void setFormulas(FormulaCollectionVo formulas) {
        this.formulas = formulas;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getSkssqq() {
        return skssqq;
    }

    public void setSkssqq(String skssqq) {
        this.skssqq = skssqq;
    }

    public String getSkssqz() {
        return skssqz;
    }

    public void setSkssqz(String skssqz) {
        this.skssqz = skssqz;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(String templateNumber) {
        this.templateNumber = templateNumber;
    }

    public List<Sheet> getBaseTemplate() {
        return baseTemplate;
    }

    public void setBaseTemplate(List<Sheet> baseTemplate) {
        this.baseTemplate = baseTemplate;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    /**
     * Returns the live map, not a copy, so entries put through it are the same ones
     * addBusinessValue and getBusinessValue see.
     */
    public Map<String, String> getBusinessMap() {
        return businessMap;
    }

    /**
     * Replaces the map outright; after passing null, addBusinessValue and getBusinessValue throw
     * NullPointerException.
     */
    public void setBusinessMap(Map<String, String> businessMap) {
        this.businessMap = businessMap;
    }

    public Map<String, String> getMetaDataMap() {
        return metaDataMap;
    }

    public void setMetaDataMap(Map<String, String> metaDataMap) {
        this.metaDataMap = metaDataMap;
    }

    // 新增模型和数据库表字段映射
    public void addBusinessValue(String key, String value) {
        // A repeated key replaces the earlier value, as put does on the default HashMap.
        businessMap.put(key, value);
    }

    // 获取数据库表字段
    public String getBusinessValue(String key) {
        // Returns null both for a key that was never added and for a key mapped to null.
        return businessMap.get(key);
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    /**
     * Defaults to false, but setRefresh accepts null, after which unboxing the result in a caller
     * throws NullPointerException.
     */
    public Boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(Boolean refresh) {
        this.refresh = refresh;
    }

    public String getSheetId() {
        return sheetId;
    }

    public void setSheetId(String sheetId) {
        this.sheetId = sheetId;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public String getCheckFormula() {
        return checkFormula;
    }

    @Deprecated
    public void setCheckFormula(String checkFormula) {
        this.checkFormula = checkFormula;
    }

    @Deprecated
    public List<FormulaVo> getFormulaList() {
        return formulaList;
    }

    public void setFormulaList(List<FormulaVo> formulaList) {
        this.formulaList = formulaList;
    }

    public Map<String, String> getPreData() {
        return preData;
    }

    public void setPreData(Map<String, String> preData) {
        this.preData = preData;
    }

    public Map<String, Object> getRuleParamMap() {
        return ruleParamMap;
    }

    /**
     * Unlike the other setters it returns this, so the call can be chained onto further setters of
     * the same instance.
     */
    public DeclareRequestModel setRuleParamMap(Map<String, Object> ruleParamMap) {
        this.ruleParamMap = ruleParamMap;
        return this;
    }

    public Map<String, Object> getAllFormulas() {
        return allFormulas;
    }

    public void setAllFormulas(Map<String, Object> allFormulas) {
        this.allFormulas = allFormulas;
    }

    public Long getTaxationsys() {
        return taxationsys;
    }

    public void setTaxationsys(Long taxationsys) {
        this.taxationsys = taxationsys;
    }

    public String getUniKey() {
        return uniKey;
    }

    public void setUniKey(String uniKey) {
        this.uniKey = uniKey;
    }

    public CalcRangeVo getCalcRangeVo() {
        return calcRangeVo;
    }

    public void setCalcRangeVo(CalcRangeVo calcRangeVo) {
        this.calcRangeVo = calcRangeVo;
    }

    /**
     * Starts as an empty HashMap with initial capacity 4, so callers can put entries without
     * setting it first.
     */
    public Map<String, String> getUpdateNsrxxMap() {
        return updateNsrxxMap;
    }

    public void setUpdateNsrxxMap(Map<String, String> updateNsrxxMap) {
        this.updateNsrxxMap = updateNsrxxMap;
    }

    /**
     * Starts as a new DimensionCollectionVo instance rather than null, so callers can use it
     * without setting it first.
     */
    public DimensionCollectionVo getDimensions() {
        return dimensions;
    }

    public void setDimensions(DimensionCollectionVo dimensions) {
        this.dimensions = dimensions;
    }

    public Map<String, String> getReportItemsMappings() {
        return reportItemsMappings;
    }

    public void setReportItemsMappings(Map<String, String> reportItemsMappings) {
        this.reportItemsMappings = reportItemsMappings;
    }

    public String getOriginCustomEvent() {
        return originCustomEvent;
    }

    public void setOriginCustomEvent(String originCustomEvent) {
        this.originCustomEvent = originCustomEvent;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    public Long getAccountorg() {
        return accountorg;
    }

    public void setAccountorg(Long accountorg) {
        this.accountorg = accountorg;
    }

    public Long getFlexbizdims() {
        return flexbizdims;
    }

    public void setFlexbizdims(Long flexbizdims) {
        this.flexbizdims = flexbizdims;
    }

    public GradualSummaryVo getGradualSummaryVo() {
        return gradualSummaryVo;
    }

    public void setGradualSummaryVo(GradualSummaryVo gradualSummaryVo) {
        this.gradualSummaryVo = gradualSummaryVo;
    }

    public Map<String, Object> getMessageBaseParams() {
        return messageBaseParams;
    }

    public void setMessageBaseParams(Map<String, Object> messageBaseParams) {
        this.messageBaseParams = messageBaseParams;
    }
}
