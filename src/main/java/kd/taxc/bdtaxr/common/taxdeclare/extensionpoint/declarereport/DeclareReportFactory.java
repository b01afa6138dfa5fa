/*
 * Resolves a report type ID to a declaration-report service implementation at run time. A static
 * block fills one shared map from type IDs to fully qualified class names, and createHandler looks
 * the ID up, has TypesContainer build an instance of the named class and casts it to
 * DeclareReportService. Because classes are held only as strings, a misspelt or absent class name
 * is not caught at compile time and shows up only when createHandler is called for that key. Many
 * IDs map to the same class, so one implementation serves several report types.
 */
package kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.taxc.bdtaxr.common.taxdeclare.extensionpoint.declarereport.service.DeclareReportService;

/**
 * 报表生成工厂类，用于根据类型ID，策略模式生成申报底稿服务类
 *
 */
public class DeclareReportFactory {

    /**
     * Keyed by exact, case-sensitive type ID and valued by fully qualified class name. It is
     * written only in the static block below and read only by createHandler; the JVM completes
     * class initialization before any thread can call createHandler, so the unsynchronized HashMap
     * is fully populated before it is read. Adding a report type means one put here plus the named
     * class being loadable at run time.
     */
    private static Map<String, String> handlerMap = new HashMap<>();

    static {

        // The _bd and _jt variants resolve to the same class, so createHandler("sdsjt_bd") and
        // createHandler("sdsjt_jt") both yield SdsjtDeclareReportServiceImpl.
        handlerMap.put("sdsjt_bd", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.SdsjtDeclareReportServiceImpl");
        handlerMap.put("sdsjt_jt", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.SdsjtDeclareReportServiceImpl");
        handlerMap.put("jtysbbd_bd","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.JtysbbdDeclareReportServiceImpl");
        handlerMap.put("jtysbbd_jt","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.JtysbbdDeclareReportServiceImpl");
        handlerMap.put("rdesd_yhmx", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.DiscountsInfoDeclareReportServiceImpl");

        // These three IDs share OverseasDeclareReportServiceImpl, while their _RTA counterparts
        // further down go to GtcpOverseasVatJtAndSBThanServiceImpl, so the suffix changes the
        // handler.
        handlerMap.put("Overseas_VAT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.OverseasDeclareReportServiceImpl");
        handlerMap.put("Overseas_CIT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.OverseasDeclareReportServiceImpl");
        handlerMap.put("USA_CIT", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.OverseasDeclareReportServiceImpl");

        handlerMap.put("tcvat_taxrefund", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.LdtsDeclareReportServiceImpl");

        // ncpdg and ncpdg_import are separate keys with separate classes: lookup uses the whole
        // string, so a suffixed key never falls back to its base key.
        handlerMap.put("ncpdg", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.NcphdkcDeclareReportServiceImpl");
        //申报表导入生成底稿
        handlerMap.put("ncpdg_import", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.NcpImportDeclareReportServiceImpl");

        // The two jzjt_ keys share a prefix but resolve to different classes,
        // TsjsDraftDeclareReportServiceImpl and TssqbDeclareReportServiceImpl.
        handlerMap.put("jzjt_tsjsdg", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TsjsDraftDeclareReportServiceImpl");
        handlerMap.put("jzjt_tssqb", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TssqbDeclareReportServiceImpl");

        handlerMap.put("VAT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.VatRtaDeclareReportServiceImpl");
        handlerMap.put("VAT_RTA_HZ", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.VatRtaDeclareReportServiceImpl");
        handlerMap.put("totf_cjrjybzj","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.CjrjybzjDeclareReportServiceImpl");

        // HashMap.put replaces any earlier value for the same key, so when a key such as
        // Overseas_VAT_RTA is put more than once the last put decides its class. Every repeated
        // key here carries the same class name each time, so the repeats leave the map as it was,
        // but changing the handler of such a key only takes effect at its last put.
        handlerMap.put("Overseas_VAT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
        handlerMap.put("Overseas_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
        handlerMap.put("dkdj", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.DkdjDeclareReportServiceImpl");
        handlerMap.put("kjqysds","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.KjqysdsDeclareReportServiceImpl");
        handlerMap.put("rdesd_gxqyyhmx", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GXQYDiscountsInfoDeclareReportServiceImpl");
        handlerMap.put("hnte_fzzhz", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GxDeclareReportServiceImpl");


        handlerMap.put("Overseas_VAT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
        handlerMap.put("Overseas_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
        handlerMap.put("USA_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");

        handlerMap.put("rdesd_gxqyyhmx", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GXQYDiscountsInfoDeclareReportServiceImpl");
        handlerMap.put("hnte_fzzhz", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GxDeclareReportServiceImpl");


        handlerMap.put("Overseas_VAT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
        handlerMap.put("Overseas_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");
        handlerMap.put("USA_CIT_RTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpOverseasVatJtAndSBThanServiceImpl");

        //关联交易
        handlerMap.put("gljysb", "kd.taxc.ictm.business.declarereport.extension.IctmDeclareReportServiceImpl");
        // Both gljy classes live outside kd.taxc.bdtaxr; since only their names are stored, this
        // module compiles without them, but they must be loadable when createHandler runs for
        // these keys.
        handlerMap.put("gljydg", "kd.taxc.ictm.business.declarereport.extension.IctmDeclareDraftServiceImpl");

        handlerMap.put("CITRTA", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.CitrtCitrtaDeclareReportServiceImpl");
        //消费税附加
        handlerMap.put("xfsjfj", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.XfsjfjDeclareReportServiceImpl");
        handlerMap.put("xfsjfj_sbb_hz", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.XfsjfjDeclareReportServiceImpl");
        // All three qysds keys resolve to QysdsnbReportServiceImpl.
        handlerMap.put("qysdsnb", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.QysdsnbReportServiceImpl");
        handlerMap.put("qysds_hdzs_nb", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.QysdsnbReportServiceImpl");
        handlerMap.put("qysdsnb_fzjg", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.QysdsnbReportServiceImpl");
        
        // The two iit_zhsd_ keys share a prefix but resolve to separate classes.
        handlerMap.put("iit_zhsd_srjjcb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GrsdsZhsdSrjjcbDraftDeclareReportServiceImpl");
        handlerMap.put("iit_zhsd_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GrsdsZhsdSbbDeclareReportServiceImpl" );
        handlerMap.put("tcret_szyssbjmmxb", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TcretSzysSbjmmxbReportServiceImpl");
        // These two keys equal template names listed in DraftTypeEnum under TCVAT and TCVAT_SJJT;
        // a template name from that enum with no put here, such as draft_zzsxgmnsr, makes
        // createHandler return null.
        handlerMap.put("draft_zzsybnsr","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TcvatDraftReportServiceImpl");
        handlerMap.put("draft_zzsybnsr_sjjt","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TcvatDraftReportServiceImpl");
        handlerMap.put("tcret_szyssbjmmxb", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TcretSzysSbjmmxbReportServiceImpl");
        //生成集团底稿
        handlerMap.put("tcret_szysjtdg", "kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TcretSzysJtdgReportServiceImpl");
        //生成底稿
        handlerMap.put("QTSFRTA","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TotfCompareDraftReportServiceImpl");
        // Four keys, including the tcct_sjjt pair, route to XfsDraftReportServiceImpl;
        // DraftTypeEnum's TCCT template names draft_xfs and draft_xfsjypf are not among them.
        handlerMap.put("draft_unit_xfs","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.XfsDraftReportServiceImpl");
        handlerMap.put("draft_unit_xfs_hz","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.XfsDraftReportServiceImpl");
        handlerMap.put("tcct_sjjt","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.XfsDraftReportServiceImpl");
        handlerMap.put("tcct_sjjt_hz","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.XfsDraftReportServiceImpl");
        // QTSF_JTDG goes to TotfJtdgReportServiceImpl, whereas QTSFRTA above goes to
        // TotfCompareDraftReportServiceImpl.
        handlerMap.put("QTSF_JTDG","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.TotfJtdgReportServiceImpl");

        handlerMap.put("draft_zzsybnsr_ybhz_fjsffp","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.FjsffpDeclareReportServiceImpl");


        // Most globaltax_ keys from here on go to GtcpDeclareReportServiceImpl in this module, but
        // globaltax_tha_vat_30_draft and globaltax_vnm_vat_IO_sbb go to GtcpDraftReportServiceImpl
        // in kd.taxc.gtcp, so the prefix alone does not tell which class a key gets.
        handlerMap.put("globaltax_sg_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_sg_qysd_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_wht_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_vnm_vat_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_vnm_cit_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_cit_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_vat_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_wht_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");

        handlerMap.put("globaltax_tha_vat_36_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_wht_sbb_54","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");

        handlerMap.put("globaltax_tha_wht_sbb_53","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_wht_sbb_3","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_vat_30_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_idn_vat_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_qat_cit_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");

        handlerMap.put("globaltax_idn_cit_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_mys_sst_02_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_idn_wht22_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_idn_wht23_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        // Keys are plain strings, so the parentheses in globaltax_idn_wht4(2)_sbb are matched
        // literally and a caller must pass exactly this text.
        handlerMap.put("globaltax_idn_wht4(2)_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_vat_30_draft","kd.taxc.gtcp.business.draftreport.extension.GtcpDraftReportServiceImpl");



        handlerMap.put("globaltax_mys_cit_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_cit_thai51_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");

        handlerMap.put("globaltax_idn_wht_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_idn_wht22_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_idn_wht23_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_idn_wht4(2)_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_vat_30_draft","kd.taxc.gtcp.business.draftreport.extension.GtcpDraftReportServiceImpl");



        handlerMap.put("globaltax_mys_cit_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");
        handlerMap.put("globaltax_tha_cit_thai51_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");

        handlerMap.put("globaltax_idn_wht_sbb","kd.taxc.bdtaxr.business.taxdeclare.extensionpoint.declarereport.service.impl.GtcpDeclareReportServiceImpl");

        // The upper-case IO is part of the key: a caller passing globaltax_vnm_vat_io_sbb gets
        // null.
        handlerMap.put("globaltax_vnm_vat_IO_sbb","kd.taxc.gtcp.business.draftreport.extension.GtcpDraftReportServiceImpl");
    }

    /**
     * Returns null when typeId is null or has no entry, because HashMap.get yields null for both
     * here, so callers must check the result. Otherwise TypesContainer.createInstance builds an
     * object from the stored class name and the cast to DeclareReportService throws
     * ClassCastException if that class does not implement the interface. Example:
     * createHandler("ncpdg_import") resolves NcpImportDeclareReportServiceImpl, while
     * createHandler("NCPDG") returns null because lookup is case-sensitive.
     */
    public static DeclareReportService createHandler(String typeId) {
        String className = handlerMap.get(typeId);
        if (className == null) {
            return null;
        }
        return (DeclareReportService)TypesContainer.createInstance(className);
    }
}
