/*
 * Bundles everything one formula evaluation pass needs into a single mutable holder: the
 * declaration request, the context and data produced by collection, a FormulaCalVo, the formula
 * groups, variable keys, the evaluation mode, changed cells and dynamic rows. The constructor
 * stores each reference as passed, so callers and this object share the same maps and lists.
 * requestModel, formulas and dynRowList also exist on FormulaCalVo as separate references, so
 * replacing one through a setter here does not change the other.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.enums.CalTypeEnum;
import kd.taxc.bdtaxr.common.refactor.formula.context.CalFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaCollectionVo;

public class CalFormulaParamVo {
	
	/**
	 * Fields have package access, so classes in this package can read or replace them without
	 * going through the setters.
	 */
	DeclareRequestModel requestModel;
	
	CalFormulaContext context;//数据采集后的上下文
	
	Map<String, String> data;// 本地化采集后数据

	FormulaCalVo formulaCalVo;
	
	FormulaCollectionVo formulas;
	
	Map<String, String> variableKeys;

	// 求值方式
	CalTypeEnum calType;
	
	/**
	 * Stored as passed by the constructor; a null argument stays null rather than becoming an
	 * empty map.
	 */
	Map<String, String> changeCellMap;
	
	List<DynamicRowModel> dynRowList;
	
	/**
	 * The only field the constructor does not set, so it starts false; as a Boolean it can be set
	 * to null, and unboxing a null returned by getChangeFormula would throw NullPointerException.
	 */
	Boolean isChangeFormula=false;

	public CalFormulaParamVo(DeclareRequestModel requestModel, CalFormulaContext context, Map<String, String> data, FormulaCalVo formulaCalVo, FormulaCollectionVo formulas, Map<String, String> variableKeys, CalTypeEnum calType,
			Map<String, String> changeCellMap,List<DynamicRowModel> dynRowList) {
		this.requestModel = requestModel;
		this.context = context;
		this.data = data;
		this.formulaCalVo = formulaCalVo;
		this.formulas=formulas;
		this.variableKeys = variableKeys;
		this.calType = calType;
		this.changeCellMap=changeCellMap;
		this.dynRowList=dynRowList;
	}

	public Boolean getChangeFormula() {
		return isChangeFormula;
	}

	public void setChangeFormula(Boolean changeFormula) {
		isChangeFormula = changeFormula;
	}

	public Map<String, String> getChangeCellMap() {
		return changeCellMap;
	}

	public void setChangeCellMap(Map<String, String> changeCellMap) {
		this.changeCellMap = changeCellMap;
	}

	public List<DynamicRowModel> getDynRowList() {
		return dynRowList;
	}

	public void setDynRowList(List<DynamicRowModel> dynRowList) {
		this.dynRowList = dynRowList;
	}

	public DeclareRequestModel getRequestModel() {
		return requestModel;
	}

	public void setRequestModel(DeclareRequestModel requestModel) {
		this.requestModel = requestModel;
	}

	public CalFormulaContext getContext() {
		return context;
	}

	public void setContext(CalFormulaContext context) {
		this.context = context;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public FormulaCalVo getFormulaCalVo() {
		return formulaCalVo;
	}

	public void setFormulaCalVo(FormulaCalVo formulaCalVo) {
		this.formulaCalVo = formulaCalVo;
	}

	public FormulaCollectionVo getFormulas() {
		return formulas;
	}

	public void setFormulas(FormulaCollectionVo formulas) {
		this.formulas = formulas;
	}

	public Map<String, String> getVariableKeys() {
		return variableKeys;
	}

	public void setVariableKeys(Map<String, String> variableKeys) {
		this.variableKeys = variableKeys;
	}

	public CalTypeEnum getCalType() {
		return calType;
	}

	public void setCalType(CalTypeEnum calType) {
		this.calType = calType;
	}

}
