/*
 * A fixed table of string records. Each constant stores a draft type, a declare type, several page
 * identifiers, a version string and, on a few rows, a purpose tag. Which of the three constructors
 * builds a row depends on how many values it passes. The static finders scan values() in
 * declaration order and return the first constant whose field equals the given key, falling back
 * to DEFAULT instead of null, so row order settles ties between constants that share a key. The
 * instance methods read these fields or choose between declare and draft pages through isDeclare,
 * which calls the declare-type finder, and two setters change fields on the shared constants at
 * run time.
 */
package kd.taxc.bdtaxr.common.enums;

public enum TemplateEnum
{
    /**
     * Eight values bind to the constructor that also sets draftQueryPage: here draftQueryPage is
     * "tcvat_query_ybnsr", declareType is "zzsybnsr" and version is "2", while draftPurpose stays
     * null.
     */
    ZZSYBNSR("draft_zzsybnsr","tcvat_draft_page","tcvat_query_ybnsr","zzsybnsr","tcvat_declare_home","tcvat_declare_show","tcvat_query_ybnsr","2"),
    ZZSYBNSR_ZJG("","","tcvat_query_ybnsr","zzsybnsr_zjg","tcvat_declare_home","tcvat_declare_show","tcvat_zzs_declare_list","2"),
    ZZSYBNSR_FZJG("","","tcvat_query_ybnsr","zzsybnsr_fzjg","tcvat_declare_home","tcvat_declare_show","tcvat_zzs_declare_list","2"),
    ZZSYBNSR_YBHZ("draft_zzsybnsr_ybhz","tcvat_draft_page","tcvat_query_ybnsr","zzsybnsr_ybhz","tcvat_declare_home","tcvat_declare_show","tcvat_query_ybnsr","2"),
    ZZSYBNSR_HZ_ZJG("draft_zzsybnsr_hz_zjg","tcvat_draft_page","tcvat_query_ybnsr","zzsybnsr_hz_zjg","tcvat_declare_home","tcvat_declare_show","tcvat_query_ybnsr","2"),
    ZZSYBNSR_YZ_ZJG("draft_zzsybnsr_yz_zjg","tcvat_draft_page","tcvat_query_ybnsr","zzsybnsr_yz_zjg","tcvat_declare_home","tcvat_declare_show","tcvat_query_ybnsr","2"),
    ZZSYBNSR_YZ_FZJG("draft_zzsybnsr_yz_fzjg","tcvat_draft_page","tcvat_query_ybnsr","zzsybnsr_yz_fzjg","tcvat_declare_home","tcvat_declare_show","tcvat_query_ybnsr","2"),
    ZZSXGMNSR("draft_zzsxgmnsr","tcvat_draft_page","tcvat_query_ybnsr","zzsxgmnsr","tcvat_declare_home","tcvat_declare_show","tcvat_query_ybnsr","2"),
    /**
     * Nine values bind to the constructor that sets draftPurpose, here "sjjt", followed by
     * declareQueryPage "tcvat_sjjt_draft_query". This row repeats declareType "zzsybnsr" from
     * ZZSYBNSR above, so the one-argument getEnumByDeclareType returns ZZSYBNSR and only the
     * two-argument finder with purpose "sjjt" reaches this row; each of the five rows tagged
     * "sjjt" repeats the declareType of an earlier row in the same way.
     */
    ZZSYBNSR_SJJT("draft_zzsybnsr_sjjt","tcvat_draft_page_sjjt","tcvat_sjjt_draft_query","zzsybnsr","tcvat_declare_home","tcvat_declare_show","sjjt","tcvat_sjjt_draft_query","1"),
    ZZSYBNSR_YBHZ_SJJT("draft_zzsybnsr_ybhz_sjjt","tcvat_draft_page_sjjt","tcvat_sjjt_draft_query","zzsybnsr_ybhz","tcvat_declare_home","tcvat_declare_show","sjjt","tcvat_sjjt_draft_query","1"),
    ZZSYBNSR_HZ_ZJG_SJJT("draft_zzsybnsr_hz_zjg_sjjt","tcvat_draft_page_sjjt","tcvat_sjjt_draft_query","zzsybnsr_hz_zjg","tcvat_declare_home","tcvat_declare_show","sjjt","tcvat_sjjt_draft_query","1"),
    ZZSYBNSR_YZ_ZJG_SJJT("draft_zzsybnsr_yz_zjg_sjjt","tcvat_draft_page_sjjt","tcvat_sjjt_draft_query","zzsybnsr_yz_zjg","tcvat_declare_home","tcvat_declare_show","sjjt","tcvat_sjjt_draft_query","1"),
    ZZSXGMNSR_SJJT("draft_zzsxgmnsr_sjjt","tcvat_draft_page_sjjt","tcvat_sjjt_draft_query","zzsxgmnsr","tcvat_declare_home","tcvat_declare_show","sjjt","tcvat_sjjt_draft_query","1"),
    ZZSYJSKB("zzsyjskb","tcvat_draft_page","tcvat_query_ybnsr","zzsyjskb","tcvat_prepay_declare_home","tcvat_prepay_declare_show","tcvat_prepay_declare_bill","1"),
    VAT_RTA("VAT_RTA","tcvat_rta_edit","tcvat_rta_query","VAT_RTA","tcvat_rta_edit","tcvat_rta_edit","tcvat_rta_query","3"),
    VAT_RTA_HZ("VAT_RTA_HZ","tcvat_rta_edit","tcvat_rta_query","VAT_RTA_HZ","tcvat_rta_edit","tcvat_rta_edit","tcvat_rta_query","3"),
    QYSDSJB("draft_qysdsjb","tccit_seasonal_declare","tccit_seasonal_dg_bill","qysdsjb","tccit_seasonal_declare2","tccit_declare_show","tccit_query_report","2"),
    /**
     * Shares draftType "draft_qysdsjb" with QYSDSJB on the previous row, so
     * getEnumByDraftType("draft_qysdsjb") returns QYSDSJB; this row is found only through its
     * declareType "qysds_hdzs_jb".
     */
    QYSDS_HDZS_JB("draft_qysdsjb","tccit_seasonal_declare","tccit_seasonal_dg_bill","qysds_hdzs_jb","tccit_seasonal_declare2","tccit_declare_show","tccit_query_report","2"),
    QYSDSNB("draft_qysdsnb","tccit_mainpage","tccit_year_dg_bill","qysdsnb","tccit_newmainpage","bdtaxr_declare_show","tccit_quarterly_report","2"),
    /**
     * Shares draftType "draft_qysdsnb" with QYSDSNB, which is declared first and so is what
     * getEnumByDraftType returns for that key.
     */
    QYSDSNB_FZJG("draft_qysdsnb","tccit_mainpage","tccit_year_dg_bill","qysdsnb_fzjg","tccit_newmainpage","bdtaxr_declare_show","tccit_quarterly_report","2"),
    CITRTA("CITRTA","tccit_citrta_edit","tccit_citrta_query","CITRTA","tccit_citrta_edit","tccit_citrta_edit","tccit_citrta_query","3"),
    QYSDSNB_DG("qysdsnb_dg","tccit_mainpage_dg","tccit_year_dg_bill","qysdsnb_dg","tccit_year_declare_main","tccit_year_declare_main","tccit_quarterly_report","3"),
    YHS("draft_yhs","tcsd_draft_page","tcsd_declare_draft","yhs","tcsd_declare_sbbbz","tcsd_declare_show","","1"),
    XFS("draft_xfs","tcct_draft_edit","tcct_draft_query","xfs","tcct_declare_new","tcct_declare_show","","1"),
    XFSJYPF("draft_xfsjypf","tcct_draft_edit","tcct_draft_query","xfsjypf","tcct_declare_new","tcct_declare_show","","1"),
    /**
     * Seven values bind to the constructor without draftQueryPage, so the third value ("fjsf")
     * becomes declareType and both draftQueryPage and draftPurpose stay null; every seven-value
     * row below is read the same way.
     */
    FJSF("","","fjsf","tcvat_declare_edit","bdtaxr_declare_show","","1"),
    TCEPT("","","tcept","totf_tcret_delare_home","bdtaxr_declare_show","","1"),
    TCRT("","","tcrt","totf_tcrt_declare_home","bdtaxr_declare_show","","1"),
    TCVVT("","","tcvvt","totf_tcvvt_declare_home","bdtaxr_declare_show","","1"),
    YYS("","","yys","totf_yys_declare_home","bdtaxr_declare_show","","1"),
    CCXWS("","","ccxws","tcret_pbt_declare_home","tcret_declare_show","tcret_query_report","2"),
    LAT_YJ("","","latyj","tcret_yj_declare","tcret_yj_declare","tcret_tdzzssy_list","2"),
    LAT_QS("","","latqs","tcret_qs_declare","tcret_qs_declare","tcret_tdzzssy_list","2"),
    LAT_YWP("","","latwp","tcret_wp_declare","tcret_wp_declare","tcret_tdzzssy_list","2"),
    LAT_ZRJF("","","latzrjf","tcret_zrjf_declare","tcret_zrjf_declare","tcret_tdzzssy_list","2"),
    TCWAT_DECLARE_A("","","szys_a","tcwat_declare_home","tcwat_declare_show","tcwat_declare_query","2"),
    TCWAT_DECLARE_B("","","szys_b","tcwat_declare_home","tcwat_declare_show","tcwat_declare_query","2"),
    DRAWBACK("","tcetr_ckts_dgdj","drawback","tcetr_declare_edit","tcetr_declare_show","","2"),
    ETRSC("","tcetr_manufacturer_draft","etrsc","tcetr_declare_edit","tcetr_declare_show","tcetr_wmqy_declare_query","2"),
    ETRSCSUM("","tcetr_manufacturer_draft","etrscsum","tcetr_declare_edit","tcetr_declare_show","tcetr_declare_main","2"),
    DKDJ("","tcnfep_withhold_remit","dkdj","tcnfep_dkdj_declare","bdtaxr_declare_show","tcnfep_dkdj_decl_main_new","2"),
    KJQYSDS("","","kjqysds","tcnfep_kjqysds_declare","bdtaxr_declare_show","tcnfep_kj_decl_main_new","2"),
    QTSF_TYSBB("","","qtsf_tysbb","totf_ghjfsljs_declare","bdtaxr_declare_show","totf_tysb_declare_main","2"),
    QTSF_FSSTYSBB("","","qtsf_fsstysbb","totf_tyfsssr_declare","bdtaxr_declare_show","totf_tysb_declare_main","2"),
    WHSYJSF("","","whsyjsf","totf_whsyjsf_declare","bdtaxr_declare_show","totf_whsyjsf_declare","2"),
    QHJTYDBS("","tcvvt_qhmonthly","qhjtydbs","tcvvt_qhmonthly","bdtaxr_declare_show","tcvvt_month_declare_list","2"),
    ZDSYBS_YD("","tcvvt_tras_staff","zdsybs_yd","tcvvt_tras_staff","bdtaxr_declare_show","tcvvt_tras_declare_list","2"),
    ZDSYBS_JD("","tcvvt_tras_staff","zdsybs_jd","tcvvt_tras_staff","bdtaxr_declare_show","tcvvt_tras_declare_list","2"),
    FR0001("","","FR0001","tcvvt_mainpage","bdtaxr_declare_show","tcvvt_main_declare_list","2"),
    FR0002("","","FR0002","tcvvt_mainpage","bdtaxr_declare_show","tcvvt_main_declare_list","2"),
    FR0003("","","FR0003","tcvvt_mainpage","bdtaxr_declare_show","tcvvt_main_declare_list","2"),
    FR0004("","","FR0004","tcvvt_mainpage","bdtaxr_declare_show","tcvvt_main_declare_list","2"),
    FR0011("","","FR0011","tcvvt_mainpage","bdtaxr_declare_show","tcvvt_main_declare_list","2"),
    SDSJT_BD("sdsjt_bd","itp_papers_edit","sdsjt_bd","itp_papers_edit","itp_papers_edit","itp_draft_query_list","3"),
    SDSJT_JT("sdsjt_jt","itp_papers_edit","sdsjt_jt","itp_papers_edit","itp_papers_edit","itp_draft_query_list","3"),
    SDSJT("","","sdsjt","itp_papers_edit","itp_papers_edit","itp_draft_query_list","3"),
    Overseas_CIT("Overseas_CIT","gtcp_accrual_declare_than","Overseas_CIT","gtcp_normal_declare","gtcp_normal_declare","gtcp_normal_draft_list","3"),
    Overseas_VAT("Overseas_VAT","gtcp_accrual_declare_than","Overseas_VAT","gtcp_normal_declare","gtcp_normal_declare","gtcp_normal_draft_list","3"),
    Overseas_USA_CIT("USA_CIT","gtcp_accrual_declare_than","USA_CIT","gtcp_normal_declare","gtcp_normal_declare","gtcp_normal_draft_list","3"),
    OVERSEAS("","","overseas","gtcp_normal_declare","gtcp_normal_declare","gtcp_normal_draft_list","3"),
    Overseas_VAT_RTA("Overseas_VAT_RTA","gtcp_jt_declare_than","Overseas_VAT_RTA","gtcp_jt_declare_than","gtcp_jt_declare_than","gtcp_jt_declare_than_list","3"),
    Overseas_CIT_RTA("Overseas_CIT_RTA","gtcp_jt_declare_than","Overseas_CIT_RTA","gtcp_jt_declare_than","gtcp_jt_declare_than","gtcp_jt_declare_than_list","3"),
    Overseas_USA_CIT_RTA("USA_CIT_RTA","gtcp_jt_declare_than","USA_CIT_RTA","gtcp_jt_declare_than","gtcp_jt_declare_than","gtcp_jt_declare_than_list","3"),
    OVERSEAS_JT("overseas_jt","gtcp_accrual_declare_than","overseas_jt","gtcp_accrual_declare_than","gtcp_accrual_declare_than","","3"),
    GTCP_JTYSBBD("gtcp_jtysbbd","gtcp_jt_declare_than","gtcp_jtysbbd","gtcp_jt_declare_than","gtcp_jt_declare_than","","3"),
    HNTE_FZZHZ("hnte_fzzhz","rdesd_fzz_create_gx","hnte_fzzhz","rdesd_fzz_create_gx","rdesd_fzz_create_gx","tcct_draft_query","1"),
    RDESD_GXQYYHMX("rdesd_gxqyyhmx","rdesd_gxqyyhmxb_edit","rdesd_gxqyyhmx","rdesd_gxqyyhmxb_edit","rdesd_gxqyyhmxb_edit","rdesd_gxqyyhmxb_list","3"),
    JTYSBBD_BD("","","jtysbbd_bd","itp_accrual_declare_than","itp_papers_edit","itp_accrualdec_than_list","3"),
    JTYSBBD_JT("","","jtysbbd_jt","itp_accrual_declare_than","itp_accrual_declare_than","itp_accrualdec_than_list","3"),
    JTYSBBD("","","jtysbbd","itp_accrual_declare_than","itp_accrual_declare_than","itp_accrualdec_than_list","3"),
    RDESD_YHMX("","","rdesd_yhmx","rdesd_yhmxb_edit","rdesd_yhmxb_edit","rdesd_yhmxb_query_list","3"),

    /**
     * Returned by all three finders when no row matches, so a miss never yields null; its
     * declarePage is "bdtaxr_declare_edit" and its version is "2".
     */
    DEFAULT("","","","bdtaxr_declare_edit","bdtaxr_declare_show","","2"),
    TCVAT_TAXREFUND("","tcvat_tax_refund_manage_a","tcvat_taxrefund","tcvat_taxrefund_edit","tcvat_taxrefund_edit","","1"),
    /**
     * Unlike the seven-value rows, this row has an extra leading value that fills draftQueryPage,
     * which shifts "ncpdg" into declareType and "tcvat_ncp_draft_main" into declareQueryPage.
     */
    ZZSNCPHDKCJSDG("","","","ncpdg","tcvat_ncp_deduction_edit","tcvat_ncp_deduction_edit","tcvat_ncp_draft_main","1"),
    ZZSNCPHDKCJSDG_IMPORT("","","","ncpdg_import","tcvat_ncp_deduction_edit","tcvat_ncp_deduction_edit","tcvat_ncp_draft_main","1"),
    JZJT_TSJSDG("","","","jzjt_tsjsdg","tcvat_jzjt_draft_edit","tcvat_jzjt_draft_edit","tcvat_tsjs_draft_query","1"),
    JZJT_TSSQB("","","","jzjt_tssqb","tcvat_jzjt_tssqb_edit","tcvat_jzjt_tssqb_edit","tcvat_tax_refund_apply","1"),
    TOTF_CJRJYBZJ("","","","totf_cjrjybzj","totf_cjrjybzj_declare","multi_declare_show","totf_jybz_declare_query","3"),

    GLJYDG("","","gljydg","ictm_draft_edit","ictm_draft_edit","ictm_draft_list","3"),
    /**
     * Copies declareType and declarePage of GLJYDG into its own draftType and draftPage, giving
     * "gljydg" and "ictm_draft_edit". This works because GLJYDG is declared earlier and is already
     * constructed when these arguments are evaluated.
     */
    GLJYSB(GLJYDG.getDeclareType(),GLJYDG.getDeclarePage(),"gljysb","ictm_declartion_edit","ictm_declartion_edit","ictm_declare_query_list","3"),

    XFSJFJ("draft_unit_xfs","tcct_unidraft_edit","tcct_unidraft_list","xfsjfj","tcct_unideclare_edit","tcct_declare_show","tcct_unideclare_list","3"),
    XFSJFJ_SBB_HZ("draft_unit_xfs_hz","tcct_unidraft_edit","tcct_unidraft_list","xfsjfj_sbb_hz","tcct_unideclare_edit","multi_declare_show","tcct_unideclare_list","3"),
    /**
     * With seven values the same key fills both draftType and declareType, so this row, like the
     * rows that follow it, is found by either finder with that key.
     */
    GLOBALTAX_SBB("globaltax_sg_sbb", "gtcp_declare_edit", "globaltax_sg_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_SG_QYSD_SBB("globaltax_sg_qysd_sbb", "gtcp_declare_edit", "globaltax_sg_qysd_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_THA_VAT_SBB("globaltax_tha_vat_sbb", "gtcp_declare_edit", "globaltax_tha_vat_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_THA_WHT_SBB("globaltax_tha_wht_sbb", "gtcp_declare_edit", "globaltax_tha_wht_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_VNM_VAT_SBB("globaltax_vnm_vat_sbb", "gtcp_declare_edit", "globaltax_vnm_vat_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_THA_CIT_SBB("globaltax_tha_cit_sbb", "gtcp_declare_edit", "globaltax_tha_cit_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_THA_WHT_SBB_54("globaltax_tha_wht_sbb_54", "gtcp_declare_edit", "globaltax_tha_wht_sbb_54", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_THA_WHT_SBB_36("globaltax_tha_vat_36_sbb", "gtcp_declare_edit", "globaltax_tha_vat_36_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_THA_WHT_SBB_3("globaltax_tha_wht_sbb_3", "gtcp_declare_edit", "globaltax_tha_wht_sbb_3", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_THA_WHT_SBB_53("globaltax_tha_wht_sbb_53", "gtcp_declare_edit", "globaltax_tha_wht_sbb_53", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_THA_VAT_30_SBB("globaltax_tha_vat_30_sbb", "gtcp_declare_edit", "globaltax_tha_vat_30_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_VNM_CIT_SBB("globaltax_vnm_cit_sbb", "gtcp_declare_edit", "globaltax_vnm_cit_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_IDN_VAT_SBB("globaltax_idn_vat_sbb", "gtcp_declare_edit", "globaltax_idn_vat_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_QAT_CIT_SBB("globaltax_qat_cit_sbb", "gtcp_declare_edit", "globaltax_qat_cit_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_IDN_CIT_SBB("globaltax_idn_cit_sbb", "gtcp_declare_edit", "globaltax_idn_cit_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_MYS_SST_02_SBB("globaltax_mys_sst_02_sbb", "gtcp_declare_edit", "globaltax_mys_sst_02_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_MYS_CIT_SBB("globaltax_mys_cit_sbb", "gtcp_declare_edit", "globaltax_mys_cit_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBAL_TAX_THA_CIT_THAI51_SBB("globaltax_tha_cit_thai51_sbb", "gtcp_declare_edit", "globaltax_tha_cit_thai51_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_IDN_22("globaltax_idn_wht22_sbb", "gtcp_declare_edit", "globaltax_idn_wht22_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_IDN_23("globaltax_idn_wht23_sbb", "gtcp_declare_edit", "globaltax_idn_wht23_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_4_2("globaltax_idn_wht4(2)_sbb", "gtcp_declare_edit", "globaltax_idn_wht4(2)_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    GLOBALTAX_IDN_WHT_SBB("globaltax_idn_wht_sbb", "gtcp_declare_edit", "globaltax_idn_wht_sbb", "gtcp_declare_edit", "gtcp_declare_edit", "gtcp_declare_list", "3"),
    IIT_ZHSD_SRJJCB("","","iit_zhsd_srjjcb","tiit_zhsd_srjjcb_edit","multi_declare_show","tiit_zhsd_srjjcb_list","3"),
    IIT_ZHSD_SBB("","","iit_zhsd_sbb","tiit_zhsd_sbb_edit","multi_declare_show","tiit_zhsd_sbb_list","3"),

    TCRET_SZYS_SBJMMXB("tcret_szyssbjmmxb","tcret_szys_sbjmmxb","tcret_szyssbjmmxb","tcret_szys_sbjmmxb","","","3"),
    TCRET_SZYS_JTDG("tcret_szysjtdg","tcret_szys_jtdg","tcret_szysjtdg","tcret_szys_sbjmmxb","","","3"),
    QTSFRTA("QTSFRTA", "totf_compare_edit", "QTSFRTA", "totf_compare_edit", "", "totf_compare_list", "3"),
    ;

    //草稿类型
    private String draftType;
    //草稿页面ID
    private String draftPage;
    //草稿列表页面ID
    private String draftQueryPage;
    //申报类型
    private String declareType;
    //申报草稿页面ID:申报发起的草稿页
    private String declarePage;
    //申报草稿查看页面ID
    private String declareShowPage;
    /**
     * Set only by the nine-value constructor and null on every other row; the two-argument
     * getEnumByDeclareType compares it with "sjjt" to tell apart rows that share a declareType.
     */
    private String draftPurpose;
    //申报列表页面ID
    private String declareQueryPage;


    /**
     * Used by seven-value rows. It has no draftQueryPage or draftPurpose parameter, so both fields
     * keep their null default.
     */
    @SuppressWarnings("checkstyle:HiddenField")
    TemplateEnum(String draftType, String draftPage, String declareType, String declarePage, String declareShowPage,String declareQueryPage,String version) {
        this.draftType = draftType;
        this.draftPage = draftPage;
        this.declareType = declareType;
        this.declarePage = declarePage;
        this.declareShowPage = declareShowPage;
        this.declareQueryPage = declareQueryPage;
        this.version=version;
    }

    /**
     * Used by eight-value rows, which put draftQueryPage between draftPage and declareType;
     * draftPurpose stays null.
     */
    @SuppressWarnings("checkstyle:HiddenField")
    TemplateEnum(String draftType,String draftPage,String draftQueryPage,String declareType,String declarePage,String declareShowPage,String declareQueryPage,String version)
    {
        this.draftType = draftType;
        this.draftPage = draftPage;
        this.draftQueryPage = draftQueryPage;
        this.declareType = declareType;
        this.declarePage = declarePage;
        this.declareShowPage = declareShowPage;
        this.declareQueryPage = declareQueryPage;
        this.version=version;
    }

    /**
     * Used by nine-value rows. draftPurpose sits between declareShowPage and declareQueryPage, so
     * the seventh value is the purpose tag, not a page.
     */
    @SuppressWarnings("checkstyle:HiddenField")
    TemplateEnum(String draftType,String draftPage,String draftQueryPage,String declareType,String declarePage,String declareShowPage,String draftPurpose,String declareQueryPage,String version)
    {
        this.draftType = draftType;
        this.draftPage = draftPage;
        this.draftQueryPage = draftQueryPage;
        this.declareType = declareType;
        this.declarePage = declarePage;
        this.declareShowPage = declareShowPage;
        this.draftPurpose = draftPurpose;
        this.declareQueryPage = declareQueryPage;
        this.version=version;
    }

    /**
     * Field initializers run before the constructor body, and all three constructors assign
     * version, so this "2" is always replaced by the row's last value before getVersion can read
     * it.
     */
    private String version = "2";

    /**
     * Looks up the constant for this row's own declareType. getEnumByDeclareType returns DEFAULT
     * rather than null on a miss, and every row passes a non-null declareType, so the check is
     * true whenever the lookup returns.
     */
    public boolean isDeclare() {
        return getEnumByDeclareType(declareType) != null;
    }

    /**
     * Returns declarePage when isDeclare holds and draftPage otherwise; for ZZSYBNSR those are
     * "tcvat_declare_home" and "tcvat_draft_page".
     */
    public String getEditPage() {
        if (isDeclare()) {
            return declarePage;
        }
        return draftPage;
    }

    /**
     * Mirrors getEditPage for list pages. It returns declareQueryPage when isDeclare holds,
     * otherwise draftQueryPage, which is null on the seven-value rows.
     */
    public String getListPage() {
        if (isDeclare()) {
            return declareQueryPage;
        }
        return draftQueryPage;
    }

    /**
     * Non-null only on the nine-value rows, where it is "sjjt".
     */
    public String getDraftPurpose() {
        return draftPurpose;
    }

    public String getDraftType() {
        return draftType;
    }

    public String getDraftPage() {
        return draftPage;
    }

    public String getDraftQueryPage() {
        return draftQueryPage;
    }

    public String getDeclareType() {
        return declareType;
    }

    public String getDeclarePage() {
        return declarePage;
    }

    public String getDeclareShowPage() {
        return declareShowPage;
    }

    public String getDeclareQueryPage() {
        return declareQueryPage;
    }

    /**
     * Writes to the single shared enum constant, so the new value is seen by every later caller of
     * that constant in the same JVM, including getListPage.
     */
    public void setDeclareQueryPage(String declareQueryPage) {
        this.declareQueryPage = declareQueryPage;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Like setDeclareQueryPage, this changes the shared constant for all later callers in the same
     * JVM; the value given in the row's declaration is lost once this is called.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose draftType equals
     * the argument, or DEFAULT if none does. The argument is the receiver of equals, so a null
     * draftType throws NullPointerException. For a duplicated key the earlier row wins, as with
     * "draft_qysdsjb" giving QYSDSJB.
     */
    public static TemplateEnum getEnumByDraftType(String draftType) {
        for (TemplateEnum value : values()) {
            if (draftType.equals(value.getDraftType())) {
                return value;
            }
        }
        return DEFAULT;
    }

    /**
     * Performs the same first-match scan on declareType, returning DEFAULT on a miss and throwing
     * NullPointerException for a null argument. Because each row tagged "sjjt" repeats the
     * declareType of an earlier row, this overload never returns a tagged row; for example
     * "zzsybnsr" yields ZZSYBNSR.
     */
    public static TemplateEnum getEnumByDeclareType(String declareType) {
        for (TemplateEnum value : values()) {
            if (declareType.equals(value.getDeclareType())) {
                return value;
            }
        }
        return DEFAULT;
    }
    /**
     * Splits the rows by draftPurpose before matching declareType. The "sjjt" branch accepts only
     * rows tagged "sjjt", and the other branch only rows without that tag. For example,
     * ("zzsybnsr", "sjjt") gives ZZSYBNSR_SJJT, while "zzsybnsr" with any other purpose gives
     * ZZSYBNSR.
     */
    public static TemplateEnum getEnumByDeclareType(String declareType, String draftPurpose) {
        // draftPurpose is the receiver of equals here, so passing null throws NullPointerException
        // before either scan starts.
        if (draftPurpose.equals("sjjt")) {
            for (TemplateEnum value : values()) {
                if (declareType.equals(value.getDeclareType()) && "sjjt".equals(value.getDraftPurpose())) {
                    return value;
                }
            }
        } else {
            for (TemplateEnum value : values()) {
                // "sjjt".equals(...) tolerates null, so the many rows whose draftPurpose was never
                // set qualify in this branch.
                if (declareType.equals(value.getDeclareType()) && !"sjjt".equals(value.getDraftPurpose())) {
                    return value;
                }
            }
        }
        // Reached when the chosen loop finds no match. For example, ("fjsf", "sjjt") returns
        // DEFAULT because FJSF carries no "sjjt" tag.
        return DEFAULT;
    }

}
