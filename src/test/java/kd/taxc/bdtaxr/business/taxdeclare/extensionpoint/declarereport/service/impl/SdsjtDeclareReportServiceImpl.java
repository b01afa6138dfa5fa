/*
 * Answers the accrual report's questions from fixed data. The id is looked up in tcvat_nsrxx by
 * org, type sdsjt_bd and period start. The model id is a constant, and the bill number is built
 * from the type and the start date.
 */
package kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/** The income-tax accrual report service another app hands in under the name the factory knows. */
public class SdsjtDeclareReportServiceImpl implements DeclareReportService {

    @Override
    public Long getSbbId(Map<String, String> mainTableMap) {
        // org must be numeric or Long.valueOf throws NumberFormatException; no matching row gives
        // a null id.
        DynamicObject row = QueryServiceHelper.queryOne("tcvat_nsrxx", "id", new QFilter[]{
                new QFilter("org", "=", Long.valueOf(mainTableMap.get("org"))), new QFilter("type", "=", "sdsjt_bd"),
                new QFilter("skssqq", "=", DateUtils.stringToDate(mainTableMap.get("skssqq")))});
        return row == null ? null : row.getLong("id");
    }

    @Override
    public Long getModleId() {
        return 5001L;
    }

    @Override
    public String getBillNumber(Date startDate, Date endDate, String type, Map<String, String> extendParams) {
        return type + "-" + DateUtils.format(startDate);
    }
}
