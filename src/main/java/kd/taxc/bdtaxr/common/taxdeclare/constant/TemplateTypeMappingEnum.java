/*
 * Maps template type codes to display names. Each constant pairs a code string with a
 * MultiLangEnumBridge that holds a Chinese default text, a resource key and a resource project.
 * getDescription resolves that text through the bridge on every call. getDescByCode scans the
 * constants in declaration order to turn a stored code back into that text. Nothing is changed
 * after the constants are built, so the enum holds no mutable shared state.
 */
package kd.taxc.bdtaxr.common.taxdeclare.constant;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

public enum TemplateTypeMappingEnum {
    /**
     * Codes are matched exactly and case-sensitively, and several are not lowercase
     * ("Overseas_VAT", "USA_CIT", "FR0001", "QTSFRTA"), so callers must pass the same case.
     * Resource key suffixes do not follow declaration order (for example _56 and _61 sit
     * mid-list), so reordering constants never changes which translation a constant gets.
     */
    ZZSYBNSR("zzsybnsr", new MultiLangEnumBridge("增值税一般纳税人","TemplateTypeMappingEnum_0","taxc-bdtaxr-common")),
    ZZSXGMNSR("zzsxgmnsr",new MultiLangEnumBridge("增值税小规模纳税人","TemplateTypeMappingEnum_1","taxc-bdtaxr-common")),
    FJSF("fjsf",new MultiLangEnumBridge("附加税费","TemplateTypeMappingEnum_2","taxc-bdtaxr-common")),
    ZZSYBNSR_FZJG("zzsybnsr_fzjg",new MultiLangEnumBridge("一般纳税人分支机构汇总申报","TemplateTypeMappingEnum_3","taxc-bdtaxr-common")),
    ZZSYBNSR_YBHZ("zzsybnsr_ybhz",new MultiLangEnumBridge("一般纳税人总机构一般企业汇总申报","TemplateTypeMappingEnum_4","taxc-bdtaxr-common")),
    ZZSYBNSR_HZ_ZJG("zzsybnsr_hz_zjg",new MultiLangEnumBridge("一般企业汇总申报仅汇总","TemplateTypeMappingEnum_5","taxc-bdtaxr-common")),
    ZZSYBNSR_YZ_ZJG("zzsybnsr_yz_zjg",new MultiLangEnumBridge("一般企业汇总申报预征方式总机构","TemplateTypeMappingEnum_6","taxc-bdtaxr-common")),
    ZZSYBNSR_YZ_FZJG("zzsybnsr_yz_fzjg",new MultiLangEnumBridge("一般企业汇总申报预征方式分支机构","TemplateTypeMappingEnum_7","taxc-bdtaxr-common")),
    QYSDSJB("qysdsjb",new MultiLangEnumBridge("企业所得税季报","TemplateTypeMappingEnum_8","taxc-bdtaxr-common")),
    QYSDS_HDZS_JB("qysds_hdzs_jb",new MultiLangEnumBridge("核定所得税季报","TemplateTypeMappingEnum_9","taxc-bdtaxr-common")),
    QYSDSNB("qysdsnb",new MultiLangEnumBridge("企业所得税年报","TemplateTypeMappingEnum_10","taxc-bdtaxr-common")),
    QYSDSNB_FZJG("qysdsnb_fzjg",new MultiLangEnumBridge("分支机构企业所得税年报","TemplateTypeMappingEnum_11","taxc-bdtaxr-common")),
    QYSDS_HDZS_NB("qysds_hdzs_nb",new MultiLangEnumBridge("核定所得税年报","TemplateTypeMappingEnum_12","taxc-bdtaxr-common")),
    CCXWS("ccxws",new MultiLangEnumBridge("财产和行为税申报表","TemplateTypeMappingEnum_13","taxc-bdtaxr-common")),
    YHS("yhs",new MultiLangEnumBridge("印花税","TemplateTypeMappingEnum_14","taxc-bdtaxr-common")),
    FCSCZTDSYS("fcscztdsys",new MultiLangEnumBridge("房产及城镇土地使用税","TemplateTypeMappingEnum_15","taxc-bdtaxr-common")),
    SZYSA("szys_a",new MultiLangEnumBridge("水资源税纳税申报表A","TemplateTypeMappingEnum_16","taxc-bdtaxr-common")),
    SZYSB("szys_b", new MultiLangEnumBridge("水资源税纳税申报表B","TemplateTypeMappingEnum_17","taxc-bdtaxr-common")),
    LATQS("latqs",new MultiLangEnumBridge("土地增值税清算税源","TemplateTypeMappingEnum_18","taxc-bdtaxr-common")),
    LATYJ("latyj",new MultiLangEnumBridge("土地增值税预缴税源","TemplateTypeMappingEnum_19","taxc-bdtaxr-common")),
    LATWP("latwp",new MultiLangEnumBridge("土地增值税尾盘税源","TemplateTypeMappingEnum_20","taxc-bdtaxr-common")),
    LATZRJF("latzrjf",new MultiLangEnumBridge("土地增值税转让旧房税源","TemplateTypeConstant_105","taxc-bdtaxr-common")),
    TCEPT("tcept",new MultiLangEnumBridge("环保税","TemplateTypeMappingEnum_21","taxc-bdtaxr-common")),
    TCRT("tcrt",new MultiLangEnumBridge("资源税    ","TemplateTypeMappingEnum_22","taxc-bdtaxr-common")),
    YYS("yys",new MultiLangEnumBridge("烟叶税","TemplateTypeMappingEnum_23","taxc-bdtaxr-common")),
    TCVVT("tcvvt",new MultiLangEnumBridge("车船税","TemplateTypeMappingEnum_24","taxc-bdtaxr-common")),
    TVPT("tvpt",new MultiLangEnumBridge("车辆购置税","TemplateTypeMappingEnum_25","taxc-bdtaxr-common")),
    DRAWBACK("drawback",new MultiLangEnumBridge("出口退税","TemplateTypeMappingEnum_26","taxc-bdtaxr-common")),
    DKDJ("dkdj",new MultiLangEnumBridge("代扣代缴","TemplateTypeMappingEnum_27","taxc-bdtaxr-common")),
    KJQYSDS("kjqysds",new MultiLangEnumBridge("扣缴企业所得税报告","TemplateTypeMappingEnum_28","taxc-bdtaxr-common")),
    ETRSC("etrsc",new MultiLangEnumBridge("生产企业出口退税明细","TemplateTypeMappingEnum_29","taxc-bdtaxr-common")),
    ETRSCSUM("etrscsum",new MultiLangEnumBridge("生产企业出口退税汇总","TemplateTypeMappingEnum_30","taxc-bdtaxr-common")),
    QTSF_TYSBB("qtsf_tysbb",new MultiLangEnumBridge("通用申报表（税及附征税费）","TemplateTypeMappingEnum_31","taxc-bdtaxr-common")),
    QTSF_FSSTYSBB("qtsf_fsstysbb",new MultiLangEnumBridge("非税收入通用申报表","TemplateTypeMappingEnum_32","taxc-bdtaxr-common")),
    WHSYJSF("whsyjsf",new MultiLangEnumBridge("文化事业建设费","TemplateTypeMappingEnum_33","taxc-bdtaxr-common")),
    QHJTYDBS("qhjtydbs",new MultiLangEnumBridge("千户集团报送","TemplateTypeMappingEnum_34","taxc-bdtaxr-common")),
    ZDSYBS_YD("zdsybs_yd",new MultiLangEnumBridge("重点税源报表（月度）","TemplateTypeMappingEnum_35","taxc-bdtaxr-common")),
    ZDSYBS_JD("zdsybs_jd",new MultiLangEnumBridge("重点税源报表（季度）","TemplateTypeMappingEnum_36","taxc-bdtaxr-common")),
    SDSJT_BD("sdsjt_bd",new MultiLangEnumBridge("所得税计提(本地)","TemplateTypeMappingEnum_37","taxc-bdtaxr-common")),
    SDSJT_JT("sdsjt_jt",new MultiLangEnumBridge("所得税计提(集团)","TemplateTypeMappingEnum_38","taxc-bdtaxr-common")),
    JTYSBBD_BD("jtysbbd_bd",new MultiLangEnumBridge("计提与申报比对（本地）","TemplateTypeMappingEnum_39","taxc-bdtaxr-common")),
    JTYSBBD_JT("jtysbbd_jt",new MultiLangEnumBridge("计提与申报比对（集团）","TemplateTypeMappingEnum_40","taxc-bdtaxr-common")),
    RDESD_YHMX("rdesd_yhmx", new MultiLangEnumBridge("研发加计优惠明细表","TemplateTypeMappingEnum_41","taxc-bdtaxr-common")),
    TCVAT_TAXREFUND("tcvat_taxrefund",new MultiLangEnumBridge("退（抵）税申请表","TemplateTypeMappingEnum_42","taxc-bdtaxr-common")),
    TOTF_CJRJYBZJ("totf_cjrjybzj",new MultiLangEnumBridge("残疾人就业保障金缴费申报表","TemplateTypeMappingEnum_43","taxc-bdtaxr-common")),
    /**
     * The code here does not match the constant name ("hnte_fzzhz" rather than
     * "rdesd_hnte_fzzhz"). Lookups by code and lookups by constant name via valueOf therefore take
     * different strings for this entry.
     */
    RDESD_HNTE_FZZHZ("hnte_fzzhz",new MultiLangEnumBridge("高新辅助账汇总表","TemplateTypeMappingEnum_44","taxc-bdtaxr-common")),
    RDESD_GXQYYHMX("rdesd_gxqyyhmx",new MultiLangEnumBridge("高新技术企业优惠明细表","TemplateTypeMappingEnum_45","taxc-bdtaxr-common")),
    OVERSEAS_VAT("Overseas_VAT",new MultiLangEnumBridge("海外增值税","TemplateTypeMappingEnum_46","taxc-bdtaxr-common")),
    OVERSEAS_CIT("Overseas_CIT",new MultiLangEnumBridge("海外所得税","TemplateTypeMappingEnum_47","taxc-bdtaxr-common")),
    USA_CIT("USA_CIT",new MultiLangEnumBridge("海外所得税(美国)","TemplateTypeMappingEnum_48","taxc-bdtaxr-common")),
    /**
     * The code carries an extra "_sg" segment that the constant name lacks, so getDescByCode needs
     * "globaltax_sg_sbb", not "globaltax_sbb".
     */
    GLOBALTAX_SBB("globaltax_sg_sbb",new MultiLangEnumBridge("海外税申报表","TemplateTypeMappingEnum_56","taxc-bdtaxr-common")),
    FR0001("FR0001",new MultiLangEnumBridge("财务报表（一般企业_未执行）","TemplateTypeMappingEnum_49","taxc-bdtaxr-common")),
    FR0002("FR0002",new MultiLangEnumBridge("财务报表（一般企业_已执行）","TemplateTypeMappingEnum_50","taxc-bdtaxr-common")),
    FR0003("FR0003",new MultiLangEnumBridge("财务报表（小企业会计准则）","TemplateTypeMappingEnum_51","taxc-bdtaxr-common")),
    FR0004("FR0004",new MultiLangEnumBridge("财务报表（企业会计制度）","TemplateTypeMappingEnum_52","taxc-bdtaxr-common")),
    FR0011("FR0011",new MultiLangEnumBridge("财务报表（金融企业会计准则）","TemplateTypeMappingEnum_53","taxc-bdtaxr-common")),
    XFSJFJ("xfsjfj",new MultiLangEnumBridge("消费税及附加","TemplateTypeMappingEnum_54","taxc-bdtaxr-common")),
    XFSJFJ_SBB_HZ("xfsjfj_sbb_hz",new MultiLangEnumBridge("消费税及附加（汇总分配）","TemplateTypeMappingEnum_61","taxc-bdtaxr-common")),
    NCPDG_IMPORT("ncpdg_import",new MultiLangEnumBridge("农产品核定扣除计算抵扣申报表","TemplateTypeMappingEnum_55","taxc-bdtaxr-common")),
    IIT_ZHSD_SRJJCB("iit_zhsd_srjjcb",new MultiLangEnumBridge("个人所得税综合所得收入及减除表","TemplateTypeMappingEnum_57","taxc-bdtaxr-common")),
    IIT_ZHSD_SBB("iit_zhsd_sbb",new MultiLangEnumBridge("个人所得税综合所得申报表","TemplateTypeMappingEnum_58","taxc-bdtaxr-common")),
    QTSFRTA("QTSFRTA",new MultiLangEnumBridge("其他税费计提申报比对底稿","TemplateTypeMappingEnum_59","taxc-bdtaxr-common")),
    /**
     * The code is prefixed with "tcret_" although the constant name is not. Callers resolving by
     * code must include that prefix.
     */
    SZYSSBJMMXB("tcret_szyssbjmmxb",new MultiLangEnumBridge("水资源税申报减免明细表","TemplateTypeMappingEnum_60","taxc-bdtaxr-common"));
    /**
     * This is the lookup key that getDescByCode compares against. Every constant supplies a
     * non-null literal, so calling equals on it inside the scan cannot throw.
     */
    private String code;
    /**
     * The bridge keeps the default text and the resource key, not a resolved string, so
     * translation is deferred until getDescription runs.
     */
    private MultiLangEnumBridge bridge;

    /**
     * The constructor runs once per constant during enum initialization and only stores its
     * arguments; no text is loaded at this point.
     */
    TemplateTypeMappingEnum(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }
    /**
     * The text is loaded through the bridge on each call rather than cached. The returned
     * description can therefore reflect whatever language context is in effect at call time.
     */
    public String getDescription() {
        return this.bridge.loadKDString();
    }

    public String getCode() {
        return code;
    }
    /**
     * The lookup scans every constant linearly; values() builds a fresh array copy on each call.
     * It returns the description of the first constant whose code equals the argument. For
     * example, "fjsf" yields FJSF's description, while "FJSF" matches nothing.
     */
    public static String getDescByCode(String code){
        for(TemplateTypeMappingEnum value : values()){
            // The equals call is made on the constant's code, not on the argument. A null code
            // therefore compares false against every entry instead of throwing.
            if (value.getCode().equals(code)){
                return value.getDescription();
            }
        }
        // The empty string is returned for a null, unknown or differently cased code. Callers
        // cannot tell these cases apart from the result alone, but they never receive null.
        return "";
    }
}
