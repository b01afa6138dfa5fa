/*
 * Copies the request's business map first and then sets orgid, skssqq, skssqz and templatetype.
 * Those four keys therefore always override business values that have the same names.
 */
package kd.taxc.bdtaxr.common.declare.initparam;

import java.util.HashMap;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * Parameters every template type gets: the request's business values plus org, period and type.
 */
public class DefaultInitParams implements InitParams {
    @Override
    public Map<String, String> buildBizParam(DeclareRequestModel requestModel) {
        Map<String, String> param = new HashMap<>(16);
        if (requestModel.getBusinessMap() != null) {
            param.putAll(requestModel.getBusinessMap());
        }
        // A null org id becomes a null value, not the text "null" that String.valueOf would
        // produce.
        param.put("orgid", requestModel.getOrgId() == null ? null : String.valueOf(requestModel.getOrgId()));
        param.put("skssqq", requestModel.getSkssqq());
        param.put("skssqz", requestModel.getSkssqz());
        param.put("templatetype", requestModel.getTemplateType());
        return param;
    }
}
