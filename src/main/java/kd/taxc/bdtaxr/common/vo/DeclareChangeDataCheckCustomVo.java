/*
 * Bundles the inputs a custom check needs when declaration data is changed: the changed cell or
 * cells, all current cell values, the declaration request and response models, cell types,
 * per-sheet cell values and a sheet id map. The two full constructors cover two cases: one changed
 * cell given by id and value, or a map of changed cells together with a fetch version. Each leaves
 * the other case's fields null. The no-arg constructor plus setters fills the object piecemeal.
 * Nothing is validated or copied, so every map is shared with the caller.
 */
package kd.taxc.bdtaxr.common.vo;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * @description 修改数据校验自定义参数
 */
public class DeclareChangeDataCheckCustomVo {

	/**
	 * All fields stay null until the setters are called.
	 */
	public DeclareChangeDataCheckCustomVo() {
	}

	/**
	 * Single-cell form: changeCellMap and version remain null, so a consumer must know which form
	 * it received before reading them.
	 */
	public DeclareChangeDataCheckCustomVo(String changeCellId, String changeCellValue,
			Map<String, String> currentMap, DeclareRequestModel requestModel,
			DeclareResponseModel responseModel, Map<String, EntityField> typeMap,
			Map<String, Map<String, String>> sheetCellMap, Map<String, String> sheetIdNames) {
		this.changeCellId = changeCellId;
		this.changeCellValue = changeCellValue;
		this.currentMap = currentMap;
		this.requestModel = requestModel;
		this.responseModel = responseModel;
		this.typeMap = typeMap;
		this.sheetCellMap = sheetCellMap;
		this.sheetIdNames = sheetIdNames;
	}

	/**
	 * Multi-cell form: changeCellId and changeCellValue remain null here, and version is set only
	 * by this constructor or by setVersion.
	 */
	public DeclareChangeDataCheckCustomVo(Map<String, String> changeCellMap,
			Map<String, String> currentMap, DeclareRequestModel requestModel,
			DeclareResponseModel responseModel, Map<String, EntityField> typeMap,
			Map<String, Map<String, String>> sheetCellMap, Map<String, String> sheetIdNames,
			String version) {
		this.changeCellMap = changeCellMap;
		this.currentMap = currentMap;
		this.requestModel = requestModel;
		this.responseModel = responseModel;
		this.typeMap = typeMap;
		this.sheetCellMap = sheetCellMap;
		this.sheetIdNames = sheetIdNames;
		this.version = version;
	}

	/**
	 * 修改单元格id
	 */
	private String changeCellId;

	/**
	 * 修改单元格值
	 */
	private String changeCellValue;

	/**
	 * 当前申报所有单元格的值(在此之后改动)
	 */
	private Map<String, String> currentMap;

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

	/**
	 * 每个sheet页下单元格数据<sheetId,<cellId,单元格值>>
	 */
	private Map<String, Map<String, String>> sheetCellMap;

	/**
	 * Keyed by sheet id, like sheetCellMap; it is stored by reference like every other map here.
	 */
	private Map<String, String> sheetIdNames;
	
	/**
	 * 参考模板 修改单元格
	 */
	private Map<String, String> changeCellMap;
	
	/**
	 * 本次取数版本号
	 */
	private String version;

	public String getChangeCellId() {
		return this.changeCellId;
	}

	public void setChangeCellId(String changeCellId) {
		this.changeCellId = changeCellId;
	}

	public String getChangeCellValue() {
		return this.changeCellValue;
	}

	public void setChangeCellValue(String changeCellValue) {
		this.changeCellValue = changeCellValue;
	}

	/**
	 * Returns the live map, not a copy, so a check that writes into it changes the caller's data
	 * too.
	 */
	public Map<String, String> getCurrentMap() {
		return this.currentMap;
	}

	public void setCurrentMap(Map<String, String> currentMap) {
		this.currentMap = currentMap;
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

	/**
	 * The outer map is keyed by sheet id and each inner map by cell id, so a lookup needs both
	 * ids.
	 */
	public Map<String, Map<String, String>> getSheetCellMap() {
		return sheetCellMap;
	}

	public void setSheetCellMap(Map<String, Map<String, String>> sheetCellMap) {
		this.sheetCellMap = sheetCellMap;
	}

	public Map<String, String> getSheetIdNames() {
		return sheetIdNames;
	}

	public void setSheetIdNames(Map<String, String> sheetIdNames) {
		this.sheetIdNames = sheetIdNames;
	}

	public Map<String, String> getChangeCellMap() {
		return changeCellMap;
	}

	public void setChangeCellMap(Map<String, String> changeCellMap) {
		this.changeCellMap = changeCellMap;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
