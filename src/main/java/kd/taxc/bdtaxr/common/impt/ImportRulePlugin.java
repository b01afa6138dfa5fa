/*
 * Checks each row of a batch rule import before saving, then copies each VAT rule that saved
 * successfully into tcvat_all_rule_config. beforeSave walks the batch with an iterator. It first
 * runs checks chosen by entity type: rule type, tax rate, rounding and levy-refund switches,
 * deduct, diff and deduction rules, and VAT rate ranges. It then checks that the org exists and
 * that its tax category is enabled. A failing row is logged as failed and removed, so the parent
 * class receives only rows that passed. orgMap and orgNameMap are per-instance caches that
 * beforeSave and getCheckWsclMsg share across rows. save calls the parent first and then copies
 * each successful record under a group chosen by the bill form id.
 */
package kd.taxc.bdtaxr.common.impt;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.api.ApiResult;
import kd.bos.entity.plugin.ImportLogger;
import kd.bos.form.plugin.impt.BatchImportPlugin;
import kd.bos.form.plugin.impt.ImportBillData;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxTypeComboEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.bean.BeanCopyUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public class ImportRulePlugin extends BatchImportPlugin {
    /**
     * Display texts for the general and small-scale taxpayer types and for the private rule type;
     * imported row values are compared against these localized texts.
     */
    private String ybnsr = ResManager.loadKDString("一般纳税人", "ImportRulePlugin_31", "taxc-bdtaxr-common");
    private String xgmnsr = ResManager.loadKDString("小规模纳税人", "ImportRulePlugin_18", "taxc-bdtaxr-common");
    private String privateRule = ResManager.loadKDString("自用规则", "ImportRulePlugin_1", "taxc-bdtaxr-common");
    private static Log LOG = LogFactory.getLog(ImportRulePlugin.class);
    /**
     * Maps the current app id, ignoring case, to the tax type code used for the tax-category
     * lookup in beforeSave; an app id that is not listed yields a null code.
     */
    private static Map<String, String> taxtypeMap = new CaseInsensitiveMap();

    static {

        taxtypeMap.put("tcvat", "zzs");
        taxtypeMap.put("tccit", "qysds");
        taxtypeMap.put("tcsd", "yhs");
        taxtypeMap.put("tcret", "fcscztdsys");
    }

    /**
     * Localized yes and no texts, used to read switch columns such as jzjt, qzkce, islevyrefund
     * and nrjzjtjs from imported rows.
     */
    private String YES = ResManager.loadKDString("是", "ImportRulePlugin_25", "taxc-bdtaxr-common");
    private String NO = ResManager.loadKDString("否", "ImportRulePlugin_26", "taxc-bdtaxr-common");


    /**
     * Maps each VAT rule form id, ignoring case, to the group id set on its copy in
     * tcvat_all_rule_config; records of forms not listed here are not copied after save.
     */
    private static Map<String, Long> ruleFormIdToGroupId = new CaseInsensitiveMap() {{
        put("tcvat_rule_income", 1870263476069751808L);
        put("tcvat_rule_rollout", 1870265525532515328L);
        put("tcvat_rule_deduct", 1870264820906220544L);
        put("tcvat_rule_jzjt_jxse", 1952160271401603072L);
        put("tcvat_rule_diff", 1870264280101051392L);
        put("tcvat_rule_perpre", 1870265821113505792L);
        put("tcvat_rule_deduction", 1870266078643771392L);
        put("tcvat_rule_mdts", 1870266309020112896L);
        put("tcvat_rule_prepay", 1889922790833095680L);
        put("tcvat_rule_apportion", 1890543755803520000L);
        put("tcvat_rule_wkpsr", 1890632930188217344L);
        put("tcvat_ncp_product_rule", 1891260790015877120L);
        put("tcvat_ncp_rule", 1891260951278477312L);
        put("tcvat_rule_refund", 1891379881984783360L);
        put("tcvat_rule_incomeproject", 1891408507782290432L);
        put("tcvat_rule_outputproject", 1891408824250915840L);
        put("tcvat_rule_jjdj", 2337819136245234688L);
    }};
    /**
     * Per-instance caches: orgMap holds org numbers that passed the org and tax-category check in
     * beforeSave, and orgNameMap holds org names fetched by getCheckWsclMsg, keyed by org id.
     */
    private Map<String, Long> orgMap = new HashMap<>();
    private Map<Long, String> orgNameMap = new HashMap<>();

    @Override
    public String getDefaultKeyFields() {
        return "org,number";
    }


    @Override
    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
        for (Iterator<ImportBillData> it = billdatas.iterator(); it.hasNext(); ) {
            ImportBillData data = it.next();
            int index = data.getStartIndex();
            String entityType = data.getEntityMapping().getEntityType().getName();
            // Assumes every row has an org object with a number; that number keys the org cache
            // and fills the messages.
            String orgNumber = (String) ((Map) data.getData().get("org")).get("number");
            Long orgId = orgMap.get(orgNumber);
            String publicType = ResManager.loadKDString("可分配规则", "ImportRulePlugin_0", "taxc-bdtaxr-common");
            String privateType = privateRule;
            // For tcret_rule_fcczzj only the public and private rule types are accepted: a public
            // rule must leave leasecontractno empty, and a private rule must fill it.
            if ("tcret_rule_fcczzj".equals(entityType)) {
                JSONObject importData = data.getData();
                String ruletype = importData.getString("ruletype");
                JSONObject leasecontractno = importData.getJSONObject("leasecontractno");
                if (publicType.equals(ruletype) && leasecontractno != null) {
                    logger.log(index, String.format(ResManager.loadKDString("规则类型为“可分配规则”，无须填写租赁项目。", "ImportRulePlugin_2", "taxc-bdtaxr-common"), orgNumber)).fail();
                    it.remove();
                    continue;
                }
                if (privateType.equals(ruletype) && leasecontractno == null) {
                    logger.log(index, String.format(ResManager.loadKDString("规则类型为“自用规则”，必须填写租赁项目。", "ImportRulePlugin_3", "taxc-bdtaxr-common"), orgNumber)).fail();
                    it.remove();
                    continue;
                }
                if (!publicType.equals(ruletype) && !privateType.equals(ruletype)) {
                    logger.log(index, String.format(ResManager.loadKDString("规则类型只能为“可分配规则”或“自用规则”。", "ImportRulePlugin_4", "taxc-bdtaxr-common"), orgNumber)).fail();
                    it.remove();
                    continue;
                }
            }

            if ("tcvat_rule_income".equals(entityType)) {
                JSONObject importData = data.getData();
                // When a tax-rate reference is given, its rate is written into empty entry fields
                // before the later checks read the row.
                if (importData.getJSONObject("taxrate") != null) {
                    doSetTcvatRuleIncomeVatRate(importData);
                }

                // getCheckWsclMsg returns null when the row passes; otherwise it returns the
                // message of the failing check.
                String msg = getCheckWsclMsg(importData, orgNumber);
                if (msg != null) {
                    logger.log(index, msg).fail();
                    it.remove();
                    continue;
                }

            }

            if ("tcvat_rule_deduct".equals(entityType)) {
                JSONObject importData = data.getData();
                // A deduct rule needs a deduct type and a rule purpose; for deduct type
                // VAT_JXDK_BQDK_9 the amount entries in entryentity must stay empty.
                JSONObject deduct = importData.getJSONObject("deducttype");
                if (Objects.isNull(deduct)) {
                    logger.log(index, ResManager.loadKDString("“抵扣类型编码”为空，请维护。", "ImportRulePlugin_5", "taxc-bdtaxr-common")).fail();
                    it.remove();
                    continue;
                }
                String deducttype = deduct.getString("number");
                String rulepurpose = importData.getString("rulepurpose");
                if (Objects.isNull(rulepurpose)) {
                    logger.log(index, ResManager.loadKDString("“规则用途”为空，请补全。", "ImportRulePlugin_6", "taxc-bdtaxr-common")).fail();
                    it.remove();
                    continue;
                }
                JSONArray entryentity = importData.getJSONArray("entryentity");
                if ("VAT_JXDK_BQDK_9".equals(deducttype) && !entryentity.isEmpty()) {
                    logger.log(index, ResManager.loadKDString("“抵扣类型”为“代扣代缴税收缴款凭证”时，无需配置“金额”取数规则，请再次确认。", "ImportRulePlugin_11", "taxc-bdtaxr-common")).fail();
                    it.remove();
                    continue;
                }
            }
            if ("tcvat_rule_diff".equals(entityType)) {
                JSONObject importData = data.getData();
                JSONObject difftype = importData.getJSONObject("difftype");
                String jzjt = importData.getString("jzjt");
                // Logs the raw difftype, jzjt and row before any diff check, so rejected rows can
                // be traced in the log.
                LOG.info("tcvat_rule_diff import param  difftype={},jzjt={},importData={}", difftype, jzjt, importData);
                if (Objects.isNull(difftype)) {
                    logger.log(index, ResManager.loadKDString("请按要求填写“差额扣除类型”。", "ImportRulePlugin_21", "taxc-bdtaxr-common")).fail();
                    it.remove();
                    continue;
                }
                // The difftype ids are compared as fixed string values; with either of the two ids
                // checked here, jzjt set to yes fails the row.
                if ("859352590188589062".equals(difftype.get("id")) && YES.equals(jzjt)) {
                    logger.log(index, ResManager.loadKDString("“差额扣除类型”=“免抵退税的项目”时，“即征即退业务”不能等于“是”，请修改。", "ImportRulePlugin_22", "taxc-bdtaxr-common")).fail();
                    it.remove();
                    continue;
                }
                if ("859352590188589063".equals(difftype.get("id")) && YES.equals(jzjt)) {
                    logger.log(index, ResManager.loadKDString("“差额扣除类型”=“免税的项目”时，“即征即退业务”不能等于“是”，请修改。", "ImportRulePlugin_23", "taxc-bdtaxr-common")).fail();
                    it.remove();
                    continue;
                }
                // For any difftype, jzjt yes together with qzkce yes forbids rows in entryentity1;
                // the next check applies the same rule to jzjt no, but only for the second fixed
                // difftype id.
                if (YES.equals(jzjt) &&
                        YES.equals(importData.getString("qzkce")) &&
                        !importData.getJSONArray("entryentity1").isEmpty()) {
                    logger.log(index, ResManager.loadKDString("“取自扣除额（本期发生额）”的开关已打开，无需再填写“本期实际扣除额取数规则”。请确认是打开配置开关还是填写“本期实际扣除额取数规则”。", "ImportRulePlugin_24", "taxc-bdtaxr-common")).fail();
                    it.remove();
                    continue;
                }

                if ("859352590188589063".equals(difftype.get("id")) &&
                        NO.equals(jzjt) &&
                        YES.equals(importData.getString("qzkce")) &&
                        !importData.getJSONArray("entryentity1").isEmpty()) {
                    logger.log(index, ResManager.loadKDString("“取自扣除额（本期发生额）”的开关已打开，无需再填写“本期实际扣除额取数规则”。请确认是打开配置开关还是填写“本期实际扣除额取数规则”。", "ImportRulePlugin_24", "taxc-bdtaxr-common")).fail();
                    it.remove();
                    continue;
                }
                // 增值税，一般纳税人，“免税的项目”的扣除项目只能选择本期发生额和实际扣除额
                if (ResManager.loadKDString("一般纳税人", "TaxConstant_0", "taxc-bdtaxr-common").equals(importData.getString("taxpayertype"))
                        && "859352590188589063".equals(difftype.get("id"))
                        && !"fseandkce".equals(importData.getString("deductproject"))) {
                    logger.log(index, String.format(ResManager.loadKDString("“免税的项目”的规则卡片的“扣除项目”只能选择“本期发生额和实际扣除额”，编码%s的扣除项目有误。", "ImportRulePlugin_27", "taxc-bdtaxr-common"), importData.getString("number"))).fail();
                    it.remove();
                    continue;
                }
                // 校验是否已存在同一差额扣除类型的本期实际扣除额规则
                String diffRuleExists = isDiffRuleExists(importData);
                // A non-empty message means an enabled private rule with an overlapping purpose
                // already exists for this org and difftype.
                if (StringUtil.isNotEmpty(diffRuleExists)) {
                    logger.log(index, diffRuleExists).fail();
                    it.remove();
                    continue;
                }
            }

            if ("tcvat_rule_deduction".equals(entityType)) {
                // 小规模纳税人：即征即退业务须为“否”，记税项须为本期发生额
                JSONObject importData = data.getData();
                String taxpayertype = importData.getString("taxpayertype");
                if (xgmnsr.equals(taxpayertype)) {
                    String islevyrefund = importData.getString("islevyrefund");
                    JSONObject taxitem = importData.getJSONObject("taxitem");
                    // A small-scale row passes only when all three hold: islevyrefund is no,
                    // taxitem is present, and its number is VAT-JSX-JMSSBMX-BQFSE. Other taxpayer
                    // types skip this check.
                    if (!(NO.equals(islevyrefund) && taxitem != null && "VAT-JSX-JMSSBMX-BQFSE".equals(taxitem.getString("number")))) {
                        logger.log(index, ResManager.loadKDString("适用纳税人类型为“小规模纳税人”时，即征即退业务必须为“否”，记税项必须为“本期发生额”", "ImportRulePlugin_32", "taxc-bdtaxr-common")).fail();
                        it.remove();
                        continue;
                    }
                }
            }


            // 校验所有涉及到增值税税率&增值税征收率的字段
            if (TcvatRuleEntryEntityEnum.containsKey(entityType) && doCheckTcvatRate(logger, it, data)) {
                // doCheckTcvatRate has already logged and removed the row, so the loop must move
                // on without touching it again.
                continue;
            }

            // The org lookup and tax-category check run only for an org number not yet in orgMap.
            if (orgId == null) {
                QFilter qFilter = new QFilter("number", "=", orgNumber);
                DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id", new QFilter[]{qFilter});
                if (org != null) {
                    orgId = org.getLong("id");
                    // The tax type comes from the current app id, and only the first main-data
                    // record returned for the org is examined.
                    String taxtype = taxtypeMap.get(ctx.getAppId());
                    TaxTypeComboEnum taxTypeComboEnum = TaxTypeComboEnum.getEnumByCode(taxtype);
                    TaxResult<List<DynamicObject>> result = TaxcMainDataServiceHelper.queryTaxcMainCategoryByOrgIdsAndTaxtype(Collections.singletonList(orgId), taxtype);
                    if (EmptyCheckUtils.isNotEmpty(result.getData())){
                        DynamicObject object = result.getData().get(0);
                        DynamicObjectCollection categoryentryentity = object.getDynamicObjectCollection("categoryentryentity");
                        // doCheckCategoryEnable returns false only for public rules of three tcsd
                        // rule entities. Those rows are kept without the enable check and are
                        // never cached, so each such row queries again.
                        boolean checkCategoryEnable = doCheckCategoryEnable(data, entityType, publicType);

                        // Only the first category entry's enable flag is read, and an empty entry
                        // collection counts as not enabled.
                        if (checkCategoryEnable && (EmptyCheckUtils.isEmpty(categoryentryentity) || Objects.equals("0", categoryentryentity.get(0).getString("enable")))){
                            logger.log(index, String.format(ResManager.loadKDString("“%1$s”组织“%2$s”税种尚未启用，如需操作，请前往税务云-基础设置-纳税主体信息进行启用。", "ImportRulePlugin_12", "taxc-bdtaxr-common"), orgNumber,taxTypeComboEnum.getTitle())).fail();
                            it.remove();
                            continue;
                        }
                        // The org is cached only after it passes a check that applied, so later rows
                        // with the same org number skip the queries.
                        if (checkCategoryEnable) {
                            orgMap.put(orgNumber, orgId);
                        }
                        // The row is kept, and nothing after this block runs for it.
                        continue;
                    }
                    // Reached when the org exists but has no tax main data for this tax type.
                    logger.log(index, String.format(ResManager.loadKDString("该组织“%s”尚未录入企业信息，请先到基础设置-纳税主体信息界面录入企业信息。", "ImportRulePlugin_13", "taxc-bdtaxr-common"), orgNumber)).fail();
                    it.remove();
                    continue;
                }
                // Reached when no bos_org record has this number; the row is removed, and the loop
                // ends this iteration naturally.
                logger.log(index, String.format(ResManager.loadKDString("组织数据不存在：组织 # org.number“%s”。", "ImportRulePlugin_14", "taxc-bdtaxr-common"), orgNumber)).fail();
                it.remove();
            }
        }
        // Only the rows left after the checks reach the parent's beforeSave.
        super.beforeSave(billdatas, logger);
    }

    // 校验本期实际扣除额规则是否存在
    private String isDiffRuleExists(JSONObject importData) {
        // Assumes difftype is present, which beforeSave checks before calling this. The result is
        // null when no conflicting rule is found, otherwise a message naming the stored rule.
        String diffType = importData.getJSONObject("difftype").getString("number");
        String ruleType = importData.getString("ruletype");
        String deductProject = importData.getString("deductproject");//扣除项目
        String enable = importData.getString("enable");

        // The check runs only for an enabled private rule whose deduct project is bqsjkce and
        // whose difftype is not VAT_CEKCLX_008. Here ruletype is compared with the display text.
        if (privateRule.equals(ruleType) && "bqsjkce".equals(deductProject) && !"VAT_CEKCLX_008".equals(diffType)
                && "1".equals(enable)) {
            String taxpayertype = importData.getString("taxpayertype");
            String rulepurpose = importData.getString("rulepurpose");
            QFilter orgFilter = new QFilter("org.number", "=", importData.getJSONObject("org").getString("number"));
            QFilter taxpayertypeFilter = new QFilter("taxpayertype", "=", taxpayertype);
            QFilter difftypeFilter = new QFilter("difftype.number", "=", diffType);
            QFilter ruletypeFilter = new QFilter("ruletype", "=", "private");
            QFilter enableFilter = new QFilter("enable", "=", "1");
            // The query matches enabled rules stored as private with the same org, taxpayer type
            // and difftype; only the first match is compared.
            DynamicObjectCollection rules = QueryServiceHelper.query("tcvat_rule_diff", "rulepurpose,number", new QFilter[]{orgFilter, taxpayertypeFilter,
                    difftypeFilter, ruletypeFilter, enableFilter});
            if (!CollectionUtils.isEmpty(rules)) {
                DynamicObject dbRule = rules.get(0);
                String dbRulePurpose = dbRule.getString("rulepurpose");
                // Reports a conflict only when the stored and imported comma-separated purposes
                // share at least one non-empty value.
                if (rulePurposeExists(dbRulePurpose,rulepurpose))
                    return String.format(ResManager.loadKDString("此税务组织已存在同一个差额扣除类型的本期实际扣除额规则配置%s，请勿重新配置。", "ImportRulePlugin_28", "taxc-bdtaxr-common"), dbRule.getString("number"));
            }
        }
        return null;
    }

    private boolean rulePurposeExists(String dbRulePurpose, String rulePurpose) {
        // Copied into an ArrayList because Arrays.asList is fixed-size and retainAll could not
        // remove from it. For example, a,b against b,c leaves [b] and returns true, while a
        // against c leaves nothing and returns false.
        List<String> split1Arr = new ArrayList<>(Arrays.asList(dbRulePurpose.split(",")));
        List<String> split2Arr = Arrays.asList(rulePurpose.split(","));
        split1Arr.retainAll(split2Arr);
        // Splitting an empty string gives one empty element, so two empty purposes would match
        // without this removal.
        split1Arr.removeIf(String::isEmpty);
        return !CollectionUtils.isEmpty(split1Arr);
    }

    @Override
    protected ApiResult save(List<ImportBillData> rowdatas, ImportLogger logger) {
        // The parent saves first. Its result is then read to copy the successful records, and the
        // same result is returned unchanged.
        ApiResult saveResult = super.save(rowdatas, logger);
        tcvatRuleImportSyncData(saveResult);
        return saveResult;
    }

    private void tcvatRuleImportSyncData(ApiResult saveResult) {
        //保存成功后将数据同步到tcvat_all_rule_config
        List<Map<String, Object>> data = (List<Map<String, Object>>) saveResult.getData();
        for (Map<String, Object> datum : data) {
            if (!(Boolean) datum.get("success")) {
                continue;
            }
            // The group depends only on the form id, not on the entry, so for an unmapped form the
            // loop ends at the first successful entry and nothing is copied.
            Long groupId = ruleFormIdToGroupId.get(getBillFormId());
            if (null == groupId) {
                break;
            }
            // Reloads the saved rule by id and copies its fields, without entries, into a new
            // config object marked issystem 0; the group is set after the copy, so it takes
            // precedence over any copied value.
            DynamicObject ruleObject = BusinessDataServiceHelper.loadSingle(datum.get("id"), getBillFormId());
            DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject("tcvat_all_rule_config");
            dynamicObject.set("issystem", "0");
            BeanCopyUtils.copyDynamicObjectWithoutEntity(ruleObject, dynamicObject);
            dynamicObject.set("group", groupId);
            // Whether a config record with the saved rule's id exists decides between update and
            // save.
            if (QueryServiceHelper.exists("tcvat_all_rule_config", datum.get("id"))) {
                SaveServiceHelper.update(new DynamicObject[]{dynamicObject});

            } else {
                SaveServiceHelper.save(new DynamicObject[]{dynamicObject});
            }
        }
    }

    /**
     * 判断是否需要校验税种启用
     */
    private boolean doCheckCategoryEnable(ImportBillData data, String entityType, String publicType) {
        JSONObject importData = data.getData();
        // Null import data is treated as needing the check.
        if (importData != null) {
            String ruletype = importData.getString("ruletype");
            // Public rules of tcsd_rule_yshtpz, tcsd_rule_cqzysj and tcsd_rule_zjzb are exempt;
            // every other case returns true.
            if (publicType.equals(ruletype) && Lists.newArrayList("tcsd_rule_yshtpz", "tcsd_rule_cqzysj", "tcsd_rule_zjzb").contains(entityType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 校验所有增值税税率&增值税征收率相关字段的取值，校验不通过时移除该行数据
     *
     * @return 是否已移除该行数据
     */
    private boolean doCheckTcvatRate(ImportLogger logger, Iterator<ImportBillData> it, ImportBillData data) {

        int index = data.getStartIndex();
        String entityType = data.getEntityMapping().getEntityType().getName();
        // Each descriptor names one entry list with its data-type and rate fields that must be
        // checked for this entity type.
        List<TcvatEntryEntityVatRateEnum> vatRateEnums = TcvatRuleEntryEntityEnum.get(entityType);
        // A one-element array lets the lambda record the removal, since a local captured by a
        // lambda must be effectively final.
        boolean[] removed = {false};

        // Every descriptor is checked even after a failure, so each bad entry list is logged. The
        // row is still removed only once, because a second Iterator.remove call would throw.
        vatRateEnums.forEach(v -> {
                    if (checkVatRate(logger, data.getData(), index, v) && !removed[0]) {
                        it.remove();
                        removed[0] = true;
                    }
                }
        );

        return removed[0];
    }

    /**
     * 比对税率/征收比率取值
     */
    private boolean checkVatRate(ImportLogger logger, JSONObject importData, int index, TcvatEntryEntityVatRateEnum vatRateEnum) {
        // Assumes the entry list exists. Each entry is logged at index + i, the row's start index
        // plus the entry position, and the first failing entry ends the check.
        JSONArray entryentity = importData.getJSONArray(vatRateEnum.getEntryEntity());
        for (int i = 0; i < entryentity.size(); i++) {
            JSONObject jsonObject = entryentity.getJSONObject(i);
            String datatype = jsonObject.getString(vatRateEnum.getDataTypeField());
            String taxrate = jsonObject.getString(vatRateEnum.getVatRateField());
            String dataTypeZJQS = ResManager.loadKDString("直接取数", "ImportRulePlugin_15", "taxc-bdtaxr-common");
            // Direct-fetch entries must have no rate or a zero rate: 0 and 0.00 pass, 0.13 fails.
            if (dataTypeZJQS.equals(datatype)) {
                if (taxrate != null && new BigDecimal(taxrate).compareTo(BigDecimal.ZERO) != 0) {
                    logger.log(index + i, ResManager.loadKDString("规则中取数方式=“直接取数”时，无需配置“增值税税率/征收率”，请删除并重新引入。", "ImportRulePlugin_16", "taxc-bdtaxr-common")).fail();
                    return true;
                }
            } else {
                // Other entries need a rate in (0, 1]: 0.13 and 1 pass, while a missing rate, 0 or
                // 13 fails.
                if (taxrate == null || new BigDecimal(taxrate).compareTo(BigDecimal.ZERO) <= 0 || new BigDecimal(taxrate).compareTo(new BigDecimal(1)) > 0) {
                    logger.log(index + i, ResManager.loadKDString("规则中“取数方式”≠“直接取数”时，“增值税税率/征收率”需在(0,1]内，请重新填写。", "ImportRulePlugin_17", "taxc-bdtaxr-common")).fail();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据税率资料的编码换算出税率，填充到分录中为空的entryentityconfjson字段
     */
    private void doSetTcvatRuleIncomeVatRate(JSONObject importData) {
        Long id = importData.getJSONObject("taxrate").getLong("id");
        // Looks up the tax-rate record by the referenced id and reads its number as percentage
        // text; with no record found, the entries are left as they are.
        DynamicObject dynamicObject = QueryServiceHelper.queryOne("tpo_tcvat_taxrates", "number", new QFilter[]{new QFilter("id", "=", id)});
        if (dynamicObject != null) {
            String number = dynamicObject.getString("number");
            BigDecimal rate = BigDecimal.ZERO;
            try {
                // For example, 13% becomes 13 / 100 = 0.13, then 0.1300 at scale 4. A number that
                // cannot be parsed, or one needing more than four decimals such as 13.125%,
                // throws; the error is logged and the rate stays zero.
                rate = new BigDecimal(number.replace("%", "")).divide(new BigDecimal(100)).setScale(4);
            } catch (Exception e) {
                LOG.error(e);
            }
            JSONArray entryentity = importData.getJSONArray("entryentity");
            for (int i = 0; i < entryentity.size(); i++) {
                JSONObject entity = (JSONObject) entryentity.get(i);
                // Only entries without entryentityconfjson get the rate, so values given in the
                // file are kept.
                if (entity.get("entryentityconfjson") == null) {
                    entity.put("entryentityconfjson", rate.toString());
                }
            }
        }
    }

    /**
     * 处理尾数处理是否能开，及系统参数是否开启。
     */
    private String getCheckWsclMsg(JSONObject importData, String orgNumber) {
        // Each later check assigns msg, so when several checks fail, the last one's message is
        // returned; null means the row passes.
        String msg = null;
        // 尾数处理
        if (ResManager.loadKDString("是", "ImportRulePlugin_8", "taxc-bdtaxr-common").equals(importData.getString("iswkpwscl"))) {
            if (ResManager.loadKDString("小规模纳税人", "ImportRulePlugin_18", "taxc-bdtaxr-common").equals(importData.getString("taxpayertype"))) {
                msg = ResManager.loadKDString("“小规模纳税人”暂不支持“尾数处理”开关打开，请改为“关”。", "ImportRulePlugin_19", "taxc-bdtaxr-common");
            } else if (!ResManager.loadKDString("是", "ImportRulePlugin_8", "taxc-bdtaxr-common").equals(importData.getString("wkpseqs"))) {
                msg = ResManager.loadKDString(" “配置税额取数”=“关”时，“尾数处理”列无需打开，请改为“关”。", "ImportRulePlugin_20", "taxc-bdtaxr-common");
            }
        }

        // 纳入进项即征即退分摊计算 --否的时候，系统参数“即征即退进项税额分摊比例计算的收入特殊处理”要打开。
        String nrjzjtjs = importData.getString("nrjzjtjs");
        // A missing nrjzjtjs fails the row whatever the other fields hold.
        if (StringUtil.isEmpty(nrjzjtjs)) {
            msg = ResManager.loadKDString("请填写“纳入进项即征即退分摊计算”。如无进项即征即退的特殊处理（即无法划分的进项税额计算时的分母（即总销售额）的口径无特殊处理），请选择“否”。", "ImportRulePlugin_29", "taxc-bdtaxr-common");
        } else {
            String orgname = "";
            // 拿组织id缓存
            Long orgId = orgMap.get(orgNumber);
            if (orgId == null) {
                QFilter qFilter = new QFilter("number", "=", orgNumber);
                DynamicObject org = QueryServiceHelper.queryOne("bos_org", "id,name", new QFilter[]{qFilter});
                if (org != null) {
                    orgId = org.getLong("id");
                    orgname = org.getString("name");
                    // Only the name is kept here: orgMap holds the orgs that passed the org check.
                    orgNameMap.put(orgId, orgname);
                }
            } else {
                orgname = orgNameMap.get(orgId);
            }
            // An unknown org number skips the parameter check, and the org lookup in beforeSave
            // then rejects the row.
            if (orgId != null) {
                String ruletype = importData.getString("ruletype");
                String taxpayertype = importData.getString("taxpayertype");
                // 一般纳税人的自用规则
                if (ybnsr.equals(taxpayertype) && privateRule.equals(ruletype)) {
                    // The tcvat jzjttscl parameter is read per org, and a null value counts as
                    // off. While it is off, a general taxpayer's private rule may not set nrjzjtjs
                    // to no.
                    Object jzjttscl = SystemParamUtil.getAppParameter("tcvat", "jzjttscl", orgId.longValue());
                    boolean jzjttsclB = jzjttscl != null && (Boolean) jzjttscl;
                    if (NO.equals(nrjzjtjs) && !jzjttsclB) {
                        msg = String.format(ResManager.loadKDString("“%1$s”的系统参数“即征即退进项税额分摊比例计算的收入特殊处理”未打开，不支持录入“纳入进项即征即退分摊计算”=“否”的规则。", "ImportRulePlugin_30", "taxc-bdtaxr-common"), orgname);
                    }
                }
            }
        }

        return msg;
    }
}
