/*
 * Maps the id of a declaration or draft page (the dynamic entity) to the source table whose
 * records back it: the taxpayer-information table or one of the two tpo_declare_main tables. The
 * static getEntity(String) resolves a page id to its table, while the instance getEntity() returns
 * the table of a constant already in hand.
 */
package kd.taxc.bdtaxr.common.enums;

/**
 * 申报多模式映射
 * 动态实体 映射 来源表
 */
public enum MutexMappingEnum {

    // 分表
    TCVAT_DECLARE_HOME("tcvat_declare_home", "tcvat_nsrxx"),
    TCVAT_WKPSR("tcvat_wkpsr", "tcvat_nsrxx"),
    ITP_PAPERS_EDIT("itp_papers_edit", "tpo_declare_main_tsd"),
    GTCP_NORMAL_DECLARE("gtcp_normal_declare", "tpo_declare_main_tsd"),
    ITP_ACCRUAL_DECLARE_THAN("itp_accrual_declare_than", "tpo_declare_main_tsd"),
    TCVAT_TAXREFUND_EDIT("tcvat_taxrefund_edit", "tpo_declare_main_tsd"),
    RDESD_YHMXB_EDIT("rdesd_yhmxb_edit", "tpo_declare_main_tsd"),
    GTCP_ACCRUAL_DECLARE_THAN("gtcp_accrual_declare_than", "tpo_declare_main_tsd"),
    TCVAT_JZJT_TSJS_DRAFT("tcvat_jzjt_draft_edit", "tpo_declare_main_tsd"),
    TCVAT_JZJT_TSSQB("tcvat_jzjt_tssqb_edit", "tpo_declare_main_tsd"),
    VAT_RTA("tcvat_rta_edit", "tpo_declare_main_tsd"),
    /**
     * Shares its page id with VAT_RTA, so a lookup by that id stops at VAT_RTA first; both map to
     * the same table, so the result is the same either way.
     */
    VAT_RTA_HZ("tcvat_rta_edit", "tpo_declare_main_tsd"),
    TCVAT_NCP_DEDUCTION_EDIT("tcvat_ncp_deduction_edit", "tpo_declare_main_tsd"),
    GTCP_JT_DECLARE_THAN("gtcp_jt_declare_than", "tpo_declare_main_tsd"),
    TCNFEP_DKDJ_DECLARE_NEW("tcnfep_dkdj_declare_new", "tpo_declare_main_tsc"),
    TCNFEP_KJ_DECLARE_NEW("tcnfep_kj_declare_new", "tpo_declare_main_tsc"),
    ICTM_DRAFT_EDIT("ictm_draft_edit", "tpo_declare_main_tsc"),
    ICTM_DECLARE_EDIT("ictm_declartion_edit", "tpo_declare_main_tsc"),
    CIT_RTA("tccit_citrta_edit", "tpo_declare_main_tsd"),
    RDESD_GXGYYHMXB_EDIT("rdesd_gxqyyhmxb_edit", "tpo_declare_main_tsd"),

    // 镜像    申报账号
    TCCIT_SEASONAL_DECLARE2("tccit_seasonal_declare2", "tcvat_nsrxx"),
    TCCIT_NEWMAINPAGE("tccit_newmainpage", "tcvat_nsrxx"),
    TOTF_CJRJYBZJ("totf_cjrjybzj_declare", "tpo_declare_main_tsc"),
    TCCT_XFSJFJ("tcct_xfsjfj_declare", "tpo_declare_main_tsc"),
    TOTF_JTDG("totf_jtdg_edit", "tpo_declare_main_tsd"),
    GTCP_DECLARE_EDIT("gtcp_declare_edit", "tpo_declare_main_tsc"),

    /**
     * The lone semicolon ends the constant list, which lets each entry above keep a trailing comma
     * so new mappings can be appended without editing the previous line.
     */
    ;

    /**
     * 动态实体
     */
    private String dynamicEntity;
    /**
     * 映射
     */
    private String entity;

    MutexMappingEnum(String dynamicEntity, String entity) {
        this.dynamicEntity = dynamicEntity;
        this.entity = entity;
    }

    public String getDynamicEntity() {
        return dynamicEntity;
    }
    public String getEntity() {
        return entity;
    }

    /**
     * 根据动态实体id获取来源的表
     */
    public static String getEntity(String dynamicEntity) {
        // Scans the constants in declaration order and returns the table of the first exact,
        // case-sensitive match, so "tcvat_wkpsr" yields "tcvat_nsrxx"; an unlisted or null id
        // returns null.
        for (MutexMappingEnum value : MutexMappingEnum.values()) {
            if (value.getDynamicEntity().equals(dynamicEntity)) {
                return value.getEntity();
            }
        }
        return null;
    }
}
