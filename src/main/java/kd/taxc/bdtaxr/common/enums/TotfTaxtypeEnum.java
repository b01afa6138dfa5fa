/*
 * Fixed catalogue of the other-fee tax types, each tying a code number, a draft type key, a
 * declare entity name, a localized display name, a tax type id and a zspm id together. The static
 * lookups scan values() in declaration order and compare each constant's tax type id with the
 * argument using equals. They return a field of the first match, or fall back to null, an empty
 * string or 0L. A null argument never matches, so it also gets the fallback.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.constant.ZspmConstant;
import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * @Description: 其他费税种枚举，其他费中所有文档类型
 */
public enum TotfTaxtypeEnum {
    /**
     * Five of the seven constants share the declare entity totf_tysb_declare_main; 026 and 027
     * each name their own.
     */
    TAXTYPE_023("023", "ghjf", "totf_tysb_declare_main", new MultiLangEnumBridge("工会经费", "TotfTaxtypeEnum_0", "taxc-bdtaxr-common"), BaseTaxCategory.GHJF, ZspmConstant.ID_GHJH_ZPSM),
    TAXTYPE_024("024", "sljsjj", "totf_tysb_declare_main", new MultiLangEnumBridge("地方水利建设基金", "TotfTaxtypeEnum_1", "taxc-bdtaxr-common"), BaseTaxCategory.SLJSJJ, ZspmConstant.ID_DFSLJSJJ_ZPSM),
    TAXTYPE_025("025", "czljclf", "totf_tysb_declare_main", new MultiLangEnumBridge("城镇垃圾处理费", "TotfTaxtypeEnum_2", "taxc-bdtaxr-common"), BaseTaxCategory.LJCLF, ZspmConstant.ID_CZLJCLF_ZPSM),
    TAXTYPE_026("026", "whsyjsf", "totf_whsyjs_declare_query", new MultiLangEnumBridge("文化事业建设费", "TotfTaxtypeEnum_3", "taxc-bdtaxr-common"), BaseTaxCategory.WHSYJSF, ZspmConstant.ID_WHSYJSF_ZPSM),
    TAXTYPE_027("027", "cjrjybzj", "totf_jybz_declare_query", new MultiLangEnumBridge("残疾人就业保障金", "TotfTaxtypeEnum_4", "taxc-bdtaxr-common"), BaseTaxCategory.CJRJYBZJ, ZspmConstant.ID_CJRJYBZJ_ZPSM),
    TAXTYPE_034("034", "ghcbj", "totf_tysb_declare_main", new MultiLangEnumBridge("工会筹备金", "TotfTaxtypeEnum_5", "taxc-bdtaxr-common"), BaseTaxCategory.GHCBJ, ZspmConstant.ID_GHCBJ_ZPSM),
    TAXTYPE_036("036", "dwfhf", "totf_tysb_declare_main", new MultiLangEnumBridge("堤围防护费", "TotfTaxtypeEnum_6", "taxc-bdtaxr-common"), BaseTaxCategory.DWFHF, ZspmConstant.ID_DWFHF_ZPSM);

    private String number;

    private String draftType;

    private String declareEntity;

    private MultiLangEnumBridge name;

    private Long taxTypeId;

    private Long zspmId;

    TotfTaxtypeEnum(String number, String draftType, String declareEntity, MultiLangEnumBridge name, Long taxTypeId, Long zspmId) {
        this.number = number;
        this.draftType = draftType;
        this.declareEntity = declareEntity;
        this.name = name;
        this.taxTypeId = taxTypeId;
        this.zspmId = zspmId;
    }

    public String getNumber() {
        return number;
    }

    public String getDraftType() {
        return draftType;
    }

    /**
     * Asks the bridge for its description on every call instead of storing text at construction,
     * so the caller gets the bridge's current text.
     */
    public String getName() {
        return this.name.getDescription();
    }

    public String getDeclareEntity() {
        return declareEntity;
    }

    public Long getTaxTypeId() {
        return taxTypeId;
    }

    /**
     * Each enum constant is a single shared instance, so this changes, for every caller, the key
     * that all the getXxxByTaxTypeId lookups compare against.
     */
    public void setTaxTypeId(Long taxTypeId) {
        this.taxTypeId = taxTypeId;
    }

    public Long getZspmId() {
        return zspmId;
    }

    /**
     * Likewise changes the value getZspmIdByTaxTypeId returns for every caller.
     */
    public void setZspmId(Long zspmId) {
        this.zspmId = zspmId;
    }

    /**
     * A miss returns null, unlike the lookups below, which return "" or 0L, so callers must check
     * for null before using the result.
     */
    public static TotfTaxtypeEnum getEnumByTaxTypeId(Long taxTypeId) {
        for (TotfTaxtypeEnum taxTypeEnum : values()) {
            if (taxTypeEnum.getTaxTypeId().equals(taxTypeId)) {
                return taxTypeEnum;
            }
        }
        return null;
    }

    public static String getDraftTypeByTaxTypeId(Long taxTypeId) {
        for (TotfTaxtypeEnum taxTypeEnum : values()) {
            if (taxTypeEnum.getTaxTypeId().equals(taxTypeId)) {
                return taxTypeEnum.getDraftType();
            }
        }
        return "";
    }

    public static String getDeclareEntityByTaxTypeId(Long taxTypeId) {
        for (TotfTaxtypeEnum taxTypeEnum : values()) {
            if (taxTypeEnum.getTaxTypeId().equals(taxTypeId)) {
                return taxTypeEnum.getDeclareEntity();
            }
        }
        return "";
    }

    public static String getNameByTaxTypeId(Long taxTypeId) {
        for (TotfTaxtypeEnum taxTypeEnum : values()) {
            if (taxTypeEnum.getTaxTypeId().equals(taxTypeId)) {
                return taxTypeEnum.getName();
            }
        }
        return "";
    }

    public static Long getZspmIdByTaxTypeId(Long taxTypeId) {
        for (TotfTaxtypeEnum taxTypeEnum : values()) {
            if (taxTypeEnum.getTaxTypeId().equals(taxTypeId)) {
                return taxTypeEnum.getZspmId();
            }
        }
        // A miss yields 0L rather than null, so callers detect it by comparing with 0L.
        return 0L;
    }
}
