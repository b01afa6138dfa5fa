/*
 * Import handler for the kjqysds report. New bill numbers come from the sequence of the
 * tcnfep_kjqysds_declare_main entity, and imported cells are checked by
 * TcnfepKjqysdsDeclareCheckImpl's beforeSaveCheck, using field types taken from the template.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.refactor.declare.savecheck.TcnfepKjqysdsDeclareCheckImpl;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.vo.DeclareDataCheckCustomVo;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * <p>
 * 扣缴企业所得税报告(kjqysds)
 * </p>
 */
public class KjqysdsImportServiceImpl implements ImportExcelHandler {

    @Override
    public String getBillNo(String id, String month) {
        // Both id and month are ignored; the number depends only on the entity name passed to
        // generateSBBNo.
        return DeclareServiceHelper.generateSBBNo("tcnfep_kjqysds_declare_main");
    }

    /**
     * The imported cells go through the declaration's save check, typed by the template's tables;
     * the first rule it breaks refuses the import with its message.
     */
    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        DeclareDataCheckCustomVo checkVo = new DeclareDataCheckCustomVo();
        checkVo.setNewDataMap(resultMap);
        // The type map is built from the template's metadata, looked up by the template's id, so
        // the check knows the type of each show cell.
        checkVo.setTypeMap(TemplateUtils.getAllFieldTypeToShow(TemplateFormulaServiceHelper.getMetaDataListByTmpId(template.getLong("id"))));
        BaseResult<?> result = new TcnfepKjqysdsDeclareCheckImpl().beforeSaveCheck(checkVo);
        // Any result code other than BaseResult.OK refuses the import with the check's message.
        return BaseResult.OK.equals(result.getCode()) ? ValidDataResultVo.success() : ValidDataResultVo.fail(result.getMessage());
    }
}
