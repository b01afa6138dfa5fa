/*
 * Lists the property keys of the dynamic row entity and of its check and map entries, and joins
 * them into QueryFiled, the comma-separated field list for reading that entity. Keys prefixed
 * checkentry. and mapentry. are dotted paths into the two entry collections, listed after the
 * entry names themselves. Two keys are private and appear only inside QueryFiled.
 */
package kd.taxc.bdtaxr.common.constant;

public class TemplateDynRowConstant {
    public static final String ENTITYNAME = "bdtaxr_template_dynrow";

    public static final String DATASOURCE = "_datasource";

    public static final String ID = "id";
    public static final String DYNROW_NO = "dynrow_no";
    public static final String RULE_NAME = "rule_name";
    public static final String START_ROW = "start_row";
    public static final String ENABLE = "enable";
    public static final String RULE_ID = "rule_id";
    public static final String MODIFIER = "modifier";
    public static final String CREATOR = "creator";
    public static final String TEMPLATE_ID = "template_id";
    public static final String MODIFYTIME = "modifytime";
    public static final String CREATETIME = "createtime";
    public static final String SEQ_NO = "seq_no";
    public static final String GROUP_NO = "group_no";
    public static final String TYPE = "type";
    public static final String PLUGINPATH = "pluginpath";
    public static final String DISABLEFRONTOP = "disablefrontop";
    public static final String MODELTYPE = "modeltype";
    public static final String CHECKRULES = "checkrules";
    public static final String FILTER = "filter";
    /**动态表头*/
    public static final String DYNHEADER = "dynheader";
    /**动态标识列*/
    public static final String IDENTITYCOLUMN = "identitycolumn";

    /**动态业务标识列(用于生成行业务标识使用)*/
    public static final String BUSINESSIDENTITYCOLUMN = "businessidentitycolumn";
    
    /** 扩展方向 */
    private static final String EXPANDDIRECTION = "expanddirection";
    
    /**
     * Private like EXPANDDIRECTION, so neither can be used outside this class; both serve only
     * QueryFiled. The same string is public as TemplateCellSummaryConstant.ZJHZFZSZZD.
     */
    private static final String ZJHZFZSZZD = "zjhzfzszzd";

    public static final String CHECKENTRY = "checkentry";
    /**
     * Each dotted checkentry key reads a field of a row in the checkentry collection.
     */
    public static final String CHECKENTRY_SEQ = "checkentry.seq";
    public static final String CHECKENTRY_CHECKTYPE = "checkentry.checktype";
    public static final String CHECKENTRY_CHECKLEVEL = "checkentry.checklevel";
    public static final String CHECKENTRY_CONDITION = "checkentry.condition";

    public static final String CHECKENTRY_TITLE = "checkentry.title";
    public static final String CHECKENTRY_CONTENT = "checkentry.content";

    public static final String CHECKENTRY_DYNROWRANGE = "checkentry.dynrowrange";

    public static final String CHECKENTRY_COLRANGE = "checkentry.colrange";
    public static final String CHECKENTRY_CUSTOMSERVICE = "checkentry.customservice";
    public static final String CHECKENTRY_DESCRIPTION = "checkentry.description";
    public static final String CHECKENTRY_ENTRYENABLE = "checkentry.entryenable";
    /**
     * The mapentry keys follow the same pattern for the map entry collection.
     */
    public static final String MAPENTRY = "mapentry";
    public static final String MAPENTRY_REPORTITEM = "mapentry.reportitem";
    public static final String MAPENTRY_FETCHFIELD = "mapentry.fetchfield";

    /**
     * The first nineteen names are written as literals rather than constants, so changing a
     * constant's value above does not change the query, and each literal must stay equal to its
     * constant. Every name but the last, MAPENTRY_FETCHFIELD, is followed by a comma. CHECKRULES,
     * DATASOURCE and ENTITYNAME are not included.
     */
    public static final String QueryFiled = "id,"
            + "dynrow_no,"
            + "rule_name,"
            + "start_row,"
            + "enable,"
            + "rule_id,"
            + "modifier,"
            + "creator,"
            + "template_id,"
            + "modifytime,"
            + "createtime,"
            + "seq_no,"
            + "group_no,"
            + "type,"
            + "pluginpath,"
            + "disablefrontop,"
            + "modeltype,"
            + "filter,"
            + "dynheader," +
            IDENTITYCOLUMN+","+
            BUSINESSIDENTITYCOLUMN+","+
            EXPANDDIRECTION+","+
            ZJHZFZSZZD+","+
            CHECKENTRY+"," +
            CHECKENTRY_SEQ + "," +
            CHECKENTRY_CHECKTYPE+"," +
            CHECKENTRY_CHECKLEVEL+"," +
            CHECKENTRY_CONDITION+"," +
            CHECKENTRY_TITLE+"," +
            CHECKENTRY_CONTENT+","+
            CHECKENTRY_DYNROWRANGE+","+
            CHECKENTRY_COLRANGE+","+
            CHECKENTRY_CUSTOMSERVICE+","+
            CHECKENTRY_DESCRIPTION+","+
            CHECKENTRY_ENTRYENABLE+","+
            MAPENTRY+","+
            MAPENTRY_REPORTITEM+","+
            MAPENTRY_FETCHFIELD;

    public static final String IDENTITYCOLUMN_SPLIT = "_";

}
