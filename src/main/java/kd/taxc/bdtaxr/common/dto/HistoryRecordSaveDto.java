/*
 * Serializable bundle of everything needed to save a declaration history record. It holds the
 * request and response models, the displayed sheet data, the current and previous manual edits,
 * and several string maps that relate cell keys, dynamic rows, sheets and row or column members.
 * Every field starts null and is set only through its setter. The getters return the stored
 * reference, not a copy.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;

/**
 * 历史记录保存dto
 *
 */
public class HistoryRecordSaveDto implements Serializable {
	/**
	 * Keyed by cell key. It is read and written only through its accessors, like every other map
	 * here.
	 */
	private Map<String, String> cellKeyDynRowNoMap;
	
	/**
	 * 动态行取数引用的sheet
	 */
	private Map<String, String> cellKeySheetMap;
	/**
	 * 动态行取数引用的业务数据id
	 */
	private Map<String, String> dynRowNoBizIdFieldMap;
	
	/**
	 * 数据填报表行片段成员编码和名称
	 */
	private Map<String, String> rowMemberNumberAndNameMap;
	
	/**
	 * 数据填报表列片段成员编码和名称
	 */
	private Map<String, String> colMemberNumberAndNameMap;
	
	/**
	 * 申报请求对象
	 */
	private DeclareRequestModel requestModel;
	
	/**
	 * 申报响应对象
	 */
	private DeclareResponseModel responseModel;
	
	/**
	 * 申报表页面展示的数据
	 */
	private Map<String, String> showData;
	
	/**
	 * 第二次申报对员工隐藏的列，保存第二次申报的时候需要从第三次申报过来放到第二次申报映射f7的隐藏列中的数据
	 */
	private Map<String, String> secondToThirdMappingInfo;

	/**
	 * sheet手工修改的项目
	 */
	private Map<String, String> changedData;

	/**
	 * 上一次填报的手工修改的项目
	 */
	private Map<String, String> oldChangedData;
	
	/**
	 * Returns the map as stored, so changes made by the caller show up in this object.
	 */
	public Map<String, String> getCellKeyDynRowNoMap() {
		return cellKeyDynRowNoMap;
	}

	public void setCellKeyDynRowNoMap(Map<String, String> cellKeyDynRowNoMap) {
		this.cellKeyDynRowNoMap = cellKeyDynRowNoMap;
	}

	public Map<String, String> getCellKeySheetMap() {
		return cellKeySheetMap;
	}

	public void setCellKeySheetMap(Map<String, String> cellKeySheetMap) {
		this.cellKeySheetMap = cellKeySheetMap;
	}

	public Map<String, String> getDynRowNoBizIdFieldMap() {
		return dynRowNoBizIdFieldMap;
	}

	public void setDynRowNoBizIdFieldMap(
			Map<String, String> dynRowNoBizIdFieldMap) {
		this.dynRowNoBizIdFieldMap = dynRowNoBizIdFieldMap;
	}

	public Map<String, String> getRowMemberNumberAndNameMap() {
		return rowMemberNumberAndNameMap;
	}

	public void setRowMemberNumberAndNameMap(
			Map<String, String> rowMemberNumberAndNameMap) {
		this.rowMemberNumberAndNameMap = rowMemberNumberAndNameMap;
	}

	public Map<String, String> getColMemberNumberAndNameMap() {
		return colMemberNumberAndNameMap;
	}

	public void setColMemberNumberAndNameMap(
			Map<String, String> colMemberNumberAndNameMap) {
		this.colMemberNumberAndNameMap = colMemberNumberAndNameMap;
	}

	/**
	 * The request model held here is the same object the caller passed in, not a copy.
	 */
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

	/**
	 * The displayed data is kept apart from changedData and oldChangedData, so the current and
	 * previous manual edits can be told apart from what the sheet shows.
	 */
	public Map<String, String> getShowData() {
		return showData;
	}

	public void setShowData(Map<String, String> showData) {
		this.showData = showData;
	}

	public Map<String, String> getSecondToThirdMappingInfo() {
		return secondToThirdMappingInfo;
	}

	public void setSecondToThirdMappingInfo(Map<String, String> secondToThirdMappingInfo) {
		this.secondToThirdMappingInfo = secondToThirdMappingInfo;
	}

	/**
	 * Holds the manual edits of this fill, while oldChangedData holds those of the previous fill.
	 * Both start null.
	 */
	public Map<String, String> getChangedData() {
		return changedData;
	}

	public void setChangedData(Map<String, String> changedData) {
		this.changedData = changedData;
	}

	public Map<String, String> getOldChangedData() {
		return oldChangedData;
	}

	public void setOldChangedData(Map<String, String> oldChangedData) {
		this.oldChangedData = oldChangedData;
	}

}
