/*
 * Serializable wrapper that carries a single DeclareRequestModel as input for level-by-level
 * summary. The no-argument constructor leaves it null until setRequestModel is called.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;

import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;

/**
 * @Description 逐级汇总生成报表数据所需参数
 **/
public class GradualSummaryParams implements Serializable {

    /**
     * 生成报表数据所需参数
     */
    private DeclareRequestModel requestModel;

    public GradualSummaryParams() {
    }

    public GradualSummaryParams(DeclareRequestModel requestModel) {
        this.requestModel = requestModel;
    }

    public DeclareRequestModel getRequestModel() {
        return requestModel;
    }

    public void setRequestModel(DeclareRequestModel requestModel) {
        this.requestModel = requestModel;
    }
}
