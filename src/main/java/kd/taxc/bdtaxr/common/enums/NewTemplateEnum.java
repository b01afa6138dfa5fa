/*
 * Registers the declaration types that use the new template pages. Each constant ties a type key
 * to the form id of its edit page, the form id of its list (query) page and a localized caption.
 * Callers resolve a constant from a type key with getEnumByType and then read the page ids or the
 * caption. Several types share the same pages; for example, the three enterprise income tax annual
 * types all open tccit_year_declare_main, so a page id does not identify a single type.
 */
package kd.taxc.bdtaxr.common.enums;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

/**
 * 改造了新模板的申报类型
 */
public enum NewTemplateEnum {
    /**
     * Constants that show the same caption text reuse the same resource key, here
     * NewTemplateEnum_0, so they share one translation.
     */
    QYSDSNB("qysdsnb", "tccit_year_declare_main", "tccit_year_declare_list", new MultiLangEnumBridge("年度纳税申报", "NewTemplateEnum_0", "taxc-bdtaxr-common")),
    DRAFT_QYSDSNB("draft_qysdsnb", "tccit_mainpage_dg", "tccit_year_dg_bill", new MultiLangEnumBridge("申报表", "NewTemplateEnum_1", "taxc-bdtaxr-common")),
    QYSDSNB_FZJG("qysdsnb_fzjg", "tccit_year_declare_main", "tccit_year_declare_list", new MultiLangEnumBridge("年度纳税申报", "NewTemplateEnum_0", "taxc-bdtaxr-common")),
    QYSDS_HDZS_NB("qysds_hdzs_nb", "tccit_year_declare_main", "tccit_year_declare_list", new MultiLangEnumBridge("年度纳税申报", "NewTemplateEnum_0", "taxc-bdtaxr-common")),
    IIT_ZHSD_SRJJCB("iit_zhsd_srjjcb", "tiit_zhsd_srjjcb_edit", "tiit_zhsd_srjjcb_list", new MultiLangEnumBridge("综合所得收入及减除表", "NewTemplateEnum_2", "taxc-bdtaxr-common")),
    IIT_ZHSD_SBB("iit_zhsd_sbb", "tiit_zhsd_sbb_edit", "tiit_zhsd_sbb_list", new MultiLangEnumBridge("综合所得申报表", "NewTemplateEnum_3", "taxc-bdtaxr-common")),
    GLOBAL_TAX_SG("globaltax_sg_sbb", "gtcp_declare_edit", "gtcp_declare_list", new MultiLangEnumBridge("申报表", "NewTemplateEnum_1", "taxc-bdtaxr-common")),
    GLOBAL_TAX_VNM_VAT_SBB("globaltax_vnm_vat_sbb", "gtcp_declare_edit", "gtcp_declare_list", new MultiLangEnumBridge("申报表", "NewTemplateEnum_1", "taxc-bdtaxr-common")),
    GLOBAL_TAX_VNM_CIT_SBB("globaltax_vnm_cit_sbb", "gtcp_declare_edit", "gtcp_declare_list", new MultiLangEnumBridge("申报表", "NewTemplateEnum_1", "taxc-bdtaxr-common")),
    GLOBAL_TAX_THA_VAT_DRAFT("globaltax_tha_vat_30_draft", "gtcp_draft_edit", "gtcp_draft_list", new MultiLangEnumBridge("申报底稿编制", "NewTemplateEnum_12", "taxc-bdtaxr-common")),
    /**
     * Type keys are matched exactly, so the mixed-case "IO" in this key must be passed exactly as
     * written.
     */
    GLOBAL_TAX_VNM_VAT_IO_DRAFT("globaltax_vnm_vat_IO_sbb", "gtcp_draft_edit", "gtcp_draft_list", new MultiLangEnumBridge("申报底稿编制", "NewTemplateEnum_12", "taxc-bdtaxr-common")),
    GLOBALTAX_THA_CIT_THAI51_SBB("globaltax_tha_cit_thai51_sbb", "gtcp_declare_edit", "gtcp_declare_list", new MultiLangEnumBridge("申报表", "NewTemplateEnum_1", "taxc-bdtaxr-common")),
    SZYS_SBJMMXB("tcret_szyssbjmmxb", "tcret_szys_sbjmmxb", "tcret_szys_sbjmmx_list", new MultiLangEnumBridge("水资源税申报减免明细表", "NewTemplateEnum_4", "taxc-bdtaxr-common")),
    SZYS_JTDG("tcret_szysjtdg", "tcret_szys_jtdg", "tcret_fcs_accrual_draft", new MultiLangEnumBridge("水资源税计提底稿", "NewTemplateEnum_5", "taxc-bdtaxr-common")),
    QTSFRTA("QTSFRTA", "totf_compare_edit", "totf_compare_list", new MultiLangEnumBridge("其他税费计提申报比对底稿", "NewTemplateEnum_6", "taxc-bdtaxr-common")),
    QTSF_JTDG("QTSF_JTDG", "totf_jtdg_edit", "totf_jtdg_list", new MultiLangEnumBridge("其他税费计提底稿", "NewTemplateEnum_9", "taxc-bdtaxr-common")),
    TCCT_SJJT("tcct_sjjt", "tcct_sjjt_edit", "tcct_sjjt_list", new MultiLangEnumBridge("消费税计提底稿", "NewTemplateEnum_11", "taxc-bdtaxr-common")),
    /**
     * Each type with the _HZ suffix reuses the edit and list pages of its base type; only the type
     * key differs.
     */
    TCCT_SJJT_HZ("tcct_sjjt_hz", "tcct_sjjt_edit", "tcct_sjjt_list", new MultiLangEnumBridge("消费税计提底稿", "NewTemplateEnum_11", "taxc-bdtaxr-common")),
    XFS_UNIT_DRAFT("draft_unit_xfs", "tcct_unidraft_edit", "tcct_unidraft_list", new MultiLangEnumBridge("消费税纳税申报底稿", "NewTemplateEnum_7", "taxc-bdtaxr-common")),
    XFS_UNIT_DRAFT_HZ("draft_unit_xfs_hz", "tcct_unidraft_edit", "tcct_unidraft_list", new MultiLangEnumBridge("消费税纳税申报底稿", "NewTemplateEnum_7", "taxc-bdtaxr-common")),
    XFSJFJ("xfsjfj", "tcct_unideclare_edit", "tcct_unideclare_list", new MultiLangEnumBridge("消费税纳税申报表", "NewTemplateEnum_8", "taxc-bdtaxr-common")),
    XFSJFJ_SBB_HZ("xfsjfj_sbb_hz", "tcct_unideclare_edit", "tcct_unideclare_list", new MultiLangEnumBridge("消费税纳税申报表", "NewTemplateEnum_8", "taxc-bdtaxr-common")),
    DRAFT_ZZSYBNSR("draft_zzsybnsr", "tcvat_unidraft_edit", "tcvat_unidraft_list", new MultiLangEnumBridge("申报底稿编制（新）", "NewTemplateEnum_10", "taxc-bdtaxr-common"));


    NewTemplateEnum(String type, String editPage, String queryPage, MultiLangEnumBridge bridge) {
        this.type = type;
        this.editPage = editPage;
        this.queryPage = queryPage;
        this.bridge = bridge;
    }

    /**
     * Calls equals on the argument, so a null type throws NullPointerException instead of
     * returning null. The match is case-sensitive, so "qtsfrta" finds nothing while "QTSFRTA"
     * finds QTSFRTA, and an unknown key returns null.
     */
    public static NewTemplateEnum getEnumByType(String type) {
        for (NewTemplateEnum value : values()) {
            if (type.equals(value.getType())) {
                return value;
            }
        }
        return null;
    }

    /**
     * The fields are final and there are no setters, so each constant's pages and caption are
     * fixed once the enum is loaded.
     */
    private final String type;
    private final String editPage;
    private final String queryPage;
    private final MultiLangEnumBridge bridge;

    public String getType() {
        return type;
    }

    public String getEditPage() {
        return editPage;
    }

    public String getQueryPage() {
        return queryPage;
    }

    /**
     * Asks the bridge for the localized text on every call instead of storing a resolved string,
     * so each caller gets the text as loaded at that moment.
     */
    public String getCaption() {
        return bridge.loadKDString();
    }

}
