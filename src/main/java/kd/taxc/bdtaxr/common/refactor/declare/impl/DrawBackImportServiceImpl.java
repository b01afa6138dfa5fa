/*
 * Handles Excel import of the refund declaration stored in tcetr_declare_main, where org, month
 * and batch number identify a report. Validation only requires the batch number, and the
 * existing-report lookup uses all three keys.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class DrawBackImportServiceImpl implements ImportExcelHandler {
    @Override
    public String getBillNo(String id, String month) {
        String sbbNo = DeclareServiceHelper.generateSBBNo("tcetr_declare_main");
        // Fills the MONTH placeholder with the first six digits of the month after the dashes are
        // removed, so a value shaped yyyy-MM-dd gives yyyyMM. The month therefore needs at least
        // six characters once the dashes are gone.
        sbbNo = sbbNo.replace("MONTH", month.replace("-", "").substring(0, 6));
        return sbbNo;
    }

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        QFilter orgFilter = new QFilter("org", "=", Long.parseLong(vo.getOrgId()));
        // The month column is matched against the import's start date.
        QFilter monthFilter = new QFilter("month", "=", vo.getStartDate());
        QFilter batchnoFilter = new QFilter("batchno", "=", vo.getResultMap().get("tcetr_declare_main#1#batchno"));
        // sourcetype is aliased to datatype for the caller; queryOne yields one row, or null when
        // no report matches.
        return QueryServiceHelper.queryOne("tcetr_declare_main", "id,sourcetype as datatype", new QFilter[]{orgFilter, monthFilter, batchnoFilter});
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap,DynamicObject template) {
        String batchno = resultMap.get("tcetr_declare_main#1#batchno");
        // A blank batch number is rejected because it forms part of the report's identity in
        // queryReportExistsId.
        if (StringUtil.isBlank(batchno)) {
            return ValidDataResultVo.fail(ResManager.loadKDString("申报批次不能为空。", "DrawBackImportServiceImpl_0", "taxc-bdtaxr"));
        }
        return ValidDataResultVo.success();
    }
}
