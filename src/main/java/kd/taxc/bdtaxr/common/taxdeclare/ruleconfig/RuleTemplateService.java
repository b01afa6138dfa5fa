/*
 * Helpers for rule-configuration forms. They open the modal advanced-configuration page for one
 * entry row, narrow the F7 lists for the data-source table and amount field, fill in default
 * advanced-config values, and save a rule into the unified tpo_rule table. Field names and operate
 * keys share a suffix, such as "setadvancedconf2", "table2" and "entryentity2";
 * getSuffixByOperateKey extracts that suffix so that one entry among several can be addressed. The
 * operationConfigClick variants read the amount field's accesslogic from tctb_custom_datasource
 * and hand it to openAdvancedConfPage, whose close callback returns the chosen actionId to the
 * calling plugin.
 */
package kd.taxc.bdtaxr.common.taxdeclare.ruleconfig;

import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializerOption;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.business.customsource.CustomSource;
import kd.taxc.bdtaxr.common.constant.RuleTypeEnum;
import kd.taxc.bdtaxr.common.db.DynamicObjectUtils;
import kd.taxc.bdtaxr.common.enums.RuleCodeEnum;
import kd.taxc.bdtaxr.common.enums.RuleConfigEnum;
import kd.taxc.bdtaxr.common.taxdeclare.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * All members are static, and the only fields are string constants, so calls share no state.
 */
public class RuleTemplateService {
    /**
     * Entity number of the unified rule table that saveRule loads from and writes to.
     */
    public static final String TPO_RULE = "tpo_rule";
    /**
     * This field subname and the next one are the two values that specialReplaceAccesslogic
     * accepts as amount sources for its override.
     */
    public static final String TCVAT_YBNSR_ZB = "tcvat_ybnsr_zb";
    public static final String TCVAT_XGM_ZB = "tcvat_xgm_zb";

    /**
     *
     * @param advancedconfjson
     *             高级配置列的值，json格式
     * @param amountfield
     *             选择的金额字段，为高级配置的目标字段
     * @param tableEntityId
     *             当前行选择的高级配置表单
     */
    @Deprecated
    public static void operationConfigClick(String advancedconfjson, BeforeDoOperationEventArgs args,
                                            EntryGrid entryentity, DynamicObject amountfield, Long tableEntityId,
                                            IFormView formView, int focusRow, String entity, IFormPlugin plugin) {
        // Stripping "setadvancedconf" from the operate key leaves the row suffix, for example "2"
        // from "setadvancedconf2"; it is appended again below to form the callback actionId.
        String entitySuffix = ((Donothing) args.getSource()).getOperateKey();
        entitySuffix = entitySuffix.replace("setadvancedconf", "");
        // With no amount field there is no target to configure, so the tip is shown and the
        // operation is cancelled before it runs.
        if (amountfield == null) {
            formView.showTipNotification(ResManager.loadKDString("请先选择金额。", "RuleTemplateService_0", "taxc-bdtaxr-common", new Object[0]));
            args.setCancel(true);
            return;
        } else {
            Long fieldEntityId = amountfield.getLong("id");
            QFilter tableFilter = new QFilter("id", "=", tableEntityId);
            String fieldNumber = amountfield.getString("fieldname");
            QFilter fieldFilter = new QFilter("entryentity.id", "=", fieldEntityId);
            // The two filters pin both the data-source table and the entry row of the chosen
            // amount field; if no row matches, the method returns without opening the page.
            DynamicObject obj = QueryServiceHelper.queryOne("tctb_custom_datasource", "entryentity.accesslogic", new QFilter[]{tableFilter, fieldFilter});
            // In this variant only the raw JSON is carried into a fresh dto, so the page receives
            // no other settings from the caller.
            AdvanceConfDto advanceConfDto = new AdvanceConfDto();
            advanceConfDto.setAdvancedconfjson(advancedconfjson);
            if (obj != null) {
                openAdvancedConfPage(advanceConfDto, formView, focusRow, tableEntityId, entity, "setadvancedconf" + entitySuffix, plugin, obj.getString("entryentity.accesslogic"));
            }
        }
    }


    /**
     *
     * @param amountfield
     *             选择的金额字段，为高级配置的目标字段
     * @param tableEntityId
     *             当前行选择的高级配置表单
     */
    public static void operationConfigClick(AdvanceConfDto advanceConfDto, BeforeDoOperationEventArgs args,
                                               EntryGrid entryentity, DynamicObject amountfield, Long tableEntityId,
                                               IFormView formView, int focusRow, String entity, IFormPlugin plugin) {
        // The suffix is derived as in the variant above, and the actionId is rebuilt from it the
        // same way.
        String entitySuffix = ((Donothing) args.getSource()).getOperateKey();
        entitySuffix = entitySuffix.replace("setadvancedconf", "");
        if (amountfield == null) {
            formView.showTipNotification(ResManager.loadKDString("请先选择金额。", "RuleTemplateService_0", "taxc-bdtaxr-common", new Object[0]));
            args.setCancel(true);
            return;
        } else {
            Long fieldEntityId = amountfield.getLong("id");
            QFilter tableFilter = new QFilter("id", "=", tableEntityId);
            QFilter fieldFilter = new QFilter("entryentity.id", "=", fieldEntityId);
            DynamicObject obj = QueryServiceHelper.queryOne("tctb_custom_datasource", "entryentity.accesslogic", new QFilter[]{tableFilter, fieldFilter});
            if (obj != null) {
                openAdvancedConfPage(advanceConfDto, formView, focusRow, tableEntityId, entity, "setadvancedconf" + entitySuffix, plugin, obj.getString("entryentity.accesslogic"));
            }
        }
    }

    /**
     * This runs after the operation, so it cannot cancel and only shows the tip. Unlike the
     * before-operation variants, it lets specialReplaceAccesslogic and the invoice key change the
     * accesslogic.
     */
    public static void operationConfigClick(AdvanceConfDto advanceConfDto, AfterDoOperationEventArgs args,
                                            EntryGrid entryentity, DynamicObject amountfield, Long tableEntityId,
                                            IFormView formView, int focusRow, String entity, IFormPlugin plugin) {
        String entitySuffix = ((Donothing) args.getSource()).getOperateKey();
        entitySuffix = entitySuffix.replace("setadvancedconf", "");
        if (amountfield == null) {
            formView.showTipNotification(ResManager.loadKDString("请先选择金额。", "RuleTemplateService_0", "taxc-bdtaxr-common", new Object[0]));
            return;
        } else {
            Long fieldEntityId = amountfield.getLong("id");
            QFilter tableFilter = new QFilter("id", "=", tableEntityId);
            String fieldNumber = amountfield.getString("fieldname");
            QFilter fieldFilter = new QFilter("entryentity.id", "=", fieldEntityId);
            // fieldsubname and isamount are fetched in addition to accesslogic because
            // specialReplaceAccesslogic decides on them.
            DynamicObject obj = QueryServiceHelper.queryOne("tctb_custom_datasource", "entryentity.accesslogic,entryentity.fieldsubname,entryentity.isamount", new QFilter[]{tableFilter, fieldFilter});
            if (obj == null) {
                return;
            }
            String accesslogic = obj.getString("entryentity.accesslogic");
            accesslogic = specialReplaceAccesslogic(formView.getEntityId(), tableEntityId, fieldNumber, fieldEntityId, obj.getString("entryentity.fieldsubname"), obj.getBoolean("entryentity.isamount"), accesslogic, advanceConfDto.getDatatype());
            String actionId = "setadvancedconf" + entitySuffix;
            // For the key "invoicesetadvancedconf", the replace at the top leaves "invoice", which
            // would give "setadvancedconfinvoice". This branch restores the key itself as the
            // actionId and forces the accesslogic to "bqhj".
            if ("invoicesetadvancedconf".equals(((Donothing) args.getSource()).getOperateKey())) {
                actionId = "invoicesetadvancedconf";
                accesslogic="bqhj";
            }
            openAdvancedConfPage(advanceConfDto, formView, focusRow, tableEntityId, entity, actionId, plugin, accesslogic);
        }
    }

    /**
     * Returns ",bqhj," only when all four hold: the form entity is totf_rule_waterfund, datatype
     * is "gjqs", the field subname is one of the two VAT main tables, and the field is an amount.
     * In every other case the accesslogic passes through unchanged.
     */
    private static String specialReplaceAccesslogic(String entityId, Long tableEntityId, String fieldNumber, Long fieldEntityId, String fieldsubname, boolean isamount, String accesslogic, String datatype) {
        if ("totf_rule_waterfund".equals(entityId) && "gjqs".equals(datatype)
                && (TCVAT_YBNSR_ZB.equals(fieldsubname) || TCVAT_XGM_ZB.equals(fieldsubname))
                && isamount) {
            return ",bqhj,";
        }
        return accesslogic;
    }

    /**
     * Opens bdtaxr_advancedconf as a modal. The CloseCallBack hands the result back to plugin
     * under actionId, so the plugin tells rows apart by the suffix carried in actionId. Everything
     * else the page needs travels as custom params taken from advanceConfDto.
     */
    public static void openAdvancedConfPage(AdvanceConfDto advanceConfDto,IFormView formView, int rowIndex, long entityId, String entityNumber, String actionId, IFormPlugin plugin, String accesslogic) {
        FormShowParameter formshowParameter = new FormShowParameter();
        formshowParameter.setFormId("bdtaxr_advancedconf");
        CloseCallBack closeCallBack = new CloseCallBack(plugin, actionId);
        formshowParameter.setCloseCallBack(closeCallBack);
        formshowParameter.setCustomParam("entityId", entityId);
        formshowParameter.setCustomParam("entityNumber", advanceConfDto.getTableNumber());
        formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
        // advancedConfData carries the allowed access logic, and advancedConfValue carries the
        // row's current JSON setting.
        formshowParameter.getCustomParams().put("advancedConfData", accesslogic);
        formshowParameter.getCustomParams().put("advancedConfValue", advanceConfDto.getAdvancedconfjson());
        formshowParameter.getCustomParams().put("datatype", advanceConfDto.getDatatype());
        formshowParameter.getCustomParams().put("vatrate", advanceConfDto.getVatrate());
        formshowParameter.getCustomParams().put("yzvatrate", advanceConfDto.getYzvatrate());
        formshowParameter.getCustomParams().put("jsbl", advanceConfDto.getJsbl());
        formshowParameter.getCustomParams().put("advanceconfKey", advanceConfDto.getAdvanceconfKey());
        formshowParameter.getCustomParams().put("convert_rate_json", advanceConfDto.getConvertExrateJson());
        formshowParameter.getCustomParams().put("onlyRead", advanceConfDto.getOnlyRead());
        // 打开高级配置页面
        formView.showForm(formshowParameter);
    }


    /**
     * Two independent checks on the field name run in turn: one for "amountfield" prefixes and one
     * for "table" prefixes. Any other field leaves the F7 list untouched.
     */
    public static void setRuleConfig(BeforeF7SelectEvent evt, IDataModel dataModel, IFormView formView) {
        String fieldName = evt.getProperty().getName();
        if (fieldName.startsWith("amountfield")) {
            // For "amountfield2" the suffix is "2", so the row comes from "entryentity2" and the
            // table value from "table2" on that row.
            String suffix = RuleTemplateService.getSuffixByOperateKey(fieldName);
            int rowIndex = dataModel.getEntryCurrentRowIndex("entryentity" + suffix);
            DynamicObject tabletype = (DynamicObject) dataModel.getValue("table" + suffix, rowIndex);
            // The amount list is filtered by table, so without a table the selection is cancelled.
            if (tabletype == null) {
                formView.showTipNotification(ResManager.loadKDString("请先选择数据源。", "RuleTemplateService_1", "taxc-bdtaxr-common", new Object[0]));
                evt.setCancel(true);
                return;
            }
            // By default the amount list shows only fields whose tableid is the selected table.
            QFilter tableFilter = new QFilter("tableid", "=", tabletype.get("id"));
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            formShowParameter.getListFilterParameter().setFilter(tableFilter);
            // entityName is the form id of the view that hosts the edit control, and it decides
            // which extra restriction applies.
            String entityName = ((BasedataEdit) evt.getSource()).getView().getFormShowParameter().getFormId();
            // 减免税额增加本位币过滤
            if (RuleTypeEnum.REDUCE.getEntry().equals(entityName)) {
                if ("tdm_balance_new".equals(tabletype.get("name"))) {
                    QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency").or(new QFilter("fieldname", "=", "creditlocalcurrency"));
                    formShowParameter.getListFilterParameter().setFilter(tableFilter.and(fieldFilter));
                }
            }
            // The income form gets the same local-currency limit, but only when the taxation
            // value's number is "MS".
            if (RuleTypeEnum.INCOME.getEntry().equals(entityName)) {
                DynamicObject taxation = (DynamicObject) dataModel.getValue("taxation");
                if (null != taxation && taxation.getString("number").equals("MS")) {
                    if ("tdm_balance_new".equals(tabletype.get("name"))) {
                        // 免税-只能取借方、贷方本位币
                        QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency").or(new QFilter("fieldname", "=", "creditlocalcurrency"));
                        formShowParameter.getListFilterParameter().setFilter(tableFilter.and(fieldFilter));
                    }
                }
            }
        }
        // The table list is scoped to the model's org when one is set. It is further limited to
        // data sources registered for this form's rule type.
        if (fieldName.startsWith("table")) {
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            DynamicObject org = (DynamicObject) dataModel.getValue("org");
            if (org != null) {
                formShowParameter.setUseOrgId(org.getLong("id"));
            }

            String formId = formView.getFormShowParameter().getFormId();
            // RuleCodeEnum maps the current form id to a rule type. A blank result leaves the list
            // without this filter.
            String ruleType = RuleCodeEnum.getRuleType(formId);
            if (StringUtil.isNotBlank(ruleType)) {
                // The ids come from tctb_datasource_pkrules rows whose basedataid.billno equals
                // the rule type.
                QFilter filter = new QFilter("basedataid.billno", "=", ruleType);
                DynamicObjectCollection collection = QueryServiceHelper.query("tctb_datasource_pkrules", "id", new QFilter[]{filter});
                formShowParameter.getListFilterParameter().setFilter(new QFilter("id", "in", collection.stream().map(e -> e.getLong("id")).collect(Collectors.toList())));
            }
        }

    }

    /**
     *
     * @param tabletype
     *             当前行的取数表
     * @param amountfield
     *             金额字段
     * @param advancedconf
     *             高级配置字段名称
     */
    public static void setAdvanceConfDefaultValue(IDataModel dataModel, int rowIndex, DynamicObject tabletype, DynamicObject amountfield,
                                                  String advancedconf, String advancedconfjson) {
        // Defaults depend on both the table and the amount field, so nothing is written until both
        // are chosen.
        if (null == amountfield || null == tabletype) { // 未选择金额字段或取数表
            return;
        }
        String tableName = tabletype.getString("name");
        String amountfieldName = amountfield.getString("fieldname");
        if(StringUtil.isEmpty(amountfieldName)){
            return;
        }
        // The steps below pick the table name that the default service is keyed by.
        String subName = tabletype.getString("subname");
        // 是否主子表
        if("true".equals(tabletype.getString("ischild")) && StringUtil.isNotBlank(subName)){
            CustomSource customSource = new CustomSource();
            customSource.setEntityname(tabletype.getString("entityname"));
            customSource.setSubname(subName);
            customSource.setSelectKeyEntity(amountfield.getString("fieldsubname"));
            if(isSubEntityField(customSource,amountfieldName)){
                tableName = tabletype.getString("subname");
            }
        } else {
            tableName = amountfield.getString("fieldsubname");
        }
        DynamicObject dataEntity = dataModel.getDataEntity();
        IDataEntityType dataEntityType = dataEntity.getDataEntityType();
        String entityName = dataEntityType.getName();
        String number = "";
        // The item number is sent only if the form entity has an "item" property with a value;
        // otherwise an empty number goes to the service.
        if (dataEntityType.getProperties().containsKey("item")) {
            Object value = dataModel.getValue("item");
            if (value != null) {
                DynamicObject item = (DynamicObject) value;
                number = item.getString("number");
            }
        }

        // 获取默认值
        String advancedconfjsonvalue = (String) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "DefaultAdvanceConfService",
                "getDefaultValue", new Object[]{entityName, number, tableName, amountfieldName});
        String advancedconfvalue = RuleConfigEnum.getRuleConfigName(advancedconfjsonvalue);
        dataModel.setValue(advancedconf, advancedconfvalue);
        dataModel.setValue(advancedconfjson, advancedconfjsonvalue);
    }

    /**
     * Returns true in only two cases, both requiring the first key part to be a property of the
     * main entity. Either selectKeyEntity equals the subname and is an entry or sub-entry of the
     * main entity, or selectKeyEntity is a sub-entry whose parent is named like the subname. All
     * comparisons ignore case. For example, main "a", sub "e1" and selectKeyEntity "e1" as an
     * EntryProp of "a" gives true. A field found only in selectKeyEntity's own entity gives false.
     */
    private static boolean isSubEntityField(CustomSource customSource, String selectKey) {
        String[] key = splitSelectKey(selectKey);
        String mainEntity = customSource.getEntityname();
        String subEntity = customSource.getSubname();
        String selectKeyEntity = customSource.getSelectKeyEntity();
        String selectField = key[0];
        MainEntityType mainEntityType = MetadataServiceHelper.getDataEntityType(mainEntity);
        if (null != mainEntityType.findProperty(selectField)) {
            // 在主实体
            if (StringUtils.equalsIgnoreCase(selectKeyEntity, mainEntity)) {
                return false;
            } else if (StringUtils.equalsIgnoreCase(selectKeyEntity, subEntity)) {
                // 在主表中包含子表
                if (mainEntityType.findProperty(selectKeyEntity) instanceof EntryProp || mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp) {
                    return true;
                } else {
                    return false;
                }
            } else { // 在指定子表的父节点对象下
                if (mainEntityType.findProperty(selectKeyEntity) instanceof SubEntryProp) {// 在主子表集合对象下
                    if (StringUtils.equalsIgnoreCase(mainEntityType.findProperty(selectKeyEntity).getParent().getName(), subEntity)) {
                        return true;
                    }
                }
                return false;
            }
        } else { // 不在主表中
            MainEntityType entityType = MetadataServiceHelper.getDataEntityType(selectKeyEntity);
            if (null != entityType && null != entityType.findProperty(selectField)) {
                // 在子实体中
                return false;
            }
        }
        return false;
    }

   /**
    * Only the first element of the split is used as the field key, so "f1,f2" is checked as "f1".
    */
   private static String[] splitSelectKey(String selectKey) {
        return selectKey.split(",");
    }

    /**
     * 规则保存至统一的规则表中
     */
    public static void saveRule(DynamicObject ruleObject,Map<String,Object> customParams){
        DataEntitySerializerOption option = new DataEntitySerializerOption();
        option.setIncludeDataEntityState(true);
        option.setIncludeComplexProperty(true);
        option.setIncludeCollectionProperty(true);
        option.setIncludeType(false);
        // The JSON snapshot of the whole rule object is what gets stored in ruledetail_tag.
        String json = DynamicObjectUtils.serializeDynamicObjToStr(ruleObject);
        // Saving works as an upsert by number: an existing tpo_rule row with the same number is
        // overwritten, and otherwise a new one is created from metadata.
        DynamicObject dbRule = BusinessDataServiceHelper.loadSingle(TPO_RULE, new QFilter[]{new QFilter("number", "=",ruleObject.getString("number"))});
        DynamicObject mainObj = null;
        if(dbRule == null){
            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(TPO_RULE);
            mainObj = new DynamicObject(mainEntityType);
        }else{
            mainObj =dbRule;
        }
        if(mainObj == null){
            return;
        }
        mainObj.set("number", ruleObject.getString("number"));
        mainObj.set("name", ruleObject.getString("name"));
        // Status "A", enable "1", issystem "0" and masterid 0 are written on every save, so they
        // also reset an existing row.
        mainObj.set("status","A");
        mainObj.set("enable","1");
        mainObj.set("masterid",0L);
        // customParams is read through String.valueOf and Long.parseLong. A null map or a missing
        // "groupId" gives 0, and a non-numeric value throws NumberFormatException before anything
        // is saved.
        Long groupId = customParams == null ? 0L : Long.parseLong(String.valueOf(customParams.getOrDefault("groupId", 0L)));
        mainObj.set("group",groupId);
        mainObj.set("issystem","0");
        mainObj.set("ruledetail_tag", json);
        RequestContext context = RequestContext.get();
        // creator is set to the current user on every save, including updates of rows that already
        // exist.
        mainObj.set("creator", context.getUserId());
        SaveServiceHelper.save(new DynamicObject[]{mainObj});
        CodeRuleServiceHelper.getNumber(ruleObject.getDataEntityType().getName(), ruleObject, null);
    }
    /**
     * The prefixes are checked one after another, with no else, and replace removes every
     * occurrence rather than just the leading one. For example, "amountfield3" gives "3", and a
     * key with none of the prefixes gives "".
     */
    public static String getSuffixByOperateKey(String key){
        String suffix = "";
        if(key.startsWith("setting")){
            suffix = key.replace("setting", "");
        }
        if(key.startsWith("setadvancedconf")){
            suffix = key.replace("setadvancedconf", "");
        }
        if(key.startsWith("table")){
            suffix = key.replace("table", "");
        }
        if(key.startsWith("amountfield")){
            suffix = key.replace("amountfield", "");
        }
        if (key.startsWith("datatype")){
            suffix = key.replace("datatype", "");
        }
        return suffix;
    }
}
