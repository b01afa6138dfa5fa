/*
 * Carries the inputs and results of one tax-declaration save as a serializable bundle of fields,
 * each reached only through its getter and setter; no method computes or validates anything.
 * Callers fill the ids, the skssqq and skssqz strings and the string-keyed maps, while the request
 * and response models and the check and risk result lists are further slots any holder may fill.
 * Only refresh and showData start with values; every other reference field is null until its
 * setter runs, so readers must check for null.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.enums.DeclareSaveSourceEnum;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * 纳税申报保存方法的DTO
 */
public class TaxDeclareSaveDataDto implements Serializable {
    /**
     * Java serialization compares this value when reading a stream, so changing it makes
     * previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private Long modelId;
    /**
     * Primitive long, unlike the boxed Long ids around it: it defaults to 0 and can never be null,
     * so an unset orgId reads as 0.
     */
    private long orgId;
    private Long sbbId;
    /**
     * skssqq and skssqz are kept as plain strings; nothing in this class parses or checks their
     * format.
     */
    private String skssqq;
    private String skssqz;
    /**
     * Boxed Boolean preset to FALSE, so getRefresh returns FALSE until set; setRefresh(null)
     * stores null, and unboxing that in a condition throws NullPointerException.
     */
    private Boolean refresh = Boolean.FALSE;
    private String customEvent;
    private String uniKey;
    private String templateType;
    /**
     * Each setter stores the caller's reference rather than a copy, so later changes to that map,
     * by either side, are visible through the getter.
     */
    private Map<String, String> updateMap;
    private Map<String, String> currMap;
    private Map<String, String> remarkMap;
    /**
     * typeMap is the only map whose values are EntityField objects rather than strings.
     */
    private Map<String, EntityField> typeMap;
    private Map<String, String> newMaps;
    /**
     * Values are plain Object, so readers must cast to the type they expect; a wrong cast fails
     * only at read time with ClassCastException.
     */
    private Map<String, Object> extendParams;
    private Map<String, String> updateNsrxxMap;
    private Long templateId;
    private List<DynamicRowModel> dynList;
    private DeclareRequestModel requestModel;
    private DeclareResponseModel responseModel;
    /**
     * Each element of the check and risk lists is one string-keyed map; both lists are null until
     * set.
     */
    private List<Map<String, String>> checkResultList;
    private List<Map<String, String>> riskResultList;
    private Map<String, String> treeData;
    private Map<String, String> ruleFetchData;
    private String parentPageId;
    /**
     * 自定义参数
     */
    private Map<String, Object> customParams;
    
    /**
     * No default: getSaveSource returns null unless setSaveSource was called.
     */
    private DeclareSaveSourceEnum saveSource;
    /**
     * 展示数据
     */
    private Map<String, String> showData = new HashMap<>();
    
    /**
     * showData is the only map created up front, so this returns an empty map rather than null
     * until setShowData replaces it; passing null there removes that guarantee.
     */
    public Map<String, String> getShowData() {
        return showData;
    }

    public void setShowData(Map<String,String > showData) {
        this.showData = showData;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public Long getSbbId() {
        return sbbId;
    }

    public void setSbbId(Long sbbId) {
        this.sbbId = sbbId;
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

    public String getCustomEvent() {
        return customEvent;
    }

    public void setCustomEvent(String customEvent) {
        this.customEvent = customEvent;
    }

    public Map<String, String> getUpdateMap() {
        return updateMap;
    }

    public void setUpdateMap(Map<String, String> updateMap) {
        this.updateMap = updateMap;
    }

    public Map<String, String> getCurrMap() {
        return currMap;
    }

    public void setCurrMap(Map<String, String> currMap) {
        this.currMap = currMap;
    }

    public Map<String, String> getRemarkMap() {
        return remarkMap;
    }

    public void setRemarkMap(Map<String, String> remarkMap) {
        this.remarkMap = remarkMap;
    }

    public Map<String, EntityField> getTypeMap() {
        return typeMap;
    }

    public void setTypeMap(Map<String, EntityField> typeMap) {
        this.typeMap = typeMap;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public Map<String, String> getNewMaps() {
        return newMaps;
    }

    public void setNewMaps(Map<String, String> newMaps) {
        this.newMaps = newMaps;
    }

    public String getUniKey() {
        return uniKey;
    }

    public void setUniKey(String uniKey) {
        this.uniKey = uniKey;
    }

    public Map<String, Object> getExtendParams() {
        return extendParams;
    }

    public void setExtendParams(Map<String, Object> extendParams) {
        this.extendParams = extendParams;
    }

    public Boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(Boolean refresh) {
        this.refresh = refresh;
    }

    public Map<String, String> getUpdateNsrxxMap() {
        return updateNsrxxMap;
    }

    public void setUpdateNsrxxMap(Map<String, String> updateNsrxxMap) {
        this.updateNsrxxMap = updateNsrxxMap;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public DeclareRequestModel getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(DeclareRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public DeclareResponseModel getResponseModel() {
        return responseModel;
    }

    public void setResponseModel(DeclareResponseModel responseModel) {
        this.responseModel = responseModel;
    }

    public List<Map<String, String>> getCheckResultList() {
        return checkResultList;
    }

    public void setCheckResultList(List<Map<String, String>> checkResultList) {
        this.checkResultList = checkResultList;
    }

    public List<Map<String, String>> getRiskResultList() {
        return riskResultList;
    }

    public void setRiskResultList(List<Map<String, String>> riskResultList) {
        this.riskResultList = riskResultList;
    }

    public Map<String, String> getTreeData() {
        return treeData;
    }

    public void setTreeData(Map<String, String> treeData) {
        this.treeData = treeData;
    }

    public Map<String, String> getRuleFetchData() {
        return ruleFetchData;
    }

    public void setRuleFetchData(Map<String, String> ruleFetchData) {
        this.ruleFetchData = ruleFetchData;
    }

    public String getParentPageId() {
        return parentPageId;
    }

    public void setParentPageId(String parentPageId) {
        this.parentPageId = parentPageId;
    }

    public List<DynamicRowModel> getDynList() {
        return dynList;
    }

    public void setDynList(List<DynamicRowModel> dynList) {
        this.dynList = dynList;
    }

    public DeclareSaveSourceEnum getSaveSource() {
        return saveSource;
    }

    public void setSaveSource(DeclareSaveSourceEnum saveSource) {
        this.saveSource = saveSource;
    }

    /**
     * customParams is a separate field from extendParams; setting one leaves the other unchanged.
     */
    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }
    
    
}
