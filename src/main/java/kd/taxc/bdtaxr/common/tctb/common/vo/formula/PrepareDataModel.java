/*
 * Holds pre-filled declaration data: a prefill type, the prefilled values keyed by string, the
 * dynamic rows and the field types of the prefilled properties. All four fields start null and are
 * set by reference through the constructors or setters, so an instance built empty returns null
 * from every getter.
 */
package kd.taxc.bdtaxr.common.tctb.common.vo.formula;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * @Description: 预填报文
 */
public class PrepareDataModel implements Serializable {

	/**
	 * 预填类型
	 */
	private String prepareDataType = null;

	/**
	 * 预填报文
	 */
	private Map<String, String> preData = null;

	/**
	 * 动态行集合
	 */
	private List<DynamicRowModel> dynList = null;

	/**
	 * 预填的属性类型集合
	 */
	private Map<String, EntityField> typeMap = null;

	/**
	 * Leaves all four fields null.
	 */
	public PrepareDataModel(){

	};

	public PrepareDataModel(String prepareDataType, Map<String, String> preData, List<DynamicRowModel> dynList,Map<String, EntityField> typeMap){

		this.prepareDataType = prepareDataType;
		this.preData = preData;
		this.dynList = dynList;
		this.typeMap = typeMap;

	}
	
	/**
	 * Sets only preData; the type, dynamic rows and type map stay null.
	 */
	public PrepareDataModel(Map<String, String> preData) {
		this.preData = preData;
	}


	public String getPrepareDataType() {
		return prepareDataType;
	}

	public void setPrepareDataType(String prepareDataType) {
		this.prepareDataType = prepareDataType;
	}

	public Map<String, String> getPreData() {
		return preData;
	}

	public void setPreData(Map<String, String> preData) {
		this.preData = preData;
	}

	public List<DynamicRowModel> getDynList() {
		return dynList;
	}

	public void setDynList(List<DynamicRowModel> dynList) {
		this.dynList = dynList;
	}

	public Map<String, EntityField> getTypeMap() {
		return typeMap;
	}

	public void setTypeMap(Map<String, EntityField> typeMap) {
		this.typeMap = typeMap;
	}

}
