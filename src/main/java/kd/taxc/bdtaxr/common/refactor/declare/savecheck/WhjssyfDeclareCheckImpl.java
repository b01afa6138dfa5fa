/*
 * Save check for the culture-construction fee return that delegates to
 * WhjssyfSbbDeclareHelper.checkZeroDeclareValues and passes back any result that is not OK.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.refactor.declare.helper.WhjssyfSbbDeclareHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

/**
 * @describe 文化建设事业费
 */
public class WhjssyfDeclareCheckImpl implements TaxDeclareCheckHandler {


    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {
        // 规则：校验申报数不能为0
        Map<String, String> resultMap = EmptyCheckUtils.isNotEmpty(newDataMap) ? newDataMap : responseModel.getData();
        BaseResult<Object> baseResult = WhjssyfSbbDeclareHelper.checkZeroDeclareValues(resultMap, true);
        // A failing result is returned unchanged so the helper's message reaches the caller; a
        // success is replaced by a fresh OK result.
        if (!baseResult.getCode().equals(BaseResult.OK)) {
            return baseResult;
        }

        return BaseResult.ok();
    }
}
