/*
 * Bundles what one dynamic-row calculation needs into a single mutable object: the changed cells,
 * the request and response models, the cell values before and after the change, and the hidden
 * sheet-page data. The constructor fills those six. The added-row count, the dynamic row value and
 * the field type map are set later through setters and hold 0, null and null until then. No method
 * copies or checks its argument, so this object shares its maps with whoever passed them in.
 */
package kd.taxc.bdtaxr.common.declare.model.param;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

public class DeclareDynamicRowCalculateServiceParam {
    /**
     * Like the other fields it is package-private, so classes in the same package can read or
     * replace it without going through the accessors.
     */
    Map<String, String> changeCellMap;
    // 计算请求参数
    DeclareRequestModel requestModel;
    // 返回的参数
    DeclareResponseModel responseModel;
    // 原始单元格数据
    Map<String, String> oldData;
    // 原始sheetpage数据
    Map<String, String> hiddenSheetData;
    // 新值
    Map<String, String> newData;
    // 新增行数
    int addRowSize;
    // dynamicRow参数
    String dynamicRowNo;
    // 类型
    Map<String, EntityField> typeMap;

    /**
     * Stores each reference as given, with no null check, so a null map stays null and only fails
     * when a caller dereferences it.
     */
    public DeclareDynamicRowCalculateServiceParam(Map<String, String> changeCellMap, DeclareRequestModel requestModel, DeclareResponseModel responseModel, Map<String, String> oldData, Map<String, String> hiddenSheetData, Map<String, String> newData) {
        this.changeCellMap = changeCellMap;
        this.requestModel = requestModel;
        this.responseModel = responseModel;
        this.oldData = oldData;
        this.hiddenSheetData = hiddenSheetData;
        this.newData = newData;
    }

    public Map<String, String> getNewData() {
        return newData;
    }

    public void setNewData(Map<String, String> newData) {
        this.newData = newData;
    }

    public Map<String, String> getChangeCellMap() {
        return changeCellMap;
    }

    public void setChangeCellMap(Map<String, String> changeCellMap) {
        this.changeCellMap = changeCellMap;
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

    public Map<String, String> getOldData() {
        return oldData;
    }

    public void setOldData(Map<String, String> oldData) {
        this.oldData = oldData;
    }

    public Map<String, String> getHiddenSheetData() {
        return hiddenSheetData;
    }

    public void setHiddenSheetData(Map<String, String> hiddenSheetData) {
        this.hiddenSheetData = hiddenSheetData;
    }

    /**
     * Returns 0 if setAddRowSize was never called, since the constructor leaves the int at its
     * default.
     */
    public int getAddRowSize() {
        return addRowSize;
    }

    public void setAddRowSize(int addRowSize) {
        this.addRowSize = addRowSize;
    }

    public String getDynamicRowNo() {
        return dynamicRowNo;
    }

    public void setDynamicRowNo(String dynamicRowNo) {
        this.dynamicRowNo = dynamicRowNo;
    }

    /**
     * Stays null until setTypeMap is called, so callers must set it before looking up field types.
     */
    public Map<String, EntityField> getTypeMap() {
        return typeMap;
    }

    public void setTypeMap(Map<String, EntityField> typeMap) {
        this.typeMap = typeMap;
    }
}
