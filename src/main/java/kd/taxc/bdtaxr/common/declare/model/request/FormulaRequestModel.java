/*
 * A serializable carrier for the input of one formula calculation, filled and read only through
 * its setters and getters. No field is checked or copied, so the maps and the list remain shared
 * with the caller.
 */
package kd.taxc.bdtaxr.common.declare.model.request;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * Input of a template's formula calculation: template, rule and page parameters, dynamic rows and cell data.
 */
public class FormulaRequestModel implements Serializable {
    /**
     * A fixed serial version keeps serialized forms readable across builds as long as the set of
     * fields is unchanged.
     */
    private static final long serialVersionUID = 1L;

    private Long templateId;
    private Map<String, Object> ruleParamMap;
    private Map<String, Object> paramMap;
    /**
     * Serialization succeeds only if these maps, this list and their contents are serializable
     * too.
     */
    private List<DynamicRowModel> dynRowList;
    /**
     * Cell values are kept as strings, while the two parameter maps above accept values of any
     * type.
     */
    private Map<String, String> dataMap;

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Map<String, Object> getRuleParamMap() {
        return ruleParamMap;
    }

    public void setRuleParamMap(Map<String, Object> ruleParamMap) {
        this.ruleParamMap = ruleParamMap;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, Object> paramMap) {
        this.paramMap = paramMap;
    }

    public List<DynamicRowModel> getDynRowList() {
        return dynRowList;
    }

    public void setDynRowList(List<DynamicRowModel> dynRowList) {
        this.dynRowList = dynRowList;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }
}
