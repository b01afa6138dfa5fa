/*
 * Builds the code-to-caption maps used to display field values of the tax main card. Each call
 * returns a fresh LinkedHashMap, so entries keep the order they are put in, and callers may change
 * the result without affecting later calls. Captions load through ResManager under the project
 * taxc-bdtaxr-common and follow the current language. The enable maps all come from enableMap and
 * differ only in the code that means enabled; "0" always means not enabled.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.TaxConstant;

/**
 * Code-to-caption maps of the tax main card's fields, shown in its change records.
 */
public class BizEnumToMapUtils {
    private static final String PROJECT = "taxc-bdtaxr-common";

    /**
     * The text argument is the Chinese default caption and resId is the key the localized caption
     * is looked up under.
     */
    private static String text(String text, String resId) {
        return ResManager.loadKDString(text, resId, PROJECT);
    }

    private static Map<String, String> enableMap(String enableCode) {
        // Enabled comes first and "0" second; called with "0", the second put would replace the
        // first and leave one entry captioned as not enabled.
        Map<String, String> map = new LinkedHashMap<>(4);
        map.put(enableCode, text("启用", "BizEnumToMapUtils_0"));
        map.put("0", text("未启用", "BizEnumToMapUtils_1"));
        return map;
    }

    /**
     * Keys come from TaxConstant, so two constants with the same value would collapse into one
     * entry, the later caption winning.
     */
    public static Map<String, String> createDeadlineMap() {
        Map<String, String> map = new LinkedHashMap<>(8);
        map.put(TaxConstant.TAX_DEADLINE_AYSB, text("按月申报", "BizEnumToMapUtils_2"));
        map.put(TaxConstant.TAX_DEADLINE_AJSB, text("按季申报", "BizEnumToMapUtils_3"));
        map.put(TaxConstant.TAX_DEADLINE_ABSB, text("按半年申报", "BizEnumToMapUtils_4"));
        map.put(TaxConstant.TAX_DEADLINE_ANSB, text("按年申报", "BizEnumToMapUtils_5"));
        map.put(TaxConstant.TAX_DEADLINE_ACSB, text("按次申报", "BizEnumToMapUtils_6"));
        return map;
    }

    public static Map<String, String> createEnableMap() {
        return enableMap("1");
    }

    public static Map<String, String> createLevyTypeMap() {
        Map<String, String> map = new LinkedHashMap<>(4);
        map.put(TaxConstant.LEVY_TYPE_CZZS, text("查账征收", "BizEnumToMapUtils_7"));
        map.put(TaxConstant.LEVY_TYPE_HDZS, text("核定征收", "BizEnumToMapUtils_8"));
        map.put(TaxConstant.LEVY_TYPE_AQHZ, text("按期汇总", "BizEnumToMapUtils_9"));
        return map;
    }

    public static Map<String, String> createTaxPayerTypeMap() {
        Map<String, String> map = new LinkedHashMap<>(4);
        map.put(TaxConstant.TAXPAYER_TYPE_YBNSR, text("一般纳税人", "BizEnumToMapUtils_10"));
        map.put(TaxConstant.TAXPAYER_TYPE_XGMNSR, text("小规模纳税人", "BizEnumToMapUtils_11"));
        return map;
    }

    /** City construction tax is enabled when the surtax field holds "1" (see TcvatInitParams). */
    public static Map<String, String> createCswhEnableMap() {
        return enableMap("1");
    }

    public static Map<String, String> createOrgplaceMap() {
        Map<String, String> map = new LinkedHashMap<>(4);
        // These keys are literal strings rather than TaxConstant values, so stored codes must
        // match them exactly.
        map.put("cityarea", text("市区", "BizEnumToMapUtils_12"));
        map.put("nocityarea", text("县城、镇", "BizEnumToMapUtils_13"));
        map.put("otherarea", text("其他", "BizEnumToMapUtils_14"));
        return map;
    }

    /** Education surcharge is enabled when its field holds "2". */
    public static Map<String, String> createJyffjEnableMap() {
        return enableMap("2");
    }

    /** Local education surcharge is enabled when its field holds "3". */
    public static Map<String, String> createDfjyffjEnableMap() {
        return enableMap("3");
    }

    /**
     * Same shape as createEnableMap: "1" is enabled and "0" is not.
     */
    public static Map<String, String> createCztdsyEnableMap() {
        return enableMap("1");
    }

    public static Map<String, String> createFcsEnableMap() {
        return enableMap("1");
    }
}
