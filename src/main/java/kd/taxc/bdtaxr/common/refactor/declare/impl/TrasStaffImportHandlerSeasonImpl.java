/*
 * Checks the tax period of an import for the quarterly key tax source report:
 * DateUtils.validDateRange in "season" mode decides, and a failed range returns a localized
 * failure. The map and template arguments play no part.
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
 * 重点税源报表（季度）(zdsybs_jd)
 * </p>
 */
public class TrasStaffImportHandlerSeasonImpl implements ImportExcelHandler {

    /**
     * The period must be one whole calendar quarter; a missing start or end is refused too.
     */
    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        if (!DateUtils.validDateRange("season", importDataVo.getStartDate(), importDataVo.getEndDate())) {
            // The text is loaded from the taxc-bdtaxr-common resource under the key
            // TrasStaffImportHandlerSeasonImpl_0.
            return ValidDataResultVo.fail(ResManager.loadKDString("重点税源报表（季度）的税款所属期须为一个整季度，请修改。", "TrasStaffImportHandlerSeasonImpl_0", "taxc-bdtaxr-common"));
        }
        return ValidDataResultVo.success();
    }
}
