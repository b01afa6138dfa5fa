/*
 * Validates a general declaration before save in three ordered steps, stopping at the first
 * failure. An operator ID changed through updateMap must match the 18-character pattern when it is
 * non-empty. The data must then pass QtsftysbbDeclareHelper's zero-declare value check. Finally,
 * the detail rows' item codes are checked for the org against
 * QtsffsstysbbImportServiceImpl.zspmAndzsxmMap.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.refactor.declare.helper.QtsftysbbDeclareHelper;
import kd.taxc.bdtaxr.common.refactor.declare.impl.QtsffsstysbbImportServiceImpl;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 通用申报表申报前校验
 *
 */
public class QtsfFssTysbbDeclareCheckImpl implements TaxDeclareCheckHandler {

    /**
     * The pattern accepts 18 characters: a six-digit code starting 1-9, a four-digit year starting
     * 1-9, two-digit month and day groups, three digits and a final 0-9, X or x.
     */
    private static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$"; //校验身份证号

    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {
        // 检查经办人身份证号
        if (updateMap != null) {
            // Only row 1's operatorno key is looked at, and only when updateMap carries it. An
            // unchanged ID is not re-checked.
            Optional<Map.Entry<String, String>> optional = updateMap.entrySet().stream().filter(e -> "tcvat_nsrxx#1#operatorno".equals(e.getKey())).findAny();
            if (optional.isPresent()) {
                Map.Entry<String, String> entry = optional.get();
                String operatorno = entry.getValue();
                if (StringUtil.isNotEmpty(operatorno)) {
                    //18位证件号查验
                    if (!isIDCard18(operatorno)) {
                        // 经办人身份证号不合法
                        return BaseResult.fail(ResManager.loadKDString("经办人身份证不合法。", "QtsfFssTysbbDeclareCheckImpl_0", "taxc-bdtaxr-common"));
                    }
                }
            }
        }
        // Later checks read newDataMap when it has entries, and the full response data otherwise.
        Map<String, String> resultMap = EmptyCheckUtils.isNotEmpty(newDataMap) ? newDataMap : responseModel.getData();
        // 零申报数据校验
        BaseResult<Object> baseResult = QtsftysbbDeclareHelper.checkZeroDeclareValues(resultMap, true);
        if(!baseResult.getCode().equals(BaseResult.OK)){
            return baseResult;
        }
        String org = resultMap.get("tcvat_nsrxx#1#org");
        //明细行的征税品目和征收项目校验
        boolean isCheckSuccess = true;
        String msg ="";
        try {
            // Org parsing sits inside the try, so a missing or non-numeric org also becomes a
            // failure carrying the exception message.
            QtsftysbbDeclareHelper.checkDynRowData(resultMap, Long.parseLong(org), QtsffsstysbbImportServiceImpl.zspmAndzsxmMap);
        } catch (Exception e) {
            isCheckSuccess =false;
            msg = e.getMessage();
        }
        if(!isCheckSuccess){
            return BaseResult.fail(msg);
        }
        return BaseResult.ok();
    }

    /**
     * 18位证件号查验
     */
    private static boolean isIDCard18(CharSequence input) {
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(REGEX_ID_CARD18);
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

}
