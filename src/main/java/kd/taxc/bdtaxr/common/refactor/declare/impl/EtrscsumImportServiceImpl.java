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

/**
 * <p>
 * 生产企业出口退税汇总(etrscsum), kept in the export refund main table as drawback is
 * </p>
 */
public class EtrscsumImportServiceImpl implements ImportExcelHandler {
    @Override
    public String getBillNo(String id, String month) {
        String sbbNo = DeclareServiceHelper.generateSBBNo("tcetr_declare_main");
        // MONTH becomes YYYYMM, as for drawback.
        return sbbNo.replace("MONTH", month.replace("-", "").substring(0, 6));
    }

    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        // The main table also holds drawback declarations, so the type is matched as well as org,
        // month and batch number.
        QFilter orgFilter = new QFilter("org", "=", Long.parseLong(vo.getOrgId()));
        QFilter monthFilter = new QFilter("month", "=", vo.getStartDate());
        QFilter batchnoFilter = new QFilter("batchno", "=", vo.getResultMap().get("tcetr_declare_main#1#batchno"));
        QFilter typeFilter = new QFilter("type", "=", "etrscsum");
        return QueryServiceHelper.queryOne("tcetr_declare_main", "id,sourcetype as datatype", new QFilter[]{orgFilter, monthFilter, batchnoFilter, typeFilter});
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        if (StringUtil.isBlank(resultMap.get("tcetr_declare_main#1#batchno"))) {
            return ValidDataResultVo.fail(ResManager.loadKDString("申报批次不能为空。", "EtrscsumImportServiceImpl_0", "taxc-bdtaxr-common"));
        }
        return ValidDataResultVo.success();
    }
}
