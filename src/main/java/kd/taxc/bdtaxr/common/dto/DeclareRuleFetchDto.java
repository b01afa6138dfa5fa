/*
 * Serializable pair of a DeclareRequestModel and a string map, used as input for fetch rules. Both
 * can be set through the constructor or through setters.
 */
package kd.taxc.bdtaxr.common.dto;

import java.io.Serializable;
import java.util.Map;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * 取数规则dto
 */
public class DeclareRuleFetchDto implements Serializable {
    private DeclareRequestModel requestModel;
    private Map<String, String> data;

    /**
     * Leaves both fields null until the setters are called.
     */
    public DeclareRuleFetchDto() {

    }
    public DeclareRuleFetchDto(DeclareRequestModel requestModel, Map<String, String> data) {
        this.requestModel = requestModel;
        this.data = data;
    }

    public DeclareRequestModel getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(DeclareRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
