/*
 * Shared constants for upgrading records in the declare main table: entity and table names, key
 * formats, field-to-column maps with defaults, and template-type lists. NSRXX_FIELD_MAP,
 * NSRXX_DB_FIELD_MAP and NSRXX_DB_FIELD_DEFAULT_MAP share one key set of source field names. The
 * first gives the target entity field, the second its column, and the third a fallback for a
 * subset of those keys. getTemplateTypeByApp is the only method; it expands an app code through
 * the private APP_TYPE_MAP and then through TemplateTypeConstant.getTypeMap() into template types.
 */
package kd.taxc.bdtaxr.common.upgrade;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;

public class UpdConstant {
    public static final String TPO_SBMODEL_UPDATE_CONF =
        "tpo_sbmodel_update_conf";
    public static final String TYPE_SUFFIX = "_sbmx3sj";
    /**
     * Same table name as DraftToDeclareUpdateConstant.TCVAT_NSRX_TABLE.
     */
    public static final String UPDATE_TABLE = "t_tctb_declare_main";
    public static final String UPD_RECORD_ENTITY = "bdtaxr_plugin_upgrade";

    public static final String TPO_DECLARE_MAIN_TSC = "tpo_declare_main_tsc";
    public static final String TPO_DECLARE_DETAIL_TSC =
        "tpo_declare_detail_tsc";
    public static final String TCVAT_NSRXX = "tcvat_nsrxx";
    public static final String DYNROWSET_ENTITY_NAME =
        "bdtaxr_template_dynrow";
    public static final String TPO_ROWCOL_MAPPING = "tpo_rowcol_mapping";
    public static final String BDTAXR_TEMPLATE_MAIN = "bdtaxr_template_main";
    public static final String TPO_TEMPLATE = "tpo_template";
    public static final String TPO_MULTI_TEMPLATE = "tpo_multi_template";
    public static final String TPO_SHEET = "tpo_sheet";

    /**
     * String.format(MEMBER_KEY_FORMAT, "a", "b") gives "a_b".
     */
    public static final String MEMBER_KEY_FORMAT = "%s_%s";
    /**
     * String.format(REPORTITEM_KEY_FORMAT, "tpo_declare_main_tsd", "auditdate") gives
     * "tpo_declare_main_tsd#auditdate", the key shape used in
     * DraftToDeclareUpdateConstant.DRAFT2DECLARE_REPORTITEMMAP.
     */
    public static final String REPORTITEM_KEY_FORMAT = "%s#%s";

    /**
     * Source field to target entity field. Every entry keeps its name except the two renames type
     * and declaretype, and the key set equals that of NSRXX_DB_FIELD_MAP.
     */
    public static final Map<String, String> NSRXX_FIELD_MAP =
        new HashMap<String, String>() {
            {
                // 主表，字段取主表自有字段
                put("id", "id");
                put("billno", "billno");
                put("billstatus", "billstatus");
                put("creator", "creator");
                put("auditor", "auditor");
                put("auditdate", "auditdate");
                put("modifier", "modifier");
                put("modifytime", "modifytime");
                put("createtime", "createtime");
                put("nsrsbh", "nsrsbh");
                put("nsrmc", "nsrmc");

                // Renamed: source type is stored as templatetype, hence column ftemplatetype.
                put("type", "templatetype");
                put("skssqq", "skssqq");
                put("skssqz", "skssqz");

                put("org", "org");
                put("taxauthority", "taxauthority");
                put("templateid", "templateid");
                put("sshymc", "sshymc");
                put("fddbrxm", "fddbrxm");
                put("zcdz", "zcdz");
                put("scjydz", "scjydz");
                put("khyh", "khyh");
                put("yhzh", "yhzh");
                put("registertype", "registertype");
                put("phonenum", "phonenum");
                put("datatype", "datatype");
                put("apanage", "apanage");
                put("taxlimit", "taxlimit");
                put("sbrq", "sbrq");
                put("sblx", "sblx");
                put("serialno", "serialno");
                put("yssr", "yssr");

                // Renamed: source declaretype is stored as declaremethod, hence column
                // fdeclaremethod.
                put("declaretype", "declaremethod");
                put("paytype", "paytype");
                put("paydate", "paydate");
                put("declarestatus", "declarestatus");
                put("paystatus", "paystatus");
                put("declaredate", "declaredate");
                put("declarer", "declarer");
                put("payer", "payer");
                put("deferpayapply", "deferpayapply");
                put("qjje", "qjje");
                put("sjje", "sjje");
                put("riskstatus", "riskstatus");
                put("riskcontent", "riskcontent");
                put("operator", "operator");
                put("operatorno", "operatorno");
                put("jbrphone", "jbrphone");
                put("jbrysfzjlx", "jbrysfzjlx");
                put("ismodified", "ismodified");
                put("tcrettype", "tcrettype");
                put("groupid", "groupid");
                put("bqybtse", "bqybtse");
                put("maindataid", "maindataid");
                put("businessno", "businessno");
                put("zerodeclare", "zerodeclare");
                put("archivestatus", "archivestatus");
                put("archivetime", "archivetime");
                put("taxsourcetype", "taxsourcetype");
                put("taxsourceid", "taxsourceid");
                put("sbbid", "sbbid");
                put("versiontype", "versiontype");

                put("remark", "remark");
                put("historyversion", "historyversion");
                put("logsummary", "logsummary");

                put("isxxwlqy", "isxxwlqy");
                put("ybtsdse", "ybtsdse");
            }
        };

    /**
     * Insertion-ordered so iteration yields columns in the listed order, which matches the order
     * of NSRXX_FIELD_MAP entries. Each column is "f" plus the target field from NSRXX_FIELD_MAP;
     * creator, auditor, modifier and org also gain an "id" suffix.
     */
    public static final Map<String, String> NSRXX_DB_FIELD_MAP =
        new LinkedHashMap<String, String>() {
            {
                // 主表，字段取主表自有字段
                put("id", "fid");
                put("billno", "fbillno");
                put("billstatus", "fbillstatus");
                // User references get an "id" suffix, unlike plain fields such as fbillno.
                put("creator", "fcreatorid");
                put("auditor", "fauditorid");
                put("auditdate", "fauditdate");
                put("modifier", "fmodifierid");
                put("modifytime", "fmodifytime");
                put("createtime", "fcreatetime");

                put("nsrsbh", "fnsrsbh");
                put("nsrmc", "fnsrmc");

                put("type", "ftemplatetype");
                put("skssqq", "fskssqq");
                put("skssqz", "fskssqz");

                put("org", "forgid");
                put("taxauthority", "ftaxauthority");
                put("templateid", "ftemplateid");
                put("sshymc", "fsshymc");
                put("fddbrxm", "ffddbrxm");
                put("zcdz", "fzcdz");
                put("scjydz", "fscjydz");
                put("khyh", "fkhyh");
                put("yhzh", "fyhzh");
                put("registertype", "fregistertype");
                put("phonenum", "fphonenum");
                put("datatype", "fdatatype");
                put("apanage", "fapanage");
                put("taxlimit", "ftaxlimit");
                put("sbrq", "fsbrq");
                put("sblx", "fsblx");
                put("serialno", "fserialno");
                put("yssr", "fyssr");

                put("declaretype", "fdeclaremethod"); // 申报类型
                put("paytype", "fpaytype");
                put("paydate", "fpaydate");
                put("declarestatus", "fdeclarestatus");
                put("paystatus", "fpaystatus");
                put("declaredate", "fdeclaredate");
                put("declarer", "fdeclarer");
                put("payer", "fpayer");
                put("deferpayapply", "fdeferpayapply");
                put("qjje", "fqjje");
                put("sjje", "fsjje");
                put("riskstatus", "friskstatus");
                put("riskcontent", "friskcontent");
                put("operator", "foperator");
                put("operatorno", "foperatorno");
                put("jbrphone", "fjbrphone");
                put("jbrysfzjlx", "fjbrysfzjlx");
                put("ismodified", "fismodified");
                put("tcrettype", "ftcrettype");
                put("groupid", "fgroupid");
                put("bqybtse", "fbqybtse");
                put("maindataid", "fmaindataid");
                put("businessno", "fbusinessno");
                put("zerodeclare", "fzerodeclare");
                put("archivestatus", "farchivestatus");
                put("archivetime", "farchivetime");
                put("taxsourcetype", "ftaxsourcetype");
                put("taxsourceid", "ftaxsourceid");
                put("sbbid", "fsbbid");
                put("versiontype", "fversiontype");
                put("remark", "fremark");
                put("historyversion", "fhistoryversion");
                put("logsummary", "flogsummary");
                put("isxxwlqy", "fisxxwlqy");
                put("ybtsdse", "fybtsdse");
            }
        };

    /**
     * Fallbacks for a subset of NSRXX_DB_FIELD_MAP keys, by kind: references use 0L, text uses a
     * single space, amounts use BigDecimal.ZERO and flags use "0". Keys such as id, billno, the
     * skssqq/skssqz period, dates, remark and versiontype have no default here.
     */
    public static final Map<String, Object> NSRXX_DB_FIELD_DEFAULT_MAP =
        new LinkedHashMap<String, Object>() {
            {
                // 默认值
                put("creator", 0L);
                put("auditor", 0L);
                put("modifier", 0L);

                // A single space, not an empty string, is the text default throughout this map.
                put("nsrsbh", " ");
                put("nsrmc", " ");

                put("type", " ");

                put("org", 0L);
                put("taxauthority", 0L);
                put("templateid", 0L);
                put("sshymc", " ");
                put("fddbrxm", " ");
                put("zcdz", " ");
                put("scjydz", " ");
                put("khyh", " ");
                put("yhzh", " ");
                put("registertype", " ");
                put("phonenum", " ");
                put("datatype", " ");
                put("apanage", " ");
                put("taxlimit", " ");
                put("sblx", " ");
                put("serialno", " ");
                put("yssr", BigDecimal.ZERO);

                put("declaretype", " ");
                put("paytype", " ");
                put("declarestatus", " ");
                put("paystatus", " ");
                put("declarer", 0L);
                put("payer", 0L);
                // Flag-like fields deferpayapply, ismodified and zerodeclare default to the string
                // "0", not a number.
                put("deferpayapply", "0");
                put("qjje", BigDecimal.ZERO);
                put("sjje", BigDecimal.ZERO);

                put("riskstatus", " ");
                put("riskcontent", " ");
                put("operator", " ");
                put("operatorno", " ");
                put("jbrphone", " ");
                put("jbrysfzjlx", " ");
                put("ismodified", "0");

                put("tcrettype", " ");
                put("groupid", 0L);
                put("bqybtse", BigDecimal.ZERO);
                put("maindataid", 0L);
                put("businessno", " ");
                put("zerodeclare", "0");
                put("archivestatus", " ");
                put("taxsourcetype", " ");
                put("taxsourceid", 0L);
                put("sbbid", 0L);
            }
        };

    /**
     * App code to its tax types, kept in insertion order. Filled once in the static block below
     * and never changed by the code shown.
     */
    private static final Map<String, String[]> APP_TYPE_MAP = new LinkedHashMap<>();

    static {
        APP_TYPE_MAP.put("tcvat", new String[] {"zzs", "fjsf"});
        APP_TYPE_MAP.put("tccit", new String[] {"qysds"});
        APP_TYPE_MAP.put("tcret", new String[] {"ccxws", "tcwat"});
        APP_TYPE_MAP.put("totf", new String[] {"qtsf_ty", "whsyjsf"});
        APP_TYPE_MAP.put("tcnfep", new String[] {"tcnfep"});
        APP_TYPE_MAP.put("tcetr", new String[] {"drawback"});
        // The tcvvt app spans four tax types, the most of any entry.
        APP_TYPE_MAP.put("tcvvt", new String[] {"cwbbnd", "cwbbfnd", "qhjtydbs", "zdsybs_new"});
    }

    /**
     * Returns template types for an app by looking up its tax types in APP_TYPE_MAP, then
     * appending each tax type's array from TemplateTypeConstant.getTypeMap() in listed order. For
     * "tcvat" the result is zzs's template types followed by fjsf's. An app that is null or absent
     * from APP_TYPE_MAP yields an empty list.
     */
    public static List<String> getTemplateTypeByApp(String app) {
        // A new mutable list on each call; callers may modify it without affecting the constants.
        ArrayList<String> templateTypes = new ArrayList<String>(8);
        String[] taxtypes = APP_TYPE_MAP.get(app);
        if (taxtypes != null) {
            Map<String, String[]> typeMap = TemplateTypeConstant.getTypeMap();
            for (String taxtype : taxtypes) {
                String[] templateType = typeMap.get(taxtype);
                // addAll keeps duplicates, so a template type shared by two tax types of the same
                // app appears twice.
                templateTypes.addAll(Arrays.stream(templateType).collect(Collectors.toList()));
            }
        }
        return templateTypes;
    }

    /**
     * Mutable, non-final list of template type codes; most start with "draft_", but entries such
     * as zzsaccount, gljydg and VAT_RTA do not.
     */
    public static List<String> model2DraftTemplateTypes = Lists.newArrayList(
        new String[] {"draft_zzsxgmnsr", "draft_zzsxgmnsr_sjjt", "draft_zzsybnsr", "draft_zzsybnsr_sjjt",
            "draft_zzsybnsr_ybhz", "draft_zzsybnsr_ybhz_sjjt", "zzsaccount", "zzsaccountmonth", "zzsaccountmonth_sjjt",
            "zzsaccount_sjjt", "zzstz", "draft_qysdsjb", "draft_zzsybnsr_hz_zjg_sjjt", "draft_zzsybnsr_yz_zjg_sjjt",
            "gljydg",
            "jzjt_tsjsdg",
            "ncpdg",
            "qysds_draft_calc",
            "qysdsnb_dg",
            "VAT_RTA"});

    public static final String DECLAREMAINTABLE_SYNC = "DeclareMainTableSync";
    /**
     * Key name paired with DECLAREMAINTABLE_SYNC above; the string value is identical to
     * DraftToDeclareUpdateConstant.EXTFILTER's sibling EXTFILTER below.
     */
    public static final String EXTEXCLUDETEMPLATETYPES = "extExcludeTemplateTypes";
    /**
     * Same string value as DraftToDeclareUpdateConstant.EXTFILTER.
     */
    public static final String EXTFILTER = "extFilter";
}
