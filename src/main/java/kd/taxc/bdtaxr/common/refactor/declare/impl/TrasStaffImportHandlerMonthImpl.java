/*
 * Import handler for zdsybs_yd whose only rule concerns the period; the imported cell values in
 * resultMap are not checked.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/**
 * <p>
 * 重点税源报表（月度）(zdsybs_yd)
 * </p>
 */
public class TrasStaffImportHandlerMonthImpl implements ImportExcelHandler {

    /**
     * The period must be one whole calendar month; a missing start or end is refused too.
     */
    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        // The rule is delegated to DateUtils.validDateRange with the "month" unit; when it returns
        // false, the import is refused with a localized message.
        if (!DateUtils.validDateRange("month", importDataVo.getStartDate(), importDataVo.getEndDate())) {
            return ValidDataResultVo.fail(ResManager.loadKDString("重点税源报表（月度）的税款所属期须为一个整月，请修改。", "TrasStaffImportHandlerMonthImpl_0", "taxc-bdtaxr-common"));
        }
        return ValidDataResultVo.success();
    }
}
