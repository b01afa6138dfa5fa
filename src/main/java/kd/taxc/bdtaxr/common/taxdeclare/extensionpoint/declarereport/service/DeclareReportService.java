/*
 * Defines the contract a declare-report service implements: it supplies the report id, the
 * template id and a bill number, and may override default hooks for formula parameters, query
 * filters, a unique key and org-group lookup. The default filter builders match records by
 * template type and by an exact skssqq start with a skssqz end at or before the value
 * getLastDateOfMonth returns for the end date. The main-table filters also match on org. The
 * direct-subordinate filters omit org and may add a draftpurpose condition instead.
 */
package kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport.service;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public interface DeclareReportService {

    /**
     * 获取申报表id
     * @param mainTableMap
     */
    Long getSbbId(Map<String, String> mainTableMap);

    /**
     * 模板id
     */
    Long getModleId();

    /**
     * 获取单据编号
     * @param startDate
     * @param endDate
     * @param type
     * @param extendParams
     */
    String getBillNumber(Date startDate, Date endDate, String type, Map<String, String> extendParams);



    /**
     * 公式参数
     */
    default Map<String, String> getFormmulaParams(){
        // Returns an empty map by default, so an implementation that has no formula parameters
        // contributes none.
        return new HashMap<>(0);
    };

    /**
     * 申报主表查询条件
     * @param extendParams
     */
    default QFilter getDeclareMainQueryExtendFilter(Map<String, Object> extendParams) {
        // Null rather than a filter means the default adds no extra condition to the main-table
        // query.
        return null;
    }

    /**
     * 申报主表查询条件
     * @param orgId
     * @param type
     * @param startData
     * @param endData
     */
    default List<QFilter> getDeclareMainQueryMainFilter(long orgId, String type, String startData, String endData) {
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("org", "=",orgId));
        qFilters.add(new QFilter("templatetype", "=", type));
        // The start must equal the parsed startData exactly, while the end below is only bounded
        // from above.
        qFilters.add(new QFilter("skssqq", "=", DateUtils.addMonth(DateUtils.stringToDate(startData),0)));
        qFilters.add(new QFilter("skssqz", "<=", DateUtils.getLastDateOfMonth(DateUtils.addMonth(DateUtils.stringToDate(endData),0))));
        return qFilters;
    };

    /**
     * 唯一键
     * @param extendParams
     */
    default String getUniKey(Map<String, String> extendParams){
        String orgId = extendParams.get("org");
        String skssq = extendParams.get("skssqq");
        String skssz = extendParams.get("skssqz");
        // Example: org "7", skssqq "a", skssqz "b" gives "7_a_b". A missing key is rendered as
        // "null" by String.format rather than failing.
        return String.format("%s_%s_%s",orgId,skssq,skssz);
    };

    /**
     * 是否启用组织级查询直属下级申报表
     */
    default boolean enableOrgGroupForMultiDimension(String templateType, Long orgId, Date startData, Date endDate, Map<String, Object> extendParams){
        // Disabled by default, so org-group lookup of direct subordinate reports only happens in
        // implementations that return true.
        return false;
    };

    /**
     * Builds the same period conditions as the main-table filter but without an org condition, and
     * adds a draftpurpose match only when the extendParams map contains the "draftPurpose" key,
     * even if that key maps to null.
     */
    default List<QFilter> getQueryDirectSubordinateReportIdsFilter(String templateType, Long orgId, String startData, String endData, Map<String, Object> extendParams) {
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("templatetype", "=", templateType));
        qFilters.add(new QFilter("skssqq", "=", DateUtils.addMonth(DateUtils.stringToDate(startData),0)));
        qFilters.add(new QFilter("skssqz", "<=", DateUtils.getLastDateOfMonth(DateUtils.addMonth(DateUtils.stringToDate(endData),0))));
        // 申报类型
        if(extendParams.containsKey("draftPurpose")){
            qFilters.add(new QFilter("draftpurpose", "=", extendParams.get("draftPurpose")));
        }
        return qFilters;
    }
}
