/*
 * Import handler for etrscsum that takes all drawback import behaviour from its parent and
 * replaces only the lookup of an existing report.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;

/**
 * <p>
 * 生产企业出口退税汇总(etrscsum), kept in the export refund main table and numbered and checked as drawback is
 * </p>
 */
public class EtrscsumImportServiceImpl extends DrawBackImportServiceImpl {

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        // The main table also holds drawback declarations, so the type is matched as well as org,
        // month and batch number.
        QFilter orgFilter = new QFilter("org", "=", Long.parseLong(vo.getOrgId()));
        // The month field is compared with the import's start date.
        QFilter monthFilter = new QFilter("month", "=", vo.getStartDate());
        // The batch number comes from the imported cells under the key
        // "tcetr_declare_main#1#batchno"; if the key is absent, the filter compares batchno with
        // null.
        QFilter batchnoFilter = new QFilter("batchno", "=", vo.getResultMap().get("tcetr_declare_main#1#batchno"));
        QFilter typeFilter = new QFilter("type", "=", "etrscsum");
        // Returns the matching row's id, with sourcetype aliased as datatype.
        return QueryServiceHelper.queryOne("tcetr_declare_main", "id,sourcetype as datatype", new QFilter[]{orgFilter, monthFilter, batchnoFilter, typeFilter});
    }
}
