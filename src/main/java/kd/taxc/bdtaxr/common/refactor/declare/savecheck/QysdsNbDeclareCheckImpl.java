/*
 * Checks before save that the period in row 1 of tcvat_nsrxx has the span DateUtils.validDateRange
 * accepts for "year". A mismatch fails with a message naming the required period. Blank dates skip
 * the check, and a RuntimeException while parsing or validating is logged and the save proceeds.
 * dynCheck accepts every cell.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.constant.TaxConstant;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class QysdsNbDeclareCheckImpl implements TaxDeclareCheckHandler {
    private static final Log LOGGER = LogFactory.getLog(QysdsNbDeclareCheckImpl.class);

    private static final String SKSSQQ = "tcvat_nsrxx#1#skssqq";
    private static final String SKSSQZ = "tcvat_nsrxx#1#skssqz";

    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {
        // A null newDataMap passes outright. This class never falls back to the response model's
        // data.
        if(newDataMap == null){
            return BaseResult.ok();
        }
        String skssqq = newDataMap.get(SKSSQQ);
        String skssqz = newDataMap.get(SKSSQZ);
        if (StringUtil.isNotBlank(skssqq) && StringUtil.isNotBlank(skssqz)) {
            try {
                Date dbStartDate = DateUtils.stringToDate(skssqq);
                Date dbEndDate = DateUtils.stringToDate(skssqz);
                // 校验时间区间跨度
                if (!DateUtils.validDateRange("year", dbStartDate, dbEndDate)) {
                    return BaseResult.fail(buildErrorMsg(new String[]{"year"}));
                }
            } catch (RuntimeException e) {
                LOGGER.error(e);
            }
        }

        return BaseResult.ok();
    }

    /**
     * Each limit code is mapped to its display name and the names are joined with "、" into the
     * template. For example, {"year"} yields one name. A code missing from the map is joined as
     * the text "null".
     */
    private String buildErrorMsg(String[] taxLimits) {
        String msgTmp = ResManager.loadKDString("所属税期必须为%s。", "QysdsNbDeclareCheckImpl_0", "taxc-bdtaxr-common", new Object[0]);
        List<String> nameList = new ArrayList<>(4);
        for (String taxLimit : taxLimits) {
            nameList.add(TaxConstant.getTaxLimitNameMap().get(taxLimit));
        }
        return String.format(msgTmp, String.join("、", nameList));
    }

    @Override
    public Boolean dynCheck(Map<String, String> data, String cellId, String number){
        return true;
    }
}
