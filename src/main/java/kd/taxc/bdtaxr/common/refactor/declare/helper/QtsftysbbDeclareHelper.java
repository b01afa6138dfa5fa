/*
 * Checks the rows of a declaration sheet before it is saved or imported. Each cell arrives as a
 * string in a map keyed "table#row#field", for example "totf_sjfzsf_dtb#3#zspm".
 * checkZeroDeclareValues finds the row of each zero-declarable ZspmEnum for the template type and,
 * when the org's zero-declaration parameter is on, rejects cells that are non-zero or non-empty;
 * it returns the first failure as a BaseResult. checkDynRowData serves the edit page and
 * checkDynRowImportData serves imports; both throw KDBizException on the first broken rule. Those
 * rules cover the zsxm/zspm pair, the period dates, a matching qtsfentity entry of the org, the
 * allowed declare months, an existing bill for the same period, and the deduction code. The import
 * path checks two-row half-year GHJH and GHCBJ pairs together in checkDynRowImportHalfYearData and
 * sends all other rows to the list overload, which fills caller-supplied duplicate and date lists.
 */
package kd.taxc.bdtaxr.common.refactor.declare.helper;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.constant.BaseTaxCategory;
import kd.taxc.bdtaxr.common.constant.ZspmConstant;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.ZspmEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.tctb.common.util.OrgUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityInfo;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;

public class QtsftysbbDeclareHelper {
    private static final Log logger = LogFactory.getLog(QtsftysbbDeclareHelper.class);
    /**
     * 组织字段key
     */
    private static final String ORG_KEY = "tcvat_nsrxx#1#org";
    /**
     * 模板类型字段key
     */
    private static final String TEMPLATE_TYPE_KEY = "tcvat_nsrxx#1#type";
    /**
     * 税款所属期起
     */
    private static final String SKSSQQ_KEY = "tcvat_nsrxx#1#skssqq";
    /**
     * 税款所属期止
     */
    private static final String SKSSQZ_KEY = "tcvat_nsrxx#1#skssqz";
    /**
     * 申报表明细key前缀
     */
    private static final String DATA_KEY_PREFIX = "totf_sjfzsf_dtb#";
    /** 系统生成的数据类型 */
    private static final String DATATYPE_SYSTEM = "1";
    /**
     * Maps an entity field id to a localized label. getFieldName uses it only for template type
     * qtsf_fsstysbb. It is filled once in the static block and only read afterwards, so a field id
     * missing here falls back to the entity metadata's own field name.
     */
    private static final Map<String, MultiLangEnumBridge> fieldNameMap = new HashMap<>();

    static {
        // Keys are field ids of totf_sjfzsf_dtb as used in the row keys, for example "ynse" in
        // "totf_sjfzsf_dtb#2#ynse".
        fieldNameMap.put("yjfjs", new MultiLangEnumBridge("应缴费基数", "QtsftysbbDeclareHelper_30", "taxc-bdtaxr-common"));
        fieldNameMap.put("yjfjscke", new MultiLangEnumBridge("应缴费基数减除额", "QtsftysbbDeclareHelper_31", "taxc-bdtaxr-common"));
        fieldNameMap.put("jsfyjs", new MultiLangEnumBridge("计费依据", "QtsftysbbDeclareHelper_32", "taxc-bdtaxr-common"));
        fieldNameMap.put("flhdwse", new MultiLangEnumBridge("征收标准", "QtsftysbbDeclareHelper_33", "taxc-bdtaxr-common"));
        fieldNameMap.put("sskcs", new MultiLangEnumBridge("扣除数", "QtsftysbbDeclareHelper_34", "taxc-bdtaxr-common"));
        fieldNameMap.put("zsbl", new MultiLangEnumBridge("征收比例", "QtsftysbbDeclareHelper_35", "taxc-bdtaxr-common"));
        fieldNameMap.put("ynse", new MultiLangEnumBridge("本期应纳费额", "QtsftysbbDeclareHelper_36", "taxc-bdtaxr-common"));
        fieldNameMap.put("jmse", new MultiLangEnumBridge("减免费额", "QtsftysbbDeclareHelper_37", "taxc-bdtaxr-common"));
        fieldNameMap.put("deductioncode", new MultiLangEnumBridge("减免性质", "QtsftysbbDeclareHelper_38", "taxc-bdtaxr-common"));
        fieldNameMap.put("yjse", new MultiLangEnumBridge("本期已缴费额", "QtsftysbbDeclareHelper_39", "taxc-bdtaxr-common"));
        fieldNameMap.put("ybse", new MultiLangEnumBridge("本期应补（退）费额", "QtsftysbbDeclareHelper_40", "taxc-bdtaxr-common"));
    }

    /**
     * Returns BaseResult.ok() or the first failure message, and never throws for a rule break.
     * Org, org name, template type and period are read from fixed header keys, with the header row
     * always "1". The org key must hold text that Long.parseLong accepts, otherwise a
     * NumberFormatException escapes before any rule is applied.
     */
    public static BaseResult<Object> checkZeroDeclareValues(Map<String, String> resultMap, boolean checkLicense) {
        Long orgId = Long.parseLong(resultMap.get(ORG_KEY));
        String orgName = resultMap.get("tcvat_nsrxx#1#nsrmc");
        String templateType = resultMap.get(TEMPLATE_TYPE_KEY);
        Date skssqq = DateUtils.stringToDate(resultMap.get(SKSSQQ_KEY));
        Date skssqz = DateUtils.stringToDate(resultMap.get(SKSSQZ_KEY));
        // Only ZspmEnum values that the template type lists as zero-declarable are examined. An
        // empty list means the row loop below does nothing.
        List<ZspmEnum> zspmEnums = ZspmEnum.getZeroZspmEnums(templateType);
        TaxResult<Boolean> licenseResult = TaxcLicenseCheckDataServiceHelper.check(orgId, "totf");
        // hasLicense is true only when the check's data is exactly Boolean.FALSE. A TRUE or null
        // data leaves it false, and !hasLicense then drives both license rejections below.
        boolean hasLicense = Boolean.FALSE.equals(licenseResult.getData());
        // With no zero-declarable item there is no zero-declaration parameter that could excuse
        // the license state, so the save is refused before any row is read when checkLicense is
        // set.
        if (checkLicense && !hasLicense && EmptyCheckUtils.isEmpty(zspmEnums)) {
            return BaseResult.fail(String.format(ResManager.loadKDString("组织【%s】许可尚未激活且非核定零申报，保存失败。", "QtsftysbbDeclareHelper_41", "taxc-bdtaxr-common"), orgName));
        }
        // Each element maps one ZspmEnum to the row number whose zspm cell holds that enum's name.
        // One enum can yield several elements when several rows carry the same name.
        List<Map<ZspmEnum, String>> listEwblxhMap = findEwblxhForDeclareType(resultMap, zspmEnums);
        // Each map holds exactly one entry, so the inner loop only unpacks it into zspmEnum and
        // ewblxh.
        for (Map<ZspmEnum, String> zspmMap : listEwblxhMap) {
            Set<Map.Entry<ZspmEnum, String>> entries = zspmMap.entrySet();
            String ewblxh = "";
            ZspmEnum zspmEnum = null;
            for (Map.Entry<ZspmEnum, String> entry : entries) {
                zspmEnum = entry.getKey();
                ewblxh = entry.getValue();
            }
            if (StringUtil.isBlank(ewblxh) || zspmEnum == null) {
                continue;
            }
            String zspmName = zspmEnum.getName();
            String zeroDeclareName = zspmEnum.getParamKey();
            // The zero-declaration flag is looked up per org and per item, from the totf system
            // parameter named by the enum's param key.
            boolean zerodeclare = SystemParamUtil.getZeroDeclareParameter("totf", zeroDeclareName, orgId);
            // Unlike the early check, this one rejects only items whose zero-declaration flag is
            // off. A zero-declared item is still accepted in the same license state.
            if (checkLicense && !hasLicense) {
                if (!zerodeclare) {
                    return BaseResult.fail(String.format(ResManager.loadKDString("组织【%s】许可尚未激活且非核定零申报，保存失败。", "QtsftysbbDeclareHelper_41", "taxc-bdtaxr-common"), orgName));
                }
            }

            // 被汇总申报组织的水利建设基金必须为零申报
            if (zspmEnum == ZspmEnum.DFSLJSJJ) {
                // The grouped-declaration mode is looked up for "sljsjj" over the header period,
                // not the row's own dates. Only the value "3" combined with a non-zero declaration
                // causes a rejection.
                String declaration = OrgUtils.getOrgGroupDeclaration(orgId, "sljsjj", skssqq, skssqz);
                if ("3".equals(declaration) && (!zerodeclare)) {
                    return BaseResult.fail(ResManager.loadKDString("该组织为被汇总申报组织且水利建设基金为非零申报，因此不能生成申报表。", "QtsftysbbDeclareHelper_0", "taxc-bdtaxr-common"));
                }
            }

            // 零申报时校验零值字段和空值字段
            if (zerodeclare) {
                // The entity metadata is loaded for every zero-declared row and is only used for
                // message labels. Collectors.toMap throws IllegalStateException if two fields
                // share an id.
                EntityInfo entityInfo = MetadataUtil.getEntityById("totf_sjfzsf_dtb");
                List<EntityField> fieldList = entityInfo.getFieldList();
                Map<String, EntityField> entityFieldMap = fieldList.stream().collect(Collectors.toMap(EntityField::getFieldId, t -> t));

                if (EmptyCheckUtils.isNotEmpty(zspmEnum.getZeroFields())) {

                    for (String field : zspmEnum.getZeroFields()) {
                        // Worked example: row "2" and field "ynse" build the key
                        // "totf_sjfzsf_dtb#2#ynse", which is then read from resultMap.
                        String key = String.format("%s%s#%s", DATA_KEY_PREFIX, ewblxh, field);
                        String value = resultMap.get(key);
                        // compareTo ignores scale, so "0" and "0.00" both count as zero. Any other
                        // amount stops the whole check with the first offending field.
                        if (BigDecimalUtil.toBigDecimal(value).compareTo(BigDecimal.ZERO) != 0) {
                            EntityField entityField = entityFieldMap.get(field);
                            // 零申报校验提示文本
                            String fieldName = getFieldName(templateType, entityField);
                            // A deductioncode listed among the zero fields holds a code rather
                            // than an amount, so it gets the "not empty" wording instead of "not
                            // zero".
                            if ("deductioncode".equals(field)) {
                                return BaseResult.fail(String.format(ResManager.loadKDString("组织【%1$s】%2$s为零申报，【%3$s】的值【%4$s】不为空。", "QtsftysbbDeclareHelper_1", "taxc-bdtaxr-common"), orgName, zspmName, fieldName, value));
                            } else {
                                return BaseResult.fail(String.format(ResManager.loadKDString("组织【%1$s】%2$s为零申报，【%3$s】的值【%4$s】不为零。", "QtsftysbbDeclareHelper_2", "taxc-bdtaxr-common"), orgName, zspmName, fieldName, value));
                            }
                        }
                    }
                }
                // Empty fields must carry no text at all. The first non-empty one fails, and its
                // value is quoted in the message.
                if (EmptyCheckUtils.isNotEmpty(zspmEnum.getEmptyFields())) {
                    for (String field : zspmEnum.getEmptyFields()) {
                        String key = String.format("%s%s#%s", DATA_KEY_PREFIX, ewblxh, field);
                        String value = resultMap.get(key);
                        if (EmptyCheckUtils.isNotEmpty(value)) {
                            EntityField entityField = entityFieldMap.get(field);
                            // 零申报校验提示文本
                            String fieldName = getFieldName(templateType, entityField);
                            return BaseResult.fail(String.format(ResManager.loadKDString("组织【%1$s】%2$s为零申报，【%3$s】的值【%4$s】不为空。", "QtsftysbbDeclareHelper_1", "taxc-bdtaxr-common"), orgName, zspmName, fieldName, value));
                        }
                    }
                }
            }
        }
        // Reached when no row broke a rule, which includes the case where no row of a
        // zero-declarable item was found.
        return BaseResult.ok();
    }

    /**
     * Returns the entity's field name, except for template type qtsf_fsstysbb, where a label from
     * fieldNameMap replaces it when one is defined for the field id. For example, field "ynse"
     * under that template shows the label loaded for key QtsftysbbDeclareHelper_36.
     */
    private static String getFieldName(String templateType, EntityField entityField) {
        String fieldName = entityField.getFieldName();
        if ("qtsf_fsstysbb".equals(templateType)) {
            MultiLangEnumBridge multiLangEnumBridge = fieldNameMap.get(entityField.getFieldId());
            if (multiLangEnumBridge != null) {
                fieldName = multiLangEnumBridge.loadKDString();
            }
        }
        return fieldName;
    }

    /**
     * 查找各征收品目在申报表中所在的行序号
     **/
    private static List<Map<ZspmEnum, String>> findEwblxhForDeclareType(Map<String, String> resultMap, List<ZspmEnum> zspmEnums) {
        // Every map entry is scanned once for each enum, so the cost is items times cells. A key
        // qualifies when it splits into exactly three '#' parts ending in "zspm" and its value
        // equals the enum name. The table part is not compared, so "totf_sjfzsf_dtb#4#zspm" yields
        // row "4".
        List<Map<ZspmEnum, String>> rows = new ArrayList<>();
        for (ZspmEnum zspmEnum : zspmEnums) {
            String zspmName = zspmEnum.getName();
            for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                String[] split = entry.getKey().split("#");
                if (split.length == 3 && "zspm".equals(split[2]) && zspmName.equals(entry.getValue())) {
                    Map<ZspmEnum, String> result = new HashMap<>();
                    // 征收品目 -> 行序号(ewblxh)
                    result.put(zspmEnum, split[1]);
                    // Results follow the order of zspmEnums, then the iteration order of resultMap
                    // within each enum.
                    rows.add(result);
                }
            }
        }
        return rows;
    }

    /**
     * 单据编辑界面校验动态行数据
     *
     * @param resultMap        申报表填写页面动态行组装的数据
     * @param orgid            组织ID
     * @param zspmAndzsxmMap   基础数据(包含信息:税种品目以及对应的税种项目)
     */
    public static void checkDynRowData(Map<String, String> resultMap, Long orgid, Map<String, String> zspmAndzsxmMap) {
        // The declare date must be present before any row is read, because the month rules for
        // every row are measured from it.
        String declaredateStr = resultMap.get("tcvat_nsrxx#1#declaredate");
        // formatDateStr returns null for blank text and throws for unparseable text, so only the
        // blank case reaches the null check.
        Date declaredate = formatDateStr(declaredateStr, ResManager.loadKDString("申报日期", "QtsftysbbDeclareHelper_3", "taxc-bdtaxr-common"));
        if (declaredate == null) {
            throw new KDBizException(ResManager.loadKDString("请填写申报日期。", "QtsftysbbDeclareHelper_4", "taxc-bdtaxr-common"));
        }
        List<String> zmspStrings = Lists.newArrayList();
        // The collection starts empty so that an org without a main record still gets through the
        // setup. In that case every row later fails the qtsfentity lookup. Only the first returned
        // record's qtsfentity is used.
        DynamicObjectCollection qtsfentity = new DynamicObjectCollection();
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainQtsfByOrgId(Collections.singletonList(orgid));
        if (EmptyCheckUtils.isNotEmpty(result.getData())) {
            qtsfentity = result.getData().get(0).getDynamicObjectCollection("qtsfentity");
        }
        // Throws before any row is examined if the org's qtsf setting is off or cannot be read.
        isEnableTaxcCard(orgid,resultMap.get("tcvat_nsrxx#1#nsrmc"));
        // Holds the formatted start dates of per-occurrence rows (start equal to end). A second
        // such row with the same date is rejected, whatever its item.
        List<String> checkDateList = new ArrayList<>();
        String type = resultMap.get(TEMPLATE_TYPE_KEY);
        String datatype = resultMap.get("tcvat_nsrxx#1#datatype");
        // The allowed item ids are the template type's ids plus the items whose description marks
        // them for qtsf_fsstysbb. addAll changes the list returned by ZspmEnum, so that list must
        // accept additions.
        List<Long> zspmIds = ZspmEnum.getZspmIdsByTemplateType(type);
        List<Long> fsstysbbZspmIds = getIdForMatchQtsfFsstysbb("id");
        if (!fsstysbbZspmIds.isEmpty()) {
            zspmIds.addAll(fsstysbbZspmIds);
        }

        // A single query loads every allowed item with its tax type name. zspmMap is keyed by item
        // name, so a repeated name keeps the last record, while taxtypenames keeps every tax type
        // name, duplicates included.
        DynamicObjectCollection zspms = QueryServiceHelper.query("tpo_zspm", "id,name,taxtype,taxtype.name", new QFilter[]{new QFilter("id", "in",zspmIds)});
        Map<String, DynamicObject> zspmMap = new HashMap<>();
        ArrayList<String> taxtypenames = new ArrayList<>(4);
        for (DynamicObject zspm : zspms ){
            String name = zspm.getString("name");
            String taxtypeName = zspm.getString("taxtype.name");
            taxtypenames.add(taxtypeName);
            zspmMap.put(name,zspm);
        }

        // Rows are found through their zsxm cell: a key of three '#' parts ending in "zsxm", such
        // as "totf_sjfzsf_dtb#5#zsxm", selects row "5". The other cells of that row are then read
        // as DATA_KEY_PREFIX plus the row number plus the field.
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            String key = entry.getKey();
            String[] split = key.split("#");
            if (split.length == 3 && "zsxm".equals(split[2])) {
                String zsxm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zsxm"));
                // zsxm must name an existing bd_taxcategory record and must also be the tax type
                // of one of the allowed items loaded above.
                DynamicObject zsxmObj = QueryServiceHelper.queryOne("bd_taxcategory", "id", new QFilter[]{new QFilter("name", "=", zsxm)});
                if (zsxm == null || zsxmObj == null || !taxtypenames.contains(zsxm)) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收项目为空或者不符合要求：%s。", "QtsftysbbDeclareHelper_5", "taxc-bdtaxr-common"), zsxm));
                }
                String zspm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zspm"));
                String zszm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zszm"));
                // zspm must be one of the allowed item names. zszm is read here but is not checked
                // against any table on this path.
                if (zspm == null || zspmMap.get(zspm) == null || !zspmMap.containsKey(zspm)) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收品目为空或者不符合要求：%s。", "QtsftysbbDeclareHelper_6", "taxc-bdtaxr-common"), zspm));
                }
                // Collects the "zspm#zszm" text of each row for the duplicate check after the
                // loop.
                zmspStrings.add(zspm + "#" + zszm);
                // Each allowed item carries one tax type, and the row's zsxm must equal it.
                if (zspmMap.get(zspm) != null && !zsxm.equals(zspmMap.get(zspm).getString("taxtype.name"))) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收品目和征收项目不匹配：%s。", "QtsftysbbDeclareHelper_7", "taxc-bdtaxr-common"), zspm));
                }
                String startdate = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#startdate"));
                Date startdateDate = formatDateStr(startdate, ResManager.loadKDString("税（费） 款所属期起", "QtsftysbbDeclareHelper_8", "taxc-bdtaxr-common"));
                String enddate = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#enddate"));
                Date enddateDate = formatDateStr(enddate, ResManager.loadKDString("税（费） 款所属期止", "QtsftysbbDeclareHelper_9", "taxc-bdtaxr-common"));
                if (startdateDate == null || enddateDate == null) {
                    throw new KDBizException(ResManager.loadKDString("税（费） 款所属期起和止不能为空。", "QtsftysbbDeclareHelper_10", "taxc-bdtaxr-common"));
                }
                // When start equals end the row is per-occurrence. Otherwise the period must start
                // on the first day of a month and end on the last day of a month; a range starting
                // on day 2 fails even if its end is correct.
                if (startdateDate.compareTo(enddateDate) == 0) {
                    String strart = DateUtils.format(startdateDate);
                    if (checkDateList.contains(strart)) {
                        throw new KDBizException(ResManager.loadKDString("按次申报的多行相同征收品目，税款所属期起止范围不能相同。", "QtsftysbbDeclareHelper_19", "taxc-bdtaxr-common"));
                    }
                    checkDateList.add(strart);
                } else if (DateUtils.getFirstDateOfMonth(startdateDate).compareTo(startdateDate) != 0 || DateUtils.getLastDateOfMonth2(enddateDate).compareTo(enddateDate) != 0) {
                    throw new KDBizException(ResManager.loadKDString("非按次申报的【税款所属期起】【税款所属期止】必须月头和月尾，按次申报的【税款所属期起】【税款所属期止】年月日必须一样。", "QtsftysbbDeclareHelper_17", "taxc-bdtaxr-common"));
                }
                Optional<DynamicObject> first;
                // entry here is the zsxm cell, so this branch runs when the row's zsxm text equals
                // GHJH's name. In that case the qtsfentity entry must also match the subitem: an
                // empty zszm pairs only with an entry whose projectname is null, otherwise
                // projectname must equal zszm.
                if(ZspmEnum.GHJH.getName().equals(entry.getValue())){
                    // The qtsfentity entry must cover the whole row period: effectivestart on or
                    // before the start, and effectiveend either null (open-ended) or on or after
                    // the end. findFirst takes the first such entry in collection order.
                    first = qtsfentity.stream().filter(s -> zspm.equals((s.getString("collectrate.name")))&&(StringUtil.isEmpty(zszm)&&s.getString("collectitem.projectname") ==null||Objects.equals(zszm,s.getString("collectitem.projectname")))).filter(s -> startdateDate.compareTo(s.getDate("effectivestart")) >= 0).filter(s -> s.getDate("effectiveend") == null || enddateDate.compareTo(s.getDate("effectiveend")) <= 0).findFirst();
                    if(!first.isPresent()){
                        throw new KDBizException(String.format(ResManager.loadKDString("征收品目“%1$s”:征收子目“%2$s”不可用，请前往“基础设置”进行维护。","QtsftysbbDeclareHelper_51",
                                "taxc-bdtaxr-common"), zspm,zszm));
                    }
                }else {
                    first = qtsfentity.stream().filter(s -> zspm.equals((s.getString("collectrate.name")))).filter(s -> startdateDate.compareTo(s.getDate("effectivestart")) >= 0).filter(s -> s.getDate("effectiveend") == null || enddateDate.compareTo(s.getDate("effectiveend")) <= 0).findFirst();
                }
                // Groups the covering qtsfentity entries of this item by subitem name, with a null
                // projectname stored under "". The payment period of a specific subitem is later
                // taken from this map.
                Map<String,List<DynamicObject>> zszmMap = qtsfentity.stream().filter(s -> zspm.equals((s.getString("collectrate.name")))).
                        filter(s -> startdateDate.compareTo(s.getDate("effectivestart")) >= 0).filter(s -> s.getDate("effectiveend") == null || enddateDate.compareTo(s.getDate("effectiveend")) <= 0).
                        collect(Collectors.groupingBy(s -> s.getString("collectitem.projectname") == null ? "" : s.getString("collectitem.projectname"))
                        );

                // For rows outside the GHJH branch, this is where a missing covering entry is
                // rejected.
                if (!first.isPresent()) {
                    throw new KDBizException(ResManager.loadKDString("此征收品目及其税款所属期起止没有维护到其他税费卡片。", "QtsftysbbDeclareHelper_11", "taxc-bdtaxr-common"));
                }
                // validDateRange compares the row's period with the entry's taxperiod. On failure
                // the switch only chooses the message texts; a taxperiod not listed leaves them
                // empty.
                if (!DateUtils.validDateRange(first.get().getString("taxperiod"), startdateDate, enddateDate)) {
                    String  taxPeriodName="";
                    String periodName ="";
                    switch (first.get().getString("taxperiod")){
                        case "year":
                            taxPeriodName= ResManager.loadKDString("该征收品目缴纳期限为【年】。","QtsftysbbDeclareHelper_20",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("年","QtsftysbbDeclareHelper_53",
                                    "taxc-bdtaxr-common");
                            break;
                        case "halfyear":
                            taxPeriodName=ResManager.loadKDString("该征收品目缴纳期限为【半年】。","QtsftysbbDeclareHelper_21",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("半年","QtsftysbbDeclareHelper_54",
                                    "taxc-bdtaxr-common");
                            break;
                        case "season":
                            taxPeriodName=ResManager.loadKDString("该征收品目缴纳期限为【季】。","QtsftysbbDeclareHelper_22",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("季","QtsftysbbDeclareHelper_55",
                                    "taxc-bdtaxr-common");
                            break;
                        case "month":
                            taxPeriodName=ResManager.loadKDString("该征收品目缴纳期限为【月】。","QtsftysbbDeclareHelper_23",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("月","QtsftysbbDeclareHelper_56",
                                    "taxc-bdtaxr-common");
                            break;
                        case "count":
                            taxPeriodName=ResManager.loadKDString("该征收品目缴纳期限为【次】。","QtsftysbbDeclareHelper_24",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("次","QtsftysbbDeclareHelper_57",
                                    "taxc-bdtaxr-common");
                            break;
                    }
                    // The GHJH test again uses the zsxm cell, while the CZLJCLF test uses zspm. A
                    // CZLJCLF row whose range fails validDateRange therefore continues without an
                    // exception.
                    if(ZspmEnum.GHJH.getName().equals(entry.getValue())){
                        throw new KDBizException(String.format(ResManager.loadKDString("“征收子目%1$s”缴纳期限为“%2$s”，请修改。","QtsftysbbDeclareHelper_52",
                                "taxc-bdtaxr-common"), zszm,periodName));
                    }
                    if(!ZspmEnum.CZLJCLF.getName().equals(zspm)) {
                        throw new KDBizException(String.format(ResManager.loadKDString("“%1$s” 征收品目的费款所属期不符合缴纳期限的要求：%2$s",
                                "QtsftysbbDeclareHelper_18", "taxc-bdtaxr-common"), zspm,taxPeriodName));
                    }
                }
                // The month of the declare date, from 1 to 12, selects the allowed declare months
                // below.
                int month = DateUtils.getMonthOfDate(declaredate);
                boolean check = false;
                String taxperiod = first.get().getString("taxperiod");
                Long zspmid = zspmMap.get(zspm).getLong("id");
                // 按征收子目取缴纳期限
                if(ZspmConstant.ID_CZLJCLF_ZPSM.equals(zspmid)){
                    // For CZLJCLF (matched by id) and GHJH (matched by zspm name), the taxperiod
                    // of the first entry stored for the row's zszm replaces the period of first.
                    // If no such entry exists, the period of first is kept.
                    taxperiod=  zszmMap.containsKey(zszm) ?zszmMap.get(zszm).get(0).getString("taxperiod"):taxperiod;
                }
                if(ZspmEnum.GHJH.getName().equals(zspm)){
                    taxperiod=  zszmMap.containsKey(zszm) ?zszmMap.get(zszm).get(0).getString("taxperiod"):taxperiod;
                }
                // The id of the covering entry's item exempts DFSLJSJJ and CZLJCLF from the rule
                // that yearly items are declared in January.
                Long zspmId = first.get().getLong("collectrate.id");
                // Allowed declare months are 1, 4, 7 and 10 for season, 1 and 7 for halfyear, and
                // 1 for year. For example, a season item declared in month 5 fails. Month and
                // count periods skip this check.
                if ("season".equals(taxperiod) && month != 1 && month != 4 && month != 7 && month != 10) {
                    check = true;
                } else if ("halfyear".equals(taxperiod) && month != 1 && month != 7) {
                    check = true;
                } else if ("year".equals(taxperiod) && month != 1 && (!ZspmConstant.ID_DFSLJSJJ_ZPSM.equals(zspmId))
                        && (!ZspmConstant.ID_CZLJCLF_ZPSM.equals(zspmId))) {
                    check = true;
                }
                if (check) {
                    throw new KDBizException(ResManager.loadKDString("申报日期与征收品目的缴纳期限不符。按季申报，申报日期为4、7、10、1月，按年申报，申报日期为1月，按半年申报申报日期为7月、1月。", "QtsftysbbDeclareHelper_12", "taxc-bdtaxr-common"));
                }
                // Per-occurrence items need a declare date on or after the period end. All other
                // items must be declared in the month right after the period end: an end in month
                // 6 needs a declare date in month 7, and a declare date in month 1 matches an end
                // in month 12 of the previous year.
                if("count".equals(taxperiod)){
                    if(declaredate.compareTo(enddateDate)<0){
                        throw new KDBizException(String.format(ResManager.loadKDString("申报日期与征收品目【%s】的缴纳期限不符。按次申报，申报日期应大于等于所属税期止。", "QtsftysbbDeclareHelper_44", "taxc-bdtaxr-common"), zspm));
                    }
                }else{
                    if(!DateUtils.formatMonth(DateUtils.addMonth(declaredate,-1)).equals(DateUtils.formatMonth(enddateDate))){
                        // DFSLJSJJ and CZLJCLF with a yearly period are exempt from the next-month
                        // rule; their other periods are not.
                        if(ZspmConstant.ID_DFSLJSJJ_ZPSM.equals(zspmId) || ZspmConstant.ID_CZLJCLF_ZPSM.equals(zspmId)){
                            if(!"year".equals(taxperiod)){
                                throw new KDBizException(String.format(ResManager.loadKDString("申报日期与征收品目【%s】的缴纳期限不符。按期申报，申报日期应为所属期止次月。", "QtsftysbbDeclareHelper_42", "taxc-bdtaxr-common"), zspm));
                            }
                        }else{
                            throw new KDBizException(String.format(ResManager.loadKDString("申报日期与征收品目【%s】的缴纳期限不符。按期申报，申报日期应为所属期止次月。", "QtsftysbbDeclareHelper_42", "taxc-bdtaxr-common"), zspm));
                        }
                    }
                    if (("qtsf_fsstysbb".equals(type) && DATATYPE_SYSTEM.equals(datatype) && ZspmEnum.CZLJCLF.getName().equals(zspm))) {
                        // 单据为系统生成&其他零散缴费：所属期不校验
                    } else {
                        // Looks for another bill of the same org and tax authority with an entry
                        // of the same start, end and zspm. The bill's own id is excluded when
                        // present, so saving an existing bill again does not find itself. The
                        // taxauthority header must parse as a long.
                        List<QFilter> qFilters = new ArrayList<>();
                        // 不含 自己，value：id
                        String sbbid =  resultMap.get("tcvat_nsrxx#1#id");
                        if(EmptyCheckUtils.isNotEmpty(sbbid)){
                            qFilters.add(new QFilter("id", "!=", Long.parseLong(sbbid)));
                        }
                        // org
                        qFilters.add(new QFilter("org","=",orgid));
                        // taxauthority
                        qFilters.add(new QFilter("taxauthority","=",Long.parseLong(resultMap.get("tcvat_nsrxx#1#taxauthority"))));
                        // 所属期起、所属期止
                        qFilters.add(new QFilter("entryentity.startdate","=",startdateDate));
                        qFilters.add(new QFilter("entryentity.enddate","=",enddateDate));
                        qFilters.add(new QFilter("entryentity.zspm","=",zspm));

                        // Any match blocks the save; queryOne supplies one bill number for the
                        // message.
                        DynamicObject object = QueryServiceHelper.queryOne("totf_tysb_declare_main", "billno", qFilters.toArray(new QFilter[0]));
                        if (object != null) {
                            String nsrmc = resultMap.get("tcvat_nsrxx#1#nsrmc");
                            String msg = String.format(ResManager.loadKDString("“%1$s”“%2$s”至“%3$s”“%4$s”的申报表“%5$s”已存在，不允许覆盖！","QtsftysbbDeclareHelper_43",
                                    "taxc-bdtaxr-common"),nsrmc,startdate,enddate,zspm,object.getString("billno"));
                            throw new KDBizException(msg);
                        }
                    }
                }
                // deductioncode may be empty, "0", or a tpo_taxdeduction id whose tax category
                // name equals zsxm.
                String deductioncodeId = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#deductioncode"));
                checkTaxdeductionMap(zsxm, deductioncodeId);

            }
        }
        // Rows are only found through zsxm keys, so a sheet without any zsxm cell fails here.
        if (zmspStrings.size() == 0) {
            throw new KDBizException(ResManager.loadKDString("申报的“征收品目”不能为空。", "QtsftysbbDeclareHelper_13", "taxc-bdtaxr-common"));
        }
        // Repeated "zspm#zszm" texts are refused except for template type qtsf_fsstysbb. The
        // wording of the message depends on the template id header.
        if (!"qtsf_fsstysbb".equals(type) && Sets.newHashSet(zmspStrings).size() != zmspStrings.size()) {
            logger.error("申报的“征收品目”不能重复。{}", JsonUtil.toJson(zmspStrings));
            if("1910114104094640128".equals(resultMap.get("tcvat_nsrxx#1#templateid"))){
                throw new KDBizException(ResManager.loadKDString("申报的“征收品目”与“征收子目”组合不能重复。", "QtsftysbbDeclareHelper_59", "taxc-bdtaxr-common"));
            }else {
                throw new KDBizException(ResManager.loadKDString("申报的“征收品目”不能重复。", "QtsftysbbDeclareHelper_14", "taxc-bdtaxr-common"));
            }
        }
    }


    /**
     * 导入模板校验动态行数据
     *
     * @param resultMap        申报表填写页面动态行组装的数据
     * @param orgid            组织ID
     * @param zspmAndzsxmMap   基础数据(包含信息:税种品目以及对应的税种项目)
     */
    public static void checkDynRowImportData(Map<String, String> resultMap, Long orgid, Map<String, String> zspmAndzsxmMap) {
        // Unlike the edit path, the allowed items and their tax types come from zspmAndzsxmMap,
        // which maps an item name to its tax type name and is supplied by the caller.
        String declaredateStr = resultMap.get("tcvat_nsrxx#1#declaredate");
        Date declaredate = formatDateStr(declaredateStr, ResManager.loadKDString("申报日期", "QtsftysbbDeclareHelper_3", "taxc-bdtaxr-common"));
        if (declaredate == null) {
            throw new KDBizException(ResManager.loadKDString("请填写申报日期。", "QtsftysbbDeclareHelper_4", "taxc-bdtaxr-common"));
        }
        List<String> zmspStrings = Lists.newArrayList();
        // Same setup as the edit path: an org without a main record leaves this empty, and every
        // row then fails its qtsfentity lookup.
        DynamicObjectCollection qtsfentity = new DynamicObjectCollection();
        TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainQtsfByOrgId(Collections.singletonList(orgid));
        if (EmptyCheckUtils.isNotEmpty(result.getData())) {
            qtsfentity = result.getData().get(0).getDynamicObjectCollection("qtsfentity");
        }
        isEnableTaxcCard(orgid,resultMap.get("tcvat_nsrxx#1#nsrmc"));
        List<String> checkDateList = new ArrayList<>();
        String type = resultMap.get(TEMPLATE_TYPE_KEY);
        String datatype = resultMap.get("tcvat_nsrxx#1#datatype");

        // 按半年缴纳的征收品目，两行合并校验
        Optional<DynamicObject> ghjfHalfYearOpt = qtsfentity.stream().filter(e -> ZspmEnum.GHJH.getName().equals(e.getString("collectrate.name"))
                && "halfyear".equals(e.getString("taxperiod"))).findFirst();
        // Half-year handling applies only when the org's qtsfentity has a halfyear entry for the
        // item, GHJH above and GHCBJ here. The effective dates of that entry are not considered.
        Optional<DynamicObject> ghcbjHalfYearOpt = qtsfentity.stream().filter(e -> ZspmEnum.GHCBJ.getName().equals(e.getString("collectrate.name"))
                && "halfyear".equals(e.getString("taxperiod"))).findFirst();

        // These lists collect the map entries of zspm cells. The first two hold rows of half-year
        // items, and otherEntryMap holds everything else.
        List<Map.Entry<String, String>> ghjfMap = new ArrayList<>(2);
        List<Map.Entry<String, String>> ghcbjMap = new ArrayList<>(2);
        List<Map.Entry<String, String>> otherEntryMap = new ArrayList<>(8);

        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            // A key qualifies when it merely contains "zspm", so other keys holding that text also
            // go to otherEntryMap, where the list overload keeps only three-part keys.
            if( entry.getKey().contains("zspm")){
                if(ZspmEnum.GHJH.getName().equals(entry.getValue())&& ghjfHalfYearOpt.isPresent()){
                    ghjfMap.add(entry);
                } else if (ZspmEnum.GHCBJ.getName().equals(entry.getValue())&& ghcbjHalfYearOpt.isPresent()) {
                    ghcbjMap.add(entry);
                } else {
                    otherEntryMap.add(entry);
                }
            }
        }

        // Exactly two rows of a half-year item are checked together as one half-year. Any other
        // count, such as one or three rows, is checked row by row with the remaining entries.
        if(ghjfMap.size() == 2){
            checkDynRowImportHalfYearData(resultMap, ghjfMap, orgid, zspmAndzsxmMap, declaredate ,  qtsfentity);
        } else{
            otherEntryMap.addAll(ghjfMap);
        }

        if(ghcbjMap.size() == 2){
            checkDynRowImportHalfYearData(resultMap, ghcbjMap, orgid, zspmAndzsxmMap, declaredate ,  qtsfentity);
        } else {
            otherEntryMap.addAll(ghcbjMap);
        }


        // When only half-year pairs are present, the list overload is never called, so its empty
        // and duplicate checks do not run.
        if(otherEntryMap.size() > 0){
            checkDynRowImportData(resultMap, otherEntryMap, orgid, zspmAndzsxmMap, declaredate, zmspStrings,qtsfentity ,checkDateList, type, datatype);
        }
    }

    /**
     * Checks the rows of one half-year item, first each row on its own (zsxm, zspm, whole-month
     * range, covering qtsfentity entry, existing bill, deduction code) and then the pair together.
     * The pair must span six months and end in the month before the declare date. entryMap must
     * hold at least two entries with three-part keys, because entries 0 and 1 are read directly.
     */
    private static void checkDynRowImportHalfYearData(Map<String, String> resultMap, List<Map.Entry<String, String>> entryMap, Long orgid,
                                                        Map<String, String> zspmAndzsxmMap, Date declaredate, DynamicObjectCollection qtsfentity){

        for (Map.Entry<String, String> entry : entryMap) {
            String key = entry.getKey();
            String[] split = key.split("#");
            if (split.length == 3) {
                String zsxm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zsxm"));
                DynamicObject zsxmObj = QueryServiceHelper.queryOne("bd_taxcategory", "id", new QFilter[]{new QFilter("name", "=", zsxm)});

                // zsxm must exist in bd_taxcategory and appear among the tax type names in
                // zspmAndzsxmMap.
                if (zsxm == null || zsxmObj == null || !(zspmAndzsxmMap.values().contains(zsxm))) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收项目为空或者不符合要求：%s。", "QtsftysbbDeclareHelper_5", "taxc-bdtaxr-common"), zsxm));
                }
                String zspm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zspm"));
                DynamicObject zspmObj = QueryServiceHelper.queryOne("tpo_zspm", "id,taxtype", new QFilter[]{new QFilter("name", "=", zspm)});
                // When the row's zsxm resolves to category JSXZSYXSFSR, the zspm lookup is
                // replaced by the tpo_zspm record with number "0091". Only whether that record
                // exists is used.
                if (BaseTaxCategory.JSXZSYXSFSR.longValue() == zsxmObj.getLong("id")) {
                    zspmObj = QueryServiceHelper.queryOne("tpo_zspm", "id,taxtype", new QFilter[]{new QFilter("number", "=", "0091")});
                }
                // The zspm name must also be a key of zspmAndzsxmMap, and the tax type mapped to
                // it must equal zsxm.
                if (zspm == null || zspmObj == null || !zspmAndzsxmMap.containsKey(zspm)) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收品目为空或者不符合要求：%s。", "QtsftysbbDeclareHelper_6", "taxc-bdtaxr-common"), zspm));
                }
                if (!zsxm.equals(zspmAndzsxmMap.get(zspm))) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收品目和征收项目不匹配：%s。", "QtsftysbbDeclareHelper_7", "taxc-bdtaxr-common"), zspm));
                }

                String startdate = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#startdate"));
                Date startdateDate = formatDateStr(startdate, ResManager.loadKDString("税（费） 款所属期起", "QtsftysbbDeclareHelper_8", "taxc-bdtaxr-common"));
                String enddate = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#enddate"));
                Date enddateDate = formatDateStr(enddate, ResManager.loadKDString("税（费） 款所属期止", "QtsftysbbDeclareHelper_9", "taxc-bdtaxr-common"));
                if (startdateDate == null || enddateDate == null) {
                    throw new KDBizException(ResManager.loadKDString("税（费） 款所属期起和止不能为空。", "QtsftysbbDeclareHelper_10", "taxc-bdtaxr-common"));
                }

                // Each half-year row must cover whole months; a per-occurrence row with equal
                // dates is not accepted on this path.
                if (DateUtils.getFirstDateOfMonth(startdateDate).compareTo(startdateDate) != 0 || DateUtils.getLastDateOfMonth2(enddateDate).compareTo(enddateDate) != 0) {
                    throw new KDBizException(ResManager.loadKDString("非按次申报的【税款所属期起】【税款所属期止】必须月头和月尾，按次申报的【税款所属期起】【税款所属期止】年月日必须一样。", "QtsftysbbDeclareHelper_17", "taxc-bdtaxr-common"));
                }

                // 此征收品目及其税款所属期起止，税（费）卡片维护
                Optional<DynamicObject> first = qtsfentity.stream().filter(s -> zspm.equals((s.getString("collectrate.name")))).filter(s -> startdateDate.compareTo(s.getDate("effectivestart")) >= 0).filter(s -> s.getDate("effectiveend") == null || enddateDate.compareTo(s.getDate("effectiveend")) <= 0).findFirst();
                if (!first.isPresent()) {
                    throw new KDBizException(ResManager.loadKDString("此征收品目及其税款所属期起止没有维护到其他税费卡片。", "QtsftysbbDeclareHelper_11", "taxc-bdtaxr-common"));
                }

                // Same duplicate-bill query as the other paths, applied to each row of the pair.
                List<QFilter> qFilters = new ArrayList<>();
                // 不含 自己，value：id
                String sbbid =  resultMap.get("tcvat_nsrxx#1#id");
                if(EmptyCheckUtils.isNotEmpty(sbbid)){
                    qFilters.add(new QFilter("id", "!=", Long.parseLong(sbbid)));
                }
                // org
                qFilters.add(new QFilter("org","=",orgid));
                // taxauthority
                qFilters.add(new QFilter("taxauthority","=",Long.parseLong(resultMap.get("tcvat_nsrxx#1#taxauthority"))));
                // 所属期起、所属期止
                qFilters.add(new QFilter("entryentity.startdate","=",startdateDate));
                qFilters.add(new QFilter("entryentity.enddate","=",enddateDate));
                qFilters.add(new QFilter("entryentity.zspm","=",zspm));

                DynamicObject object = QueryServiceHelper.queryOne("totf_tysb_declare_main", "billno", qFilters.toArray(new QFilter[0]));
                if (object != null) {
                    String nsrmc = resultMap.get("tcvat_nsrxx#1#nsrmc");
                    String msg = String.format(ResManager.loadKDString("“%1$s”“%2$s”至“%3$s”“%4$s”的申报表“%5$s”已存在，不允许覆盖！","QtsftysbbDeclareHelper_43",
                            "taxc-bdtaxr-common"),nsrmc,startdate,enddate,zspm,object.getString("billno"));
                    throw new KDBizException(msg);
                }

                String deductioncodeId = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#deductioncode"));
                checkTaxdeductionMap(zsxm, deductioncodeId);

            }
        }

        // The dates are parsed again from the first two entries to build the combined period.
        Map.Entry<String, String> entry0 = entryMap.get(0);
        String key = entry0.getKey();
        String[] split = key.split("#");
        String startdate0 = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#startdate"));
        Date startdateDate0 = formatDateStr(startdate0, ResManager.loadKDString("税（费） 款所属期起", "QtsftysbbDeclareHelper_8", "taxc-bdtaxr-common"));
        String enddate0 = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#enddate"));
        Date enddateDate0 = formatDateStr(enddate0, ResManager.loadKDString("税（费） 款所属期止", "QtsftysbbDeclareHelper_9", "taxc-bdtaxr-common"));

        Map.Entry<String, String> entry1 = entryMap.get(1);
        String key1 = entry1.getKey();
        String[] split1 = key1.split("#");
        String startdate1 = resultMap.get(DATA_KEY_PREFIX.concat(split1[1]).concat("#startdate"));
        Date startdateDate1 = formatDateStr(startdate1, ResManager.loadKDString("税（费） 款所属期起", "QtsftysbbDeclareHelper_8", "taxc-bdtaxr-common"));
        String enddate1 = resultMap.get(DATA_KEY_PREFIX.concat(split1[1]).concat("#enddate"));
        Date enddateDate1 = formatDateStr(enddate1, ResManager.loadKDString("税（费） 款所属期止", "QtsftysbbDeclareHelper_9", "taxc-bdtaxr-common"));

        if (startdateDate0 == null || enddateDate0 == null || startdateDate1 == null || enddateDate1 == null) {
            throw new KDBizException(ResManager.loadKDString("税（费） 款所属期起和止不能为空。", "QtsftysbbDeclareHelper_10", "taxc-bdtaxr-common"));
        }

        // The row with the later end supplies the end, and the other row supplies the start.
        // Example: rows covering months 1–3 and 4–6 give start month 1 and end month 6.
        Date endDate;
        Date startDate;
        // When both ends are equal, the second row's end and the first row's start are used.
        if(enddateDate0.compareTo(enddateDate1) > 0 ){
            endDate = enddateDate0;
            startDate = startdateDate1;
        }
        else {
            endDate= enddateDate1;
            startDate = startdateDate0;
        }
        // The check requires exactly 5. In the example, month 6 minus month 1 gives 5 and passes;
        // two rows covering the same quarter give 2 and fail.
        int monthDiff = DateUtils.getMonthDiff(endDate, startDate);
        if(monthDiff != 5){
            throw new KDBizException(ResManager.loadKDString("工会经费/工会筹备金：征收品目的费款所属期不符合纳税期限的要求，该征收品目缴纳期限为【半年】。", "QtsftysbbDeclareHelper_50", "taxc-bdtaxr-common"));
        }
        // The first row's zspm names the item in the message.
        String zspm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zspm"));
        // The declare date must fall in the month after the combined end, for example month 7 when
        // the pair ends in month 6.
        if (!DateUtils.formatMonth(DateUtils.addMonth(declaredate,-1)).equals(DateUtils.formatMonth(endDate))) {
            throw new KDBizException(String.format(ResManager.loadKDString("申报日期与征收品目【%s】的缴纳期限不符。按期申报，申报日期应为所属期止次月。", "QtsftysbbDeclareHelper_42", "taxc-bdtaxr-common"), zspm));
        }
    }

    /**
     * 导入模板校验指定的动态行数据
     *
     * @param resultMap        申报表填写页面动态行组装的数据
     * @param entryMap         待校验的征收品目行
     * @param orgid            组织ID
     * @param zspmAndzsxmMap   基础数据(包含信息:税种品目以及对应的税种项目)
     */
    public static void checkDynRowImportData(Map<String, String> resultMap, List<Map.Entry<String, String>> entryMap, Long orgid,
                                                        Map<String, String> zspmAndzsxmMap, Date declaredate, List<String> zmspStrings,DynamicObjectCollection qtsfentity ,List<String> checkDateList,
                                                        String type, String datatype){

        // Checks import rows one by one. zmspStrings and checkDateList come from the caller and
        // are filled here, so the empty and duplicate checks at the end cover every row passed in
        // this call.
        for (Map.Entry<String, String> entry : entryMap) {
            String key = entry.getKey();
            String[] split = key.split("#");
            // Only three-part keys are rows; the middle part, as in "totf_sjfzsf_dtb#2#zspm", is
            // the row number used to read the other cells.
            if (split.length == 3) {
                String zsxm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zsxm"));
                DynamicObject zsxmObj = QueryServiceHelper.queryOne("bd_taxcategory", "id", new QFilter[]{new QFilter("name", "=", zsxm)});

                if (zsxm == null || zsxmObj == null || !(zspmAndzsxmMap.values().contains(zsxm))) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收项目为空或者不符合要求：%s。", "QtsftysbbDeclareHelper_5", "taxc-bdtaxr-common"), zsxm));
                }
                String zspm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zspm"));
                DynamicObject zspmObj = QueryServiceHelper.queryOne("tpo_zspm", "id,taxtype", new QFilter[]{new QFilter("name", "=", zspm)});
                // Same JSXZSYXSFSR substitution as in the half-year check: the row's zspm then
                // only needs to be a key of zspmAndzsxmMap.
                if (BaseTaxCategory.JSXZSYXSFSR.longValue() == zsxmObj.getLong("id")) {
                    zspmObj = QueryServiceHelper.queryOne("tpo_zspm", "id,taxtype", new QFilter[]{new QFilter("number", "=", "0091")});
                }
                logger.info("征收品目：" + zspm);
                if (zspm == null || zspmObj == null || !zspmAndzsxmMap.containsKey(zspm)) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收品目为空或者不符合要求：%s。", "QtsftysbbDeclareHelper_6", "taxc-bdtaxr-common"), zspm));
                }

                if (!zsxm.equals(zspmAndzsxmMap.get(zspm))) {
                    throw new KDBizException(String.format(ResManager.loadKDString("征收品目和征收项目不匹配：%s。", "QtsftysbbDeclareHelper_7", "taxc-bdtaxr-common"), zspm));
                }
                String zszm = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#zszm"));
                logger.info("征收子目：" + zszm);
                // A non-empty zszm must exist as a projectname in tpo_tysbsf_bizdef_entry.
                if(StringUtils.isNotEmpty(zszm)){
                    DynamicObject zszmObj = QueryServiceHelper.queryOne("tpo_tysbsf_bizdef_entry", "id", new QFilter[]{new QFilter("projectname", "=", zszm)});
                    if (zszmObj == null) {
                        throw new KDBizException(String.format(ResManager.loadKDString("征收子目不存在：%s。", "QtsftysbbDeclareHelper_58", "taxc-bdtaxr-common"), zszm));
                    }
                }

                // A null or empty zszm becomes "", so a row without zszm is recorded as "zspm#".
                zmspStrings.add(zspm + "#" + (StringUtils.isNotEmpty(zszm) ? zszm : ""));
                String startdate = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#startdate"));
                Date startdateDate = formatDateStr(startdate, ResManager.loadKDString("税（费） 款所属期起", "QtsftysbbDeclareHelper_8", "taxc-bdtaxr-common"));
                String enddate = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#enddate"));
                Date enddateDate = formatDateStr(enddate, ResManager.loadKDString("税（费） 款所属期止", "QtsftysbbDeclareHelper_9", "taxc-bdtaxr-common"));
                if (startdateDate == null || enddateDate == null) {
                    throw new KDBizException(ResManager.loadKDString("税（费） 款所属期起和止不能为空。", "QtsftysbbDeclareHelper_10", "taxc-bdtaxr-common"));
                }
                // Same split as the edit path: equal dates mean a per-occurrence row whose date
                // may appear only once in checkDateList, and other rows must start on a month's
                // first day and end on a month's last day.
                if (startdateDate.compareTo(enddateDate) == 0) {
                    String strart = DateUtils.format(startdateDate);
                    if (checkDateList.contains(strart)) {
                        throw new KDBizException(ResManager.loadKDString("按次申报的多行相同征收品目，税款所属期起止范围不能相同。", "QtsftysbbDeclareHelper_19", "taxc-bdtaxr-common"));
                    }
                    checkDateList.add(strart);
                } else if (DateUtils.getFirstDateOfMonth(startdateDate).compareTo(startdateDate) != 0 || DateUtils.getLastDateOfMonth2(enddateDate).compareTo(enddateDate) != 0) {
                    throw new KDBizException(ResManager.loadKDString("非按次申报的【税款所属期起】【税款所属期止】必须月头和月尾，按次申报的【税款所属期起】【税款所属期止】年月日必须一样。", "QtsftysbbDeclareHelper_17", "taxc-bdtaxr-common"));
                }
                Optional<DynamicObject> first;
                // entry here is the zspm cell, so this branch runs for rows whose zspm is GHJH's
                // name.
                if(ZspmEnum.GHJH.getName().equals(entry.getValue())){
                    first = qtsfentity.stream().filter(s -> zspm.equals((s.getString("collectrate.name")))&&(StringUtil.isEmpty(zszm)&&s.getString("collectitem.projectname") ==null||Objects.equals(zszm,s.getString("collectitem.projectname")))).filter(s -> startdateDate.compareTo(s.getDate("effectivestart")) >= 0).filter(s -> s.getDate("effectiveend") == null || enddateDate.compareTo(s.getDate("effectiveend")) <= 0).findFirst();
                    if(!first.isPresent()){
                        throw new KDBizException(String.format(ResManager.loadKDString("征收品目“%1$s”:征收子目“%2$s”不可用，请前往“基础设置”进行维护。","QtsftysbbDeclareHelper_51",
                                "taxc-bdtaxr-common"), zspm,zszm));
                    }
                }else {
                    // Covering entry for rows outside GHJH: it must match the item by name and
                    // span the row period, with effectiveend null or on or after the end.
                    first = qtsfentity.stream().filter(s -> zspm.equals((s.getString("collectrate.name")))).filter(s -> startdateDate.compareTo(s.getDate("effectivestart")) >= 0).filter(s -> s.getDate("effectiveend") == null || enddateDate.compareTo(s.getDate("effectiveend")) <= 0).findFirst();
                    if (!first.isPresent()) {
                        throw new KDBizException(ResManager.loadKDString("此征收品目及其税款所属期起止没有维护到其他税费卡片。", "QtsftysbbDeclareHelper_11", "taxc-bdtaxr-common"));
                    }
                }
                // Same period-length check as the edit path; a CZLJCLF row that fails it is not
                // rejected here.
                if (!DateUtils.validDateRange(first.get().getString("taxperiod"), startdateDate, enddateDate)) {
                    String  taxPeriodName="";
                    String periodName ="";
                    switch (first.get().getString("taxperiod")){
                        case "year":
                            taxPeriodName= ResManager.loadKDString("该征收品目缴纳期限为【年】。","QtsftysbbDeclareHelper_20",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("年","QtsftysbbDeclareHelper_53",
                                    "taxc-bdtaxr-common");
                            break;
                        case "halfyear":
                            taxPeriodName=ResManager.loadKDString("该征收品目缴纳期限为【半年】。","QtsftysbbDeclareHelper_21",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("半年","QtsftysbbDeclareHelper_54",
                                    "taxc-bdtaxr-common");
                            break;
                        case "season":
                            taxPeriodName=ResManager.loadKDString("该征收品目缴纳期限为【季】。","QtsftysbbDeclareHelper_22",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("季","QtsftysbbDeclareHelper_55",
                                    "taxc-bdtaxr-common");
                            break;
                        case "month":
                            taxPeriodName=ResManager.loadKDString("该征收品目缴纳期限为【月】。","QtsftysbbDeclareHelper_23",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("月","QtsftysbbDeclareHelper_56",
                                    "taxc-bdtaxr-common");
                            break;
                        case "count":
                            taxPeriodName=ResManager.loadKDString("该征收品目缴纳期限为【次】。","QtsftysbbDeclareHelper_24",
                                    "taxc-bdtaxr-common");
                            periodName=ResManager.loadKDString("次","QtsftysbbDeclareHelper_57",
                                    "taxc-bdtaxr-common");
                            break;
                    }
                    if(ZspmEnum.GHJH.getName().equals(entry.getValue())){
                        throw new KDBizException(String.format(ResManager.loadKDString("“征收子目%1$s”缴纳期限为“%2$s”，请修改。","QtsftysbbDeclareHelper_52",
                                "taxc-bdtaxr-common"), zszm,periodName));
                    }
                    if(!ZspmEnum.CZLJCLF.getName().equals(zspm)) {
                        throw new KDBizException(String.format(ResManager.loadKDString("“%1$s” 征收品目的费款所属期不符合缴纳期限的要求：%2$s",
                                "QtsftysbbDeclareHelper_18", "taxc-bdtaxr-common"), zspm,taxPeriodName));
                    }
                }
                int month = DateUtils.getMonthOfDate(declaredate);
                boolean check = false;
                String taxperiod = first.get().getString("taxperiod");
                // Unlike the edit path, taxperiod always comes from first, with no override taken
                // from the row's zszm.
                Long zspmId = first.get().getLong("collectrate.id");
                // Same declare-month table as the edit path: months 1, 4, 7 and 10 for season, 1
                // and 7 for halfyear, and 1 for year unless the item is DFSLJSJJ or CZLJCLF.
                if ("season".equals(taxperiod) && month != 1 && month != 4 && month != 7 && month != 10) {
                    check = true;
                } else if ("halfyear".equals(taxperiod) && month != 1 && month != 7) {
                    check = true;
                } else if ("year".equals(taxperiod) && month != 1 && (!ZspmConstant.ID_DFSLJSJJ_ZPSM.equals(zspmId))
                        && (!ZspmConstant.ID_CZLJCLF_ZPSM.equals(zspmId))) {
                    check = true;
                }
                if (check) {
                    throw new KDBizException(ResManager.loadKDString("申报日期与征收品目的缴纳期限不符。按季申报，申报日期为4、7、10、1月，按年申报，申报日期为1月，按半年申报申报日期为7月、1月。", "QtsftysbbDeclareHelper_12", "taxc-bdtaxr-common"));
                }
                if("count".equals(taxperiod)){
                    if(declaredate.compareTo(enddateDate)<0){
                        throw new KDBizException(String.format(ResManager.loadKDString("申报日期与征收品目【%s】的缴纳期限不符。按次申报，申报日期应大于等于所属税期止。", "QtsftysbbDeclareHelper_44", "taxc-bdtaxr-common"), zspm));
                    }
                }else{
                    // The rule fails when the declare month is not the month after the end, unless
                    // the item is CZLJCLF or DFSLJSJJ and its period is year. This gives the same
                    // result as the nested checks of the edit path.
                    if(!DateUtils.formatMonth(DateUtils.addMonth(declaredate,-1)).equals(DateUtils.formatMonth(enddateDate))
                            && (!ZspmConstant.ID_CZLJCLF_ZPSM.equals(zspmId) && !ZspmConstant.ID_DFSLJSJJ_ZPSM.equals(zspmId) || !"year".equals(taxperiod))){
                        throw new KDBizException(String.format(ResManager.loadKDString("申报日期与征收品目【%s】的缴纳期限不符。按期申报，申报日期应为所属期止次月。", "QtsftysbbDeclareHelper_42", "taxc-bdtaxr-common"), zspm));
                    }
                    if (("qtsf_fsstysbb".equals(type) && DATATYPE_SYSTEM.equals(datatype) && ZspmEnum.CZLJCLF.getName().equals(zspm))) {
                        // 单据为系统生成&其他零散缴费：所属期不校验
                    } else {
                        // Looks for another bill with the same org, tax authority, start, end and
                        // zspm, leaving out this bill's own id when one is present.
                        List<QFilter> qFilters = new ArrayList<>();
                        // 不含 自己，value：id
                        String sbbid =  resultMap.get("tcvat_nsrxx#1#id");
                        if(EmptyCheckUtils.isNotEmpty(sbbid)){
                            qFilters.add(new QFilter("id", "!=", Long.parseLong(sbbid)));
                        }
                        // org
                        qFilters.add(new QFilter("org","=",orgid));
                        // taxauthority
                        qFilters.add(new QFilter("taxauthority","=",Long.parseLong(resultMap.get("tcvat_nsrxx#1#taxauthority"))));
                        // 所属期起、所属期止
                        qFilters.add(new QFilter("entryentity.startdate","=",startdateDate));
                        qFilters.add(new QFilter("entryentity.enddate","=",enddateDate));
                        qFilters.add(new QFilter("entryentity.zspm","=",zspm));

                        DynamicObject object = QueryServiceHelper.queryOne("totf_tysb_declare_main", "billno", qFilters.toArray(new QFilter[0]));
                        if (object != null) {
                            String nsrmc = resultMap.get("tcvat_nsrxx#1#nsrmc");
                            String msg = String.format(ResManager.loadKDString("“%1$s”“%2$s”至“%3$s”“%4$s”的申报表“%5$s”已存在，不允许覆盖！","QtsftysbbDeclareHelper_43",
                                    "taxc-bdtaxr-common"),nsrmc,startdate,enddate,zspm,object.getString("billno"));
                            throw new KDBizException(msg);
                        }
                    }
                }
                String deductioncodeId = resultMap.get(DATA_KEY_PREFIX.concat(split[1]).concat("#deductioncode"));
                checkTaxdeductionMap(zsxm, deductioncodeId);

            }
        }

        // Counts only the rows of this call, so a sheet made up only of half-year pairs never
        // reaches this check.
        if(zmspStrings.size() == 0){
            throw new KDBizException(ResManager.loadKDString("申报的“征收品目”不能为空。", "QtsftysbbDeclareHelper_13", "taxc-bdtaxr-common"));
        }
        // Unlike the edit path, repeated "zspm#zszm" texts are refused for every template type.
        if( Sets.newHashSet(zmspStrings).size() != zmspStrings.size()){
            logger.error("申报的“征收品目”不能重复。{}", JsonUtil.toJson(zmspStrings));
            if("1910114104094640128".equals(resultMap.get("tcvat_nsrxx#1#templateid"))){
                throw new KDBizException(ResManager.loadKDString("申报的“征收品目”与“征收子目”组合不能重复。", "QtsftysbbDeclareHelper_59", "taxc-bdtaxr-common"));
            }else {
                throw new KDBizException(ResManager.loadKDString("申报的“征收品目”不能重复。", "QtsftysbbDeclareHelper_14", "taxc-bdtaxr-common"));
            }
        }
    }

    /**
     * Returns null for null or blank text, so each caller can raise its own "required" message.
     * Otherwise it tries DateUtils' default pattern first, then YYYYMMDD_CHINESE, and throws a
     * KDBizException naming fieldName only when both attempts fail.
     */
    public static Date formatDateStr(String dateStr, String fieldName) {
        if (StringUtils.isBlank(dateStr)) {
            return null;
        }
        Date date;
        try {
            date = DateUtils.stringToDate(dateStr);
        } catch (Exception e) {
            try {
                date = DateUtils.stringToDate(dateStr, DateUtils.YYYYMMDD_CHINESE);
            } catch (Exception e1) {
                throw new KDBizException(String.format(ResManager.loadKDString("%s格式不符合规范。请严格按照模板格式引入，合法日期格式 xxxx年xx月xx日或yyyy-MM-dd。"
                        , "QtsftysbbDeclareHelper_15", "taxc-bdtaxr-common"), fieldName));
            }
        }
        return date;
    }

    /**
     * An empty code passes, "0" passes without a lookup, and any other code must be confirmed by
     * isExistsDeduction or a KDBizException is thrown.
     */
    public static void checkTaxdeductionMap(String zsxm, String deductioncodeId) {
        if (StringUtil.isNotEmpty(deductioncodeId)) {
            if ("0".equals(deductioncodeId) || isExistsDeduction(zsxm, deductioncodeId)) {
                return;
            } else {
                throw new KDBizException(ResManager.loadKDString("减免性质代码填写错误。", "QtsftysbbDeclareHelper_16",
                        "taxc-bdtaxr-common"));
            }
        }
    }

    /**
     * Loads the deduction by numeric id and compares its taxcategory name with zsxmName. Text that
     * is not a number, a missing record or any error during loading gives false instead of an
     * exception; for example "12x" fails parseLong and returns false.
     */
    private static boolean isExistsDeduction(String zsxmName, String deductioncodeId) {
        try {
            DynamicObject tpoTaxdeduction = BusinessDataServiceHelper.loadSingle(Long.parseLong(deductioncodeId), "tpo_taxdeduction");
            if (tpoTaxdeduction == null) {
                return false;
            }
            // The name match is exact and case-sensitive, and a null zsxmName matches only a null
            // category name.
            String taxname = tpoTaxdeduction.getDynamicObject("taxcategory").getString("name");
            return Objects.equals(zsxmName, taxname);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean checkOrgLicenseAndZeroDeclare(Map<String, String> resultMap) {
        return false;
    }

    /**
     * Throws when the lookup succeeds with false. When the lookup itself fails, it throws with the
     * service's message. It returns normally only when the lookup succeeds with true.
     */
    public static void isEnableTaxcCard(Long orgid,String nsrmc){
        TaxResult<Boolean> result = TaxcMainDataServiceHelper.isTaxcMainQtsfEnableByOrgId(orgid);
        if (result.isSuccess()) {
            // 其他税费字段为是否启用
            Boolean qtsfEnable = result.getData();
            if (!qtsfEnable) {
                throw new KDBizException(String.format(ResManager.loadKDString("“%s”组织其他税费税种尚未启用。",
                        "QtsftysbbDeclareHelper_47", "taxc-bdtaxr-common"),nsrmc));
            }
        } else {
            // 查询组织其他税费启用失败
            throw new KDBizException(result.getMessage());
        }
    }

    public static void checkDate(ImportDataVo importDataVo, DynamicObject template) {
        Date skssqq = importDataVo.getStartDate();
        if (template != null) {
            Date tempStartDate = template.getDate("startdate");
            // Only the lower bound is checked: the import start must not come before the
            // template's startdate. A null template skips the check, and the template's end date
            // is not used.
            if (tempStartDate.compareTo(skssqq) > 0) {
                throw new KDBizException(ResManager.loadKDString("导入数据属期不在模板有效期范围内。",
                        "QtsftysbbDeclareHelper_48", "taxc-bdtaxr-common"));
            }
        }
    }

    public static void checkTemplate(ImportDataVo importDataVo, DynamicObject template) {
        if (template != null) {
            // Resolves the template again from its type number, the import org and the import
            // period.
            DynamicObject templateByQuery = TemplateUtils.getTemplateObjectByConfig(template.getString("typenumber"), importDataVo.getOrgId(),
                    importDataVo.getStartDate(), importDataVo.getEndDate());
            // A different template id means the template configured for this org and period is
            // another one, reported as a registration-area mismatch. When no template is found,
            // the check passes.
            if (templateByQuery != null && !templateByQuery.get("id").equals(template.get("id"))) {
                throw new KDBizException(ResManager.loadKDString("导入数据的“注册登记区域”与模板的不一致。",
                        "QtsftysbbDeclareHelper_49", "taxc-bdtaxr-common"));
            }
        }
    }


    /**
     * 查询描述中标明适用于qtsf_fsstysbb的征收品目
     * @param fieldId 要取值的字段
     * @return 匹配征收品目的字段值
     */
    public static List<Long> getIdForMatchQtsfFsstysbb(String fieldId){
        // The loaded prefix text depends on the current language. Its result is compared with the
        // start of each description after the database filter.
        String match = ResManager.loadKDString("适用于","QtsftysbbDeclareHelper_60",
                "taxc-bdtaxr-common");
        // The database filter keeps descriptions that contain "qtsf_fsstysbb" anywhere. The
        // startsWith test then keeps only those that begin with the localized prefix.
        QFilter qFilter = new QFilter("description","like","%qtsf_fsstysbb%");
        // fieldId must name a selected field, "id" or "taxtype.id", for getLong to return a value.
        // The result is a new list on each call, so callers may add to it.
        return QueryServiceHelper.query("tpo_zspm", "id,taxtype.id,description", new QFilter[]{qFilter})
                .stream().filter(s -> s.getString("description").startsWith(match)).map(s -> s.getLong(fieldId)).collect(Collectors.toList());
    }
}
