/*
 * Three steps per main table. query builds the response, save takes new and old cell data with
 * metadata and returns a map, and savePost runs after saving with both the request and the
 * response.
 */
package kd.taxc.bdtaxr.common.declare.handler;

import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;

/**
 * Queries and saves the declaration data of one main table.
 */
public interface QueryOrSaveDeclareHandler {
    DeclareResponseModel query(DeclareRequestModel declareModel);

    Map<String, String> save(DeclareRequestModel declareRequest, Map<String, String> newData, Map<String, String> oldData,
            Map<String, String> metaMap);

    void savePost(DeclareRequestModel requestModel, DeclareResponseModel responseModel);
}
