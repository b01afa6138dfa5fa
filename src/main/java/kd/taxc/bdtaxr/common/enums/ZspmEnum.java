/*
 * Catalog of the fee and fund collection items, each tying a template type to a numeric id, a
 * number code, a localized name, an optional zero-declaration setup and a tax category id. Every
 * static lookup walks values() in declaration order and returns the first match, so where two
 * constants share a key the one declared earlier wins. Misses give null for ids, categories and
 * constants, and an empty string for names. Only constants built with the eight-argument
 * constructor carry a non-null paramKey, which is what getZeroZspmEnums keys on.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.constant.ZspmConstant;
import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

public enum ZspmEnum {
    /**
     * Arguments run template type, item id, number code, name bridge, then optionally
     * zero-declaration param key, zero fields and empty fields, and finally the tax category id.
     */
    GHJH("qtsf_tysbb",ZspmConstant.ID_GHJH_ZPSM,"0086",new MultiLangEnumBridge("工会经费","ZspmEnum_0", "taxc-bdtaxr-common"),"zerodeclare_ghjf", ZspmConstant.zeroFields_ty,ZspmConstant.emptyFields, BaseTaxCategory.QTSR),
    GHCBJ("qtsf_tysbb",ZspmConstant.ID_GHCBJ_ZPSM,"0087",new MultiLangEnumBridge("工会筹备金","ZspmEnum_1", "taxc-bdtaxr-common"),"zerodeclare_ghcbj", ZspmConstant.zeroFields_ty,ZspmConstant.emptyFields, BaseTaxCategory.QTSR),
    DFSLJSJJ("qtsf_tysbb",ZspmConstant.ID_DFSLJSJJ_ZPSM,"0089",new MultiLangEnumBridge("地方水利建设基金","ZspmEnum_2", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_ty,ZspmConstant.emptyFields, BaseTaxCategory.SLHSZXSR),
    /**
     * Built with the short constructor, so it has no param key and is left out of the
     * zero-declaration lists even though its template has zero-declare entries.
     */
    DWFHF("qtsf_tysbb",ZspmConstant.ID_DWFHF_ZPSM,"0090",new MultiLangEnumBridge("堤围防护费","ZspmEnum_3", "taxc-bdtaxr-common"),BaseTaxCategory.SLHSZXSR),
    CZLJCLF("qtsf_fsstysbb",ZspmConstant.ID_CZLJCLF_ZPSM,"0091",new MultiLangEnumBridge("城镇垃圾处理费","ZspmEnum_4", "taxc-bdtaxr-common"),"zerodeclare_czljcl", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.JSXZSYXSFSR),
    /**
     * Shares id, number "0089" and name with DFSLJSJJ and differs only in template type, so
     * lookups by number or id alone resolve to DFSLJSJJ and only the name-plus-template lookups
     * reach this constant.
     */
    DFSLJSJJFS("qtsf_fsstysbb",ZspmConstant.ID_DFSLJSJJ_ZPSM,"0089",new MultiLangEnumBridge("地方水利建设基金","ZspmEnum_2", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.SLHSZXSR),
    DFDZXSKKQJJ("qtsf_fsstysbb",ZspmConstant.ID_DFDZXSKKQJJ_ZPSM,"301580310",new MultiLangEnumBridge("地方大中型水库库区基金","ZspmEnum_10", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.DZXSKKQJJ),
    PWQCRQTSR("qtsf_fsstysbb",ZspmConstant.ID_PWQCRQTSR_ZPSM,"307150190",new MultiLangEnumBridge("排污权出让其他收入","ZspmEnum_11", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.PWQCRSR),
    FKDXSYDJSF("qtsf_fsstysbb",ZspmConstant.ID_FKDXSYDJSF_ZPSM,"304240101",new MultiLangEnumBridge("防空地下室易地建设费","ZspmEnum_12", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.RFBXZSYXSFSR),
    GYTDSYQCRSR("qtsf_fsstysbb",ZspmConstant.ID_GYTDSYQCRSR_ZPSM,"301489900",new MultiLangEnumBridge("国有土地使用权出让收入","ZspmEnum_13", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.GYTDSYQCRSR),
    TKQCKQSYFSR("qtsf_fsstysbb",ZspmConstant.ID_TKQCKQSYFSR_ZPSM,"307140200",new MultiLangEnumBridge("探矿权、采矿权使用费收入","ZspmEnum_14", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.KCZYZXSR),
    HYSYJSR("qtsf_fsstysbb",ZspmConstant.ID_HYSYJSR_ZPSM,"307510100",new MultiLangEnumBridge("海域使用金收入","ZspmEnum_15", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.HYSYJSR),
    WJMHDSYJ("qtsf_fsstysbb",ZspmConstant.ID_WJMHDSYJ_ZPSM,"307080100",new MultiLangEnumBridge("无居民海岛使用金","ZspmEnum_16", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.WJMHDSYJSR),
    TDXZF("qtsf_fsstysbb",ZspmConstant.ID_TDXZF_ZPSM,"304320500",new MultiLangEnumBridge("土地闲置费","ZspmEnum_17", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.ZRZYXZSYXSFSR),
    SLZBHFF("qtsf_fsstysbb",ZspmConstant.ID_SLZBHFF_ZPSM,"302220100",new MultiLangEnumBridge("森林植被恢复费","ZspmEnum_18", "taxc-bdtaxr-common"),"zerodeclare", ZspmConstant.zeroFields_fssrty,ZspmConstant.emptyFields, BaseTaxCategory.SLZBHFF),
    CJRJYBZJ("totf_cjrjybzj",ZspmConstant.ID_CJRJYBZJ_ZPSM,"0085",new MultiLangEnumBridge("残疾人就业保障金","ZspmEnum_19", "taxc-bdtaxr-common"), BaseTaxCategory.CJRJYBZJ),
    /**
     * Gets its own empty list for emptyFields rather than the shared constant list.
     */
    WHSYJSF("whsyjsf",ZspmConstant.ID_WHSYJSF_ZPSM,"0096",new MultiLangEnumBridge("文化事业建设费","ZspmEnum_5", "taxc-bdtaxr-common"),"zerodeclare_whjssyf", ZspmConstant.zeroFields_whjssyf,new ArrayList(0), BaseTaxCategory.WHSYJSF),
    STBCBCF("qtsf_fsstysbb",ZspmConstant.ID_STBCBCF_ZPSM,"301760101",new MultiLangEnumBridge("水土保持补偿费收入","ZspmEnum_6", "taxc-bdtaxr-common"), BaseTaxCategory.STBCBCF),
    STBCBCF_JSQSR("qtsf_fsstysbb",ZspmConstant.ID_STBCBCF_JSQSR_ZPSM,"301760102",new MultiLangEnumBridge("水土保持补偿费收入-建设期收入","ZspmEnum_7", "taxc-bdtaxr-common"), BaseTaxCategory.STBCBCF),
    STBCBCF_KCQSR("qtsf_fsstysbb",ZspmConstant.ID_STBCBCF_KCQSR_ZPSM,"301760103",new MultiLangEnumBridge("水土保持补偿费收入-开采期收入","ZspmEnum_8", "taxc-bdtaxr-common"), BaseTaxCategory.STBCBCF),
    STBCBCF_QTSR("qtsf_fsstysbb",ZspmConstant.ID_STBCBCF_QTSR_ZPSM,"301760104",new MultiLangEnumBridge("水土保持补偿费收入-其他收入","ZspmEnum_9", "taxc-bdtaxr-common"), BaseTaxCategory.STBCBCF),

    /**
     * All constants from here down use the short constructor, so their paramKey, zeroFields and
     * emptyFields stay null.
     */
    CYZBHFFSR("qtsf_fsstysbb",ZspmConstant.ID_CYZBHFFSR_ZPSM,"103044507",new MultiLangEnumBridge("草原植被恢复费收入","ZspmEnum_20", "taxc-bdtaxr-common"), BaseTaxCategory.LYCYXZSYXSFSR),
    KYQCRSY("qtsf_fsstysbb",ZspmConstant.ID_KYQCRSY_ZPSM,"103071404",new MultiLangEnumBridge("矿业权出让收益","ZspmEnum_21", "taxc-bdtaxr-common"), BaseTaxCategory.KCZYZXSR),
    PWQSYF("qtsf_fsstysbb",ZspmConstant.ID_PWQSYF_ZPSM,"103014801",new MultiLangEnumBridge("排污权使用费","ZspmEnum_22", "taxc-bdtaxr-common"), BaseTaxCategory.PWQCRSR),
    TDCRJKSR("qtsf_fsstysbb",ZspmConstant.ID_TDCRJKSR_ZPSM,"1030149",new MultiLangEnumBridge("土地出让价款收入","ZspmEnum_23", "taxc-bdtaxr-common"), BaseTaxCategory.GYTDSYQCRSR),
    ZDXSKYMHQFCJJ("qtsf_fsstysbb",ZspmConstant.ID_ZDXSKYMHQFCJJ_ZPSM,"1030150",new MultiLangEnumBridge("大中型水库移民后期扶持基金","ZspmEnum_24", "taxc-bdtaxr-common"), BaseTaxCategory.DZXSKYMHQFCJJ),
    QTYD("qtsf_fsstysbb",ZspmConstant.ID_QTYD_ZPSM,"103012701",new MultiLangEnumBridge("其他用电","ZspmEnum_25", "taxc-bdtaxr-common"), BaseTaxCategory.KZSNYFZJJ),
    SJZDSLGCJSZJ("qtsf_fsstysbb",ZspmConstant.ID_SJZDSLGCJSZJ_ZPSM,"103015803",new MultiLangEnumBridge("省级重大水利工程建设资金","ZspmEnum_26", "taxc-bdtaxr-common"), BaseTaxCategory.GJZDSLGCJSJJSR),
    NWHDZJSR("qtsf_fsstysbb",ZspmConstant.ID_NWHDZJSR_ZPSM,"301020100",new MultiLangEnumBridge("农网还贷资金收入","ZspmEnum_27", "taxc-bdtaxr-common"), BaseTaxCategory.NWHDZJSR);
    /**
     * Fields hold per-constant data, and since each constant is a single JVM-wide instance, any
     * change through the setter is seen by every caller.
     */
    private String templateType;//模板类型
    private Long id;
    private String number;
    private MultiLangEnumBridge name;
    private String paramKey;//报表项目标识 适用于零申报
    private List<String> zeroFields;//需处理的零申报字段
    private List<String> emptyFields;//需处理的空值字段
    private Long taxcatetory; // 征收品目所属税种类别

    /**
     * Leaves paramKey, zeroFields and emptyFields null, and getZeroFields and getEmptyFields then
     * return null rather than an empty list.
     */
    ZspmEnum(String templateType,Long id, String number, MultiLangEnumBridge name,Long taxcatetory) {
        this.templateType = templateType;
        this.id = id;
        this.number = number;
        this.name = name;
        this.taxcatetory = taxcatetory;
    }

    ZspmEnum(String templateType,Long id, String number, MultiLangEnumBridge name, String paramKey,
             List<String> zeroFields, List<String> emptyFields,Long taxcatetory) {
        this.templateType = templateType;
        this.id = id;
        this.number = number;
        this.name = name;
        this.paramKey = paramKey;
        this.zeroFields = zeroFields;
        this.emptyFields = emptyFields;
        this.taxcatetory = taxcatetory;
    }

    public String getTemplateType() {
        return templateType;
    }

    /**
     * Changes the template type of the shared constant, which shifts its result in every
     * template-type lookup below for the rest of the run.
     */
    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Resolved on each call through the bridge, so name-based lookups compare against whatever
     * loadKDString returns at that moment.
     */
    public String getName() {
        return name.loadKDString();
    }

    public String getParamKey() {
        return paramKey;
    }

    public List<String> getZeroFields() {
        return zeroFields;
    }

    public List<String> getEmptyFields() {
        return emptyFields;
    }

    public Long getTaxcatetory() {
        return taxcatetory;
    }

    /**
     * Needs both the name and the template type, which is what separates DFSLJSJJ (qtsf_tysbb)
     * from DFSLJSJJFS (qtsf_fsstysbb), although both yield the same id; a null name matches
     * nothing and gives null.
     */
    public static Long getZspmIdByNameAndTemplateType(String zspmName, String templateType) {
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if (zspmEnum.getName().equals(zspmName) && zspmEnum.getTemplateType().equals(templateType)) {
                return zspmEnum.getId();
            }
        }
        return null;
    }

    /**
     * Same matching as the id lookup, but returns the category; for the two water-fund constants
     * both template types give BaseTaxCategory.SLHSZXSR.
     */
    public static Long getTaxcatetoryByNameAndTemplateType(String zspmName, String templateType) {
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if (zspmEnum.getName().equals(zspmName) && zspmEnum.getTemplateType().equals(templateType)) {
                return zspmEnum.getTaxcatetory();
            }
        }
        return null;
    }

    /**
     * Returns ids in declaration order and an empty list when nothing matches; ids are not
     * deduplicated, though within one template type the shown constants use distinct id constants.
     */
    public static List<Long> getZspmIdsByTemplateType(String templateType) {
        List<ZspmEnum> zspmEnums = new ArrayList<>();
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if (zspmEnum.getTemplateType().equals(templateType)) {
                zspmEnums.add(zspmEnum);
            }
        }
        return zspmEnums.stream().map(ZspmEnum::getId).collect(Collectors.toList());
    }

    /**
     * Keeps constants of the template whose paramKey is set; for "qtsf_tysbb" that is GHJH, GHCBJ
     * and DFSLJSJJ, while DWFHF is skipped because its paramKey is null.
     */
    public static List<ZspmEnum> getZeroZspmEnums(String templateType) {
        List<ZspmEnum> zeroZspmList = new ArrayList<>();
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if (zspmEnum.getTemplateType().equals(templateType) && zspmEnum.getParamKey() != null) {
                zeroZspmList.add(zspmEnum);
            }
        }
        return zeroZspmList;
    }

    /**
     * Number codes are not unique: "0089" returns DFSLJSJJ, never DFSLJSJJFS, because it is
     * declared first. A null number matches nothing.
     */
    public static ZspmEnum valueOfNumber(String number) {
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if(zspmEnum.getNumber().equals(number)) {
                return zspmEnum;
            }
        }
        return null;
    }

    /**
     * Takes the id as text and compares it with the decimal form of each Long id, so an input with
     * leading zeros or spaces will not match.
     */
    public static Long getTaxcatetoryByZspmId(String ZspmId) {
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if (String.valueOf(zspmEnum.getId()).equals(ZspmId)) {
                return zspmEnum.getTaxcatetory();
            }
        }
        return null;
    }

    /**
     * Compares as Long objects, so a null argument returns null, and the id shared by the two
     * water-fund constants resolves to DFSLJSJJ.
     */
    public static ZspmEnum valueOfZspmId(Long zspmId){
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if (zspmEnum.getId().equals(zspmId)) {
                return zspmEnum;
            }
        }
        return null;
    }

    /**
     * Returns the constant name in lower case, for example "dfsljsjj" for the water-fund name,
     * since the first match wins, and an empty string rather than null when no name matches.
     */
    public static String getEnumNameByZspmName(String zspmName){
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if (zspmEnum.getName().equals(zspmName)) {
                return zspmEnum.name().toLowerCase();
            }
        }
        return "";
    }

    /**
     * Returns the localized name of the first constant with this id, or an empty string on a miss
     * or a null id.
     */
    public static String getNameByZspmId(Long zspmId){
        for (ZspmEnum zspmEnum : ZspmEnum.values()) {
            if (zspmEnum.getId().equals(zspmId)) {
                return zspmEnum.getName();
            }
        }
        return "";
    }
}
