/*
 * Callback contract for code that handles fetched detail rows itself; getReportItemIdKey defaults
 * to "reportItemId", and implementers may override it.
 */
package kd.taxc.bdtaxr.common.rulefetchdata;

import java.util.List;

import kd.taxc.bdtaxr.common.dto.rulefetchdata.RuleAccessDetailDto;

/**
 * 获取相关取数配置的明细数据，自行处理后调用引擎
 */
public interface RuleEngineDetailDataHandler {

    /**
     * 处理查询到的取数明细
     *
     * @param detailRows
     */
    void handleDetailData(List<RuleAccessDetailDto> detailRows);

    default String getReportItemIdKey() {
        return "reportItemId";
    }
}
