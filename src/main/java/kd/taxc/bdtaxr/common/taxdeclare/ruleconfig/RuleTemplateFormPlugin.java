/*
 * Drives the edit form for tax rule bills whose entry grids repeat the same fields under a name
 * suffix, so "table11", "amountfield11" and "entryentity11" belong to one grid. On initialize it
 * hooks this plugin into the F7 pickers of each grid's data-source and amount fields, taking the
 * suffixes either from the static suffix table or from a scan of the content panel. Creating or
 * loading a rule reads the form's custom parameters to rebuild the rule from passed JSON, set the
 * org and rule type, and choose which toolbar buttons stay visible. A filter or
 * advanced-configuration operation is checked in beforeDoOperation and opens a dialog in
 * afterDoOperation under an action id. closedCallBack decodes that same id to write the returned
 * values into the row. Changing a row's data source clears the fields that depended on it, and
 * choosing an amount field sets its absolute flag.
 */
package kd.taxc.bdtaxr.common.taxdeclare.ruleconfig;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.LoadDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.bill.BillModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.taxc.bdtaxr.common.constant.RuleTypeEnum;
import kd.taxc.bdtaxr.common.db.DynamicObjectUtils;
import kd.taxc.bdtaxr.common.enums.DataType;
import kd.taxc.bdtaxr.common.enums.RuleCodeEnum;
import kd.taxc.bdtaxr.common.taxdeclare.dto.AdvanceConfDto;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 税规则单据的动态表单插件
 */
@SuppressWarnings("serial")
@Deprecated
public class RuleTemplateFormPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {
    /**
     * Used only to record a failure when the rule type is forced to private during button setup.
     */
    private static final Log LOGGER = LogFactory.getLog(RuleTemplateFormPlugin.class);
    /**
     * Prefix of the per-row filter description field; the grid suffix is appended, e.g.
     * "filtercondition11".
     */
    private static final String KEY_FILTERCONDITION = "filtercondition";
    /**
     * Prefix of the per-row filter JSON field, suffixed the same way as the description field.
     */
    private static final String KEY_CONDITIONJSON = "conditionjson";
    /**
     * Base key of the entry grids: removing it from a grid key yields that grid's suffix, and
     * appending a suffix to it yields the grid key.
     */
    private static final String ENTRY_ENTITY_KEY = "entryentity";
    /**
     * Keyed by the model's entity name; each registered form maps to itself, so a lookup here also
     * tells whether the form is registered at all.
     */
    private static final Map<String, String> formToBillMap = new LinkedHashMap<>();// 动态表单与单据的映射
    /**
     * Suffixes of the grids on each registered bill, where "" stands for the unsuffixed fields
     * "table" and "amountfield" and the grid "entryentity"; initialize registers listeners in this
     * order.
     */
    private static final Map<String, String[]> billEntitySuffix = new LinkedHashMap<>();// 单据的分录后缀

    static {
        // Four forms are registered, and that decides whether initialize uses the fixed suffix
        // list or scans the panel.
        formToBillMap.put("tcvat_rule_income", "tcvat_rule_income");
        formToBillMap.put("tcvat_rule_apportion", "tcvat_rule_apportion");
        formToBillMap.put("tcvat_rule_apportion_inh", "tcvat_rule_apportion_inh");
        formToBillMap.put("tcret_rule_fcczzj", "tcret_rule_fcczzj");
        // The income bill lists six suffixes, among them "12", the invoice entry whose fields
        // carry suffix 12 while its grid is "invoiceentity".
        billEntitySuffix.put("tcvat_rule_income", new String[]{"", "1", "2", "11", "3", "12"});
        billEntitySuffix.put("tcvat_rule_apportion", new String[]{"", "1", "11", "12", "13"});
        billEntitySuffix.put("tcvat_rule_apportion_inh", new String[]{"", "1", "11", "12", "13"});
        billEntitySuffix.put("tcret_rule_fcczzj", new String[]{""});

    }
    private static final String SIM_VATINVOICE = "1163062995127970816";
    private static final String SIM_VATINVOICE_TAX = "1163062995136359510";
    private static final String SIM_VATINVOICE_ZJZT = "1835580761286481920";
    private static final String SIM_VATINVOICE_ZJZT_TAX = "1835580806685626454";
    /**
     * Entity numbers compared with a chosen data source in openSettingPage to recognise invoice
     * sources.
     */
    private static final String SIM_VATINVOICE_NUMBER = "sim_vatinvoice";// 发票标识
    private static final String SIM_VATINVOICE_VEHICLES = "sim_vatinvoice_vehicles";// 机动车发票标识

    /**
     * For a registered form, every listed suffix must have both an "amountfield" and a "table"
     * control, because each lookup is cast and used without a null check. An unregistered form
     * gets null from getBillEntitys. It instead has its grids found under "conentpanel", with each
     * suffix derived from the grid key.
     */
    @Override
    public void initialize() {
        String[] entitys = getBillEntitys();// 动态表单对应单据的分录后缀
        if (entitys != null) {
            // 已登记分录后缀的规则单据
            for (String entitySuffix : entitys) {
                BasedataEdit amountfield = (BasedataEdit) this.getControl("amountfield" + entitySuffix);
                amountfield.addBeforeF7SelectListener(this);
                BasedataEdit tablefield = (BasedataEdit) this.getControl("table" + entitySuffix);
                tablefield.addBeforeF7SelectListener(this);
            }
            // Hooked after the loop for every registered form, whatever its suffix list contains,
            // so each of them needs a "table12" control.
            BasedataEdit tablefield = (BasedataEdit) this.getControl("table12");// 发票分录的数据源字段
            tablefield.addBeforeF7SelectListener(this);
        } else {
            // 递归查找面板内的所有分录控件，按分录标识得出后缀
            List<Control> items = ((Container) this.getControl("conentpanel")).getItems();
            List<EntryGrid> allEntryGrid = findAllEntryGrid(items);
            for (EntryGrid entryGrid : allEntryGrid) {
                String entryKey = entryGrid.getEntryKey();
                // A grid key such as "entryentity11" gives suffix "11", and "entryentity" gives
                // "". A key without the base, such as "invoiceentity", comes back unchanged, so
                // the control names built from it usually do not exist.
                String entitySuffix = entryKey.replace(ENTRY_ENTITY_KEY, "");
                BasedataEdit amountfield = (BasedataEdit) this.getControl("amountfield" + entitySuffix);
                // The null checks let grids without these fields be skipped instead of failing.
                if (amountfield != null) {
                    amountfield.addBeforeF7SelectListener(this);
                }
                BasedataEdit tablefield = (BasedataEdit) this.getControl("table" + entitySuffix);
                if (tablefield != null) {
                    tablefield.addBeforeF7SelectListener(this);
                }
            }
        }
    }

    /**
     * Walks the control tree depth first and keeps entry grids in panel order. A grid is taken as
     * it is and its own items are not searched. Any other container is searched recursively, and
     * leaf controls of other kinds are dropped.
     */
    private List<EntryGrid> findAllEntryGrid(List<Control> items) {
        List<EntryGrid> result = new ArrayList<>(items.size());
        for (Control item : items) {
            if (item instanceof EntryGrid) {
                result.add((EntryGrid) item);
            } else if (item instanceof Container) {
                List<EntryGrid> subEntryGrid = findAllEntryGrid(((Container) item).getItems());
                result.addAll(subEntryGrid);
            }
        }
        return result;
    }

    /**
     * 获取当前税种规则单据的后缀标识
     */
    private String[] getBillEntitys() {
        // Resolves the current entity name through formToBillMap and then to its suffix array. An
        // unregistered name gives a null bill key and so a null array, which is the signal
        // initialize uses to fall back to scanning.
        String currentPage = this.getModel().getDataEntityType().getName();
        String entityName = formToBillMap.get(currentPage);
        return billEntitySuffix.get(entityName);
    }

    /**
     * When a rule is copied as new, the creating org passed in the parameters becomes the rule's
     * org, and the save-rule button is hidden.
     */
    @Override
    public void afterCopyData(EventObject e) {
        super.afterCopyData(e);

        // 复制新增时，用传递过来的创建组织赋值，并移除组织参数
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // remove returns the stored value, so the org is set and the parameter dropped in one
        // step; without a "createorg" entry the org is set to null. Removing both keys keeps later
        // readers of the same parameter map from seeing them.
        this.getModel().setValue("org", customParams.remove("createorg"));
        customParams.remove("orgid");
        // 复制新增时，隐藏保存按钮
        this.getView().setVisible(false, "saverule");
    }

    /**
     * Fills a new rule from the opener's parameters. The org is set only when "orgid" was passed,
     * and the rule type defaults to "private" when absent. Button visibility is then set from the
     * same parameters.
     */
    @Override
    public void afterCreateNewData(EventObject e) {
        // 新增时，获取传递过来的组织信息
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();

        Object orgid = customParams.get("orgid");
        if (orgid != null) {
            this.getModel().setValue("org", orgid);
        }
        Object ruletype = customParams.get("ruletype");
        if (null == ruletype) {
            this.getModel().setValue("ruletype", "private");
        } else {
            this.getModel().setValue("ruletype", ruletype);
        }
        // 初始化按钮状态
        initBtnStatus(customParams);
    }

    /**
     * When the opener passes "ruledetail", that JSON is turned into an entity of the form's own
     * type, which replaces the entity the load event would otherwise supply. initBtnStatus runs
     * whether or not detail was passed.
     */
    @Override
    public void loadData(LoadDataEventArgs e) {
        super.loadData(e);

        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String ruledetail = (String) customParams.getOrDefault("ruledetail", "");
        if (StringUtils.isNotBlank(ruledetail)) {
            // 编辑时，将传递过来的规则明细反序列化为动态对象
            String formId = ((BillModel) e.getSource()).getDataEntityType().getName();
            DynamicObject obj = DynamicObjectUtils.serializeToDataEntity(ruledetail, formId);
            String operateSource = (String) customParams.getOrDefault("operateSource", "");
            // Only a copy started from "tpo_rule" gets a fresh number from the code rule, computed
            // against the rule's own org id, and is made private; other sources keep the number
            // carried in the JSON.
            if ("tpo_rule".equals(operateSource)) {
                // "iscopy" must hold a Boolean when present; when it is absent it counts as false.
                Boolean iscopy = (Boolean) customParams.getOrDefault("iscopy", false);
                // 复制时按编码规则重新生成编码
                if (iscopy) {
                    String number = CodeRuleServiceHelper.getNumber(formId, obj, obj.getString("org.id"));
                    obj.set("number", number);
                    obj.set("ruletype", "private");
                }
            }
            e.setDataEntity(obj);
        }

        // 初始化按钮状态
        initBtnStatus(customParams);
    }

    /**
     * 初始化按钮状态
     *
     * @param customParams
     */
    private void initBtnStatus(Map<String, Object> customParams) {
        // Sets toolbar visibility from three parameters. With operateType "addSysRule", "bar_save"
        // is hidden and the type is forced to private. Otherwise, passed rule detail means an
        // existing rule: a copy hides "bar_save" and a plain edit hides the whole addBtn group,
        // while no detail hides only "saverule". A page opened from "draftfirststep" hides the
        // addBtn group in every case. For example, an edit with detail and iscopy false ends with
        // "bar_disable", "saverule" and the four advanced items hidden.
        String operation = (String) customParams.get("operateType");
        String ruledetail = (String) customParams.getOrDefault("ruledetail", "");
        if ("addSysRule".equals(operation)) {
            this.getView().setVisible(false, "bar_save");

            if ("addSysRule".equals(operation)) {
                // 规则类型设为私有
                try {
                    // A failure here is logged and swallowed so the remaining visibility rules
                    // still run.
                    this.getModel().setValue("ruletype", "private");
                } catch (Exception e) {
                    LOGGER.error(e);
                }
            }
        }

        if (!"addSysRule".equals(operation) && StringUtils.isNotBlank(ruledetail)) {
            Boolean iscopy = (Boolean) customParams.getOrDefault("iscopy", false);
            if (iscopy) {
                this.getView().setVisible(false, "bar_save");
            } else {
                this.getView().setVisible(false, addBtn);// 编辑
            }
        }

        if (!"addSysRule".equals(operation) && StringUtils.isBlank(ruledetail)) {
            this.getView().setVisible(false, "saverule");
        }

        // 如果是草稿引用过来的，则不显示相关按钮
        if ("draftfirststep".equals(customParams.get("pagesource"))) {
            this.getView().setVisible(false, addBtn);
        }
    }

    /**
     * Buttons hidden together for a plain edit and for pages opened from a draft.
     */
    private static final String[] addBtn = {"bar_disable", "saverule", "advconbaritemap6", "advconbaritemap7",
            "advconbaritemap512", "advconbaritemap3"};

    /**
     * Guards only no-op operations whose key starts with "setting" or "setadvancedconf". The grid
     * suffix is the key without that prefix, so "setting11" targets "entryentity11" and "table11".
     * Both kinds are cancelled with a tip when the focused row has no data source.
     * "invoicesetadvancedconf" matches neither prefix and passes through untouched, so its checks
     * happen only in afterDoOperation.
     */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        if (args.getSource() instanceof Donothing) {
            String key = ((Donothing) args.getSource()).getOperateKey();
            if (!key.startsWith("setting") && !key.startsWith("setadvancedconf")) {
                return;
            }
            String entitySuffix = "";
            if (key.startsWith("setting")) {
                entitySuffix = key.replace("setting", "");
                EntryGrid entryentity = (EntryGrid) this.getControl(ENTRY_ENTITY_KEY + entitySuffix);
                // The focused row of the suffixed grid is the row whose data source is checked.
                int focusRow = entryentity.getEntryState().getFocusRow();
                DynamicObject tabletype = (DynamicObject) this.getModel().getValue("table" + entitySuffix, focusRow);

                // 如果还未选择过数据源则提示
                if (tabletype == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择数据源。",
                            "RuleTemplateFormPlugin_0", "taxc-bdtaxr-common"));
                    args.setCancel(true);
                    return;
                }

                String formId = this.getView().getFormShowParameter().getFormId();
                // 分摊规则中该数据源不打开过滤条件设置
                if ("tcvat_rule_apportion".equals(formId) && "setting".equals(key) &&
                        java.util.Objects.equals(tabletype.getLong("id"), 1366529236009019392L)) {
                    // On the apportion bill's unsuffixed grid, one specific data source cancels
                    // the filter dialog without any tip.
                    args.setCancel(true);
                }

                // Returning here keeps the advanced-configuration checks from running for setting
                // keys.
                return;
            }

            // 高级配置在操作前校验
            else if (key.startsWith("setadvancedconf")) {
                entitySuffix = key.replace("setadvancedconf", "");
                EntryGrid entryentity = (EntryGrid) this.getControl(ENTRY_ENTITY_KEY + entitySuffix);
                int focusRow = entryentity.getEntryState().getFocusRow();
                DynamicObject tabletype = (DynamicObject) this.getModel().getValue("table" + entitySuffix, focusRow);
                // 如果还未选择过数据源则提示
                if (tabletype == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择数据源。",
                            "RuleTemplateFormPlugin_0", "taxc-bdtaxr-common"));
                    args.setCancel(true);
                    return;
                }

                // The data type must be set on the row, because equals is called on it.
                String datatype = (String) this.getModel().getValue("datatype" + entitySuffix, focusRow);

                // 如果取数方式是直接取数，则不可操作高级配置
                if (datatype.equals(DataType.ZJQS.getCode()) && "tcvat_rule_apportion".equals(this.getView().getEntityId())) {
                    // Direct fetching stops advanced configuration only on the apportion bill at
                    // this point; other bills pass through.
                    this.getView().showTipNotification(ResManager.loadKDString("当前规则行的取数方式等于”直接取数“，无需配置”高级配置“。",
                            "RuleTemplateFormPlugin_1", "taxc-bdtaxr-common"));
                    args.setCancel(true);
                    return;
                }
            }

        }
    }


    /**
     * Handles operation results. "saverule" hands the current rule entity and the opener's
     * parameters to RuleTemplateService.saveRule before showing success. The filter and
     * advanced-configuration keys then open their dialogs, but only when the operation itself
     * succeeded; every other key returns early.
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();

        // 更新保存
        if ("saverule".equals(operateKey)) {
            DynamicObject ruleObject = this.getModel().getDataEntity(true);

            Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
            RuleTemplateService.saveRule(ruleObject, customParams);
            this.getView().showSuccessNotification(ResManager.loadKDString("保存成功。","TemplatePlugin_14", "taxc-bdtaxr-common"));
        }

        if (!operateKey.startsWith("setting") && !operateKey.startsWith("setadvancedconf")
                && !operateKey.equals("invoicesetadvancedconf")) {
            return;
        }
        if (args.getOperationResult().isSuccess()) {
            if (operateKey.startsWith("setting")) {
                String entitySuffix = operateKey.replace("setting", "");
                String formId = this.getView().getFormShowParameter().getFormId();
                // Entry 2 of the income bill opens no filter dialog.
                if ("tcvat_rule_income".equals(formId) && "setting2".equals(operateKey)) {
                    return;
                }

                EntryGrid entryentity = (EntryGrid) this.getControl(ENTRY_ENTITY_KEY + entitySuffix);
                int focusRow = entryentity.getEntryState().getFocusRow();
                DynamicObject tabletype = (DynamicObject) this.getModel().getValue("table" + entitySuffix, focusRow);
                // 如果还未选择过数据源则提示
                if (tabletype == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择数据源。",
                            "RuleTemplateFormPlugin_0", "taxc-bdtaxr-common"));
                    return;
                }
                // 分摊规则中该数据源不打开过滤条件设置
                if ("tcvat_rule_apportion".equals(formId) && "setting".equals(operateKey) &&
                        java.util.Objects.equals(tabletype.getLong("id"), 1366529236009019392L)) {
                    // The same data-source exception as in beforeDoOperation, here simply not
                    // opening the dialog.
                    return;
                }

                // ischild is compared as the text "false". A source that is not a child but has a
                // subname is filtered by its subname instead of its name.
                String ischild = tabletype.getString("ischild");
                String entityNumber = tabletype.getString("name");
                // 非子表且子标识不为空时，使用子标识
                if ("false".equals(ischild) && StringUtil.isNotBlank(tabletype.getString("subname"))) {
                    entityNumber = tabletype.getString("subname");
                }

                // The action id "setting" plus the suffix comes back to closedCallBack, which
                // strips the prefix to find the grid and fields again.
                openSettingPage(focusRow, tabletype.getLong("id"), entityNumber, ENTRY_ENTITY_KEY + entitySuffix,
                        KEY_CONDITIONJSON + entitySuffix, "setting" + entitySuffix, entitySuffix);
            } else if (operateKey.equals("invoicesetadvancedconf")) {
                // 发票分录使用自定义按钮 invoicesetadvancedconf，分录标识为 invoiceentity，字段后缀固定为 12

                EntryGrid entryentity = (EntryGrid) this.getControl("invoiceentity");
                // The invoice entry has its own grid key, "invoiceentity", while its fields keep
                // suffix 12.
                String entitySuffix = "12";
                int focusRow = entryentity.getEntryState().getFocusRow();
                DynamicObject tabletype = (DynamicObject) this.getModel().getValue("table" + entitySuffix, focusRow);
                if (tabletype == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择数据源。",
                            "RuleTemplateFormPlugin_0", "taxc-bdtaxr-common"));
                    return;
                }

                String datatype = (String) this.getModel().getValue("datatype" + entitySuffix, focusRow);

                // 如果取数方式是直接取数，则不可操作高级配置
                if ("zjqs".equals(datatype)) {
                    // Compared with the literal code here; direct fetching ends the operation with
                    // a tip and no dialog.
                    this.getView()
                            .showTipNotification(ResManager.loadKDString("当前规则行的“取数方式”=“直接取数”，无需操作“高级配置”。",
                                    "RuleTemplateFormPlugin_6", "taxc-bdtaxr-common"));
                    return;
                }
                // The amount field may be null and is passed on as it is.
                DynamicObject amountfield = (DynamicObject) this.getModel().getValue("amountfield" + entitySuffix, focusRow);

                // The DTO collects the data type, the operation key, the tax rate, the entry
                // configuration, the source's entity name and, when the field exists, the
                // exchange-rate JSON.
                AdvanceConfDto advanceConfDto = new AdvanceConfDto();
                advanceConfDto.setDatatype(datatype);
                advanceConfDto.setAdvanceconfKey(operateKey);
                setVatrate(advanceConfDto, entitySuffix, focusRow, datatype, operateKey);
                setEntryEntityConf(advanceConfDto, entitySuffix, focusRow, datatype);
                advanceConfDto.setTableNumber(tabletype.getString("entityname"));
                // 判断实体是否具备 exratejson12 字段
                if (this.getModel().getDataEntityType().getAllFields().containsKey("exratejson" + entitySuffix)) {
                    // Reached only for entity types that declare "exratejson12", so no undeclared
                    // field is read.
                    String exratejson = (String) this.getModel().getValue("exratejson" + entitySuffix, focusRow);
                    advanceConfDto.setConvertExrateJson(exratejson);
                }
                RuleTemplateService.operationConfigClick(advanceConfDto, args, entryentity, amountfield,
                        tabletype.getLong("id"), this.getView(), focusRow, ENTRY_ENTITY_KEY, this);
            } else if (operateKey.startsWith("setadvancedconf")) {
                // Ordinary advanced configuration: e.g. "setadvancedconf3" works on "entryentity3"
                // and the fields ending in 3.
                String entitySuffix = operateKey.replace("setadvancedconf", "");
                EntryGrid entryentity = (EntryGrid) this.getControl(ENTRY_ENTITY_KEY + entitySuffix);
                int focusRow = entryentity.getEntryState().getFocusRow();
                DynamicObject tabletype = (DynamicObject) this.getModel().getValue("table" + entitySuffix, focusRow);
                // 如果还未选择过数据源则提示
                if (tabletype == null) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择数据源。",
                            "RuleTemplateFormPlugin_0", "taxc-bdtaxr-common"));
                    return;
                }

                String datatype = (String) this.getModel().getValue("datatype" + entitySuffix, focusRow);

                // 如果取数方式是直接取数，则不可操作高级配置
                if ("tcvat_rule_income".equals(this.getView().getEntityId()) && "setadvancedconf2".equals(operateKey)
                        && "zjqs".equals(datatype)) {
                    // Only entry 2 of the income bill is blocked for direct fetching here; the
                    // apportion bill was already blocked in beforeDoOperation.
                    this.getView()
                            .showTipNotification(ResManager.loadKDString("当前规则行的“取数方式”=“直接取数”，无需操作“高级配置”。",
                                    "RuleTemplateFormPlugin_6", "taxc-bdtaxr-common"));
                    return;
                }
                DynamicObject amountfield = (DynamicObject) this.getModel().getValue("amountfield" + entitySuffix, focusRow);

                // The DTO is filled the same way as for the invoice entry, using the grid's own
                // suffix.
                AdvanceConfDto advanceConfDto = new AdvanceConfDto();
                advanceConfDto.setDatatype(datatype);
                advanceConfDto.setAdvanceconfKey(operateKey);
                setVatrate(advanceConfDto, entitySuffix, focusRow, datatype, operateKey);
                setEntryEntityConf(advanceConfDto, entitySuffix, focusRow, datatype);
                advanceConfDto.setTableNumber(tabletype.getString("entityname"));
                // 判断实体是否具备对应后缀的 exratejson 字段
                if (this.getModel().getDataEntityType().getAllFields().containsKey("exratejson" + entitySuffix)) {
                    String exratejson = (String) this.getModel().getValue("exratejson" + entitySuffix, focusRow);
                    advanceConfDto.setConvertExrateJson(exratejson);
                }
                RuleTemplateService.operationConfigClick(advanceConfDto, args, entryentity, amountfield,
                        tabletype.getLong("id"), this.getView(), focusRow, ENTRY_ENTITY_KEY, this);
            }

        }
    }

    /**
     * 设置税率
     *
     * @param advanceConfDto
     * @param entitySuffix
     * @param focusRow
     * @param datatype
     * @param operateKey
     */
    public void setVatrate(AdvanceConfDto advanceConfDto, String entitySuffix, int focusRow, String datatype, String operateKey) {
        // Picks the tax rate for advanced configuration by bill and entry. On the income bill,
        // entry "" keeps its rate as text in "entryentityconfjson", the invoice key uses
        // "vatrate12", and other entries use "vatrate" plus the suffix, which may be null. On the
        // refund bill only suffixed entries have a rate, parsed from "entryentityconfjson" plus
        // the suffix. Entry "" there, and every other bill, get zero.
        BigDecimal vatrate = BigDecimal.ZERO;
        if ("tcvat_rule_income".equals(this.getView().getEntityId())) {
            // new BigDecimal needs plain numeric text such as "0.13"; null or any other text
            // throws instead of yielding a rate.
            if (StringUtil.isEmpty(entitySuffix)) {
                // 增值税销项税的首个分录取实体配置json
                vatrate = new BigDecimal((String) this.getModel().getValue("entryentityconfjson", focusRow));
            } else if (operateKey.equals("invoicesetadvancedconf")) {
                BigDecimal vatrate12 = (BigDecimal) this.getModel().getValue("vatrate12", focusRow);
                vatrate = vatrate12;
            } else {
                // 其他的，默认带出对应分录中的税率
                vatrate = (BigDecimal) this.getModel().getValue("vatrate" + entitySuffix, focusRow);
            }
        } else if ("tcvat_rule_refund".equals(this.getView().getEntityId())) {
            // Same parsing rule as the income entry: the stored text must be numeric.
            if (!StringUtil.isEmpty(entitySuffix)) {
                // 非首个分录，取对应分录的实体配置json
                vatrate = new BigDecimal((String) this.getModel().getValue("entryentityconfjson" + entitySuffix, focusRow));
            }
        }
        advanceConfDto.setVatrate(vatrate);
    }

    /**
     * 实体配置
     *
     * @param advanceConfDto
     * @param entitySuffix
     * @param focusRow
     * @param datatype
     */
    public void setEntryEntityConf(AdvanceConfDto advanceConfDto, String entitySuffix, int focusRow, String datatype) {
        // Only the refund bill's unsuffixed entry carries an entry configuration and its JSON. In
        // every other case both are set to null on the DTO.
        String entryentityconf = null;
        String entryentityconfjson = null;
        if ("tcvat_rule_refund".equals(this.getView().getEntityId()) && StringUtil.isEmpty(entitySuffix)) {
            // 增值税退税首个分录带出实体配置
            entryentityconf = (String) this.getModel().getValue("entryentityconf", focusRow);
            entryentityconfjson = (String) this.getModel().getValue("entryentityconfjson", focusRow);
        }
        advanceConfDto.setAdvancedconf(entryentityconf);
        advanceConfDto.setAdvancedconfjson(entryentityconfjson);
    }

    /**
     * Writes dialog results back according to the action id the dialog was opened with. A null
     * return changes nothing. Values go to the grid's current row, which is expected to still be
     * the row the dialog was opened from.
     */
    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        String key = evt.getActionId();
        if (evt.getActionId().startsWith("setting")) {
            String entitySuffix = key.replace("setting", "");
            @SuppressWarnings("unchecked")
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            if (filterData != null) {
                // "filterdescription" and "filtervalue" become the row's description and JSON,
                // which openSettingPage passes back into the dialog the next time it opens.
                int currentRowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY_KEY + entitySuffix);
                this.getModel().setValue(KEY_FILTERCONDITION + entitySuffix,
                        filterData.get("filterdescription"), currentRowIndex);
                this.getModel().setValue(KEY_CONDITIONJSON + entitySuffix,
                        filterData.get("filtervalue"), currentRowIndex);
            }
        }
        // 发票分录的高级配置返回值单独赋值
        if ("invoicesetadvancedconf".equals(evt.getActionId())) {
            // The invoice key is matched exactly. Its rate is written to "vatrate12" only on the
            // income bill and only when the row does not fetch directly.
            @SuppressWarnings("unchecked")
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            if (filterData != null) {
                String entitySuffix = "12";
                int currentRowIndex = this.getModel().getEntryCurrentRowIndex("invoiceentity");
                Object datatype = this.getModel().getValue("datatype" + entitySuffix, currentRowIndex);
                // 将返回的税率赋值给 vatrate12，取数方式为直接取数时不赋值
                if ("tcvat_rule_income".equals(this.getView().getEntityId())) {
                    if (!DataType.ZJQS.getCode().equals(datatype)) {
                        this.getModel().setValue("vatrate" + entitySuffix, filterData.get("vatrate"), currentRowIndex);
                    }
                }
            }
        }
        // 普通分录的高级配置返回
        else if (evt.getActionId().startsWith("setadvancedconf")) {
            // The suffix is the key without "setadvancedconf", so the bare key targets the
            // unsuffixed entry.
            String entitySuffix = key.replace("setadvancedconf", "");
            @SuppressWarnings("unchecked")
            Map<String, Object> filterData = (Map<String, Object>) evt.getReturnData();
            if (filterData != null) {
                int currentRowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY_KEY + entitySuffix);
                Object datatype = this.getModel().getValue("datatype" + entitySuffix, currentRowIndex);
                // 增值税销项税取数方式为直接取数时，不赋值税率
                if ("tcvat_rule_income".equals(this.getView().getEntityId())) {
                    // On the income bill the unsuffixed entry stores its rate in
                    // "entryentityconfjson", the same place setVatrate reads it from; other
                    // entries use "vatrate" plus the suffix.
                    if (!DataType.ZJQS.getCode().equals(datatype)) {
                        if (StringUtil.isEmpty(entitySuffix)) {
                            // 首个分录的税率存放在实体配置json
                            this.getModel().setValue("entryentityconfjson", filterData.get("vatrate"), currentRowIndex);
                        } else {
                            // 其他的，赋值到对应分录的税率
                            this.getModel().setValue("vatrate" + entitySuffix, filterData.get("vatrate"), currentRowIndex);
                        }
                    }
                } else if ("tcvat_rule_refund".equals(this.getView().getEntityId())) {
                    // 增值税退税首个分录，赋值实体配置和实体配置json
                    if (StringUtils.isEmpty(entitySuffix)) {
                        // The suffix is empty here, so these are the plain "entryentityconf" and
                        // "entryentityconfjson" fields. Suffixed entries instead get the returned
                        // rate written into their own JSON field, which setVatrate later parses
                        // back.
                        this.getModel()
                                .setValue("entryentityconf" + entitySuffix,
                                        filterData.get("advancedconf"), currentRowIndex);
                        this.getModel().setValue("entryentityconfjson" + entitySuffix,
                                filterData.get("advancedconfjson"), currentRowIndex);
                    }
                    // 直接取数情况下不赋值; the first entry keeps its configuration json
                    else if (!datatype.equals(DataType.ZJQS.getCode())) {
                        // 将税率赋值给实体配置json
                        this.getModel().setValue("entryentityconfjson" + entitySuffix, filterData.get("vatrate"), currentRowIndex);
                    }
                } else {
                    // 后缀 1、12 以外的分录，按取数方式赋值税率
                    if (!"1".equals(entitySuffix) && !"12".equals(entitySuffix) &&
                            (datatype.equals(DataType.HSJHSSE.getCode()) ||
                                    datatype.equals(DataType.BHSJHSSE.getCode()) ||
                                    datatype.equals(DataType.JSFLQS.getCode()) ||
                                    datatype.equals(DataType.CYSLDSQS.getCode()) ||
                                    datatype.equals(DataType.BHSJHSHSJ.getCode()))
                    ) {
                        // On other bills, entries 1 and 12 never receive a rate, and other entries
                        // get one only for the five listed data types. For example, suffix "11"
                        // with HSJHSSE sets "vatrate11", while suffix "11" with any other type
                        // keeps its rate.
                        this.getModel().setValue("vatrate" + entitySuffix, filterData.get("vatrate"), currentRowIndex);
                    }
                }
                // 判断实体是否具备对应后缀的 exratejson 字段
                if (this.getModel().getDataEntityType().getAllFields().containsKey("exratejson" + entitySuffix)) {
                    // The returned "convert_rate_json" is stored for every bill whose entity
                    // declares the suffixed field, independent of the rate rules above.
                    this.getModel().setValue("exratejson" + entitySuffix, filterData.get("convert_rate_json"), currentRowIndex);
                }
            }
        }

    }

    /**
     * Opens the filter-condition form as a modal dialog for one row. The row's current JSON and
     * description are passed in, so the dialog starts from the existing condition, along with the
     * data source's id and number. The close callback carries the action id that closedCallBack
     * decodes.
     */
    protected void openSettingPage(int rowIndex, long entityId, String entityNumber, String entityfield,
                                   String conditionjson, String actionId, String entitySuffix) {
        DynamicObject selectedRow = this.getModel().getEntryRowEntity(entityfield, rowIndex);

        FormShowParameter formshowParameter = new FormShowParameter();
        formshowParameter.setFormId("bdtaxr_filtercondition");
        CloseCallBack closeCallBack = new CloseCallBack(this, actionId);
        formshowParameter.setCloseCallBack(closeCallBack);
        formshowParameter.setCustomParam("entityId", entityId);
        formshowParameter.setCustomParam("entityNumber", entityNumber);
        formshowParameter.setCustomParam("filterJson", selectedRow.get(conditionjson));
        formshowParameter.setCustomParam("description", selectedRow.get(KEY_FILTERCONDITION + entitySuffix));
        DynamicObject org = (DynamicObject) this.getModel().getValue("org");
        // The rule type comes from this form's own parameters, not from the model, and is passed
        // only when present.
        Object ruleType = this.getView().getFormShowParameter().getCustomParams().get("ruletype");
        if (null != ruleType) {
            formshowParameter.setCustomParam("ruletype", ruleType);
        }
        if (org != null) {
            // The org id is sent as text.
            formshowParameter.setCustomParam("orgid", org.getString("id"));
        }
        String currentPage = this.getModel().getDataEntityType().getName();
        String entityName = formToBillMap.get(currentPage);
        // On the income bill, an invoice or vehicle-invoice source on entry 1 or 11 adds the
        // "NO_SPECIAL" flag; every other combination opens without it.
        if (RuleTypeEnum.INCOME.getEntry().equals(entityName) && (Objects.equals(entityNumber, SIM_VATINVOICE_NUMBER)
                || Objects.equals(entityNumber, SIM_VATINVOICE_VEHICLES))) {
            // 分录后缀为 1 或 11
            if (Lists.newArrayList("1", "11").contains(entitySuffix)) {
                formshowParameter.setCustomParam("NO_SPECIAL", "true");
            }
        }
        formshowParameter.getOpenStyle().setShowType(ShowType.Modal);
        this.getView().showForm(formshowParameter);
    }

    /**
     * Narrows F7 lists. An amount field lists only fields of the row's chosen data source. A
     * data-source field applies the rule's org and, when this form has a rule type, only the
     * sources allowed for it.
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        if (evt.getProperty().getName().startsWith("amountfield")) {
            String key = evt.getProperty().getName();
            String suffix = key.replace("amountfield", "");
            // The row is the current row of the field's parent grid, so the grid being edited
            // decides which data source applies.
            int rowIndex = this.getModel().getEntryCurrentRowIndex(evt.getProperty().getParent().getName());
            DynamicObject tabletype = (DynamicObject) this.getModel().getValue("table" + suffix, rowIndex);

            // 如果还未选择过数据源则提示
            if (tabletype == null) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选择数据源。",
                        "RuleTemplateFormPlugin_0", "taxc-bdtaxr-common"));
                evt.setCancel(true);
                return;
            }

            // Each later setFilter replaces this one, which is why the narrower filters repeat the
            // table condition with and.
            QFilter id = new QFilter("tableid", "=", tabletype.get("id"));
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();
            formShowParameter.getListFilterParameter().setFilter(id);

            String currentPage = this.getModel().getDataEntityType().getName();
            String entityName = formToBillMap.get(currentPage);

            // 即征即退规则取 tdm_balance_new 时，只允许选借方、贷方本位币
            if (RuleTypeEnum.REDUCE.getEntry().equals(entityName)
                && ("tdm_balance_new").equals(tabletype.get("name"))) {
                QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency")
                    .or(new QFilter("fieldname", "=", "creditlocalcurrency"));
                formShowParameter.getListFilterParameter().setFilter(id.and(fieldFilter));
            }

            // 增值税销项税规则且计税方式编码为 MS 时，同样只允许选借方、贷方本位币
            if (RuleTypeEnum.INCOME.getEntry().equals(entityName)) {
                DynamicObject taxation = (DynamicObject)this.getModel().getValue("taxation");
                // With no taxation chosen, or with a number other than "MS", the list keeps only
                // the table condition.
                if (null != taxation && taxation.getString("number").equals("MS")
                    && ("tdm_balance_new").equals(tabletype.get("name"))) {
                    QFilter fieldFilter = new QFilter("fieldname", "=", "debitlocalcurrency")
                        .or(new QFilter("fieldname", "=", "creditlocalcurrency"));
                    formShowParameter.getListFilterParameter().setFilter(id.and(fieldFilter));
                }
            }

        }


        // The two branches cannot both apply, since a field name starts with only one of the two
        // prefixes.
        if (evt.getProperty().getName().startsWith("table")) {
            String key = evt.getProperty().getName();
            ListShowParameter formShowParameter = (ListShowParameter) evt.getFormShowParameter();

            // 获取规则配置中的组织
            DynamicObject org = (DynamicObject) this.getModel().getValue("org");
            if (org != null) {
                // The picker works under the rule's org when one is set.
                formShowParameter.setUseOrgId(org.getLong("id"));
            }

            // 按规则类型过滤数据源
            String formId = this.getView().getFormShowParameter().getFormId();
            // Forms without a mapped rule type skip the source filter, so their list is not
            // narrowed by rule type.
            String ruleType = RuleCodeEnum.getRuleType(formId);
            if (StringUtil.isNotBlank(ruleType)) {
                // The allowed sources are the rows of "tctb_datasource_pkrules" whose base-data
                // bill number equals the rule type; their ids become an in filter on the list.
                QFilter filter = new QFilter("basedataid.billno", "=", ruleType);
                DynamicObjectCollection collection = QueryServiceHelper
                        .query("tctb_datasource_pkrules", "id", new QFilter[]{filter});
                formShowParameter.getListFilterParameter().setFilter(new QFilter("id", "in",
                        collection.stream().map(e -> e.getLong("id")).collect(Collectors.toList())));
            }

        }

    }

    /**
     * Keeps dependent row fields consistent. A new data source makes the chosen amount field,
     * filter and absolute flag stale, so they are reset. A new amount field recomputes the
     * absolute flag.
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        String eventName = e.getProperty().getName();
        String formId = this.getView().getFormShowParameter().getFormId();

        // 如果是发票的话就清空对应属性
        if (eventName.equals("table12") && "tcvat_rule_income".equals(formId)) {
            // The income invoice entry is handled first because its grid is "invoiceentity" and
            // its filter fields have their own names. The generic branch would look for
            // "entryentity12" and "filtercondition12", and the return keeps it from running.
            int rowIndex = this.getModel().getEntryCurrentRowIndex("invoiceentity");
            this.getModel().setValue("invoicefiltercondition", null, rowIndex);
            this.getModel().setValue("invoiceconditionjson", null, rowIndex);
            this.getModel().setValue("amountfield12", null, rowIndex);
            this.getModel().setValue("absolute12", false, rowIndex);
            return;
        }

        if (eventName.startsWith("table")) {
            // e.g. "table3" resets "amountfield3", "filtercondition3", "conditionjson3" and
            // "absolute3" on the current row of "entryentity3".
            String suffix = eventName.replace("table", "");
            int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY_KEY + suffix);
            this.getModel().setValue("amountfield" + suffix, null, rowIndex);
            this.getModel().setValue(KEY_FILTERCONDITION + suffix, null, rowIndex);
            this.getModel().setValue(KEY_CONDITIONJSON + suffix, null, rowIndex);
            this.getModel().setValue("absolute" + suffix, false, rowIndex);

        } else if (eventName.startsWith("amountfield")) {
            String suffix = eventName.replace("amountfield", "");
            // Only the first entry of the change set is read.
            DynamicObject changeAmount = (DynamicObject) e.getChangeSet()[0].getNewValue();
            int rowIndex = this.getModel().getEntryCurrentRowIndex(ENTRY_ENTITY_KEY + suffix);
            // A cleared amount field leaves the absolute flag as it is.
            if (changeAmount == null) {
                return;
            }
            // The picked field row carries its column name in "fieldname" and its table in
            // "fieldsubname".
            String amountValue = changeAmount.getString("fieldname");
            String table = changeAmount.getString("fieldsubname");

            // 是否取绝对值的字段
            BiPredicate<String, String> tdmBalance = predicate("tdm_balance_new",
                    Lists.newArrayList("closinglocalcurrency", "openinglocalcurrency"));
            BiPredicate<String, String> glBalance = predicate("gl_balance",
                    Lists.newArrayList("beginlocal", "endlocal"));

            // Opening and closing balances of the two balance tables are flagged as absolute. For
            // example, table "gl_balance" with "endlocal" sets true, while "gl_balance" with any
            // other column, or "tdm_balance_new" with "endlocal", sets false.
            if (tdmBalance.test(table, amountValue) || glBalance.test(table, amountValue)) {
                this.getModel().setValue("absolute" + suffix, true, rowIndex);
            } else {
                this.getModel().setValue("absolute" + suffix, false, rowIndex);
            }
        }
    }

    /**
     * Returns a test that holds only when the table name matches exactly and the column is one of
     * the listed ones; both arguments are captured by the lambda.
     */
    private static BiPredicate<String, String> predicate(String table, List<String> columns) {
        BiPredicate<String, String> predicate = (tableName, columnValue) ->
                table.equals(tableName) && columns.contains(columnValue);
        return predicate;
    }

    /**
     * Four localized names in this fixed order, each loaded through ResManager under its own key.
     */
    private static List<String> getBizName() {
        return Arrays.asList(ResManager.loadKDString("财务云.凭证", "RuleTemplateFormPlugin_2", "taxc-bdtaxr-common"),
                ResManager.loadKDString("财务云.科目余额表", "RuleTemplateFormPlugin_3", "taxc-bdtaxr-common"),
                ResManager.loadKDString("凭证表", "RuleTemplateFormPlugin_4", "taxc-bdtaxr-common"),
                ResManager.loadKDString("科目余额表", "RuleTemplateFormPlugin_5", "taxc-bdtaxr-common"));
    }
}
