/*
 * A single method that receives the entry name, the request and the downloaded data as a raw
 * string.
 */
package kd.taxc.bdtaxr.common.declare.handler;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * Extra saving of the data downloaded from the tax bureau, per template type.
 */
public interface TaxBureauDataHandler {
    void saveTaxBureauData(String entryName, DeclareRequestModel requestModel, String data);
}
