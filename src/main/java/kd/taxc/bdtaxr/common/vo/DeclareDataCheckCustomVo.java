package kd.taxc.bdtaxr.common.vo;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * Bundles the inputs a custom declaration data check needs: a map of updated cells, a map of new
 * cell data, the declaration request and response models, and the type of each cell. It is filled
 * either by the five-argument constructor or by the setters after the no-arg constructor. Nothing
 * is validated or copied, so every map is shared with the caller and stays null until given.
 */
public class DeclareDataCheckCustomVo {
	public DeclareDataCheckCustomVo() {
	}

	public DeclareDataCheckCustomVo(Map<String, String> updateMap, Map<String, String> newDataMap,
			DeclareRequestModel requestModel,
			DeclareResponseModel responseModel, Map<String, EntityField> typeMap) {
		// Maps are kept by reference, so changes the caller makes after construction are visible
		// to the check, and the reverse.
		this.updateMap = updateMap;
		this.newDataMap = newDataMap;
		this.requestModel = requestModel;
		this.responseModel = responseModel;
		this.typeMap = typeMap;
	}

	/**
	 * 修改单元格Map
	 */
	private Map<String, String> updateMap;
	/**
	 * 新数据单元格Map
	 */
	private Map<String, String> newDataMap;

	/**
	 * 申报请求参数
	 */
	private DeclareRequestModel requestModel;

	/**
	 * 申报响应数据
	 */
	private DeclareResponseModel responseModel;

	/**
	 * 所有单元格的类型
	 */
	private Map<String, EntityField> typeMap;

	public Map<String, String> getUpdateMap() {
		return this.updateMap;
	}

	public void setUpdateMap(Map<String, String> updateMap) {
		this.updateMap = updateMap;
	}
	public Map<String, String> getNewDataMap() {
		return this.newDataMap;
	}

	public void setNewDataMap(Map<String, String> newDataMap) {
		this.newDataMap = newDataMap;
	}

	public DeclareRequestModel getRequestModel() {
		return this.requestModel;
	}

	public void setRequestModel(DeclareRequestModel requestModel) {
		this.requestModel = requestModel;
	}

	public DeclareResponseModel getResponseModel() {
		return this.responseModel;
	}

	public void setResponseModel(DeclareResponseModel responseModel) {
		this.responseModel = responseModel;
	}

	public Map<String, EntityField> getTypeMap() {
		return this.typeMap;
	}

	public void setTypeMap(Map<String, EntityField> typeMap) {
		this.typeMap = typeMap;
	}
}
