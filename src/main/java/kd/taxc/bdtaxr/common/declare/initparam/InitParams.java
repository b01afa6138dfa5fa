/*
 * A single method that turns a declaration request into a string-to-string parameter map.
 */
package kd.taxc.bdtaxr.common.declare.initparam;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * Builds the fetch parameters of a declaration template type.
 */
public interface InitParams {
    Map<String, String> buildBizParam(DeclareRequestModel requestModel);
}
