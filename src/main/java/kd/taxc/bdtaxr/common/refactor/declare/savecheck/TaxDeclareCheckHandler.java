/*
 * Contract for declaration save checks, where every method has a passing default so an
 * implementation overrides only the checks it needs.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.vo.DeclareDataCheckCustomVo;

public interface TaxDeclareCheckHandler {

    /**
     * Unpacks the value object into the three-argument form, so handlers that override only the
     * deprecated overload are still reached through this entry point.
     */
    default BaseResult beforeSaveCheck(DeclareDataCheckCustomVo declareDataCheckCustomVo) {
        return beforeSaveCheck(declareDataCheckCustomVo.getUpdateMap(), declareDataCheckCustomVo.getNewDataMap(), declareDataCheckCustomVo.getResponseModel());
    }

    @Deprecated
    default BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {
        return BaseResult.ok();
    }

    /**
     * Both dynamic-row checks accept all input unless overridden.
     */
    default Boolean dynCheck(Map<String, String> data, String cellId, String number) {
        return true;
    }


    default Boolean dynBatchCheck(Map<String, String> data, List<Map<String, String>> baseDataList) {
        return true;
    }


}
