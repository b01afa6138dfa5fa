/*
 * Constant names, field mappings, default values and code translations for copying draft records
 * onto the declare main table; every member is static and fixed at class load, so no call order or
 * shared mutable state is involved. DRAFT_DB_FIELD_MAP, DRAFT_DB_FIELD_DEFAULT_MAP and
 * DRAFT_VALUE_MAP use the same draft-side keys, such as deadline and datasource. One key therefore
 * gives a field's column, its fallback value and its code translation. DRAFT_TEMPLATE_TYPE_MAP and
 * UPDGRADE_DRAFT_TEMPLATETYPES both name only draft_qysdsnb.
 */
package kd.taxc.bdtaxr.common.upgrade;

import com.google.common.collect.Lists;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DraftToDeclareUpdateConstant {
    public static final String DRAFT_MAIN = "tctb_draft_main";
    /**
     * Draft-side table; TCVAT_NSRX_TABLE below names the same table as UpdConstant.UPDATE_TABLE.
     */
    public static final String DRAFT_MAIN_TABLE = "t_tctb_draft_main";
    public static final String TCVAT_NSRXX = "tcvat_nsrxx";
    public static final String TCVAT_NSRX_TABLE = "t_tctb_declare_main";

    /**
     * Keys have the "entity#field" shape built by UpdConstant.REPORTITEM_KEY_FORMAT, and values
     * add a middle "1" segment, as in "tcvat_nsrxx#1#billno". Source and target field names match
     * in every entry except deadline.
     */
    public static final Map<String, String> DRAFT2DECLARE_REPORTITEMMAP = new HashMap<String, String>() {
        {
            // 主表，字段取主表自有字段
            put("tpo_declare_main_tsd#auditdate", "tcvat_nsrxx#1#auditdate");
            put("tpo_declare_main_tsd#auditor", "tcvat_nsrxx#1#auditor");
            put("tpo_declare_main_tsd#billno", "tcvat_nsrxx#1#billno");
            put("tpo_declare_main_tsd#billstatus", "tcvat_nsrxx#1#billstatus");
            put("tpo_declare_main_tsd#createtime", "tcvat_nsrxx#1#createtime");
            put("tpo_declare_main_tsd#creator", "tcvat_nsrxx#1#creator");
            put("tpo_declare_main_tsd#datatype", "tcvat_nsrxx#1#datatype");
            // The only renamed field: the draft's deadline lands in the declare field taxlimit,
            // whose DB column is ftaxlimit in both maps.
            put("tpo_declare_main_tsd#deadline", "tcvat_nsrxx#1#taxlimit");
            put("tpo_declare_main_tsd#id", "tcvat_nsrxx#1#id");

            put("tpo_declare_main_tsd#modifier", "tcvat_nsrxx#1#modifier");
            put("tpo_declare_main_tsd#modifytime", "tcvat_nsrxx#1#modifytime");

            put("tpo_declare_main_tsd#org", "tcvat_nsrxx#1#org");
            put("tpo_declare_main_tsd#skssqq", "tcvat_nsrxx#1#skssqq");
            put("tpo_declare_main_tsd#skssqz", "tcvat_nsrxx#1#skssqz");
            put("tpo_declare_main_tsd#type", "tcvat_nsrxx#1#type");

            put("tpo_declare_main_tsd#draftpurpose",
                "tcvat_nsrxx#1#draftpurpose");
            put("tpo_declare_main_tsd#accountorg",
                "tcvat_nsrxx#1#accountorg");

            put("tpo_declare_main_tsd#accrualplan",
                "tcvat_nsrxx#1#accrualplan");

            put("tpo_declare_main_tsd#flexbizdims",
                "tcvat_nsrxx#1#flexbizdims");
            put("tpo_declare_main_tsd#stepsummary",
                "tcvat_nsrxx#1#stepsummary");
            put("tpo_declare_main_tsd#steplevel", "tcvat_nsrxx#1#steplevel");
            put("tpo_declare_main_tsd#stepparentid",
                "tcvat_nsrxx#1#stepparentid");
            put("tpo_declare_main_tsd#sourcebillid",
                "tcvat_nsrxx#1#sourcebillid");
            put("tpo_declare_main_tsd#sourcebillno",
                "tcvat_nsrxx#1#sourcebillno");
        }
    };

    /**
     * Draft property name to DB column. Most columns are "f" plus the name, user and org
     * references gain an "id" suffix (creator to fcreatorid), and four are renamed: datasource to
     * fdatatype, startdate to fskssqq, enddate to fskssqz, templatetype to fnsrtype.
     */
    public static final Map<String, String> DRAFT_DB_FIELD_MAP = new HashMap<String, String>() {
        {
            put("auditdate", "fauditdate");
            put("auditor", "fauditorid");
            put("billno", "fbillno");
            put("billstatus", "fbillstatus");
            put("createtime", "fcreatetime");
            put("creator", "fcreatorid");
            put("datasource", "fdatatype");
            put("deadline", "ftaxlimit");
            put("startdate", "fskssqq");
            put("enddate", "fskssqz");
            put("id", "fid");
            put("modifier", "fmodifierid");
            put("modifytime", "fmodifytime");
            put("templatetype", "fnsrtype");
            put("org", "forgid");
        }
    };

    /**
     * Insertion-ordered fallbacks; every key here is also a DRAFT_DB_FIELD_MAP key. References
     * default to 0L, and the datasource and deadline defaults "1" and "month" match what
     * DRAFT_VALUE_MAP yields for "hand" and "aysb".
     */
    public static final Map<String, Object> DRAFT_DB_FIELD_DEFAULT_MAP =
        new LinkedHashMap<String, Object>() {
            {
                put("auditor", 0L);
                put("billno", "");
                put("creator", 0L);
                put("datasource", "1");
                put("deadline", "month");
                put("modifier", 0L);
                put("org", 0L);
            }
        };

    /**
     * Outer key is a draft field and the inner map turns a source code into a stored code, e.g.
     * deadline "ajsb" becomes "season" while "acsb" stays "acsb". A code missing from an inner map
     * has no entry, so get returns null for it.
     */
    public final static Map<String, Map<String, Object>> DRAFT_VALUE_MAP =
        new HashMap() {
            {
                Map<String, Object> datasourceMap = new HashMap<>(10);
                datasourceMap.put("hand", "1");
                // Both datasource codes map to the same "1".
                datasourceMap.put("audo", "1");
                put("datasource", datasourceMap);
                Map<String, Object> deadlineMap = new HashMap<>(10);
                deadlineMap.put("acsb", "acsb");
                deadlineMap.put("aysb", "month");
                deadlineMap.put("ajsb", "season");
                put("deadline", deadlineMap);
            }
        };

    /**
     * Single entry binding the draft_qysdsnb template type to a fixed long value.
     */
    public static final Map<String, Object> DRAFT_TEMPLATE_TYPE_MAP =
        new LinkedHashMap<String, Object>() {
            {
                put("draft_qysdsnb", 2107528789608147968L);
            }
        };

    /**
     * Holds the same single code as the only key of DRAFT_TEMPLATE_TYPE_MAP.
     */
    public static final List<Object> UPDGRADE_DRAFT_TEMPLATETYPES =
        Lists.newArrayList(new Object[] {"draft_qysdsnb"});

    public static final String DRAFTTODECLARE_SYNC = "DraftToDeclareSync";
    /**
     * Same string value as UpdConstant.EXTFILTER.
     */
    public static final String EXTFILTER = "extFilter";

}
