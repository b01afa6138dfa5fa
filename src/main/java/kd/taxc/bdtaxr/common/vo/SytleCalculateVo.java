/*
 * Bundles the inputs of a style calculation: the declare request, cell data, formula names, a
 * loosely typed parameter map, field definitions by key and the dynamic rows. There is no
 * no-argument constructor, so each instance is built with all six values at once. Setters can
 * replace them one by one afterwards.
 */
package kd.taxc.bdtaxr.common.vo;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * @Description 样式计算入参
 **/
public class SytleCalculateVo {
    private DeclareRequestModel requestModel;
    private Map<String, String> dataMap;
    private Map<String, String> formulaNameMap;
    /**
     * This is a raw Map, so its keys and values are unchecked and readers must cast what they take
     * out.
     */
    private Map paramMap;
    private Map<String, EntityField> typeMap;
    private List<DynamicRowModel> dynRowList;

    /**
     * formulaNameMap comes before dataMap in the arguments, the reverse of the field order. Both
     * are Map<String, String>, so swapping them at a call site still compiles.
     */
    public SytleCalculateVo(DeclareRequestModel requestModel, Map<String, String> formulaNameMap, Map<String, String> dataMap, Map paramMap, Map<String, EntityField> typeMap, List<DynamicRowModel> dynRowList) {
        this.requestModel = requestModel;
        this.formulaNameMap = formulaNameMap;
        this.dataMap = dataMap;
        this.paramMap = paramMap;
        this.typeMap = typeMap;
        this.dynRowList = dynRowList;
    }

    public DeclareRequestModel getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(DeclareRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public Map<String, String> getFormulaNameMap() {
        return formulaNameMap;
    }

    public void setFormulaNameMap(Map<String, String> formulaNameMap) {
        this.formulaNameMap = formulaNameMap;
    }

    public Map<String, String> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }

    public Map getParamMap() {
        return paramMap;
    }

    public void setParamMap(Map paramMap) {
        this.paramMap = paramMap;
    }

    public Map<String, EntityField> getTypeMap() {
        return typeMap;
    }

    public void setTypeMap(Map<String, EntityField> typeMap) {
        this.typeMap = typeMap;
    }

    public List<DynamicRowModel> getDynRowList() {
        return dynRowList;
    }

    public void setDynRowList(List<DynamicRowModel> dynRowList) {
        this.dynRowList = dynRowList;
    }
}
