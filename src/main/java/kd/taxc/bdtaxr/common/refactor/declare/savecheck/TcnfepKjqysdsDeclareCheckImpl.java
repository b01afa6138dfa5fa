/*
 * Runs save checks for this withholding-tax return, reading cells from the page data under one of
 * two key layouts. The layout is chosen by the presence of the taxpayer-id key, and the rules run
 * in a fixed order: the QFII flag against the filing mode, then which section must be blank for
 * that mode, then the computation method against the assessed profit rate. The first rule that
 * fails returns its message, and later rules are not checked.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.DeclareDataCheckCustomVo;

public class TcnfepKjqysdsDeclareCheckImpl implements TaxDeclareCheckHandler {

    private static Log logger = LogFactory.getLog(TcnfepKjqysdsDeclareCheckImpl.class);

    /**
     * Its presence in the data marks the M2 key layout; without it, the M3 keys are used
     * throughout.
     */
    private static final String M2_NSRSBH = "tcvat_nsrxx#1#nsrsbh";

    //是否属于QFII、RQFII等申报企业所得税
    private static final String M2_ISQRSBQYSDS = "tcnfep_kjywrjbxx#1#isqrsbqysds";

    //申报方式
    private static final String M2_SBFS = "tcnfep_kjywrjbxx#1#sbfs";

    //税款计算方法
    private static final String M2_SKJSMETHOD = "tcnfep_zgswjgzdkjqk#1#skjsmethod";

    //核定利润率
    private static final String M2_HDLRL = "tcnfep_zgswjgzdkjqk#1#hdlrl";


    private static final String M3_ISQRSBQYSDS = "tcnfep_kjywrjbxx_1#tcnfep_kjywrjbxx_isqrsbqysds";

    private static final String M3_SBFS = "tcnfep_kjywrjbxx_1#tcnfep_kjywrjbxx_sbfs";

    //税款计算方法
    private static final String M3_SKJSMETHOD = "tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_skjsmethod";

    //核定利润率
    private static final String M3_HDLRL = "tcnfep_zgswjgzdkjqk_1#tcnfep_zgswjgzdkjqk_hdlrl";

    /**
     * Cell-key prefixes for the statutory/self-filing section and the designated-withholding
     * section in each layout; checkVolidData matches cells by prefix against these.
     */
    private static final String M2_FDYQ_CELL_KEY = "tcnfep_fdyqkjhzxsbqk#";
    private static final String M2_ZDKJ_CELL_KEY = "tcnfep_zgswjgzdkjqk#";
    private static final String M3_FDYQ_CELL_KEY = "tcnfep_fdyqkjhzxsbqk_1#";
    private static final String M3_ZDKJ_CELL_KEY = "tcnfep_zgswjgzdkjqk_1#";

    @Override
    public BaseResult beforeSaveCheck(DeclareDataCheckCustomVo checkVo) {
        // Submitted data is preferred; when it is null, the response model's data is checked
        // instead.
        Map<String, String> newDataMap = checkVo.getNewDataMap() == null ? checkVo.getResponseModel().getData()
                : checkVo.getNewDataMap();
        if (newDataMap == null) {
            return BaseResult.ok();
        }

        boolean isModel2 = newDataMap.containsKey(M2_NSRSBH);
        String isqrsbqysds = "";
        String sbfs = "";
        if (isModel2) {
            isqrsbqysds = newDataMap.get(M2_ISQRSBQYSDS);
            sbfs = newDataMap.get(M2_SBFS);
        } else {
            isqrsbqysds = newDataMap.get(M3_ISQRSBQYSDS);
            sbfs = newDataMap.get(M3_SBFS);
        }

        // 申报情况属于QFII、RQFII等申报企业所得税为Y时，申报方式只能选 法定源泉扣缴
        if ("Y".equals(isqrsbqysds) && !"1".equals(sbfs)) {
            String errorMsg = getQfiiDeclareModeErrorMsg();
            // The M3 layout drops the final character, the trailing full stop, which matches what
            // printErrorMsg does.
            return BaseResult.fail(isModel2 ? errorMsg : errorMsg.substring(0, errorMsg.length() - 1));
        }
        String skjsmethod = "";
        String hdlrl = "";
        if (isModel2) {
            skjsmethod = newDataMap.get(M2_SKJSMETHOD);
            hdlrl = newDataMap.get(M2_HDLRL);
        } else {
            skjsmethod = newDataMap.get(M3_SKJSMETHOD);
            hdlrl = newDataMap.get(M3_HDLRL);
        }
        String rowKey = "";
        String errorMsg = "";
        List<String> sbfsList = Lists.newArrayList("1", "2", "3");
        // 申报方式为法定源泉扣缴或者自行申报，【主管税务机关指定扣缴情况】须为空
        // 申报方式为指定扣缴申报，【法定源泉扣缴和自行申报情况】须为空
        if ("1".equals(sbfs) || "3".equals(sbfs)) {
            rowKey = isModel2 ? M2_ZDKJ_CELL_KEY : M3_ZDKJ_CELL_KEY;
            errorMsg = getDesignatedSectionNotAllowedErrorMsg();
        } else if ("2".equals(sbfs)) {
            rowKey = isModel2 ? M2_FDYQ_CELL_KEY : M3_FDYQ_CELL_KEY;
            errorMsg = getStatutorySectionNotAllowedErrorMsg();
        }
        // Fails only when the forbidden section holds at least one cell that checkEmpty does not
        // count as empty.
        if (sbfsList.contains(sbfs) && checkVolidData(newDataMap, rowKey, checkVo.getTypeMap())) {
            return BaseResult.fail(printErrorMsg(errorMsg, isModel2));
        }

        // A blank or unparsable rate becomes null and is handled the same as a missing one.
        BigDecimal hdlrlValue = toBigDecimal(hdlrl);
        // 税款计算方法=核定利润率时，核定利润率必填；税款计算方法=其他时，核定利润率不允许填写
        if ("0".equals(skjsmethod) && (hdlrlValue == null || BigDecimal.ZERO.compareTo(hdlrlValue) == 0)) {
            errorMsg = getProfitRateRequiredErrorMsg();
            return BaseResult.fail(printErrorMsg(errorMsg, isModel2));
        } else if ("1".equals(skjsmethod) && (hdlrlValue != null && BigDecimal.ZERO.compareTo(hdlrlValue) != 0)) {
            errorMsg = getProfitRateNotAllowedErrorMsg();
            return BaseResult.fail(printErrorMsg(errorMsg, isModel2));
        }
        return BaseResult.ok();
    }

    /**
     * 判断表中是否存在有效数据，符合特定场景的按照空数据判断
     * 场景1: 数值字段，值为0
     * 场景2: 基础资料字段，值为0
     *
     * @param newDataMap 页面数据
     * @param rowKey     需要判断数据的行标识
     * @param typeMap    类型map
     * @return 是否存在非空数据
     */
    private boolean checkVolidData(Map<String, String> newDataMap, String rowKey, Map<String, EntityField> typeMap) {
        // Without type information the section counts as empty, so the section rule cannot fail.
        if (typeMap == null || newDataMap == null || StringUtil.isBlank(rowKey)) {
            return false;
        }
        for (Map.Entry<String, String> entry : newDataMap.entrySet()) {
            String key = entry.getKey();
            // Prefix matching includes every column of the section; for example,
            // "tcnfep_zgswjgzdkjqk#1#hdlrl" starts with the M2 designated prefix, so a non-zero
            // rate there trips the mode "1" rule.
            if (!key.startsWith(rowKey)) {
                continue;
            }
            // A cell with no entry in typeMap is treated as empty by checkEmpty.
            EntityField type = typeMap.get(key);
            String value = entry.getValue();
            if (!this.checkEmpty(key, value, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A cell counts as empty when it is blank, has no type, is a decimal equal to zero, or is a
     * Basedata value of "0".
     */
    private boolean checkEmpty(String key, String value, EntityField type) {
        if (StringUtil.isBlank(value)) {
            return true;
        }
        if (type == null) {
            return true;
        }
        // The tax-rate cells are parsed as decimals even when their field type is not decimal.
        List<String> decimalCellKeys = Lists.newArrayList(M2_FDYQ_CELL_KEY + "1#taxrate",
                M3_FDYQ_CELL_KEY + "tcnfep_fdyqkjhzxsbqk_taxrate");
        if ("decimal".equalsIgnoreCase(type.getFieldType()) || decimalCellKeys.contains(key)) {
            BigDecimal valueDecimal;
            try {
                valueDecimal = new BigDecimal(value);
                if (valueDecimal.compareTo(BigDecimal.ZERO) == 0) {
                    return true;
                }
            } catch (Exception e) {
                // An unparsable decimal is only logged, so it falls through and counts as
                // non-empty unless the Basedata rule applies.
                logger.error("传入key：{0}，传入值异常：{1}", key, value);
            }
        }
        if ("Basedata".equalsIgnoreCase(type.getFieldType()) && "0".equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    /**
     * A blank message stays blank; in the M3 layout the last character is trimmed, so "...确认。"
     * becomes "...确认".
     */
    private String printErrorMsg(String errorMsg, boolean isModel2) {
        if (StringUtil.isBlank(errorMsg)) {
            return "";
        }
        // 非M2模式去掉末尾的句号
        return isModel2 ? errorMsg : errorMsg.substring(0, errorMsg.length() - 1);
    }

    /**
     * Returns null both for blank input and for text that BigDecimal cannot parse, logging a
     * warning only for the latter.
     */
    private BigDecimal toBigDecimal(String bigDecimalValue) {
        try {
            if (StringUtil.isBlank(bigDecimalValue)) {
                return null;
            }
            return new BigDecimal(bigDecimalValue);
        } catch (Exception e) {
            logger.warn("[TcnfepKjqysdsDeclareCheckImpl] bigDecimalValue:{0}", bigDecimalValue);
        }
        return null;
    }

    /**
     * The message getters load localized strings by key, and each of them ends with the full stop
     * that printErrorMsg trims.
     */
    private String getQfiiDeclareModeErrorMsg() {
        return ResManager.loadKDString("若申报情况属于“QFII、RQFII等申报企业所得税”，“申报方式”必须等于“法定源泉扣缴”，本次填写不符合规范，请再次确认。", "TcnfepKjqysdsDeclareCheckImpl_0", "taxc-bdtaxr-common", new Object[0]);
    }

    private String getProfitRateNotAllowedErrorMsg() {
        return ResManager.loadKDString("税款计算方法=其他，则不支持填写核定利润率、请清空后再重新导入。", "TcnfepKjqysdsDeclareCheckImpl_1", "taxc-bdtaxr-common", new Object[0]);
    }

    private String getProfitRateRequiredErrorMsg() {
        return ResManager.loadKDString("请填写核定利润率，请填写两位小数，比如0.67。", "TcnfepKjqysdsDeclareCheckImpl_2", "taxc-bdtaxr-common", new Object[0]);
    }

    private String getDesignatedSectionNotAllowedErrorMsg() {
        return ResManager.loadKDString("申报方式=“法定源泉扣缴申报”或者“自行申报”，无需填写”主管税务机关指定扣缴情况“，请删除后重新导入。", "TcnfepKjqysdsDeclareCheckImpl_3", "taxc-bdtaxr-common", new Object[0]);
    }

    private String getStatutorySectionNotAllowedErrorMsg() {
        return ResManager.loadKDString("申报方式=“指定扣缴申报”，无需填写”法定源泉扣缴和自行申报情况“，请删除后重新导入。", "TcnfepKjqysdsDeclareCheckImpl_4", "taxc-bdtaxr-common", new Object[0]);
    }


}
