/*
 * Resolves a declaration report type code to the InitParams implementation that prepares that
 * report's parameters. A static initializer fills a code-to-class-name table once, when the class
 * is loaded. getInitParams then looks a code up and falls back to a default class name for any
 * code not in the table. It asks the platform's TypesContainer for the singleton registered under
 * the chosen class name. Codes are matched exactly and case-sensitively, so "FR0001" and "fr0001"
 * are different keys, and codes sharing a class name are served through the same registered name.
 */
package kd.taxc.bdtaxr.common.declare.initparam;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

/**
 * Holds no instance state; all use goes through the static getInitParams, and the table behind it
 * is filled before any call can run.
 */
public class InitParamsService {

    /**
     * Fully qualified class name used for every code not keyed in the table; it must name an
     * InitParams implementation that TypesContainer can load, because each unknown code lands
     * here.
     */
    private static final String DEFAULT = "kd.taxc.bdtaxr.common.declare.initparam.DefaultInitParams";

    /**
     * Values are class names rather than classes, so nothing is loaded until a lookup asks for it,
     * and a misspelled name only surfaces when its code is requested. The map is written only in
     * the static block below and only read afterwards.
     */
    private static Map<String, String> initParamsMap = new HashMap<>();


    static {
        // Keys are the type strings callers pass to getInitParams; many keys below share one class
        // name, so a single implementation serves several related report variants.
        initParamsMap.put("ccxws", "kd.taxc.tcret.business.declare.initparam.TcretCcxwsInitParams");
        initParamsMap.put("latyj", "kd.taxc.tcret.business.taxsource.initparam.YjSyInitParams");
        initParamsMap.put("latqs", "kd.taxc.tcret.business.taxsource.initparam.QsSyInitParams");
        initParamsMap.put("latwp", "kd.taxc.tcret.business.taxsource.initparam.WpSyInitParams");

        // FR0001 to FR0005 and FR0011 share one class; other FR codes are not keyed here and
        // resolve to DEFAULT.
        initParamsMap.put("FR0001", "kd.taxc.tcvvt.formplugin.declare.TcvvtInitParams");
        initParamsMap.put("szys_a", "kd.taxc.tcwat.formplugin.declare.TcwatInitParams");
        initParamsMap.put("szys_b", "kd.taxc.tcwat.formplugin.declare.TcwatInitParams");

        initParamsMap.put("FR0002", "kd.taxc.tcvvt.formplugin.declare.TcvvtInitParams");
        initParamsMap.put("FR0003", "kd.taxc.tcvvt.formplugin.declare.TcvvtInitParams");
        initParamsMap.put("FR0004", "kd.taxc.tcvvt.formplugin.declare.TcvvtInitParams");
        initParamsMap.put("FR0005", "kd.taxc.tcvvt.formplugin.declare.TcvvtInitParams");

        initParamsMap.put("FR0011", "kd.taxc.tcvvt.formplugin.declare.TcvvtInitParams");

        //企业所得税
        initParamsMap.put("qysdsjb", "kd.taxc.tccit.business.declare.initparam.TccitSInitParams");
        initParamsMap.put("qysds_hdzs_jb", "kd.taxc.tccit.business.declare.initparam.TccitHdzsInitParams");
        initParamsMap.put("qysdsnb", "kd.taxc.tccit.business.declare.initparam.TccitInitParams");
        initParamsMap.put("qysdsnb_fzjg", "kd.taxc.tccit.business.declare.initparam.TccitFzjgInitParams");


        initParamsMap.put("drawback", "kd.taxc.tcetr.formplugin.sbb.fetch.TcetrInitParams");
        initParamsMap.put("etrscsum", "kd.taxc.tcetr.formplugin.sbb.fetch.TcetrInitParams");
        initParamsMap.put("dkdj", "kd.taxc.tcnfep.formplugin.declare.initparam.TcnfepDkdjInitParams");
        initParamsMap.put("kjqysds", "kd.taxc.tcnfep.formplugin.declare.initparam.KjqysdsInitParams");

        // The draft_ codes in this group resolve to the same class as their non-draft
        // counterparts, so both flows get the same implementation.
        initParamsMap.put("zzsybnsr", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("draft_zzsybnsr_multi", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");

        initParamsMap.put("draft_zzsybnsr_sjjt_multi", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("zzsybnsr_ybhz", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("zzsybnsr_hz_zjg", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");

        initParamsMap.put("zzsybnsr_fzjg", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("zzsybnsr_zjg", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("zzsybnsr_yz_zjg", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("zzsybnsr_yz_fzjg", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("draft_zzsybnsr", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("draft_zzsybnsr_ybhz", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");
        initParamsMap.put("draft_zzsybnsr_hz_zjg", "kd.taxc.bdtaxr.common.declare.initparam.TcvatInitParams");

        // Codes in this group go to TcvatCurrentInitParams, whose setBizParam decides monthly or
        // quarterly handling from the request's start and end months rather than from the code.
        initParamsMap.put("zzsxgmnsr", "kd.taxc.bdtaxr.common.declare.initparam.TcvatCurrentInitParams");
        initParamsMap.put("zzsxgmnsrjidu", "kd.taxc.bdtaxr.common.declare.initparam.TcvatCurrentInitParams");
        initParamsMap.put("zzsaccount", "kd.taxc.bdtaxr.common.declare.initparam.TcvatCurrentInitParams");
        initParamsMap.put("zzsaccount_sjjt", "kd.taxc.bdtaxr.common.declare.initparam.TcvatCurrentInitParams");
        initParamsMap.put("zzsaccountmonth", "kd.taxc.bdtaxr.common.declare.initparam.TcvatCurrentInitParams");
        initParamsMap.put("zzsaccountmonth_sjjt", "kd.taxc.bdtaxr.common.declare.initparam.TcvatCurrentInitParams");

        initParamsMap.put("draft_zzsxgmnsr", "kd.taxc.bdtaxr.common.declare.initparam.TcvatCurrentInitParams");

        initParamsMap.put("zzstz", "kd.taxc.bdtaxr.common.declare.initparam.TcvatTzInitParams");
        initParamsMap.put("whsyjsf", "kd.taxc.bdtaxr.common.formula.biz.impl.TotfWhsyjsfInitParams");
        initParamsMap.put("qtsf_tysbb", "kd.taxc.totf.formplugin.declare.initparam.GhjfslisInitParams");
        initParamsMap.put("qtsf_fsstysbb", "kd.taxc.totf.formplugin.declare.initparam.GhjfslisInitParams");

        initParamsMap.put("qhjtydbs", "kd.taxc.tcvvt.formplugin.declare.TcvvtQhTaxInitParams");
        initParamsMap.put("zdsybs_yd", "kd.taxc.tcvvt.formplugin.declare.TcvvtQhTaxInitParams");
        initParamsMap.put("zdsybs_jd", "kd.taxc.tcvvt.formplugin.declare.TcvvtQhTaxInitParams");

        initParamsMap.put("HZB001", "kd.taxc.rdesd.formplugin.fzzedit.fetchdata.RdesdHzInitParams");
        initParamsMap.put("MXB001", "kd.taxc.rdesd.formplugin.fzzedit.fetchdata.RdesdMxInitParams");

        initParamsMap.put("sdsjt_jt", "kd.taxc.itp.formplugin.fetchdata.SdsjtInitParams");
        initParamsMap.put("sdsjt_bd", "kd.taxc.itp.formplugin.fetchdata.SdsjtInitParams");

        initParamsMap.put("jtysbbd_jt", "kd.taxc.itp.formplugin.jtysbthan.JtysbThanInitParams");
        initParamsMap.put("jtysbbd_bd", "kd.taxc.itp.formplugin.jtysbthan.JtysbThanInitParams");

        initParamsMap.put("rdesd_yhmx", "kd.taxc.rdesd.formplugin.yhmxb.YhmxbInitParams");

        initParamsMap.put("Overseas_CIT", "kd.taxc.gtcp.formplugin.fetchdata.DynamicRateInitParams");

        //美国企业所得税提数参数处理
        initParamsMap.put("USA_CIT", "kd.taxc.gtcp.formplugin.fetchdata.GtcpInitParams");


        initParamsMap.put("ncpdg", "kd.taxc.bdtaxr.common.declare.initparam.TcvatNcpInitParams");
        initParamsMap.put("Overseas_VAT_RTA", "kd.taxc.gtcp.formplugin.jtysbthan.fetchdata.initparam.GtcpJtAndSbThanInitParams");
        initParamsMap.put("Overseas_CIT_RTA", "kd.taxc.gtcp.formplugin.jtysbthan.fetchdata.initparam.GtcpJtAndSbThanInitParams");
        initParamsMap.put("USA_CIT_RTA", "kd.taxc.gtcp.formplugin.jtysbthan.fetchdata.initparam.GtcpJtAndSbThanInitParams");


        initParamsMap.put("jzjt_tsjsdg", "kd.taxc.bdtaxr.common.declare.initparam.TcvatJzjtInitParams");
        initParamsMap.put("jzjt_tssqb", "kd.taxc.bdtaxr.common.declare.initparam.TcvatJzjtInitParams");


        // Same key and value as the USA_CIT_RTA entry above; HashMap.put replaces the earlier
        // value, so the resulting entry is unchanged.
        initParamsMap.put("USA_CIT_RTA", "kd.taxc.gtcp.formplugin.jtysbthan.fetchdata.initparam.GtcpJtAndSbThanInitParams");


        initParamsMap.put("VAT_RTA", "kd.taxc.bdtaxr.common.declare.initparam.TcvatVatRtaInitParams");
        initParamsMap.put("VAT_RTA_HZ", "kd.taxc.bdtaxr.common.declare.initparam.TcvatVatRtaInitParams");
        initParamsMap.put("gljydg", "kd.taxc.ictm.formplugin.draft.IctmDraftInitParam");

        initParamsMap.put("CITRTA", "kd.taxc.tccit.business.declare.initparam.CitrtaInitParams");
        initParamsMap.put("xfsjfj", "kd.taxc.tcct.business.declare.report.TcctInitParams");
        initParamsMap.put("xfsjfj_sbb_hz", "kd.taxc.tcct.business.declare.report.TcctInitParams");


        initParamsMap.put("globaltax_sg_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpDeclareReportInitParams");

        // 草稿
        initParamsMap.put("draft_qysdsnb", "kd.taxc.tccit.business.draft.initparam.QysdsnbDraftInitParams");

        // This value names a service implementation class; the lookup treats it like every other
        // entry and casts the registered object to InitParams.
        initParamsMap.put("iit_zhsd_sbb", "kd.taxc.tiit.business.zhsd.sbb.declaremodel.GrsdsZhsdSbbInitServiceImpl");

        initParamsMap.put("draft_unit_xfs", "kd.taxc.tcct.business.draft.report.TcctDraftInitParams");
        initParamsMap.put("draft_unit_xfs_hz", "kd.taxc.tcct.business.draft.report.TcctDraftInitParams");

        initParamsMap.put("tcct_sjjt", "kd.taxc.tcct.business.draft.report.TcctDraftInitParams");
        initParamsMap.put("tcct_sjjt_hz", "kd.taxc.tcct.business.draft.report.TcctDraftInitParams");

        // 国地互动 新加坡
        initParamsMap.put("globaltax_sg_qysd_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpDeclareReportInitParams");

        //国地互动 泰国 VAT
        initParamsMap.put("globaltax_tha_vat_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpThaVatDeclareReportInitParams");
        //国地互动 泰国 VAT 30
        initParamsMap.put("globaltax_tha_vat_30_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpThaVatDeclareReportInitParams");

        //国地互动 泰国 预提税
        initParamsMap.put("globaltax_tha_wht_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpThaWhtDeclareReportInitParams");
        //国地互动 泰国 预提税 3
        initParamsMap.put("globaltax_tha_wht_sbb_3", "kd.taxc.gtcp.formplugin.fetchdata.GtcpThaWhtDeclareReportInitParams");

        //国地互动 泰国 预提税 53
        initParamsMap.put("globaltax_tha_wht_sbb_53", "kd.taxc.gtcp.formplugin.fetchdata.GtcpThaWhtDeclareReportInitParams");

        //国地互动 印尼 VAT
        initParamsMap.put("globaltax_idn_vat_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpIdnDeclareReportInitParams");

        //国地互动 卡塔尔 企业所得税
        initParamsMap.put("globaltax_qat_cit_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpQatDeclareReportInitParams");

        //国地互动 印尼 企业所得税
        initParamsMap.put("globaltax_idn_cit_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpIdnCitDeclareReportInitParams");
        //国地互动 马来 销售税 02
        initParamsMap.put("globaltax_mys_sst_02_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpMysSst02DeclareReportInitParams");

        //国地互动  印尼预提税 22
        initParamsMap.put("globaltax_idn_wht22_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpIdn22DeclareReportInitParams");
        //国地互动  印尼预提税 23、26
        initParamsMap.put("globaltax_idn_wht23_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpIdn2326DeclareReportInitParams");
        //国地互动  印尼预提税 4(2)
        initParamsMap.put("globaltax_idn_wht4(2)_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpIdn4_2DeclareReportInitParams");
        //国地互动  印尼预提税
        initParamsMap.put("globaltax_idn_wht_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpIdnWhtDeclareReportInitParams");

        //国地互动  马来公司所得税
        initParamsMap.put("globaltax_mys_cit_sbb", "kd.taxc.gtcp.formplugin.fetchdata.GtcpMysCitDeclareReportInitParams");


    }

    /**
     * Returns the implementation for a report type code; a null or unrecognised code yields the
     * DEFAULT implementation rather than an error, since no null key is put and getOrDefault then
     * returns DEFAULT.
     */
    public static InitParams getInitParams(String type) {
        String className = initParamsMap.getOrDefault(type, DEFAULT);
        // Reached only when the code is present with a null value, since absent codes already
        // received DEFAULT; the message is loaded from resource key InitParamsService_0 and has
        // the type code formatted into its %s placeholder.
        if (className == null) {
            throw new RuntimeException(String.format(ResManager.loadKDString("%s对应的服务实现未找到。", "InitParamsService_0", "taxc-bdtaxr-common", new Object[0]), type));
        } else {
            // Instantiation is left to the platform container by class name; if the registered
            // object does not implement InitParams, the cast throws ClassCastException here rather
            // than at the caller.
            return (InitParams) TypesContainer.getOrRegisterSingletonInstance(className);
        }
    }


}
