/*
 * Builds the field maps that save a declaration main row, and finds, lists and deletes
 * declarations and the rows of their template tables. Every create method ends in createMain,
 * which sets the main-table fields and then adds the taxpayer data and extend params, so later
 * keys in that order win. Look-ups build their filters in filters, fieldFilters or multiFilters
 * and take the latest match through first. Table methods find a declaration's tables through
 * tablesOf and its rows through rowFilter, so reading and deleting agree on which rows belong to a
 * declaration.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.db.table.DrawbackService;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.dto.DeclareTable;
import kd.taxc.bdtaxr.common.enums.tpo.MultiTableEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.taxorg.TaxOrgUtil;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * The declaration main record (tcvat_nsrxx: org, type, skssqq, skssqz, taxlimit, billno, statuses, templateid) and
 * the tables of its template, whose rows carry the declaration id in "sbbid". Values built for a save are keyed
 * "table#1#field". A previous-period lookup answers the declaration id, or "0" when there is none.
 */
public class YbnsrServiceHelper {
    private static final String TCVAT_NSRXX = "tcvat_nsrxx";
    /**
     * NONE is both the answer for a missing declaration and the templateid value that tablesOf
     * treats as unset.
     */
    private static final String NONE = "0";

    public static Map<String, String> createYbnsrNoBillNo(String id, String type, String orgId, String startData, String endData,
            boolean isCreate, Map<String, Object> extendParams, Long templateId) {
        // This passes no bill number, so a stored row keeps its own and a new row gets no billno
        // key.
        return createYbnsr(id, null, type, orgId, startData, endData, isCreate, extendParams, templateId);
    }

    public static Map<String, String> createYbnsr(String id, String billNo, String type, String orgId, String startData,
            String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId) {
        // The main row always goes to tcvat_nsrxx here.
        return createMain(TCVAT_NSRXX, id, billNo, type, orgId, startData, endData, isCreate, extendParams, templateId);
    }

    public static Map<String, String> createYbnsrSetMainDataId(String id, String type, String orgId, String startData, String endData,
            boolean isCreate, Map<String, Object> extendParams, String mainDataId, Long templateId) {
        // maindataid is set after createMain, so it overrides an extend param with the same name.
        Map<String, String> map = createYbnsrNoBillNo(id, type, orgId, startData, endData, isCreate, extendParams, templateId);
        set(map, TCVAT_NSRXX, "maindataid", mainDataId);
        return map;
    }

    public static Map<String, String> createMutiCnDeclareMain(long modelId, String id, String billNo, String type, String orgId,
            String startData, String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId, String templateType) {
        // No taxation system is passed, so no taxsystem field is set.
        return createMutiCnDeclareMain(modelId, id, billNo, type, orgId, startData, endData, isCreate, extendParams, templateId, templateType, null);
    }

    /** The main row of a split-table model (its main table from the model); templatetype refers to the template type row. */
    public static Map<String, String> createMutiCnDeclareMain(long modelId, String id, String billNo, String type, String orgId,
            String startData, String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId, String templateType,
            Long taxationSysId) {
        DeclareTable table = MultiTableEnum.getDeclareTable(modelId);
        // A model without a declare table falls back to tcvat_nsrxx as its main table.
        String main = table == null ? TCVAT_NSRXX : table.getDeclareMainTable();
        Map<String, String> map = createMain(main, id, billNo, type, orgId, startData, endData, isCreate, extendParams, templateId);
        // The template type is looked up by number; an unknown number stores a null templatetype.
        DynamicObject tplType = QueryServiceHelper.queryOne("tpo_template_type", "id", new QFilter[]{new QFilter("number", QCP.equals, templateType)});
        set(map, main, "templatetype", tplType == null ? null : tplType.getString("id"));
        // taxsystem, like templatetype, is set after createMain, so it wins over the extend params
        // and the taxpayer data.
        if (taxationSysId != null) {
            set(map, main, "taxsystem", String.valueOf(taxationSysId));
        }
        return map;
    }

    /**
     * A stored row with this id keeps its bill number and statuses; a new one (isCreate) starts editing, unaudited
     * and unpaid. The taxpayer data of the org and the extend params are added last.
     */
    private static Map<String, String> createMain(String table, String id, String billNo, String type, String orgId, String startData,
            String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId) {
        // Every key uses the given table as prefix, so for table tcvat_nsrxx the field org is
        // stored under "tcvat_nsrxx#1#org".
        Map<String, String> map = new HashMap<>();
        // A blank id means there is nothing to load; a non-blank id must be numeric text.
        DynamicObject stored = StringUtil.isBlank(id) ? null
                : QueryServiceHelper.queryOne(table, "*", new QFilter[]{new QFilter("id", QCP.equals, Long.valueOf(id))});
        // A fresh id comes from the table's id generator only for a blank id; otherwise the given
        // id is kept even when no row has it.
        String sbbid = StringUtil.isBlank(id) ? String.valueOf(DBServiceHelper.genLongIds(table, 1)[0]) : id;
        set(map, table, "id", sbbid);
        // An explicit bill number wins; otherwise a stored row's number is carried over, and a new
        // row gets no billno key.
        if (StringUtil.isNotBlank(billNo)) {
            set(map, table, "billno", billNo);
        } else if (stored != null) {
            set(map, table, "billno", stored.getString("billno"));
        }
        set(map, table, "org", orgId);
        set(map, table, "type", type);
        set(map, table, "skssqq", startData);
        set(map, table, "skssqz", endData);
        set(map, table, "taxlimit", DateUtils.getTaxLimit(DateUtils.stringToDate(startData), DateUtils.stringToDate(endData)));
        set(map, table, "ewblxh", "1");
        // A null templateId leaves the field out, so the stored value, if any, is not overwritten
        // through this map.
        if (templateId != null) {
            set(map, table, "templateid", String.valueOf(templateId));
        }
        // One timestamp serves both createtime and modifytime, so a newly created row has them
        // equal.
        String now = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        // The initial statuses and the creator are written only for a row not yet stored and only
        // when isCreate is set; an unknown id with isCreate false gets neither.
        if (stored == null && isCreate) {
            set(map, table, "declarestatus", "editing");
            set(map, table, "billstatus", "A");
            set(map, table, "paystatus", "unpaid");
            set(map, table, "creator", RequestContext.get().getUserId());
            set(map, table, "createtime", now);
        }
        set(map, table, "modifier", RequestContext.get().getUserId());
        set(map, table, "modifytime", now);
        // orgId must be numeric text. Taxpayer data and extend params are added last, so they
        // overwrite any same-named field set above; an extend param "type", for example, replaces
        // the given type.
        map.putAll(getOrgInfoByIdWithEx(Long.parseLong(orgId), table, extendParams));
        return map;
    }

    /** The taxpayer data of the org's tax main data (tctb_tax_main), keyed "mainTable#1#field"; empty without main data. */
    public static Map<String, String> getOrgInfoById(long orgId, String mainTable) {
        Map<String, String> map = new HashMap<>();
        // Without tax main data for the org, the empty map adds no taxpayer fields to the
        // declaration.
        DynamicObject taxMain = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(orgId).getData();
        if (taxMain == null) {
            return map;
        }
        // Taxpayer number and name come from the taxorg through TaxOrgUtil, and the rest come
        // straight from the main data; an address detail is taken only when its address field is
        // filled, otherwise it is stored as empty text.
        DynamicObject taxorg = taxMain.getDynamicObject("taxorg");
        set(map, mainTable, "nsrsbh", TaxOrgUtil.getUnifiedsocialcode(taxorg));
        set(map, mainTable, "nsrmc", TaxOrgUtil.getTaxpayer(taxorg));
        set(map, mainTable, "taxauthority", taxMain.getString("taxoffice.id"));
        set(map, mainTable, "sshymc", taxMain.getString("codeandname.name"));
        set(map, mainTable, "fddbrxm", taxMain.getString("legalpeople"));
        set(map, mainTable, "registertype", taxMain.getString("registertype.name"));
        set(map, mainTable, "phonenum", taxMain.getString("contactinformation"));
        set(map, mainTable, "zcdz", StringUtil.isNotEmpty(taxMain.getString("registeraddress")) ? taxMain.getString("registeraddrdetail") : "");
        set(map, mainTable, "scjydz", StringUtil.isNotEmpty(taxMain.getString("actualaddress")) ? taxMain.getString("actualaddrdetail") : "");
        // Only the first bank entry is used; without entries, khyh and yhzh are left out rather
        // than set empty.
        DynamicObjectCollection banks = taxMain.getDynamicObjectCollection("entryentity");
        if (banks != null && !banks.isEmpty()) {
            set(map, mainTable, "khyh", banks.get(0).getString("bankname"));
            set(map, mainTable, "yhzh", banks.get(0).getString("bankacct"));
        }
        return map;
    }

    /** getOrgInfoById with the extend params written over it as fields of the main table. */
    public static Map<String, String> getOrgInfoByIdWithEx(long orgId, String mainTable, Map<String, Object> extendParams) {
        Map<String, String> map = getOrgInfoById(orgId, mainTable);
        if (extendParams != null) {
            // Extend-param values become text; a null value stores null under its key rather than
            // dropping the key.
            extendParams.forEach((k, v) -> set(map, mainTable, k, v == null ? null : String.valueOf(v)));
        }
        return map;
    }

    /**
     * The taxation system is set last, so it overrides a "taxsystem" extend param.
     */
    public static Map<String, String> getOrgInfoById(long orgId, long taxSystem, String mainTable, Map<String, Object> extendParams) {
        Map<String, String> map = getOrgInfoByIdWithEx(orgId, mainTable, extendParams);
        set(map, mainTable, "taxsystem", String.valueOf(taxSystem));
        return map;
    }

    private static void set(Map<String, String> map, String table, String field, String value) {
        // This is the only place these keys are built; a second set of the same table and field
        // replaces the first value.
        map.put(table + "#1#" + field, value);
    }

    // ---------------------------------------------------------------- look-ups

    /**
     * Org (left out for a group submission "qhjtbs" with a groupid), type, the start moved by month (equal, or on or
     * after it with dateRange), the end no later than the last day of the moved end's month, the same tax limit, and
     * each extend param that is a field of tcvat_nsrxx.
     */
    private static List<QFilter> filters(String orgid, String type, String startData, String endData, int month, boolean dateRange,
            Map<String, Object> extendParams) {
        List<QFilter> qFilters = new ArrayList<>();
        // The org filter is dropped only when both the type matches and the groupid is non-blank;
        // groupid is then filtered like any other extend param if tcvat_nsrxx has such a field.
        boolean group = "qhjtbs".equals(type) && extendParams != null && extendParams.get("groupid") != null
                && StringUtil.isNotBlank(String.valueOf(extendParams.get("groupid")));
        if (!group) {
            // orgid must be numeric text here.
            qFilters.add(new QFilter("org", QCP.equals, Long.parseLong(orgid)));
        }
        qFilters.add(new QFilter("type", QCP.equals, type));
        Date start = DateUtils.stringToDate(startData);
        Date end = DateUtils.stringToDate(endData);
        // A period starting on the first of month m, searched with month -1, looks for a start on
        // the first of month m-1, or any later start when dateRange is set.
        qFilters.add(new QFilter("skssqq", dateRange ? QCP.large_equals : QCP.equals, DateUtils.addMonth(start, month)));
        // An end in month n, shifted by -3, allows any end up to the last day of month n-3.
        qFilters.add(new QFilter("skssqz", QCP.less_equals, DateUtils.getLastDateOfMonth(DateUtils.addMonth(end, month))));
        // The tax limit is computed from the unshifted period, so a match must have the same
        // taxlimit as this period.
        qFilters.add(new QFilter("taxlimit", QCP.equals, DateUtils.getTaxLimit(start, end)));
        // Extend params narrow the search only when they name a field of tcvat_nsrxx; the others
        // are ignored.
        qFilters.addAll(fieldFilters(TCVAT_NSRXX, extendParams));
        return qFilters;
    }

    private static List<QFilter> fieldFilters(String entity, Map<String, Object> params) {
        List<QFilter> qFilters = new ArrayList<>();
        if (params != null) {
            params.forEach((k, v) -> {
                // The entity metadata is read for each parameter, and keys that are not properties
                // of the entity are dropped silently.
                if (MetadataServiceHelper.getDataEntityType(entity).getProperties().containsKey(k)) {
                    qFilters.add(new QFilter(k, QCP.equals, v));
                }
            });
        }
        return qFilters;
    }

    /** The latest matching declaration, or null. */
    private static DynamicObject first(String entity, List<QFilter> qFilters) {
        // Sorting by start and then id, both descending, makes the latest period win and, among
        // equal starts, the highest id.
        DynamicObjectCollection rows = QueryServiceHelper.query(entity, "*", qFilters.toArray(new QFilter[0]), "skssqq desc, id desc");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static String idOf(DynamicObject row) {
        // A missing row gives NONE ("0"), so callers of the id look-ups never receive null.
        return row == null ? NONE : row.getString("id");
    }

    public static DynamicObject queryYbnsr(String orgid, String stype, String startData, String endData, int month, boolean dateRange,
            Map<String, Object> extendParams) {
        return first(TCVAT_NSRXX, filters(orgid, stype, startData, endData, month, dateRange, extendParams));
    }

    public static DynamicObject queryYbnsrWithEx(String orgid, String type, String startData, String endData, Map<String, Object> extendParams) {
        // This asks for an exact period match: no month shift and no range.
        return queryYbnsr(orgid, type, startData, endData, 0, false, extendParams);
    }

    public static DynamicObject queryYbnsrWithId(String sbbid) {
        // sbbid must be numeric text; the result is null when no row has that id.
        return QueryServiceHelper.queryOne(TCVAT_NSRXX, "*", new QFilter[]{new QFilter("id", QCP.equals, Long.valueOf(sbbid))});
    }

    public static DynamicObject queryYbnsrByMainDataIdAndType(String stype, String mainDataId, Map<String, Object> extendParams) {
        // There is no org or period filter: the declaration is found by type and maindataid alone,
        // plus any extend params that are fields of tcvat_nsrxx.
        List<QFilter> qFilters = fieldFilters(TCVAT_NSRXX, extendParams);
        qFilters.add(new QFilter("type", QCP.equals, stype));
        qFilters.add(new QFilter("maindataid", QCP.equals, mainDataId));
        return first(TCVAT_NSRXX, qFilters);
    }

    /** The id of the declaration of the period moved by month (-1 the month before, -3 the quarter before), or "0". */
    public static String queryYbnsrPre(String orgid, String type, String startData, String endData, int month) {
        // The shifted start must match exactly, and no extend params apply.
        return idOf(queryYbnsr(orgid, type, startData, endData, month, false, null));
    }

    public static String queryYbnsrPreMonth(String orgid, String type, String startData, String endData) {
        return queryYbnsrPre(orgid, type, startData, endData, -1);
    }

    public static String queryYbnsrPreYear(String orgid, String type, String startData, String endData) {
        // A shift of -12 compares with the same period one year earlier.
        return queryYbnsrPre(orgid, type, startData, endData, -12);
    }

    /** The id of the declaration whose period holds the day one month before startData, or "0". */
    public static String queryYbnsrPreByDatePoint(String orgid, String type, String startData) {
        // A start on the first of month m gives a point on the first of month m-1, which must lie
        // within the period of the declaration found.
        Date point = DateUtils.addMonth(DateUtils.stringToDate(startData), -1);
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("org", QCP.equals, Long.parseLong(orgid)));
        qFilters.add(new QFilter("type", QCP.equals, type));
        // Unlike filters, this compares no tax limit, so a declaration of any period length that
        // contains the point matches.
        qFilters.add(new QFilter("skssqq", QCP.less_equals, point));
        qFilters.add(new QFilter("skssqz", QCP.large_equals, point));
        return idOf(first(TCVAT_NSRXX, qFilters));
    }

    /** The declaration in a split-table main table (template type by number), for the org and the exact period. */
    public static DynamicObject queryMultiDeclareMain(String mainTable, long orgId, String type, String startData, String endData,
            QFilter extendFilter) {
        // Start and end must match exactly, and the template type is matched through the number of
        // its reference.
        List<QFilter> qFilters = multiFilters(orgId, type, startData, endData);
        if (extendFilter != null) {
            // The optional extra filter is combined with the others, and all must hold.
            qFilters.add(extendFilter);
        }
        return first(mainTable, qFilters);
    }

    public static DynamicObject queryMultiDeclareMainEx(String mainTable, long orgId, String type, String startData, String endData,
            Map<String, Object> extendParams) {
        List<QFilter> qFilters = multiFilters(orgId, type, startData, endData);
        // Extend params narrow the search only when they are fields of the given main table, not
        // of tcvat_nsrxx.
        qFilters.addAll(fieldFilters(mainTable, extendParams));
        return first(mainTable, qFilters);
    }

    private static List<QFilter> multiFilters(long orgId, String type, String startData, String endData) {
        List<QFilter> qFilters = new ArrayList<>();
        qFilters.add(new QFilter("org", QCP.equals, orgId));
        // The template type is filtered by number through the reference, since
        // createMutiCnDeclareMain stores the type's id.
        qFilters.add(new QFilter("templatetype.number", QCP.equals, type));
        qFilters.add(new QFilter("skssqq", QCP.equals, DateUtils.stringToDate(startData)));
        qFilters.add(new QFilter("skssqz", QCP.equals, DateUtils.stringToDate(endData)));
        return qFilters;
    }

    private static List<Long> orgIds(List<String> orgList) {
        // Every org id must be numeric text, or Long.valueOf throws NumberFormatException.
        return orgList.stream().map(Long::valueOf).collect(Collectors.toList());
    }

    /** The declarations of these orgs and type for exactly this period. */
    public static DynamicObjectCollection queryZzsSbb(List<String> orgList, String type, String startData, String endData) {
        // Unlike querySbbs, this has no tax-limit filter, and the period must match exactly.
        return QueryServiceHelper.query(TCVAT_NSRXX, "*", new QFilter[]{new QFilter("org", QCP.in, orgIds(orgList)),
                new QFilter("type", QCP.equals, type), new QFilter("skssqq", QCP.equals, DateUtils.stringToDate(startData)),
                new QFilter("skssqz", QCP.equals, DateUtils.stringToDate(endData))});
    }

    private static QFilter[] rangeFilters(List<String> orgList, QFilter typeFilter, String taxLimit, String startData, String endData) {
        // Only declarations lying entirely inside the range match: a monthly declaration within a
        // quarter matches that quarter's range, while one crossing the range's end does not.
        return new QFilter[]{new QFilter("org", QCP.in, orgIds(orgList)), typeFilter, new QFilter("taxlimit", QCP.equals, taxLimit),
                new QFilter("skssqq", QCP.large_equals, DateUtils.stringToDate(startData)),
                new QFilter("skssqz", QCP.less_equals, DateUtils.stringToDate(endData))};
    }

    /** The declarations of these orgs and type with this tax limit inside the period. */
    public static DynamicObjectCollection querySbbs(List<String> orgList, String type, String taxLimit, String startData, String endData) {
        return QueryServiceHelper.query(TCVAT_NSRXX, "*", rangeFilters(orgList, new QFilter("type", QCP.equals, type), taxLimit, startData, endData));
    }

    public static boolean isExistsSbbs(List<String> orgList, List<String> typeList, String taxLimit, String startData, String endData) {
        // Uses the same filters as querySbbs but with several types, and checks for existence
        // instead of loading rows.
        return QueryServiceHelper.exists(TCVAT_NSRXX, rangeFilters(orgList, new QFilter("type", QCP.in, typeList), taxLimit, startData, endData));
    }

    // ---------------------------------------------------------------- tables

    /** The main row (by id) and each other table's rows of the declaration. */
    public static Map<String, DynamicObjectCollection> queryYbnsrTable(String sbbid, Map<String, String> tableMap) {
        // The LinkedHashMap keeps the order of tableMap's keys; tableMap's values are ignored.
        Map<String, DynamicObjectCollection> result = new LinkedHashMap<>();
        for (String table : tableMap.keySet()) {
            result.put(table, QueryServiceHelper.query(table, "*", new QFilter[]{rowFilter(table, sbbid)}));
        }
        return result;
    }

    public static Map<String, DynamicObjectCollection> queryYbnsrTableByType(String type, String sbbid, String orgId,
            Map<String, Object> extendParams) {
        // The tables come from the declaration's template through tablesOf, so a missing
        // declaration gives an empty map.
        return queryYbnsrTable(sbbid, tablesOf(sbbid, type, orgId));
    }

    private static QFilter rowFilter(String table, String sbbid) {
        // a main table (the VAT or the drawback declaration) holds the declaration itself, by id
        if (TCVAT_NSRXX.equals(table) || DrawbackService.TCETR_DECLARE_MAIN.equals(table)) {
            return new QFilter("id", QCP.equals, Long.valueOf(sbbid));
        }
        // Other tables link through sbbid, compared as a Long for tables in LONG_SBBID_ENTITIES
        // and as text otherwise.
        return new QFilter("sbbid", QCP.equals, DeclareConstant.LONG_SBBID_ENTITIES.contains(table) ? Long.valueOf(sbbid) : sbbid);
    }

    /** The tables of the declaration's template: its stored templateid, else the template configured for its type, org and period. */
    private static Map<String, String> tablesOf(String sbbid, String type, String orgId) {
        DynamicObject main = queryYbnsrWithId(sbbid);
        // A missing declaration gives no tables, so reading and deleting then do nothing.
        if (main == null) {
            return new HashMap<>();
        }
        String templateId = main.getString("templateid");
        // A blank templateid or "0" counts as unset.
        if (StringUtil.isBlank(templateId) || NONE.equals(templateId)) {
            // A given type and org take precedence over the stored ones, while the period always
            // comes from the stored row.
            DynamicObject template = TemplateUtils.getTemplateObjectByConfig(type == null ? main.getString("type") : type,
                    orgId == null ? main.getString("org") : orgId, main.getDate("skssqq"), main.getDate("skssqz"));
            if (template == null) {
                return new HashMap<>();
            }
            templateId = template.getString("id");
        }
        // The keys are table names, and the main table may be among them, which is why
        // resetYbnsrTable removes it before deleting.
        return TemplateFormulaServiceHelper.getMetaDataListByTmpId(Long.valueOf(templateId));
    }

    private static boolean delete(String sbbid, Iterable<String> tables) {
        for (String table : tables) {
            // Each table is deleted with the same row filter used for reading, so the rows
            // queryYbnsrTable returns are the ones removed.
            DeleteServiceHelper.delete(table, new QFilter[]{rowFilter(table, sbbid)});
        }
        // Returns true once every table has been processed; the number of deleted rows is not
        // checked.
        return true;
    }

    public static boolean deleteYbnsrTable(String type, String sbbid, String orgId, Map<String, Object> extendParams) {
        // tablesOf reads the main row before any deletion starts, so its templateid is still
        // available.
        return delete(sbbid, tablesOf(sbbid, type, orgId).keySet());
    }

    public static boolean deleteYbnsrTableByTableMap(String type, String sbbid, String orgId, Map<String, Object> extendParams,
            Map<String, String> tableMap) {
        // Deletes from the given tables only, without consulting the declaration's template.
        return delete(sbbid, tableMap.keySet());
    }

    /** Deletes the declaration's rows in every table of its template, the main row too; false when there is no such declaration. */
    public static boolean deleteYbnsrTableById(String sbbid) {
        // The existence check comes first so that a missing declaration gives false instead of
        // true with nothing deleted.
        if (queryYbnsrWithId(sbbid) == null) {
            return false;
        }
        // With a null type and org, tablesOf falls back to the main row's own type and org.
        return delete(sbbid, tablesOf(sbbid, null, null).keySet());
    }

    /** Empties the template's tables of the declaration and keeps its main row. */
    public static boolean resetYbnsrTable(String sbbid, String strTempId) {
        // The template is passed explicitly here instead of being read from the declaration.
        List<String> tables = new ArrayList<>(TemplateFormulaServiceHelper.getMetaDataListByTmpId(Long.valueOf(strTempId)).keySet());
        // Only tcvat_nsrxx is taken out of the list, so the main row that survives is the one in
        // that table.
        tables.remove(TCVAT_NSRXX);
        return delete(sbbid, tables);
    }
}
