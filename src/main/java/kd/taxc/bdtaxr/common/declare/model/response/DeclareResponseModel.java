/*
 * Carries everything the declaration page needs to show one declaration, filled through setters
 * and read back through getters with no checks or copying. The setters store the caller's map and
 * list references as given, so later changes to those collections show through the getters.
 * Serializing an instance needs the runtime maps, the DynamicRowModel elements and the
 * FormulaCollectionVo to be serializable too, or writing it throws NotSerializableException. Any
 * field never set stays null.
 */
package kd.taxc.bdtaxr.common.declare.model.response;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * A declaration as loaded for its page: id, template, metadata, cell data, dynamic rows,
 * parameters and formulas.
 */
public class DeclareResponseModel implements Serializable {
    /**
     * A fixed version id, so an instance written by one build can be read by another as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long templateId;
    /**
     * Set as given and never replaced, so a null map stays null until setMetaDataMap is called.
     */
    private Map<String, String> metaDataMap;
    private Map<String, String> data;
    private List<DynamicRowModel> dynRowList;
    private Map<String, String> paramMap;
    private FormulaCollectionVo allFormulas;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public Map<String, String> getMetaDataMap() {
        return metaDataMap;
    }

    public void setMetaDataMap(Map<String, String> metaDataMap) {
        this.metaDataMap = metaDataMap;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public List<DynamicRowModel> getDynRowList() {
        return dynRowList;
    }

    public void setDynRowList(List<DynamicRowModel> dynRowList) {
        this.dynRowList = dynRowList;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public FormulaCollectionVo getAllFormulas() {
        return allFormulas;
    }

    public void setAllFormulas(FormulaCollectionVo allFormulas) {
        this.allFormulas = allFormulas;
    }
}
