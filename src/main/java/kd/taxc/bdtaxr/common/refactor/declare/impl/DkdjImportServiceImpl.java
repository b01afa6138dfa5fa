/*
 * Handles Excel import of the withholding tax declaration (dkdj). It numbers the bill, rebuilds
 * the two withholding sheets from the flat resultMap and checks the tax period on every row of
 * both. No existing-report lookup is done.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.db.MapToTableUtils;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * <p>
 * 代扣代缴申报(dkdj)
 * </p>
 */
public class DkdjImportServiceImpl implements ImportExcelHandler {

    @Override
    public String getBillNo(String id, String month) {
        // Both arguments are ignored; the number follows the numbering rule of
        // tcnfep_dkdj_declare_main.
        return DeclareServiceHelper.generateSBBNo("tcnfep_dkdj_declare_main");
    }

    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap,DynamicObject template) {

        // Both sheets are rebuilt once here, and each collection is then read by its table name.
        Map<String, DynamicObjectCollection> collectionMap = MapToTableUtils.mapToTable("tcvat_nsrxx", resultMap.get("tcvat_nsrxx#1#id"), resultMap);
        DynamicObjectCollection collection = collectionMap.get("tcnfep_declare_dkdjde");
        // Every row needs both period dates, and the start must not be after the end, although
        // equal dates pass. The first bad row returns a failure that names this sheet.
        for (DynamicObject entry : collection) {
            Date startdate = entry.getDate("startdate");
            Date enddate = entry.getDate("enddate");
            if (startdate == null || enddate == null) {
                return ValidDataResultVo.fail(ResManager.loadKDString("【代扣代缴税款报告表】页签明细行的税款所属期起、止时间未填写或格式填写有误。", "DkdjImportServiceImpl_0", "taxc-bdtaxr-common"));
            }else if (startdate.compareTo(enddate) > 0) {
                return ValidDataResultVo.fail(ResManager.loadKDString("【代扣代缴税款报告表】页签明细行的税款所属期起不能晚于税款所属期止。", "DkdjImportServiceImpl_1", "taxc-bdtaxr-common"));
            }
        }
        // The detail sheet gets the same checks, which run only after the summary sheet has
        // passed.
        DynamicObjectCollection collection2 = collectionMap.get("tcnfep_declare_entry");
        for (DynamicObject entry : collection2) {
            Date startdate = entry.getDate("startdate");
            Date enddate = entry.getDate("enddate");
            if (startdate == null || enddate == null) {
                return ValidDataResultVo.fail(ResManager.loadKDString("【代扣代缴税款报告明细表】页签明细行的税款所属期起、止时间未填写或格式填写有误。", "DkdjImportServiceImpl_2", "taxc-bdtaxr-common"));
            }else if (startdate.compareTo(enddate) > 0) {
                return ValidDataResultVo.fail(ResManager.loadKDString("【代扣代缴税款报告明细表】页签明细行的税款所属期起不能晚于税款所属期止。", "DkdjImportServiceImpl_3", "taxc-bdtaxr-common"));
            }
        }
        return ValidDataResultVo.success();
    }


    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        // Always returns null, so this handler finds no existing withholding report.
        return null;
    }
}
