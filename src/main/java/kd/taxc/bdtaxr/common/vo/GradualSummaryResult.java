/*
 * Serializable pair returned by level-by-level summary, holding a map of refreshed prefill values
 * and a list of refreshed dynamic rows. Both are stored as given, without copying, and stay null
 * when the no-argument constructor is used.
 */
package kd.taxc.bdtaxr.common.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;

/**
 * @Description 逐级汇总返回结果
 **/
public class GradualSummaryResult implements Serializable {

    /**
     * 最新预填数据
     */
    private Map<String, String> preData;
    /**
     * 最新动态行数据
     */
    private List<DynamicRowModel> dynList;

    public GradualSummaryResult() {
    }

    public GradualSummaryResult(Map<String, String> preData, List<DynamicRowModel> dynList) {
        this.preData = preData;
        this.dynList = dynList;
    }

    public Map<String, String> getPreData() {
        return preData;
    }

    public void setPreData(Map<String, String> preData) {
        this.preData = preData;
    }

    public List<DynamicRowModel> getDynList() {
        return dynList;
    }

    public void setDynList(List<DynamicRowModel> dynList) {
        this.dynList = dynList;
    }

}
