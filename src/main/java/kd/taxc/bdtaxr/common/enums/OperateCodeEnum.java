/*
 * Lists standard bill operations, each with an operation code and a localized display name;
 * getByCode turns a code into that name. The type is marked deprecated through both the SDK
 * annotation and Java's own.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.sdk.annotation.SdkDeprecated;
import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * @Description 操作枚举类
 */
@SdkDeprecated
@Deprecated
public enum OperateCodeEnum {
    SUBMIT("submit", new MultiLangEnumBridge("提交", "OperateCodeEnum_0", "taxc-bdtaxr-common")),
    UNSUBMIT("unsubmit", new MultiLangEnumBridge("撤销", "OperateCodeEnum_1", "taxc-bdtaxr-common")),
    AUDIT("audit", new MultiLangEnumBridge("审核", "OperateCodeEnum_2", "taxc-bdtaxr-common")),
    UNAUDIT("unaudit", new MultiLangEnumBridge("反审核", "OperateCodeEnum_3", "taxc-bdtaxr-common")),
    DELETE("delete", new MultiLangEnumBridge("删除", "OperateCodeEnum_4", "taxc-bdtaxr-common")),
    SAVE("save", new MultiLangEnumBridge("保存", "OperateCodeEnum_5", "taxc-bdtaxr-common")),
    PRINT("print", new MultiLangEnumBridge("打印", "OperateCodeEnum_6", "taxc-bdtaxr-common"));

    private String operateCode;
    private MultiLangEnumBridge operateName;

    OperateCodeEnum(String operateCode, MultiLangEnumBridge operateName) {
        this.operateCode = operateCode;
        this.operateName = operateName;
    }

    public String getOperateCode() {
        return operateCode;
    }

    public MultiLangEnumBridge getOperateName() {
        return operateName;
    }

    /**
     * Returns the translated name as a String rather than the constant, loading it through the
     * bridge on each call. Codes are matched case-sensitively, so "Save" or a null code returns
     * null.
     */
    public static String getByCode(String operateCode) {
        for (OperateCodeEnum value : values()) {
            if (value.getOperateCode().equals(operateCode)) {
                return value.getOperateName().loadKDString();
            }
        }
        return null;
    }
}
