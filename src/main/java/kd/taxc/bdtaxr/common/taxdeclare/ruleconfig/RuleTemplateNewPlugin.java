/*
 * Drives a rule-template form in which each entry row picks a data-source table, an amount field,
 * a filter condition and an advanced formula configuration. Entry fields can exist in a second
 * group whose keys carry a suffix such as "1" (entryentity1, table1). getSuffixByOperateKey turns
 * operation keys, callback action ids and property names back into that suffix, so one set of
 * handlers serves every group. initialize registers the F7 listeners, and the create and load
 * events set org, ruletype and button visibility from the caller's custom parameters.
 * beforeDoOperation blocks the per-row buttons until a table is chosen; afterDoOperation then
 * opens a dialog or hands off to RuleTemplateService, and closedCallBack writes the dialog's
 * result into the current row.
 */
package kd.taxc.bdtaxr.common.taxdeclare.ruleconfig;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiPredicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.property.BasedataProp;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.taxc.bdtaxr.common.db.DynamicObjectUtils;
import kd.taxc.bdtaxr.common.taxdeclare.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as both the form plugin and the F7 listener, so every base-data edit registered in
 * initialize routes its lookup through beforeF7Select.
 */
public class RuleTemplateNewPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    private static final Log LOGGER = LogFactory.getLog(RuleTemplateNewPlugin.class);
    /**
     * Base key of the entry grid; appending a suffix, e.g. "entryentity1", addresses the second
     * data-source group.
     */
    private static final String ENTRY_ENTITY = "entryentity";

    /**
     * Per-row readable filter description, suffixed per group like the entry key and filled from
     * the dialog's "filterdescription".
     */
    private static final String KEY_FILTERCONDITION = "filtercondition";

    /**
     * Per-row filter JSON, suffixed per group and filled from the dialog's "filtervalue".
     */
    private static final String KEY_CONDITIONJSON = "conditionjson";

    /**
     * Controls disabled when the form is opened from tccit_yj_rule_query, which leaves that view
     * read-only.
     */
    private static final String[] DISABLEBUTTON = { "name","item",ENTRY_ENTITY, "itemchoicename", "fs_baseinfo"};
    private static final String[] INVISABLEBUTTON = {"bar_disable", "bar_save"};// 对应"停用"+"保存"按钮标识

    /**
     * For these entity ids, openSettingPage shows an error and opens no dialog while org is empty.
     */
    private static final List<String> ORG_NULLABLE_ENTITY_NAME_LIST = Arrays.asList("tcvvt_accessconfig",
            "tcvvt_tax_accessconfig",
            "tcvvt_qh_accessconfig",
            "itp_accessconfig",
            "gtcp_accessconfig",
            "tccit_profits_rule",
            "tccit_preferential_item",
            "tccit_other_rule",
            "tccit_fbsx_rule");
    /**
     * Runs before the view is shown. The amountfield and table edits are used without a null
     * check, while the suffix-1 pair is optional.
     */
    @Override
    public void initialize() {
        BasedataEdit amountfield = (BasedataEdit)this.getControl("amountfield");
        amountfield.addBeforeF7SelectListener(this);
        // The parent form id selects one of three layouts; any other parent leaves leasecontractno
        // as designed.
        String parentform =getView().getFormShowParameter().getParentFormId();
        if("tccit_yj_rule_query".equals(parentform)){
            getView().setEnable(false,DISABLEBUTTON );
            getView().setVisible(false,INVISABLEBUTTON );
        }else if("tcret_house_rule_configs".equals(parentform)){
            // Under this parent the lease contract number is required, and its F7 is limited to
            // the chosen org in beforeF7Select.
            BasedataEdit item =(BasedataEdit) this.getControl("leasecontractno");
            item.setMustInput(true);
            item.addBeforeF7SelectListener(this);
        }
        else if("tcret_house_rule_conf_inh".equals(parentform)){
            // The required flag is lifted on the model property before the control is hidden, so
            // the hidden field is not left required.
            BasedataProp leasecontractno = (BasedataProp) this.getModel().getProperty("leasecontractno");
            leasecontractno.setMustInput(false);
            getView().setVisible(false,new String [] {"leasecontractno"});
        }
        BasedataEdit tablefield = (BasedataEdit)this.getControl("table");
        tablefield.addBeforeF7SelectListener(this);
        // 第二组数据源控件不一定存在，需判空
        BasedataEdit amountfield1 = (BasedataEdit)this.getControl("amountfield1");
        if (amountfield1 != null) {
            amountfield1.addBeforeF7SelectListener(this);
        }
        BasedataEdit tablefield1 = (BasedataEdit)this.getControl("table1");
        if (tablefield1 != null) {
            tablefield1.addBeforeF7SelectListener(this);
        }
    }
    /**
     * Runs after data is bound, so ruletype reflects the loaded record. System ("public") rules of
     * tcret_rule_fcczzj get the same unrequire-and-hide treatment of leasecontractno.
     */
    @Override
    public void afterBindData(EventObject e) {
        String formId = getView().getFormShowParameter().getFormId();
        String ruletype = (String)this.getModel().getValue("ruletype");
        //房产车船税的系统规则不显示租约编号
        if ("tcret_rule_fcczzj".equals(formId) && "public".equals(ruletype)){
            BasedataProp leasecontractno = (BasedataProp) this.getModel().getProperty("leasecontractno");
            leasecontractno.setMustInput(false);
            getView().setVisible(false,new String [] {"leasecontractno"});
        }
    }
    /**
     * A copied rule takes its org from the caller's orgid custom parameter in place of the source
     * rule's org, and saverule is hidden.
     */
    @Override
    public void afterCopyData(EventObject e) {
        super.afterCopyData(e);
        this.getModel().setValue("org", this.getView().getFormShowParameter().getCustomParams().get("orgid"));
        this.getView().setVisible(Boolean.FALSE, new String[]{"saverule"});
    }
    /**
     * For a new record, orgid is applied only when non-empty. ruletype defaults to "private" when
     * the caller passes none; otherwise the passed value is used as is. Button states then follow
     * from the same parameters.
     */
    public void afterCreateNewData(EventObject e) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        Object orgid = customParams.get("orgid");
        if(!ObjectUtils.isEmpty(orgid)){
            this.getModel().setValue("org", orgid);
        }
        Object ruletype = customParams.get("ruletype");
        if(null == ruletype){
            this.getModel().setValue("ruletype","private");
        }else{
            this.getModel().setValue("ruletype",ruletype);
        }
        initBtnStatus(customParams);
    }
    /**
     * When the caller passes a serialized rule in ruledetail, it replaces the loaded entity. The
     * bill model's entity name selects the type to deserialize into.
     */
    @Override
    public void loadData(LoadDataEventArgs e) {
        super.loadData(e);
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String ruledetail = (String) customParams.getOrDefault("ruledetail", "");
        if(StringUtils.isNotBlank(ruledetail)){
            String formId = ((BillModel)e.getSource()).getDataEntityType().getName();
            DynamicObject obj = DynamicObjectUtils.serializeToDataEntity(ruledetail, formId);
            String operateSource = (String) customParams.getOrDefault("operateSource", "");
            // Only copies coming from tpo_rule get a fresh number from the form's code rule and
            // the rule's org, and are set to "private". Other copies keep the serialized number
            // and ruletype.
            if("tpo_rule".equals(operateSource)) {
                Boolean iscopy = (Boolean) customParams.getOrDefault("iscopy",Boolean.FALSE);
                if (iscopy) {
                    String number = CodeRuleServiceHelper.getNumber(formId, obj, obj.getString("org.id"));
                    obj.set("number", number);
                    obj.set("ruletype", "private");
                }
            }
            e.setDataEntity(obj);
        }
        // Runs whether or not ruledetail was given, so loaded and new records share the same
        // button rules.
        initBtnStatus(customParams);
    }
    /**
     * 按钮状态，visiable和enable的控制
     * @param customParams
     */
    private void initBtnStatus(Map<String, Object> customParams ){
        String operation = (String) customParams.get("operateType");
        String ruledetail = (String)customParams.getOrDefault("ruledetail", "");
        // addSysRule hides bar_save and forces ruletype to "private". A failure in setting the
        // value is only logged, so the form still opens.
        if("addSysRule".equals(operation)) {
            this.getView().setVisible(Boolean.FALSE, new String[]{"bar_save"});
            if ("addSysRule".equals(operation)) {
                try {
                    this.getModel().setValue("ruletype", "private");
                } catch (Exception e) {
                LOGGER.error(e);
                }
            }
        }
        if(!"addSysRule".equals(operation) && StringUtils.isNotBlank(ruledetail)){
            /**
             * 复制时customparam中会有参数iscopy，此时隐藏保存按钮；
             * 查看状态下隐藏停用和保存规则按钮
             */
            Boolean iscopy = (Boolean) customParams.getOrDefault("iscopy",Boolean.FALSE);
            if(iscopy){
                this.getView().setVisible(Boolean.FALSE, new String[]{"bar_save"});
            }else{
                // String.valueOf turns a missing status into "null", which simply fails the VIEW
                // check and leaves both buttons visible.
                String status = String.valueOf(customParams.get("status"));
                if("VIEW".equals(status)){
                    this.getView().setVisible(Boolean.FALSE, new String[]{"bar_disable", "saverule"});
                }
            }
        }
        // With no ruledetail and no addSysRule, saverule is hidden; a plain new rule, for example,
        // shows bar_save but not saverule.
        if(!"addSysRule".equals(operation) && StringUtils.isBlank(ruledetail)){
            this.getView().setVisible(Boolean.FALSE, new String[]{"saverule"});
        }
    }
    /**
     * Guards the per-row settings and advanced-config buttons. A key such as "setting1" maps to
     * suffix "1", so the check reads table1 at the focused row of entryentity1. Cancelling stops
     * the operation before afterDoOperation reads the table's id.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Only Donothing operations are inspected, and only keys starting with "setting" or
        // "setadvancedconf"; everything else passes through untouched.
        if (args.getSource() instanceof Donothing) {
            String key = ((Donothing) args.getSource()).getOperateKey();
            boolean enableKey = StringUtil.isNotBlank(key) && (key.startsWith("setting") || key.startsWith("setadvancedconf"));
            if(!enableKey){
                return;
            }
            String suffix = getSuffixByOperateKey(key);
            EntryGrid entryentity = this.getControl(ENTRY_ENTITY + suffix);
            int focusRow = entryentity.getEntryState().getFocusRow();
            DynamicObject tabletype = (DynamicObject)this.getModel().getValue("table" + suffix, focusRow);
            // 未选择数据源时提示
            if (tabletype == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择数据源。", "RuleTemplateNewPlugin_0", "taxc-bdtaxr-common"));
                //取消后续执行
                args.setCancel(true);
            }
        }
    }

    //根据操作的按钮的key，获取对应的后缀
    private String getSuffixByOperateKey(String key) {
        String suffix = "";
        if (key.startsWith("setting")) {
            suffix = key.replace("setting", "");
        }
        if (key.startsWith("setadvancedconf")) {
            suffix = key.replace("setadvancedconf", "");
        }
        if (key.startsWith("table")) {
            suffix = key.replace("table", "");
        }
        if (key.startsWith("amountfield")) {
            suffix = key.replace("amountfield", "");
        }
        if (key.startsWith("datatype")) {
            suffix = key.replace("datatype", "");
        }
        return suffix;
    }

    /**
     * Does its work only when the operation succeeded. saverule passes the whole entity and the
     * caller's custom parameters to RuleTemplateService.saveRule and returns. The other two keys
     * resolve the suffix and focused row exactly as beforeDoOperation did.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        boolean enableKey = StringUtil.isNotBlank(operateKey) && (operateKey.startsWith("setting") || operateKey.startsWith("setadvancedconf") || "saverule".equals(operateKey));
        if (!enableKey) {
            return;
        }
        if (args.getOperationResult().isSuccess()) {
            if (operateKey.equals("saverule")) {
                DynamicObject ruleObject = this.getModel().getDataEntity(true);
                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                RuleTemplateService.saveRule(ruleObject, customParams);
                this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。", "TemplatePlugin_14", "taxc-bdtaxr-common"));
                return;
            }

            String suffix = getSuffixByOperateKey(operateKey);
            EntryGrid entryentity = this.getControl(ENTRY_ENTITY + suffix);
            int focusRow = entryentity.getEntryState().getFocusRow();
            DynamicObject tabletype = (DynamicObject) this.getModel().getValue("table" + suffix, focusRow);
            Long tableEntityId = tabletype.getLong("id");
            // For a table whose ischild is the string "false" and that has a subname, the subname
            // is sent to the filter dialog as the entity number. Any other ischild value,
            // including a missing one, keeps name.
            if (operateKey.startsWith("setting")) {
                String ischild = tabletype.getString("ischild");
                String entityNumber = tabletype.getString("name");
                if ("false".equals(ischild) && StringUtil.isNotBlank(tabletype.getString("subname"))) {
                    entityNumber = tabletype.getString("subname");
                }
                LOGGER.info("基础设置 === suffix:{}, focusRow:{}, tableEntityId:{}, entityNumber:{}, ischild:{}",
                        suffix, focusRow, tableEntityId, entityNumber, ischild);
                // The action id "setting"+suffix comes back in closedCallBack, where the same
                // suffix picks the filter columns to fill.
                openSettingPage(focusRow, tableEntityId, entityNumber, ENTRY_ENTITY + suffix, KEY_CONDITIONJSON + suffix, KEY_FILTERCONDITION + suffix, "setting" + suffix);
            }
            if (operateKey.startsWith("setadvancedconf")) {
                DynamicObject amountfield = (DynamicObject) this.getModel().getValue("amountfield" + suffix, focusRow);
                String advancedconfjson = (String) this.getModel().getValue("advancedconfjson" + suffix, focusRow);
                String datatype = (String) this.getModel().getValue("datatype" + suffix, focusRow);

                // The defaults are vatrate 0, jsbl 1 and yzvatrate 0. Each datatype overrides only
                // the values it uses; "gjqs", for example, reads jsbl from the row while vatrate
                // stays 0.
                BigDecimal vatrate = BigDecimal.ZERO;
                BigDecimal jsbl = BigDecimal.ONE;
                BigDecimal yzvatrate = BigDecimal.ZERO;
                // For the two tax access-config entities, jsbl is read from the row whatever the
                // datatype.
                if (((Donothing) args.getSource()).getEntityId().equalsIgnoreCase("tcvvt_tax_accessconfig") ||
                        ((Donothing) args.getSource()).getEntityId().equalsIgnoreCase("tcvvt_qh_accessconfig")) {
                    jsbl = (BigDecimal) this.getModel().getValue("jsbl", focusRow);
                }
                if (datatype.equals("jsflqs") || datatype.equals("cysldsqs") || datatype.equals("sehshsj")) {
                    vatrate = (BigDecimal) this.getModel().getValue("vatrate", focusRow);

                } else if (datatype.equals("gjqs")) {
                    jsbl = (BigDecimal) this.getModel().getValue("jsbl", focusRow);
                } else if (datatype.equals("yjjsflqs")) {
                    vatrate = (BigDecimal) this.getModel().getValue("vatrate", focusRow);
                    yzvatrate = (BigDecimal) this.getModel().getValue("yzvatrate", focusRow);
                }
                AdvanceConfDto advanceConfDto = new AdvanceConfDto(advancedconfjson, datatype, vatrate, jsbl, yzvatrate);
                // 获取财务数源取值配置的json
                if (this.getModel().getDataEntityType().getAllFields().containsKey("exratejson")) {
                    String exratejson = (String) this.getModel().getValue("exratejson", focusRow);
                    advanceConfDto.setConvertExrateJson(exratejson);
                }
                // RuleTemplateService takes over from here, given the built DTO, the suffixed
                // grid, the row's amount field, the view and this plugin.
                RuleTemplateService.operationConfigClick(advanceConfDto, args, entryentity, amountfield, tableEntityId, this.getView(), focusRow, ENTRY_ENTITY, this);
            }
        }
    }

    /**
     * Writes dialog results into the current row of the entry that the action id's suffix selects.
     * Null return data leaves the row unchanged.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String actionId = evt.getActionId();
        if (actionId.startsWith("setting")) {
            String suffix = getSuffixByOperateKey(actionId);
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            if (filterData != null) {
                // The current row index of the suffixed entry selects the row that receives the
                // description and JSON.
                int currentRowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY + suffix);
                this.getModel().setValue(KEY_FILTERCONDITION + suffix, filterData.get("filterdescription"), currentRowIndex);
                this.getModel().setValue(KEY_CONDITIONJSON  + suffix, filterData.get("filtervalue"), currentRowIndex);
            }
        }
        // The suffix of the action id selects the entry, as openAdvancedConfPage passes it.
        if (actionId.startsWith("setadvancedconf")) {
            String suffix = getSuffixByOperateKey(actionId);
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            if (filterData != null) {
                int currentRowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY + suffix);
                this.getModel().setValue("advancedconf" + suffix, filterData.get("advancedconf"), currentRowIndex);
                this.getModel().setValue("advancedconfjson" + suffix, filterData.get("advancedconfjson"), currentRowIndex);
                // jsbl is copied back for the two tax access-config entities only when the dialog
                // returned a value for it.
                if (("tcvvt_tax_accessconfig".equalsIgnoreCase(this.getView().getEntityId()) || "tcvvt_qh_accessconfig".equalsIgnoreCase(this.getView().getEntityId())) && filterData.get("jsbl") != null)
                    this.getModel().setValue("jsbl", filterData.get("jsbl"), currentRowIndex);
                // 保存财务数源取值配置的json
                if (this.getModel().getDataEntityType().getAllFields().containsKey("exratejson")) {
                    this.getModel().setValue("exratejson", filterData.get("convert_rate_json"), currentRowIndex);
                }
                // The datatype decides which rates are read back, matching the values sent in
                // afterDoOperation: vatrate for jsflqs, cysldsqs and sehshsj; jsbl for gjqs;
                // vatrate and yzvatrate for yjjsflqs.
                Object datatype = this.getModel().getValue("datatype" + suffix, currentRowIndex);
                if (datatype.equals("jsflqs") || datatype.equals("cysldsqs") || datatype.equals("sehshsj"))
                    this.getModel().setValue("vatrate", filterData.get("vatrate"), currentRowIndex);
                else if (datatype.equals("gjqs"))
                    this.getModel().setValue("jsbl", filterData.get("jsbl"), currentRowIndex);
                else if (datatype.equals("yjjsflqs")) {
                    this.getModel().setValue("vatrate", filterData.get("vatrate"), currentRowIndex);
                    this.getModel().setValue("yzvatrate", filterData.get("yzvatrate"), currentRowIndex);
                }
            }

        }

    }

    /**
     * Opens bdtaxr_filtercondition modally for one entry row. The entity id and number are passed
     * along with the row's existing filter JSON and description, so the dialog starts from the
     * saved condition. ruletype comes from the model when the entity has that property, otherwise
     * from the custom parameters.
     */
    protected void openSettingPage(int rowIndex, long entityId, String entityNumber, String entityfield, String conditionjson, String filterCondition, String actionId) {
        DynamicObject selectedRow = this.getModel().getEntryRowEntity(entityfield, rowIndex);
        FormShowParameter formshowParameter = new FormShowParameter();
        formshowParameter.setFormId("bdtaxr_filtercondition");
        CloseCallBack closeCallBack = new CloseCallBack(this, actionId);
        formshowParameter.setCloseCallBack(closeCallBack);
        formshowParameter.setCustomParam("entityId", entityId);
        formshowParameter.setCustomParam("entityNumber", entityNumber);
        formshowParameter.setCustomParam("filterJson", selectedRow.get(conditionjson));
        formshowParameter.setCustomParam("description", selectedRow.get(filterCondition));
        DynamicObject org = (DynamicObject)this.getModel().getValue("org");
        String ruleType = this.getModel().getDataEntityType().getProperties().containsKey("ruletype") ? (String)this.getModel().getValue("ruletype") : (String)this.getView().getFormShowParameter().getCustomParams().get("ruletype");
        if (ORG_NULLABLE_ENTITY_NAME_LIST.contains(this.getView().getEntityId()) && org == null) {
            this.getView().showErrorNotification(ResManager.loadKDString("请选择创建组织。", "RuleTemplateNewPlugin_1", "taxc-bdtaxr-common"));
        } else {
            if (null != ruleType) {
                formshowParameter.setCustomParam("ruletype", ruleType);
            }

            // orgid is sent as the org's id string only when an org is set.
            if (org != null) {
                formshowParameter.setCustomParam("orgid", org.getString("id"));
            }

            formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
            this.getView().showForm(formshowParameter);
        }
    }

    /**
     * leasecontractno lookups are limited to the selected org and are cancelled with an error when
     * none is chosen. Every other registered edit (table, amountfield and their suffixed copies)
     * is filtered by RuleTemplateService.setRuleConfig.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        String key = evt.getProperty().getName();
        if ("leasecontractno".equals(key)) {
            DynamicObject org = (DynamicObject)this.getModel().getValue("org");
            if (org == null) {
                this.getView().showErrorNotification(ResManager.loadKDString("请选择创建组织。", "RuleTemplateNewPlugin_1", "taxc-bdtaxr-common"));
                evt.setCancel(true);
                return;
            }
            QFilter qFilter = new QFilter("org","=",org.getLong("id"));
            List<QFilter> filterList =new ArrayList<>();
            filterList.add(qFilter);
            evt.setCustomQFilters(filterList);
        } else {
            RuleTemplateService.setRuleConfig(evt, this.getModel(), this.getView());
        }
    }

    /**
     * Keeps each row consistent after edits. A new table resets the dependent amount field,
     * conditions and absolute flag; a new amount field recomputes absolute and the default
     * formula; a new datatype resets vatrate.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String eventName = e.getProperty().getName();

        if (eventName.startsWith("table")) {
            String suffix = getSuffixByOperateKey(eventName);
            ChangeData[] changeSet = e.getChangeSet();
            // A cleared table yields id 0 through the Optional, so it takes the reset branch.
            Object newValue = changeSet[0].getNewValue();
            Long id = Optional.ofNullable((DynamicObject) newValue)
                    .map(s -> s.getLong("id"))
                    .orElseGet(() -> 0L);
            int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY + suffix);
            // For this one data source, the amount field is filled with the id of its entry whose
            // fieldname is "value". The conditions and the absolute flag are still cleared.
            if (1772729236155684864L == id.longValue()) {
                QFilter[] filters = new QFilter[]{
                        new QFilter("id", "=", id),
                        new QFilter("entryentity.fieldname", "=", "value")
                };
                DynamicObject object = QueryServiceHelper.queryOne("tctb_custom_datasource", "entryentity.id", filters);
                // 赋值"金额字段"
                this.getModel().setValue("amountfield" + suffix, object.getLong("entryentity.id"), rowIndex);
                // 清空"给定条件"
                this.getModel().setValue(KEY_FILTERCONDITION + suffix, null, rowIndex);
                this.getModel().setValue(KEY_CONDITIONJSON + suffix, null, rowIndex);
                this.getModel().setValue("absolute" + suffix, Boolean.FALSE, rowIndex);
            } else {
                // 清空"金额字段"、"给定条件"
                this.getModel().setValue("amountfield" + suffix, null, rowIndex);
                this.getModel().setValue(KEY_FILTERCONDITION + suffix, null, rowIndex);
                this.getModel().setValue(KEY_CONDITIONJSON + suffix, null, rowIndex);
                // 清空"是否绝对金额数据源"
                this.getModel().setValue("absolute" + suffix, Boolean.FALSE, rowIndex);
            }


        } else if (eventName.startsWith("amountfield")) {
            String suffix = getSuffixByOperateKey(eventName);
            DynamicObject changeAmount =(DynamicObject) e.getChangeSet()[0].getNewValue();
            int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY + suffix);
            // Clearing the amount field returns early, leaving absolute and the formula as they
            // were.
            if (changeAmount == null) return;
            final String amountValue = changeAmount.getString("fieldname");
            final String table = changeAmount.getString("fieldsubname");
            // 是绝对金额数据源 期初：gl_balance-beginlocal tdm_balance_new-openinglocalcurrency
            // 期末：gl_balance-endlocal tdm_balance_new-closinglocalcurrency
            BiPredicate<String, String> tdmBalance = predicate("tdm_balance_new", Lists.newArrayList("closinglocalcurrency", "openinglocalcurrency"));
            BiPredicate<String, String> glBalance = predicate("gl_balance", Lists.newArrayList("beginlocal", "endlocal"));
            // absolute is true only for opening or closing local amounts of gl_balance or
            // tdm_balance_new, matched on fieldsubname and fieldname. For example, (gl_balance,
            // endlocal) gives true, while (gl_balance, openinglocalcurrency) gives false.
            if (tdmBalance.test(table, amountValue) || glBalance.test (table, amountValue)) {
                // 是绝对金额数据源
                this.getModel().setValue("absolute" + suffix, Boolean.TRUE, rowIndex);
            }else {
                this.getModel().setValue("absolute" + suffix, Boolean.FALSE, rowIndex);
            }
            // 设置计算公式默认值
            setAdvanceConf(suffix,rowIndex);
        } else if (eventName.equals("datatype")) {
            // Only the unsuffixed "datatype" field reaches this branch, so the row comes from
            // entryentity and the suffix below resolves to "".
            int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY);
            BigDecimal vatrate = BigDecimal.ZERO;
            String datatype = (String) e.getChangeSet()[0].getNewValue();

            if (!(datatype.equals("jsflqs") || datatype.equals("cysldsqs") || datatype.equals("sehshsj"))) {
                // 其他数据类型不使用税率，置为0
                this.getModel().setValue("vatrate", vatrate, rowIndex);
            }
            String entityId = this.getView().getEntityId();
            String suffix = getSuffixByOperateKey(eventName);
            // 水利基金规则
            if ("totf_rule_waterfund".equals(entityId) && "gjqs".equals(datatype)) {
                // On this entity, only the gjqs datatype refills the default formula.
                setAdvanceConf(suffix,rowIndex);
            }
        }
    }

    /**
     * @description : 设置计算公式默认值，对于特定税种
     * @param suffix              当前数据项的后缀
     * @param rowIndex          当前行号
     */
    private void setAdvanceConf(String suffix,int rowIndex) {
        // 后缀为"1"的数据项不处理
        if (!"1".equals(suffix)) {
            // Reads the row's unsuffixed table and amountfield and lets RuleTemplateService write
            // the defaults into advancedconf and advancedconfjson. Any suffix other than "1",
            // including "", reaches here.
            DynamicObject tabletype = (DynamicObject) this.getModel().getValue("table",rowIndex);
            DynamicObject amountfield = (DynamicObject) this.getModel().getValue("amountfield",rowIndex);
            // 设置计算公式默认值，对于特定税种
            RuleTemplateService.setAdvanceConfDefaultValue(getModel(),rowIndex,tabletype,
                    amountfield,"advancedconf", "advancedconfjson");
        }
    }

    /**
     * Builds a test that is true only when the table name equals table exactly and the column is
     * in columns. For example, a predicate built for gl_balance with beginlocal and endlocal
     * accepts (gl_balance, endlocal), rejects (tdm_balance_new, endlocal), and returns false for a
     * null table name.
     */
    public static BiPredicate<String,String> predicate(String table, List<String> columns){
        BiPredicate<String, String> predicate = (tableName, columnName) ->
                table.equals(tableName) && columns.contains(columnName);
        return predicate;
    }
}
