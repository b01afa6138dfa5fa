/*
 * Defines a fixed catalogue of calendar tax types; each constant carries a type code, a value
 * code, a MultiLangEnumBridge with its display text, and an operatecode. Static helpers resolve a
 * constant from its type code or from its bridge description, and test whether a type code is one
 * of five listed types. Only the type codes are distinct, even ignoring case, while bridges, value
 * codes and operatecodes are shared by several constants.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

public enum CalendarTaxType {

    // 增值税申报
    ZZS("zzs", "1", new MultiLangEnumBridge("增值税", "CalendarTaxType_0", "taxc-bdtaxr-common"),"/RFP+MBMR+I6"),
    // 增值税草稿
    DRAFT_ZZSYBNSR("draft_zzsybnsr", "1", new MultiLangEnumBridge("增值税", "CalendarTaxType_0", "taxc-bdtaxr-common"),"/RFP+MBMR+I6"),
    // 所得税申报
    QYSDS("qysds", "2", new MultiLangEnumBridge("企业所得税", "CalendarTaxType_1", "taxc-bdtaxr-common"), "/Z0U6BXKR4Y+"),
    // 印花税申报
    YHS("yhs", "3", new MultiLangEnumBridge("印花税", "CalendarTaxType_2", "taxc-bdtaxr-common"), "0O65K4HJ9WA2"),
    // 房产税申报
    FCS("fcs", "4", new MultiLangEnumBridge("房产税", "CalendarTaxType_3", "taxc-bdtaxr-common"), null),
    // 附加税费申报
    FJSF("fjsf", "5", new MultiLangEnumBridge("附加税费", "CalendarTaxType_4", "taxc-bdtaxr-common"), null),
    // 城市维护建设税申报
    CSWHJSS("cswhjss", "5", new MultiLangEnumBridge("城市维护建设税", "CalendarTaxType_5", "taxc-bdtaxr-common"), null),
    // 教育费附加申报
    JYFFJ("jyffj", "5", new MultiLangEnumBridge("教育费附加", "CalendarTaxType_6", "taxc-bdtaxr-common"), null),
    // 地方教育费附加申报
    DFJYFJ("dfjyfj", "5", new MultiLangEnumBridge("地方教育附加", "CalendarTaxType_7", "taxc-bdtaxr-common"), null),
    // 城镇土地使用税申报
    CZTDSYS("cztdsys", "6", new MultiLangEnumBridge("城镇土地使用税", "CalendarTaxType_8", "taxc-bdtaxr-common"), null),
    // 环保税申报
    HBS("hbs", "7", new MultiLangEnumBridge("环境保护税", "CalendarTaxType_9", "taxc-bdtaxr-common"), null),
    // 消费税申报
    XFS("xfs", "8", new MultiLangEnumBridge("消费税", "CalendarTaxType_10", "taxc-bdtaxr-common"), "0WN4LZ29HLGY"),
    // 资源税申报
    ZYS("zys", "9", new MultiLangEnumBridge("资源税", "CalendarTaxType_11", "taxc-bdtaxr-common"), null),
    /**
     * Shares value "9" with ZYS, so a value code alone does not identify one constant; look up by
     * type instead.
     */
    SZYS("szys", "9", new MultiLangEnumBridge("水资源税", "CalendarTaxType_12", "taxc-bdtaxr-common"), "tcret"),
    // 车船税申报
    CCS("ccs", "", new MultiLangEnumBridge("车船税", "CalendarTaxType_13", "taxc-bdtaxr-common"), null),
    // 契税申报
    QS("qs", "", new MultiLangEnumBridge("契税", "CalendarTaxType_14", "taxc-bdtaxr-common"), null),
    // 车辆购置税申报
    CLGZS("tvpt", "", new MultiLangEnumBridge("车辆购置税", "CalendarTaxType_15", "taxc-bdtaxr-common"), null),
    // 耕地占用税
    GDZYS("gdzys", "", new MultiLangEnumBridge("耕地占用税", "CalendarTaxType_16", "taxc-bdtaxr-common"), null),
    /**
     * One of the five type codes that isSmallTax accepts, together with CCS, QS, CLGZS and GDZYS.
     */
    TDZZS("tdzzs", "", new MultiLangEnumBridge("土地增值税", "CalendarTaxType_17", "taxc-bdtaxr-common"), null),
    // 烟叶税
    YYS("yys", "1",new MultiLangEnumBridge("烟叶税", "CalendarTaxType_18", "taxc-bdtaxr-common"),null),
    //财产和行为税
    CCXWS("ccxws", "",new MultiLangEnumBridge("财产和行为税", "CalendarTaxType_19", "taxc-bdtaxr-common"),"0O65K4HJ9WA2"),
    //其他税费
    QTSF("qtsf", "",new MultiLangEnumBridge("其他税费", "CalendarTaxType_20", "taxc-bdtaxr-common"),"11E2+SDXXKJA"),
    /**
     * Same bridge and operatecode as QTSF; only the type code tells the two apart.
     */
    TOTF_CJRJYBZJ("totf_cjrjybzj", "",new MultiLangEnumBridge("其他税费", "CalendarTaxType_20", "taxc-bdtaxr-common"),"11E2+SDXXKJA"),
    //所得税 计提
    SDSJT("sdsjt", "",new MultiLangEnumBridge("所得税计提", "CalendarTaxType_21", "taxc-bdtaxr-common"),"2F5P9DV76BOR"),
    /**
     * This constant, SDSJT, SDSJT_BD and the two JTYSBBD constants below all use bridge key
     * CalendarTaxType_21, so getByName cannot tell them apart.
     */
    SDSJT_JT("sdsjt_jt", "",new MultiLangEnumBridge("所得税计提", "CalendarTaxType_21", "taxc-bdtaxr-common"),"2F5P9DV76BOR"),

    SDSJT_BD("sdsjt_bd", "",new MultiLangEnumBridge("所得税计提", "CalendarTaxType_21", "taxc-bdtaxr-common"),"2F5P9DV76BOR"),
    //全球税务申报
    OVERSEAS_VAT("Overseas_VAT", "",new MultiLangEnumBridge("全球税务申报", "CalendarTaxType_22", "taxc-bdtaxr-common"),"19KIWPPM7UT="),
    OVERSEAS_CIT("Overseas_CIT", "",new MultiLangEnumBridge("全球税务申报", "CalendarTaxType_22", "taxc-bdtaxr-common"),"19KIWPPM7UT="),
    USA_CIT("USA_CIT", "",new MultiLangEnumBridge("全球税务申报", "CalendarTaxType_22", "taxc-bdtaxr-common"),"19KIWPPM7UT="),
    //全球税务申报 RTA
    OVERSEAS_VAT_RTA("Overseas_VAT_RTA", "",new MultiLangEnumBridge("全球税务申报", "CalendarTaxType_22", "taxc-bdtaxr-common"),"19KIWPPM7UT="),
    OVERSEAS_CIT_RTA("Overseas_CIT_RTA", "",new MultiLangEnumBridge("全球税务申报", "CalendarTaxType_22", "taxc-bdtaxr-common"),"19KIWPPM7UT="),
    USA_CIT_RTA("USA_CIT_RTA", "",new MultiLangEnumBridge("全球税务申报", "CalendarTaxType_22", "taxc-bdtaxr-common"),"19KIWPPM7UT="),
    //hightechenterprise 高企 研发加计与高新认定管理
    RDESD_YHMX("rdesd_yhmx", "",new MultiLangEnumBridge("研发加计与高新认定", "CalendarTaxType_23", "taxc-bdtaxr-common"),"2F5FKOFUC2JQ"),
    RDESD_GXQYYHMX("rdesd_gxqyyhmx", "",new MultiLangEnumBridge("研发加计与高新认定", "CalendarTaxType_23", "taxc-bdtaxr-common"),"2F5FKOFUC2JQ"),
    /**
     * The type code drops the rdesd_ prefix that the constant name and its two siblings carry;
     * getValueByType needs "hnte_fzzhz".
     */
    RDESD_HNTE_FZZHZ("hnte_fzzhz", "",new MultiLangEnumBridge("研发加计与高新认定", "CalendarTaxType_23", "taxc-bdtaxr-common"),"2F5FKOFUC2JQ"),

    JTYSBBD_BD("jtysbbd_bd", "",new MultiLangEnumBridge("所得税计提", "CalendarTaxType_21", "taxc-bdtaxr-common"),"2F5P9DV76BOR"),
    /**
     * The constant name differs from its type code; getValueByType only finds this constant by
     * "jtysbbd_jt".
     */
    SJTYSBBD_JT("jtysbbd_jt", "",new MultiLangEnumBridge("所得税计提", "CalendarTaxType_21", "taxc-bdtaxr-common"),"2F5P9DV76BOR"),
    //退（抵）税申请表
    TCVAT_TAXREFUND("tcvat_taxrefund", "",new MultiLangEnumBridge("退（抵）税申请表", "CalendarTaxType_24", "taxc-bdtaxr-common"),"2F5P9DV76BOR"),
    // 集中简退 退税计算
    JZJT_TSJSDG("jzjt_tsjsdg", "",new MultiLangEnumBridge("退税计算底稿", "CalendarTaxType_25", "taxc-bdtaxr-common"),"/RFP+MBMR+I6"),
    // 集中简退 退税申请
    JZJT_TSSQB("jzjt_tssqb", "",new MultiLangEnumBridge("退税申请表", "CalendarTaxType_26", "taxc-bdtaxr-common"),"/RFP+MBMR+I6"),

    //非贸付汇税务管理
    DKDJ("dkdj", "",new MultiLangEnumBridge("非贸付汇税务管理", "CalendarTaxType_27", "taxc-bdtaxr-common"),"2BOW55M9U7TH"),
    KJQYSDS("kjqysds", "",new MultiLangEnumBridge("非贸付汇税务管理", "CalendarTaxType_27", "taxc-bdtaxr-common"),"2BOW55M9U7TH"),

    //RTA退税
    VAT_RTA("VAT_RTA", "",new MultiLangEnumBridge("退税申请表", "CalendarTaxType_28", "taxc-bdtaxr-common"),"/RFP+MBMR+I6"),
    VAT_RTA_HZ("VAT_RTA_HZ", "",new MultiLangEnumBridge("退税申请表", "CalendarTaxType_28", "taxc-bdtaxr-common"),"/RFP+MBMR+I6"),
    
    //RTA所得税
    CIT_RTA("CITRTA", "",new MultiLangEnumBridge("企业所得税比对底稿", "CalendarTaxType_29", "taxc-bdtaxr-common"),"/Z0U6BXKR4Y+"),

    //关联申报
    GLJYSB("gljysb", "",new MultiLangEnumBridge("关联申报表", "CalendarTaxType_30", "taxc-bdtaxr-common"),"1NT97NG7251K"),
    GLJYDG("gljydg", "",new MultiLangEnumBridge("关联申报底稿", "CalendarTaxType_31", "taxc-bdtaxr-common"),"1NT97NG7251K"),
    /**
     * A seventh constant carrying the "全球税务申报" bridge, alongside the six OVERSEAS and USA entries
     * above.
     */
    GLOBALTAX_SBB("globaltax_sg_sbb", "",new MultiLangEnumBridge("全球税务申报", "CalendarTaxType_22", "taxc-bdtaxr-common"),"19KIWPPM7UT="),
    // 费源地扣缴汇总申报(etrscsum)
    ETRSCSUM("etrscsum", "", null,"tcetr"),
    /**
     * Uses the same operatecode as YHS, not the "tcret" code of SZYS.
     */
    SZYS_SBJMMXB("tcret_szyssbjmmxb", "",new MultiLangEnumBridge("水资源税申报减免明细表", "NewTemplateEnum_4", "taxc-bdtaxr-common"),"0O65K4HJ9WA2"),
    SZYS_JTDG("tcret_szysjtdg", "",new MultiLangEnumBridge("水资源税计提底稿", "NewTemplateEnum_5", "taxc-bdtaxr-common"),"0O65K4HJ9WA2"),
    // 消费税及附加计提底稿
    TCCT_SJJT("tcct_sjjt", "",new MultiLangEnumBridge("消费税及附加计提底稿", "TemplateTypeConstant_111", "taxc-bdtaxr-common"),"0WN4LZ29HLGY"),
    // 消费税及附加计提底稿（汇总）
    TCCT_SJJT_HZ("tcct_sjjt_hz", "",new MultiLangEnumBridge("消费税及附加计提底稿（汇总分配）", "TemplateTypeConstant_112", "taxc-bdtaxr-common"),"0WN4LZ29HLGY"),
    // 消费税及附加申报
    TCCT_DRAFT("draft_unit_xfs", "",new MultiLangEnumBridge("消费税及附加申报底稿", "TemplateTypeConstant_113", "taxc-bdtaxr-common"),"0WN4LZ29HLGY"),
    // 消费税及附加申报（汇总）
    TCCT_DRAFT_HZ("draft_unit_xfs_hz", "",new MultiLangEnumBridge("消费税及附加申报底稿（汇总分配）", "TemplateTypeConstant_114", "taxc-bdtaxr-common"),"0WN4LZ29HLGY"),
    /**
     * Ends the constant list; new constants go before this semicolon, and their order is the order
     * values() hands to the lookups below.
     */
    ;

    /**
     * Lookup key for getValueByType and isSmallTax; every constant sets it to a non-null literal,
     * so the lookups never meet a null type.
     */
    private String type;

    /**
     * Not unique: "1", "5" and "9" each appear on several constants, and many constants share the
     * same code.
     */
    private String value;

    /**
     * Null only for ETRSCSUM, so callers of getBridge must allow for null.
     */
    private MultiLangEnumBridge bridge;

    /**
     * Null for many constants.
     */
    private String operatecode;

    /**
     * The fields are private and assigned only here, so each constant keeps its values for the
     * life of the program.
     */
    CalendarTaxType(String type, String value, MultiLangEnumBridge bridge,String operatecode) {

        this.type = type;
        this.value = value;
        this.bridge = bridge;
        this.operatecode = operatecode;
    }

    public String getType() {

        return type;
    }

    public String getValue() {

        return value;
    }

    public MultiLangEnumBridge getBridge() {

        return bridge;
    }

    public String getOperatecode() {
        return operatecode;
    }

    /**
     * Resolves a constant from its type code.
     */
    public static CalendarTaxType getValueByType(String type) {

        // Matching ignores case, so "overseas_vat" finds OVERSEAS_VAT; a null argument matches
        // nothing, because equalsIgnoreCase(null) is false.
        return EnumUtils.getEnumByPredicate(e -> e.getType().equalsIgnoreCase(type), CalendarTaxType::values);
    }

    /**
     * Resolves a constant from its bridge description, ignoring case.
     */
    public static CalendarTaxType getByName(String taxtypename) {

        // The null check skips ETRSCSUM, which has no bridge. Descriptions repeat: "增值税" sits on
        // ZZS and DRAFT_ZZSYBNSR, and "全球税务申报" on seven constants, so a name does not single out
        // one constant.
        return EnumUtils.getEnumByPredicate(e -> e.getBridge() != null && e.getBridge().getDescription().equalsIgnoreCase(taxtypename),
            CalendarTaxType::values);
    }

    /**
     * 判断税种是否为小税种
     */
    public static boolean isSmallTax(String taxtype) {

        // Compares type codes case-sensitively against the five constants, unlike getValueByType;
        // for example, "tvpt" returns true while "TVPT" and "clgzs" return false, and null returns
        // false.
        return CCS.type.equals(taxtype) || QS.type.equals(taxtype) || CLGZS.type.equals(taxtype)
             || GDZYS.type.equals(taxtype) || TDZZS.type.equals(taxtype);
    }
}
