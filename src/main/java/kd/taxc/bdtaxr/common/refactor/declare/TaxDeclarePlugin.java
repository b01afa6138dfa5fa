/*
 * Drives a single tax declaration sheet page that is embedded in a parent view. afterCreateNewData
 * validates the launch parameters, copies them into the page cache and dispatches an asynchronous
 * declareLoad task. When a task finishes, declareTaskFinish passes the payload to the custom
 * spreadsheet control; that payload was cached under custom_control_data by loadDeclare/refreshAll
 * or by changeData. Client events from the control edit cells (checked by checkData, then
 * dispatched as changeData tasks), open remark, detail and base-data dialogs, follow hyperlinks,
 * and show or recalculate tctrc risks. Edits gather in the page cache until saveClick writes
 * change history, modified flags, attachments and messages in one transaction, and the
 * grandparent's operation buttons stay disabled from dispatch until the task callback.
 */
package kd.taxc.bdtaxr.common.refactor.declare;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.exception.KDBizException;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowFormHelper;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.CustomEventArgs;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.cache.PageCache;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.BooleanEnum;
import kd.taxc.bdtaxr.common.constant.TaxDeductionConstant;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.declare.service.DeclareService;
import kd.taxc.bdtaxr.common.draft.DraftService;
import kd.taxc.bdtaxr.common.enums.tpo.DeclareOperationEnum;
import kd.taxc.bdtaxr.common.enums.tpo.ModelVersionEnum;
import kd.taxc.bdtaxr.common.formula.biz.FormulaService;
import kd.taxc.bdtaxr.common.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.formula.db.formula.QueryFormulaService;
import kd.taxc.bdtaxr.common.helper.tpo.declare.DeclareMainServiceHelper;
import kd.taxc.bdtaxr.common.mq.DeclareMQEvent;
import kd.taxc.bdtaxr.common.mq.DeclareMQSender;
import kd.taxc.bdtaxr.common.mq.DeclareMQType;
import kd.taxc.bdtaxr.common.mq.datasynchronize.DataSynchronizeMQSender;
import kd.taxc.bdtaxr.common.mq.datasynchronize.SynchronizeParam;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.SpreadUtils;
import kd.taxc.bdtaxr.common.refactor.template.domain.CellType;
import kd.taxc.bdtaxr.common.refactor.template.domain.Sheet;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.BasePointInfo;
import kd.taxc.bdtaxr.common.taxdeclare.AbstractTaxDeclarePluginNew;
import kd.taxc.bdtaxr.common.taxdeclare.DeclareStepsUtils;
import kd.taxc.bdtaxr.common.taxdeclare.task.DeclareReportTaskInterface;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateShowUtils;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateUtilsOld;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.UUID;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityInfo;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;
import org.apache.velocity.context.Context;

/**
 * 单个申报表插件
 */
public class TaxDeclarePlugin extends AbstractTaxDeclarePluginNew implements DeclareReportTaskInterface {
    private static Log LOGGER = LogFactory.getLog(TaxDeclarePlugin.class);
    /**
     * Key of the custom spreadsheet control that receives the template HTML, cell data and risk
     * markup through setData.
     */
    private static String CUSTOM_CONTROL = "customcontrolap";
    /**
     * Page-cache keys. current_data holds the display values last loaded, which saveClick uses as
     * original values; updata_cellid gathers edits until save; focus holds the last edited cell;
     * remark_data holds remarks by cell; custom_control_data holds the payload the task callbacks
     * send to the control.
     */
    private static final String CACHE_CURRENT_DATA = "current_data";
    private static final String CUSTOM_CONTROL_DATA = "custom_control_data";
    private static final String CACHE_UPDATA_CELLID = "updata_cellid";
    private static final String CACHE_UPDATA_FOCUS = "focus";
    private static final String CACHE_UPDATA_REMARK = "remark_data";
    // 模板实体表缓存
    private static final String CACHE_TEMPLATE_TABLE_LIST = "CACHE_TEMPLATE_TABLE_LIST";

    /**
     * Event names sent by the client control, matched in customEvent; showBaseData is also the
     * close-callback action id of the base-data list, which closedCallBack matches by prefix.
     */
    private static final String EVENT_SHOW_BASE_DATA = "showBaseData";
    private static final String EVENT_SELECT_SHEET = "selectSheet";
    private static final String EVENT_DETAIL = "detail";
    private static final String EVENT_SHOW_ADD_REMARK = "showAddRemark";
    private static final String EVENT_CHANGE_DATA = "changeData";
    private static final String EVENT_HREF = "datahref";
    private static final String EVENT_UPDATE_ROW = "updateRow";
    // 基础数据标识
    private static final String BASEDATA_ENTITY_ID = "baseEntityId";
    // 存储用分割符
    private static final char SPLIT_STRING_SAVE = '#';
    // 展示用分割符
    private static final char SPLIT_STRING_SHOW = '_';

    /**
     * Flags copied as text by saveExtendParams, and only for the fcscztdsys template.
     */
    private static final String IS_SHOW_FCS_PRICE = "isShowFcsByPrice";
    private static final String IS_SHOW_FCS_HIRE = "isShowFcsByHire";
    private static final String IS_SHOW_TDS = "isShowTds";

    /**
     * Keys shared between launch parameters and page cache; APANAGE is written by saveExtendParams
     * and also from projectid, and SBBID holds the declaration id used by save, detail and history
     * lookups.
     */
    private static final String TAXLIMIT = "taxlimit";
    private static final String APANAGE = "apanage";
    private static final String DECLARE_MONTH = "declaremonth";
    private static final String TCRETTYPE = "tcrettype";
    private static final String FCS_CZTDSYS = "fcscztdsys";
    private static final String SBBID = "sbbid";

    /**
     * 申报表中某些combox在一个单元格中拥有多个数值，多个数值以[,]隔开，目前只取第一个
     */
    private static final List<String> COMBO_CELLID = Lists.newArrayList("tcvat_sb_fjsf_jz_2_bqsfsyjzzc", "tcvat_sb_fjsf_jz_1_sfyssdjsqydmzc","tcvat_prepay_flzl_5_bqsfsyjzzc");

    /**
     * 用来指定组件注册处理事件<br>
     * 一般在此添加： <Br>
     * addItemClickListeners(new String[] { "" });<br>
     * addClickListeners(new String[] { "" });<br>
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }


    @Override
    public String getAttachmentFieldName() {
        return "attachmentpanelap";
    }

    @Override
    public String getAttachmentPanelName() {
        return "attachmentflex";
    }

    /**
     * 页面加载时，从界面显示参数中获取前端组织传递过来的组织id等参数
     *
     * @param e
     */
    public void afterCreateNewData(EventObject e) {
        // Copies the launch parameters into the page cache, where every later handler reads them;
        // an empty orgid, templatetype, skssqq or skssqz aborts page creation with a
        // RuntimeException.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        this.getPageCache().put("rootPageId", (String) customParams.get("rootPageId"));
        String orgid = (String) customParams.get("orgid");

        if (StringUtils.isEmpty(orgid)) {
            throw new RuntimeException(ResManager.loadKDString("组织参数不能为空", "TaxDeclarePlugin_0", "taxc-bdtaxr-common", new Object[0]));
        }
        this.getPageCache().put("orgid", orgid);

        String sheetid = (String) customParams.get("sheetid");
        if (!StringUtils.isEmpty(sheetid)) {
            this.getPageCache().put("sheetid", sheetid);

        }

        // 模板类型
        String templatetype = (String) customParams.get("templatetype");
        if (StringUtils.isEmpty(templatetype)) {
            throw new RuntimeException(ResManager.loadKDString("模板类型参数不能为空", "TaxDeclarePlugin_1", "taxc-bdtaxr-common", new Object[0]));
        }

        // Only the fcscztdsys template carries the extra display flags handled by
        // saveExtendParams.
        if (templatetype.equals(FCS_CZTDSYS)) {
            saveExtendParams(customParams,this.getPageCache());
        }

        this.getPageCache().put("templatetype", templatetype);

        //集团报送和判断
        //submittedType：上报类型：  1-电子直报 2-人工纸质 3-集团名册
        Object submittedType = StringUtils.isBlank(customParams.get("submittedType")) ? getPageCache().get("submittedType") : customParams.get("submittedType");
        if (StringUtils.equals("qhjtbs", templatetype) && StringUtils.isBlank(submittedType)) {
            //没有选择上报类型，判断组织是否集团的成员组织
            QFilter qFilter = new QFilter("orgrow.orgid", "=", orgid).or("orgrow.parentid", "=", orgid);
            // Finds group book rows where the org is either a member row or the parent; if any row
            // matches, the first row's id becomes the cached groupid and submittedType becomes
            // "3".
            DynamicObjectCollection collection = QueryServiceHelper.query("tcvvt_group_book", "id,orgrow.id as rowid,orgrow.orgid as orgid", new QFilter[]{qFilter});
            if (EmptyCheckUtils.isNotEmpty(collection) && collection.size() >= 1) {
                //因为是成员组织或母公司不能电子报送
                this.getPageCache().put("submittedType", "3");
                this.getPageCache().put("groupid", collection.get(0).getString("id"));
            }
        }

        // !notEqual is true only when submittedType equals "3". In that case a groupid parameter
        // is required, and the working orgid switches to grouporgid for this page.
        if (StringUtils.equals("qhjtbs", templatetype) && !ObjectUtils.notEqual("3", submittedType)) {
            //如果集团名册为空，抛出异常
            Object groupId = customParams.get("groupid");
            if (StringUtils.isBlank(groupId)) {
                throw new RuntimeException(ResManager.loadKDString("集团报送“集团名册”参数不能为空。", "TaxDeclarePlugin_14", "taxc-bdtaxr-common", new Object[0]));
            } else {
                this.getPageCache().put("groupid", groupId.toString());
                //这里标识是集团上报
                this.getPageCache().put("submittedType", "3");
                orgid = customParams.get("grouporgid").toString();
                this.getPageCache().put("orgid", orgid);
            }

        }

        // 所属期间起传入
        String skssqq = (String) customParams.get("skssqq");
        if (StringUtils.isEmpty(skssqq)) {
            throw new RuntimeException(ResManager.loadKDString("税款所属期起参数不能为空。", "TaxDeclarePlugin_2", "taxc-bdtaxr-common", new Object[0]));
        } else {
            // DateFormat.parse(String) only requires the text to start with a parseable yyyy-MM-dd
            // value; the original string is cached unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                sdf.parse(skssqq);
            } catch (ParseException e1) {
                throw new RuntimeException(ResManager.loadKDString("税款所属期起参数格式错误，应为[yyyy-MM-dd]。", "TaxDeclarePlugin_3", "taxc-bdtaxr-common", new Object[0]), e1);
            }
        }
        this.getPageCache().put("skssqq", skssqq);

        // 所属期间止传入
        String skssqz = (String) customParams.get("skssqz");
        if (StringUtils.isEmpty(skssqz)) {
            throw new RuntimeException(ResManager.loadKDString("税款所属期止参数不能为空。", "TaxDeclarePlugin_4", "taxc-bdtaxr-common", new Object[0]));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                sdf.parse(skssqz);
            } catch (ParseException e1) {
                throw new RuntimeException(ResManager.loadKDString("税款所属期止参数格式错误，应为[yyyy-MM-dd]。", "TaxDeclarePlugin_5", "taxc-bdtaxr-common", new Object[0]), e1);
            }
        }
        this.getPageCache().put("skssqz", skssqz);

        // 操作，当前默认为读取
        String operation = (String) customParams.get("operation");
        // The defaulted operation is written back into customParams, so the dispatched load task
        // and the page cache agree on it.
        if (StringUtils.isEmpty(operation)) {
            operation = "read";
        }
        customParams.put("operation", operation);
        this.getPageCache().put("operation", operation);

        // sheetname
        String sheetName = (String) customParams.get("sheetname");
        this.getPageCache().put("sheetname", sheetName);

        // changedsave
        String changedsave = (String) customParams.get("changedsave");
        this.getPageCache().put("changedsave", changedsave);

        // 申报表id
        String sbbid = (String) customParams.get(SBBID);

        String billno = (String) customParams.get("billno");
        this.getPageCache().put(SBBID, sbbid);
        this.getPageCache().put("billno", billno);

        // 刷新申报表
        boolean refresh = false;
        // refresh may arrive as a Boolean or as text; anything other than Boolean.TRUE or the
        // exact string "true" counts as false, and the normalized Boolean replaces the raw value
        // in the parameters handed to the load task.
        Object refreshParam = customParams.get("refresh");
        if (refreshParam != null) {
            if (refreshParam instanceof Boolean) {
                refresh = Boolean.TRUE.equals(refreshParam);
            } else {
                refresh = "true".equals(String.valueOf(refreshParam));
            }
        }
        customParams.put("refresh", refresh);

        String taxPayerType = (String)customParams.get("taxPayerType");

        if (!StringUtils.isEmpty(taxPayerType)){
            this.getPageCache().put("taxPayerType",taxPayerType);

        }

        String deadLine = (String)customParams.get("deadLine");

        if (!StringUtils.isEmpty(deadLine)){
            this.getPageCache().put("deadline",deadLine);

        }

        String projectid = (String)customParams.get("projectid");

        if (!StringUtils.isEmpty(projectid)){
            // projectid is cached both under its own key and under APANAGE.
            this.getPageCache().put("projectid",projectid);
            this.getPageCache().put(APANAGE,projectid);
        }

        String declareserialno = (String)customParams.get("declareserialno");

        if (!StringUtils.isEmpty(declareserialno)){
            this.getPageCache().put("declareserialno",declareserialno);
        }

        String taxorg = (String)customParams.get("taxorg");
        if (!StringUtils.isEmpty(taxorg)) {
            this.getPageCache().put("taxorg", taxorg);
        }

        String sblx = (String)customParams.get("sblx");
        if (!StringUtils.isEmpty(sblx)) {
            this.getPageCache().put("sblx", sblx);
        }

        // 计划id
        String assignplan = (String) customParams.get("assignplan");
        if (!StringUtils.isEmpty(assignplan)) {
            this.getPageCache().put("assignplan", assignplan);
        }

        // An explicit templateid parameter takes precedence. Otherwise getTemplateId resolves one
        // from type, org and skssqq; when none is found it has already notified the parent view,
        // so the method returns without dispatching the task or disabling the buttons.
        if (customParams.get("templateid") != null) {
            this.getPageCache().put("templateid", (String) customParams.get("templateid"));
        } else {
            String templateId = getTemplateId();
            if (StringUtil.isEmpty(templateId)) {
                return;
            }
            this.getPageCache().put("templateid", templateId);
        }
        LOGGER.info("刷新申报表：" + refresh);
        // Loading runs as an asynchronous declare task with key declareLoad. declareTaskFinish or
        // declareTaskFailure handles the result, and both re-enable the buttons disabled just
        // below.
        dispatchDeclareTask(getView(), "declareLoad",
                "kd.taxc.bdtaxr.formplugin.taxdeclare.task.impl.OneDeclareReportTaskService", customParams);
        // 首次加载申报页禁用操作按钮
        setOperateBtnEnable(false);
    }

    /**
     * 保存二级页面流转的扩展参数
     *
     * @param customParams
     * @param pageCache
     */
    private void saveExtendParams(Map<String, Object> customParams, IPageCache pageCache) {
        // String.valueOf turns a missing flag into the text "null", whereas the casts below store
        // a real null.
        pageCache.put(IS_SHOW_TDS, String.valueOf(customParams.get(IS_SHOW_TDS)));
        pageCache.put(IS_SHOW_FCS_PRICE, String.valueOf(customParams.get(IS_SHOW_FCS_PRICE)));
        pageCache.put(IS_SHOW_FCS_HIRE, String.valueOf(customParams.get(IS_SHOW_FCS_HIRE)));
        pageCache.put(TAXLIMIT, (String) customParams.get(TAXLIMIT));
        pageCache.put(APANAGE, (String) customParams.get(APANAGE));
        pageCache.put(DECLARE_MONTH, (String) customParams.get(DECLARE_MONTH));
        pageCache.put(TCRETTYPE, (String) customParams.get(TCRETTYPE));
    }

    @SuppressWarnings("unchecked")
    public void customEvent(CustomEventArgs e) {
        // Event arguments arrive as a JSON object string. Each branch reads only the keys its
        // event needs, and event names not listed here are ignored.
        String args = e.getEventArgs();
        String eventName = e.getEventName();
        Map<String, String> argsMap = (Map<String, String>) SerializationUtils.fromJsonString(args, Map.class);
        if (EVENT_CHANGE_DATA.equals(eventName)) {
            // checkData may replace an over-long text value in argsMap with an empty string before
            // argsMap is copied into the task parameters, so the task receives the cleared value;
            // a date error only notifies and keeps the value.
            checkData(argsMap);
            dispatchDeclareTask(getView(), EVENT_CHANGE_DATA,
                    "kd.taxc.bdtaxr.formplugin.taxdeclare.task.impl.OneDeclareReportTaskService", new HashMap<>(argsMap));
            // 表格项数据变更，申报表编辑禁用操作按钮
            setOperateBtnEnable(false);
        } else if (EVENT_SHOW_ADD_REMARK.equals(eventName)) {
            showAddRemark(argsMap.get("cellid"));
        } else if (EVENT_DETAIL.equals(eventName)) {
            showDetail(argsMap.get("cellid"));
        } else if (EVENT_SELECT_SHEET.equals(eventName)) {
            // Switching sheets caches the sheet id and queues a client callback named after it on
            // the parent view; sendFormAction pushes that pending action to the client.
            this.getPageCache().put("sheetid", argsMap.get("sheetid"));
            if (null != this.getView().getParentView()) {
                this.getView().getParentView().addClientCallBack(argsMap.get("sheetid"));
                this.getView().sendFormAction(this.getView().getParentView());
            }
        } else if (EVENT_SHOW_BASE_DATA.equals(eventName)) {
            // The entity id and cell id are cached because the list dialog returns only the
            // selected rows; closedCallBack reads the cell id back from the page cache.
            this.getPageCache().put(BASEDATA_ENTITY_ID, argsMap.get(BASEDATA_ENTITY_ID));
            this.getPageCache().put("cellid", argsMap.get("cellid"));
            showBaseData(argsMap);
        }else if ("jumptotctrcrisk".equals(eventName)){
            jumpToTctrcRisk(argsMap);
        }else if ("recaltctrcrisk".equals(eventName)){
            reCalTctrcRisk(argsMap);
        }else if (EVENT_HREF.equals(eventName)) {
            hyperLinkClick(argsMap);
        }else if (EVENT_UPDATE_ROW.equals(eventName)) {
            // 暂不处理
        }
    }

    /**
     * 功能说明：超链接
     *
     * @param argsMap
     */
    private void hyperLinkClick(Map<String, String> argsMap) {
        // hrefpara is a JSON object with plugin, method and param keys; only hreftype
        // hyperLinkClick is handled, and other types do nothing.
        String hreftype = argsMap.get("hreftype");
        String hrefpara = argsMap.get("hrefpara");
        if ("hyperLinkClick".equals(hreftype)) {
            IFormView parentView = getView().getParentView();
            JSONObject jsonObject = JSONObject.parseObject(hrefpara);
            String pluginName = jsonObject.getString("plugin");
            String method = jsonObject.getString("method");
            //替换param参数中的单元格值
            JSONObject param = replaceCellValue(jsonObject);
            try {
                // The target plugin is looked up by name among the parent view's plugins, and its
                // public method must take (String, JSONObject). A missing plugin, a missing method
                // or a failing invocation ends in a RuntimeException.
                FormViewPluginProxy pluginProxy = (FormViewPluginProxy) parentView.getService(FormViewPluginProxy.class);
                IFormPlugin plugin = pluginProxy.getPlugin(pluginName);
                if (plugin == null) {
                    throw new RuntimeException(String.format(ResManager.loadKDString("不存在插件%s", "TaxDeclarePlugin_7", "taxc-bdtaxr-common", new Object[0]), pluginName));
                }
                Class<?> pluginClass = plugin.getClass();
                Method hyperLinkClick = pluginClass.getMethod(method, String.class, JSONObject.class);

                Map<String, String> allFieldToSave = getAllFieldToSave();
                //调用跳转方法
                hyperLinkClick.invoke(plugin, allFieldToSave.get(argsMap.get("cellid")), param);
                getView().sendFormAction(parentView);
            } catch (Exception exception) {
                throw new RuntimeException(exception);
            }
        }
    }

    /**
     * 替换param参数中的单元格值
     *
     * @param jsonObject
     * @return
     */
    public JSONObject replaceCellValue(JSONObject jsonObject) {
        // Each param value that is itself a key in the formula result cache is replaced in place
        // by that cell's value. For example, {"amt":"t#1#je"} with t#1#je holding 100 becomes
        // {"amt":"100"}; values that are not cache keys stay as they are.
        JSONObject param = jsonObject.getJSONObject("param");
        Map<String, String> resultCache = CacheUtils.getInstance().getDataResult(getCache());
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            if (resultCache.get(entry.getValue()) != null) {
                entry.setValue(resultCache.get(entry.getValue()));
            }
        }
        return param;
    }

    private void reCalTctrcRisk(Map<String, String> argsMap) {
        // tctrcresultids is a comma list. Blank entries are dropped, for example "12,,34" gives
        // [12, 34], and a non-numeric entry throws NumberFormatException.
        String resultidstr = argsMap.get("tctrcresultids");
        if (EmptyCheckUtils.isEmpty(resultidstr)){
            return;
        }
         List<Long> resultids =  Arrays.stream(resultidstr.trim().split(",")).filter(v -> EmptyCheckUtils.isNotEmpty(v)).map(v -> Long.parseLong(v)).collect(Collectors.toList());
        if (EmptyCheckUtils.isEmpty(resultids)){
            return;
        }
        doReCalTctrcRisk(resultids);
        // After the remote recalculation, the risk list is queried again with the page's org,
        // template type and period, so the panel shows the new state.
        List<Map<String, String>> tctrcResultMapList = queryTctrcResultMapList(getPageCache().get("orgid"), getPageCache().get("templatetype"), getPageCache().get("skssqq"), getPageCache().get("skssqz"));
        Map<String, Object> showDataMap = new HashMap<>(16);
        showDataMap.put("haslicense","1");
        showDataMap.put("tctrcwarning",tctrcResultMapList);
        showDataMap.put("tctrcwarningsize",tctrcResultMapList.size());
        showDataMap.put("pageid",this.getView().getPageId());
        CustomControl control = getControl(CUSTOM_CONTROL);
        Map<String, Object> map = new HashMap<>();
        map.put("data", showDataMap);
        StringBuilder sb = new StringBuilder();
        String pageId = this.getView().getPageId();
        // Element ids embed the page id (and the item index for each item), so several open
        // declaration pages do not clash. Each link carries tctrcresultid, the argument that the
        // jumptotctrcrisk event reads back.
        sb.append("<ul id=\"tctrcriskul_").append(pageId);
        // An empty result renders a single no-risk placeholder instead of list items.
        if (tctrcResultMapList.size() == 0) {
            sb.append("\" class=\"riskContent contentno\"  >")
                    .append("<div class=\"contentimg\"></div>").append(ResManager.loadKDString("<div class=\"contentnotext\">优秀！暂无风险管控预警～</div>", "TaxDeclarePlugin_16", "taxc-bdtaxr-common", new Object[0]));

        } else {
            sb.append("\" class=\"riskContent\"  >");
            for (int i = 0; i < tctrcResultMapList.size(); i++) {
                Map<String, String> riskMap = tctrcResultMapList.get(i);
                sb.append("<li id=\"tctrcriskItem").append(pageId).append(i).append("\">")
                        .append("<div class=\"contentTitle\" >").append(riskMap.get("tctrcriskname"))
                        .append(" <a tctrcresultid=\"").append(riskMap.get("id")).append(ResManager.loadKDString("\" style=\" text-decoration: underline;color:#0E5FD8;margin-left: 8px;cursor: pointer; \" >查看详情</a> ", "TaxDeclarePlugin_17", "taxc-bdtaxr-common", new Object[0]))
                        .append("</div>").append("<div class=\"content\">").append(riskMap.get("tctrcriskdesc")).append("</div>")
                        .append("</li>");
            }
        }
        sb.append("</ul>");
        map.put("tctrcriskinfohtml", sb.toString());
        // tctrcriskinfos set to 1 is sent to the control together with the rebuilt markup.
        map.put("tctrcriskinfos",1);
        control.setData(map);
    }

    private void doReCalTctrcRisk(List<Long> resultids) {
        LocaleString relCalMsg = new LocaleString(ResManager.loadKDString("风险重算中，请稍等（5S）。", "TaxDeclarePlugin_18", "taxc-bdtaxr-common", new Object[0]));
        // The parent view shows a loading mask for 5000 ms while the tctrc riskReCal service runs
        // with the result ids and this view.
        this.getView().getParentView().showLoading(relCalMsg,5000);
        // 调用远程服务重算风险
        DispatchServiceHelper.invokeBizService("taxc", "tctrc", "TctrcRiskReCal", "riskReCal", new Object[]{resultids,this.getView()});

    }

    private void jumpToTctrcRisk(Map<String, String> argsMap) {
        String resultid = argsMap.get("tctrcresultid");
        // The result id must be numeric, or Long.parseLong throws; an id with no
        // tctrc_risk_run_result record returns without opening anything.
        QFilter qFilter = new QFilter("id", "=", Long.parseLong(resultid));
        DynamicObject result = QueryServiceHelper.queryOne("tctrc_risk_run_result", "risk.risktype", new QFilter[]{qFilter});
        if (result == null) {
            return;
        }
        // 实例化表单参数对象
        FormShowParameter param = new FormShowParameter();
        // 设置自定义参数
        Map<String, Object> customParams = new HashMap<>(4);
        String risktype = result.getString("risk.risktype");
        // risk.risktype picks the result form: 1 opens the number view, 2 the sampling view, and
        // any other value, including null, the verify view.
        if ("1".equals(risktype)) {
            param.setFormId("tctrc_resultview_number");
        } else if ("2".equals(risktype)) {
            param.setFormId("tctrc_resultview_sampling");
        } else {
            param.setFormId("tctrc_resultview_verify");
        }

        customParams.put("resultid", Long.parseLong(resultid));
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // 弹出表单
        this.getView().showForm(param);
    }


    /**
     * 功能说明：展示增加备注
     *
     * @param cellId
     */
    private void showAddRemark(String cellId) {
        FormShowParameter showParameter = new FormShowParameter();
        // Opens the remark dialog modally; its action id bdtaxr_declare_remark is what
        // closedCallBack matches to store the returned remark.
        showParameter.setFormId("bdtaxr_declare_remark");
        showParameter.setParentPageId(this.getView().getPageId());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("cellid", cellId);
        CloseCallBack closeCallBack = new CloseCallBack(this, "bdtaxr_declare_remark");
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    /**
     * 功能说明：展示明细
     *
     * @param cellId
     */
    private void showDetail(String cellId) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bdtaxr_declare_detail");
        showParameter.setParentPageId(this.getView().getPageId());
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("cellid", cellId);
        // Besides the cell id, the detail dialog receives the cached sbbid.
        showParameter.setCustomParam(SBBID,getPageCache().get(SBBID));

        CloseCallBack closeCallBack = new CloseCallBack(this, "bdtaxr_declare_detail");
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    /**
     * 展示基础数据并过滤
     *
     * @param argsMap
     */
    private void showBaseData(Map<String, String> argsMap) {
        // 设置回传事件并弹出基础资料列表
        CloseCallBack closeCallBack = new CloseCallBack(this, EVENT_SHOW_BASE_DATA);

        // The list form is built for the entity id sent by the client, and setFilter narrows the
        // list before it opens.
        ListShowParameter showParameter = ShowFormHelper.createShowListForm(argsMap.get(BASEDATA_ENTITY_ID), false, 2);
        ListFilterParameter listFilterParameter = new ListFilterParameter();
        setFilter(argsMap, listFilterParameter);
        showParameter.setListFilterParameter(listFilterParameter);
        showParameter.setCloseCallBack(closeCallBack);
        this.getView().showForm(showParameter);
    }

    private void setFilter(Map<String, String> argsMap, ListFilterParameter listFilterParameter) {
        // templatetype, skssqq and skssqz are read from the launch parameters; afterCreateNewData
        // rejects the page when any of them is empty, so toString does not meet null here.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();

        String templatetype = customParams.get("templatetype").toString();
        String startDate = customParams.get("skssqq").toString();
        String endDate = customParams.get("skssqz").toString();
        // For fjsf and any type containing zzs, the jmxzdm cells of rows 1 to 3 switch the
        // category type to cswhjss, jyffj or dfjyffj. For example, cell tcvat_sb_fjsf_2_jmxzdm
        // filters by the jyffj category.
        if ("fjsf".equals(templatetype) || (StringUtils.isNotEmpty(templatetype) && templatetype.contains("zzs"))) {
            String cellid = argsMap.get("cellid");
            if ("tcvat_sb_fjsf_1_jmxzdm".equals(cellid) || "tcvat_prepay_flzl_1_jmxzdm".equals(cellid)) {
                templatetype = "cswhjss";
            }
            if ("tcvat_sb_fjsf_2_jmxzdm".equals(cellid) || "tcvat_prepay_flzl_2_jmxzdm".equals(cellid)) {
                templatetype = "jyffj";
            }
            if ("tcvat_sb_fjsf_3_jmxzdm".equals(cellid) || "tcvat_prepay_flzl_3_jmxzdm".equals(cellid)) {
                templatetype = "dfjyffj";
            }
        }

        // The category filter is added only when TaxDeductionConstant maps the (possibly switched)
        // type; otherwise no category restriction applies.
        if (null != TaxDeductionConstant.getMap().get(templatetype)) {
            QFilter cateGoryFilter = new QFilter("taxcategory", "=", TaxDeductionConstant.getMap().get(templatetype));
            listFilterParameter.getQFilters().add(cateGoryFilter);
        }
        if (argsMap.get(BASEDATA_ENTITY_ID).equals("tpo_taxdeduction")) {
            listFilterParameter.getQFilters().add(new QFilter("enable", "=", "1"));
        }

        // 加入时间过滤条件，防止出现已经开始或结束的基础数据被选择
        QFilter periodFilter = new QFilter("startDate", "<=", DateUtils.stringToDate(startDate))
                .and(new QFilter("endDate", ">=", DateUtils.stringToDate(endDate)).or("endDate", "is null", null));
        // 国家数据不加入时间过滤
        if (!"bd_country".equals(argsMap.get(BASEDATA_ENTITY_ID))) {
            listFilterParameter.getQFilters().add(periodFilter);
        }
    }


    /**
     * 回调事件
     */
    @SuppressWarnings("unchecked")
    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        // Two dialogs report here: the remark dialog, matched by exact action id, and the
        // base-data list, matched by prefix. A null return from either does nothing.
        Object returnObj = event.getReturnData();

        if (returnObj != null && "bdtaxr_declare_remark".equals(event.getActionId())) {
            Map<String, Object> returnData = (Map<String, Object>) returnObj;
            Map<String, String> remarkMap = TreeUtils.getCache(this.getPageCache(), CACHE_UPDATA_REMARK, Map.class);
            if (remarkMap == null) {
                remarkMap = new HashMap<>(16);
            }

            String cellId = (String) returnData.get("cellid");
            String remark = (String) returnData.get("remark");
            // A remark is kept only when both cell id and text are non-empty; a second remark for
            // the same cell replaces the first, and saveClick attaches it to that cell's history
            // row.
            if (StringUtils.isNotEmpty(cellId) && !StringUtils.isEmpty(remark)) {
                remarkMap.put(cellId, remark);
                TreeUtils.putCache(this.getPageCache(), CACHE_UPDATA_REMARK, remarkMap);
            }
        } else if (event.getActionId().startsWith(EVENT_SHOW_BASE_DATA) && returnObj != null) {
            String cellId = this.getPageCache().get("cellid");
            ListSelectedRowCollection returnList = (ListSelectedRowCollection) returnObj;
            // Only the first selected row counts. Its primary key is compared with the value
            // currently stored under the cell's storage key, and the change task is dispatched
            // only when they differ, so picking the already stored record again triggers nothing.
            if (returnList != null && !returnList.isEmpty()) {
                ListSelectedRow row = returnList.get(0);
                // 数据有变化则触发变更事件
                Map<String, String> dataMap = CacheUtils.getInstance().getDataResult(getCache());
                Map<String, String> saveFieldMap = getAllFieldToSave();
                String saveCellId = saveFieldMap.get(cellId);
                String beforeValue = dataMap.get(saveCellId);
                if (!(row.getPrimaryKeyValue().toString().equals(beforeValue))) {
                    String sheetId = this.getPageCache().get("sheetid");
                    Map<String, Object> argsMap = new HashMap<>(16);
                    argsMap.put("cellid", cellId);
                    argsMap.put("value", row.getPrimaryKeyValue().toString());
                    argsMap.put("sheetid", sheetId);
                    dispatchDeclareTask(getView(), EVENT_CHANGE_DATA,
                            "kd.taxc.bdtaxr.formplugin.taxdeclare.task.impl.OneDeclareReportTaskService", argsMap);
                    // 表格项数据变更，申报表编辑禁用操作按钮
                    setOperateBtnEnable(false);
                }
            }
        }
    }

    /**
     * 更新的单元格中的值缓存
     *
     * @param cellId  单元格ID
     * @param value   单元格中的值
     * @param sheetId sheetid
     */
    public void changeData(String cellId, String value, String sheetId) {

        // 获得更新的缓存数据
        Map<String, String> dataMap = TreeUtils.getCache(this.getPageCache(), CACHE_UPDATA_CELLID, Map.class);
        // Edits gather in updata_cellid across calls until saveClick reads them; the first edit
        // starts a new map, and a later edit of the same cell replaces the earlier value.
        if (dataMap == null) {
            dataMap = new HashMap<>(16);
        }
        String templateType = this.getPageCache().get("templatetype");
        String startDate = this.getPageCache().get("skssqq");
        String endDate = this.getPageCache().get("skssqz");
        if (StringUtils.isNotEmpty(cellId)) {
            // Normalization applies only to cells whose field type is known for the template's
            // entities.
            Map<String, EntityField> typeMap = TemplateUtilsOld.getAllFieldTypeToShow(getTemplateTables());
            if (null != typeMap.get(cellId)) {
                // 当保存是参数格式化
                if ("Decimal".equals(typeMap.get(cellId).getFieldType()) ||"Integer".equals(typeMap.get(cellId).getFieldType()) ) {
                    // 去除千分符逗号
                    if(StringUtils.isNotBlank(value)){
                        // Numeric input loses thousands separators, and blank input becomes 0
                        // before dataFormatPreSave; for example "1,234.50" is passed on as
                        // "1234.50".
                        value = value.replaceAll(",", "");
                    }else{
                        value = "0";
                    }
                    value = TemplateUtilsOld.dataFormatPreSave(value, typeMap.get(cellId));
                }
                //处理综合单元格
                if(COMBO_CELLID.contains(cellId)){
                    // Combo cells keep only the first of several comma-separated codes, for
                    // example "01,02" becomes "01", and a blank code becomes "0".
                    if(StringUtils.isNotBlank(value) && value.contains(",")){
                        String[] split = value.split(",");
                        value = split[0];
                    }
                    if(StringUtil.isEmpty(value.trim())){
                        value = "0";
                    }
                }
            }

            // 放到缓存里
            dataMap.put(cellId, value);

            // The template-type handler may adjust the whole edit map before it is written back to
            // the page cache.
            TaxDeclareDataHandlerFactory.createHandler(getPageCache().get("templatetype")).handleUpdateData(dataMap);

            TreeUtils.putCache(this.getPageCache(), CACHE_UPDATA_CELLID, dataMap);
            // changeToShow
            Map<String, String> showAllMap = getAllFieldToSave();
            // FormulaService.cal recomputes the dependent cells from the edited cell's storage key
            // and new value. The result is converted to display ids and given its title entries
            // before the page is rebuilt in edit mode.
            Map<String, String> newData = FormulaService.cal(this.getCache(), showAllMap.get(cellId), value);
            Map<String, String> showData = changeToShow(newData);
            addVelocityTemplateDataToFormulaContent(showData, templateType, startDate, endDate);
            // 更新页面sheetid,焦点位置
            if (sheetId != null) {
                this.getPageCache().put("sheetid", sheetId);

            }
            // The edited cell becomes the focus that createCustomDataMap sends to the control.
            this.getPageCache().put(CACHE_UPDATA_FOCUS, cellId);
            String sheetName = this.getPageCache().get("sheetname");
            refreshAll(this.getPageCache().get("orgid"), this.getPageCache().get("templatetype"), showData, sheetName,
                    "edit", this.getPageCache().get("skssqq"), this.getPageCache().get("skssqz"));
        }
    }

    /**
     * 功能说明：检查数据输入格式
     *
     * @param argsMap
     */
    private void checkData(Map<String, String> argsMap) {
        Object cell = argsMap.get("cellid");
        Map<String, String> formulaKey = getAllFieldToSave();
        String[] array = null;
        if (null != formulaKey.get(cell)) {
            // The cell's storage key must split on # into exactly three parts: entity id, middle
            // part and field id. For example, tcvat_x#1#amt gives entity tcvat_x and field amt;
            // other keys skip validation.
            array = formulaKey.get(cell).split(SPLIT_STRING_SAVE + "");
        }

        if (null != array && array.length == 3) {
            String matedata = array[0];
            String key = array[2];
            EntityInfo entity = MetadataUtil.getEntityById(matedata);
            Optional<EntityField> object = entity.getFieldList().stream().filter(e -> key.equals(e.getFieldId()))
                    .findFirst();
            if (object.isPresent()) {
                EntityField entityField = object.get();
                String fieldType = entityField.getFieldType();
                // Text fields are checked only when a positive max length is defined, and Date
                // fields must parse as yyyy-MM-dd; other field types pass unchecked.
                if ("Text".equals(fieldType)) {
                    // 校验文本长度
                    if (entityField.getMaxLength() > 0) {
                        checkLength(argsMap, entityField);
                    }
                } else if ("Date".equals(fieldType)) {
                    // 校验日期输入
                    checkDateFormat(argsMap);
                }
            }
        }

    }

    /**
     * 功能说明：校验文本长度
     *
     * @param argsMap
     * @param entityField
     */
    private void checkLength(Map<String, String> argsMap, EntityField entityField) {
        // An over-long value is reported and replaced by an empty string in argsMap, so the edit
        // dispatched afterwards clears the cell; length is counted in Java chars.
        String value = argsMap.get("value");
        int maxLength = entityField.getMaxLength();
        int currentLength = value.length();
        if (currentLength > maxLength) {
            String msg = String.format(ResManager.loadKDString("“%1$s”不得超过%2$s字符。", "TaxDeclarePlugin_19", "taxc-bdtaxr-common", new Object[0]),
                    entityField.getFieldName(), maxLength);
            this.getView().showErrorNotification(msg);
            argsMap.put("value", "");
            return;
        }
    }

    /**
     * 功能说明：校验日期格式输入
     *
     * @param argsMap
     */
    private void checkDateFormat(Map<String, String> argsMap) {
        String value = argsMap.get("value");
        // A parse failure only logs and shows a notification; the value in argsMap stays unchanged
        // and is still dispatched.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        try {
            df.parse(value);
        } catch (ParseException e) {
            LOGGER.error(e);
            String msg = String.format(ResManager.loadKDString("日期[%1$s]格式错误,正确格式为:yyyy-MM-dd。", "TaxDeclarePlugin_20", "taxc-bdtaxr-common", new Object[0]), value);
            this.getView().showErrorNotification(msg);
        }
    }

    private String getCacheKey(String name, String orgId, String type, String startData, String endData) {
        return String.format("tax%s_%s_%s_%s_%s", name, orgId, type, startData, endData);
    }

    /**
     * Persists the pending edits. It validates them, writes one tctb_declare_his row per edited
     * cell with readable original and target values, flags the declaration as modified, saves
     * attachments, and sends risk and synchronization messages. It returns false only when
     * checkBizData rejects the edits; other failures throw.
     */
    @SuppressWarnings("unchecked")
    public boolean saveClick(IPageCache pageCache) {
        Map<String, String> updateMap = TreeUtils.getCache(pageCache, CACHE_UPDATA_CELLID, Map.class);

        Map<String, String> currMap = TreeUtils.getCache(pageCache, CACHE_CURRENT_DATA, Map.class);

        String templatetype = pageCache.get("templatetype");
        // A zzsyjskb prepay bill can be changed only while its billstatus is A; otherwise saving
        // stops with KDBizException before anything is written.
        if("zzsyjskb".equals(templatetype)){
            boolean exists = QueryServiceHelper.exists("tcvat_prepay_declare_bill", new QFilter[]{
                    new QFilter("id", "=", Long.parseLong(pageCache.get(SBBID))),
                    new QFilter("billstatus", "=", "A")});
            if(!exists){
                throw new KDBizException(ResManager.loadKDString("申报表非暂存状态，不支持修改。", "TaxDeclarePlugin_21", "taxc-bdtaxr-common", new Object[0]));
            }
        }
        List<DynamicObject> hisList = new ArrayList<>();
        // With no pending edits no history is built, but the main record update, attachments and
        // messages below still run.
        if (updateMap != null && !updateMap.isEmpty()) {
            Object[] checkData = checkBizData(updateMap);

            // checkBizData returns {Boolean passed, String message}; a rejection is shown on the
            // parent view and nothing is saved.
            if (!(Boolean) checkData[0]) {
                this.getView().getParentView().showErrorNotification((String) checkData[1]);
                return false;
            }

            // 获取备注信息
            Map<String, String> remarkMap = TreeUtils.getCache(pageCache, CACHE_UPDATA_REMARK, Map.class);

            // 基础资料ID查询参数
            String templateType = this.getPageCache().get("templatetype");
            List<FormulaVo> formulas = QueryFormulaService.queryDBCellConfig(templateType, getPageCache().get("skssqq"), getPageCache().get("skssqz"),getPageCache().get("templateid"));

            Map<String, List<String>> basePkListMap = new HashMap<>();
            Map<String, List<String>> baseFieldListMap = new HashMap<>();
            Map<String, CellType> cellTypeMap = new HashMap();

            for (FormulaVo formulaVo : formulas) {
                String celltype = formulaVo.getCellType();
                // Cell types 2 to 5 store codes that must be translated for the history; formula
                // keys use # while edit keys use _, hence the replace.
                if ("5".equals(celltype) || "3".equals(celltype) || "4".equals(celltype) || "2".equals(celltype)) {
                    String key = formulaVo.getFormulaKey().replace('#', '_');
                    if (updateMap.containsKey(key)) {
                        CellType cellType = new CellType();
                        cellType.setCellId(key);
                        cellType.setCellType(celltype);
                        Map<String, String> itemMap = TemplateShowUtils.parseCellType(formulaVo.getFormulaName());
                        // Type 5 cells reference base data. The first entry of the parsed cell
                        // type gives entity id and display config, the display fields plus id are
                        // collected per entity, and both the old and the new value become ids to
                        // query.
                        if("5".equals(celltype)) {
                            Map.Entry<String, String> cellTypeEntry = itemMap.entrySet().iterator().next();
                            cellType.setBaseEntityId(cellTypeEntry.getKey());
                            cellType.setDisplayConfig(cellTypeEntry.getValue());
                            List<String> fieldList = TemplateShowUtils.parseBaseDataFieldList(formulaVo.getFormulaName());
                            List<String> selectFieldList = baseFieldListMap.getOrDefault(cellType.getBaseEntityId(), new ArrayList<>());
                            fieldList.add("id");
                            for (String field : fieldList) {
                                if (!selectFieldList.contains(field)) {
                                    selectFieldList.add(field);
                                }
                            }
                            baseFieldListMap.put(cellType.getBaseEntityId(), selectFieldList);
                            String oldValue = null;
                            if (null != currMap) {
                                oldValue = currMap.get(key);
                            }

                            List<String> pkList = basePkListMap.getOrDefault(cellType.getBaseEntityId(), new ArrayList<>());

                            if (!StringUtils.isEmpty(StringUtils.trimToEmpty(oldValue))) {
                                pkList.add(oldValue);
                            }
                            String newValue = updateMap.get(key);
                            if (!StringUtils.isEmpty(StringUtils.trimToEmpty(newValue))) {
                                pkList.add(newValue);
                            }

                            basePkListMap.put(cellType.getBaseEntityId(), pkList);
                        }else {
                            // 处理一下值映射问题
                            cellType.setItemMap(itemMap);
                        }
                        // Only cells present in updateMap get a CellType entry; for types 2 to 4
                        // it carries the item map used by getItemName.
                        cellTypeMap.put(key, cellType);
                    }
                }
            }

            Map<String, DynamicObject> baseValueMap = new HashMap<>();
            for(Map.Entry<String, List<String>> entry: basePkListMap.entrySet()) {
                // Stored ids may carry decimals, so each is parsed as BigDecimal and truncated,
                // for example "123.00" becomes 123. One query per entity fetches all old and new
                // records, indexed as entity id plus record id.
                List<Long> ids = new ArrayList<>(32);
                for(String str:entry.getValue()) {
                    ids.add(new BigDecimal(str).longValue());
                }
                QFilter qFilter = new QFilter("id", "in", ids);
                DynamicObjectCollection resultCollection = QueryServiceHelper.query(entry.getKey(), String.join(",", baseFieldListMap.get(entry.getKey())), new QFilter[]{qFilter});
                if (resultCollection != null) {
                    for (DynamicObject result : resultCollection) {
                        String valIndex = entry.getKey() + result.getString("id");
                        baseValueMap.put(valIndex, result);
                    }
                }
            }
            // 字段类型映射
            Map<String, String> listTab = getTemplateTables();
            Map<String, EntityField> typeMap = TemplateUtilsOld.getAllFieldTypeToShow(listTab);

            // 开始存储数据
            // 保存申报修改记录
            MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType("tctb_declare_his");
            RequestContext context = RequestContext.get();
            for (Map.Entry<String, String> entry : updateMap.entrySet()) {
                DynamicObject dObj = new DynamicObject(mainEntityType);
                dObj.set(SBBID, this.getPageCache().get(SBBID));
                dObj.set("cellid", entry.getKey());
                // 修改类型为数据修改
                dObj.set("modifytype", "2");
                // 空数据处理
                String formatValue = TemplateUtilsOld.dataFormatPreSave(entry.getValue(), typeMap.get(entry.getKey()));
                // Decimal values lose thousands separators, both the new value and the original,
                // so the history holds plain numbers.
                if (null != typeMap.get(entry.getKey()) && "Decimal".equals(typeMap.get(entry.getKey()).getFieldType()) && StringUtils.isNotBlank(formatValue)) {
                    // 去除千分符逗号
                    formatValue = formatValue.replaceAll(",", "");
                }
                CellType cellType = cellTypeMap.get(entry.getKey());
                String originalvalue = null;
                if (null != currMap) {
                    originalvalue = currMap.get(entry.getKey());
                    // 空数据处理
                    if (null != typeMap.get(entry.getKey()) && "Decimal".equals(typeMap.get(entry.getKey()).getFieldType()) && StringUtils.isNotBlank(originalvalue)) {
                        // 去除千分符逗号
                        originalvalue = originalvalue.replaceAll(",", "");
                    }
                }

                // A base-data value that converts to a non-zero number is looked up by its long
                // form, for example "123.00" as entity plus "123", which matches the index built
                // above; otherwise the raw text is used as the suffix.
                if (cellType != null && "5".equals(cellType.getCellType())) {
                    BigDecimal origDec = BigDecimalUtil.toBigDecimal(originalvalue);
                    if(BigDecimal.ZERO.compareTo(origDec)!=0) {
                        DynamicObject baseObj = baseValueMap.get(cellType.getBaseEntityId() + origDec.longValue());
                        dObj.set("originalvalue", TemplateShowUtils.getDisplayText(cellType.getDisplayConfig(), baseObj));
                    } else {
                        DynamicObject baseObj = baseValueMap.get(cellType.getBaseEntityId() + originalvalue);
                        dObj.set("originalvalue", TemplateShowUtils.getDisplayText(cellType.getDisplayConfig(), baseObj));
                    }
                    BigDecimal tarDec = BigDecimalUtil.toBigDecimal(formatValue);
                    if(BigDecimal.ZERO.compareTo(tarDec)!=0) {
                        DynamicObject baseObj = baseValueMap.get(cellType.getBaseEntityId() + tarDec.longValue());
                        dObj.set("targetvalue", TemplateShowUtils.getDisplayText(cellType.getDisplayConfig(), baseObj));
                    } else {
                        DynamicObject baseObj = baseValueMap.get(cellType.getBaseEntityId() + formatValue);
                        dObj.set("targetvalue",TemplateShowUtils.getDisplayText(cellType.getDisplayConfig(), baseObj));
                    }
                } else if (cellType != null && cellType.getItemMap() != null) {
                    // Cells with an item map record names instead of codes, through getItemName.
                    dObj.set("originalvalue", getItemName(originalvalue, cellType.getItemMap()));
                    dObj.set("targetvalue", getItemName(formatValue, cellType.getItemMap()));
                } else {
                    // 普通数据
                    dObj.set("originalvalue", originalvalue);
                    dObj.set("targetvalue", formatValue);
                }

                // 设置备注信息
                if (remarkMap != null) {
                    dObj.set("remark", remarkMap.get(entry.getKey()));
                }

                dObj.set("modifierfield", context.getUserId());
                dObj.set("modifydatefield", new Date());

                hisList.add(dObj);
                // 更新缓存头数据变更
                if (null != currMap) {
                    // currMap receives the raw new values, so businessSaveData below reads the
                    // edited values rather than the loaded ones.
                    currMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // businessSaveData updates the tcvat_nsrxx main record before and outside the transaction
        // below; inside the transaction only ismodified is set and updated again.
        DynamicObject declareMain = BusinessDataServiceHelper.loadSingle(Long.parseLong(pageCache.get(SBBID)), "tcvat_nsrxx");
        if (declareMain != null) {
            businessSaveData(templatetype, currMap, declareMain);
        }

        // History rows, formula data, modified flags, attachments and messages share one
        // transaction; any Throwable marks it for rollback and is rethrown wrapped in a
        // RuntimeException.
        try (TXHandle h = TX.required()) {
            try {
                // 插入历史记录
                if (!CollectionUtils.isEmpty(hisList)) {
                    DynamicObject[] arrInsertDobj = new DynamicObject[hisList.size()];
                    arrInsertDobj = hisList.toArray(arrInsertDobj);
                    FormulaService.save(this.getCache());
                    SaveServiceHelper.save(arrInsertDobj);
                    if (declareMain != null) {
                        declareMain.set("ismodified", 1);
                        SaveServiceHelper.update(declareMain);
                    }
                    // 如果保存的是预缴申报表，在修改了申报表后修改单据状态为已修改
                    if("zzsyjskb".equals(templatetype)){
                        DynamicObject prePayBill = BusinessDataServiceHelper.loadSingle(Long.parseLong(pageCache.get(SBBID)), "tcvat_prepay_declare_bill");
                        if(prePayBill != null){
                            prePayBill.set("ismodified",1);
                            SaveServiceHelper.update(prePayBill);
                        }
                    }
                }
                // Attachment errors are logged and swallowed, so they never roll back the data
                // save.
                try {
                    String ssbId = this.getPageCache().get(SBBID);
                    // 附件更新，同时申报表修改，保存附件
                    saveAttachment(ssbId, templatetype);
                } catch (Exception e) {
                    LOGGER.error("save attachments error", e);
                }
                DeclareRequestModel requestModel = new DeclareRequestModel();
                requestModel.setId(Long.parseLong(pageCache.get(SBBID)));
                requestModel.setOrgId(Long.parseLong(pageCache.get("orgid")));
                requestModel.setTemplateType(pageCache.get("templatetype"));
                requestModel.setSkssqq(pageCache.get("skssqq"));
                requestModel.setSkssqz(pageCache.get("skssqz"));

                // The request model identifies the declaration for the real-time risk task, which
                // receives the edit map; that map is null when nothing was cached.
                sendRiskCalRealTimeTask(requestModel, updateMap, new HashMap<>());

                synchronizeEntryData(requestModel);
            } catch (Throwable t) {
                h.markRollback();
                throw new RuntimeException(t);
            }
        }
        return true;
    }

    /**
     * Only qysds_hdzs_nb copies values from the data map to the main record, and for that type
     * currMap must be non-null; every template still ends with an update of declareMain.
     */
    private void businessSaveData(String templatetype, Map<String, String> currMap, DynamicObject declareMain) {
        // 根据模板不同，更新不同的表
        if ("qysds_hdzs_nb".equals(templatetype)) {
            String isXxwlqy = currMap.getOrDefault("tccit_hsqjsbb_b_2018_1_xxwlqy", " ");

            // The xxwlqy flag treats text containing the localized yes, or "1", as "1", and text
            // containing the localized no, or "0", as "0". Yes is tested first; anything else
            // yields a blank, which is not written.
            String yes = ResManager.loadKDString("是", "ImportRulePlugin_25", "taxc-bdtaxr-common", new Object[0]);
            String not = ResManager.loadKDString("否", "ImportRulePlugin_26", "taxc-bdtaxr-common", new Object[0]);
            if(isXxwlqy.contains(yes) || isXxwlqy.equals("1")){
                isXxwlqy = "1";
            }else if(isXxwlqy.contains(not) || isXxwlqy.equals("0")){
                isXxwlqy = "0";
            }else{
                isXxwlqy = " ";
            }
            if (StringUtil.isNotBlank(isXxwlqy)) {
                declareMain.set("isxxwlqy", isXxwlqy);
            }

            // ybtsdse is stored as a number after its thousands separators are removed, for
            // example "1,200.50" becomes 1200.50; non-numeric text throws NumberFormatException.
            String ybtsdse = currMap.get("tccit_hsqjsbb_b_2018_1_bqybsdse");
            if (StringUtil.isNotBlank(ybtsdse)) {
                // 去除千分符逗号
                ybtsdse = ybtsdse.replaceAll(",", "");
                declareMain.set("ybtsdse", new BigDecimal(ybtsdse));
            }
        }
        SaveServiceHelper.update(declareMain);
    }

    /**
     * 保存触发数据同步任务&引入流程
     * @param declareRequest
     */
    private static void synchronizeEntryData (DeclareRequestModel declareRequest) {
        // Sends the data-synchronize message, the taxable-list message for the declaration's
        // period and a main-change SAVE event. Every failure is only logged, so none of them can
        // roll back the surrounding save.
        try {
            Long sbbid = declareRequest.getId();
            //调用数据同步方法
            SynchronizeParam param = new SynchronizeParam(sbbid, declareRequest.getTemplateType(), declareRequest.getOrgId());
            DataSynchronizeMQSender.sendMessage(param);

            //触发企业引入流程消息
            DynamicObject nxxObj = BusinessDataServiceHelper.loadSingle(sbbid, "tcvat_nsrxx");
            DeclareMQSender.sendTaxableListMQ(nxxObj, nxxObj.getDate("skssqq"), nxxObj.getDate("skssqz"), DeclareMQType.DECLARE.name(), DeclareMQEvent.SAVE.name());

            DeclareMainServiceHelper.fireDeclareMainChangeEvent(Collections.singletonList(sbbid), Collections.singletonList(nxxObj),
                    ModelVersionEnum.MODEL2, DeclareOperationEnum.SAVE, "bdtaxr", null);
        } catch (Exception e) {
            LOGGER.error("synchronizeEntryData error", e);
        }
    }

    private Object[] checkBizData(Map<String, String> updateMap) {
        String type = this.getPageCache().get("templatetype");
        // The result starts as passed with an empty message; a failed check overwrites both
        // elements.
        Object[] result = {Boolean.TRUE, ""};
        // For tvpt the VIN must be unique per organization. Other tcret_clgzs_zb rows with the
        // same number and a different sbbid are collected, and the save fails when any of their
        // declarations in the main table belongs to this org.
        if ("tvpt".equals(type)) {
            // 校验VIN:车架号
            String carserialno = updateMap.get("tcret_clgzs_zb_1_carserialno");
            if (StringUtil.isNotEmpty(carserialno)) {
                String org = this.getPageCache().get("orgid");
                String id = this.getPageCache().get(SBBID);
                DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tcret_clgzs_zb", "sbbid",
                        new QFilter("carserialno", "=", carserialno).and("sbbid", "!=", id).toArray());
                List<Long> sbbid = dynamicObjects.stream().map(obj -> obj.getString(SBBID))
                        .filter(value -> StringUtil.isNotEmpty(value))
                        .map(Long::valueOf)
                        .collect(Collectors.toList());
                if (sbbid.size() > 0) {
                    String mainTable = TemplateUtilsOld.getMainTable(type);
                    QFilter[] qFilters = new QFilter("org", "=", Long.valueOf(org)).and("id", "in", sbbid).toArray();
                    DynamicObjectCollection sbbs = QueryServiceHelper.query(mainTable, "id", qFilters);
                    if (EmptyCheckUtils.isNotEmpty(sbbs)) {
                        result[0] = Boolean.FALSE;
                        result[1] = ResManager.loadKDString("系统中已存在该组织与车架号的申报表。", "TaxDeclarePlugin_22", "taxc-bdtaxr-common", new Object[0]);
                    }
                }
            }
        } else {

            if(updateMap != null){


                // The ID number comes from the ybnsr key, or from the xgm key when that one is
                // blank. A length of 6 or less fails through the result, for example a 6-character
                // value; more than 50 throws KDBizException instead; 7 to 50 passes.
                String ybnsrJbrsfz = updateMap.get("tcvat_ybnsr_zb_5_jbrysfzjhm");
                String xgmJbrsfz = updateMap.get("tcvat_xgm_zb_7_jbrysfzjhm");

                String jbrsfzjhm = ybnsrJbrsfz;
                if(StringUtils.isBlank(jbrsfzjhm)){
                    jbrsfzjhm = xgmJbrsfz;
                }

                if (StringUtils.isNotBlank(jbrsfzjhm)) {
                    if (jbrsfzjhm.length()<=6){
                        result[0] = Boolean.FALSE;
                        result[1] = ResManager.loadKDString("经办人员身份证件号码小于6位，请确认。", "TaxDeclarePlugin_23", "taxc-bdtaxr-common", new Object[0]);
                    }else if(jbrsfzjhm.length()>50){
                        throw new KDBizException(ResManager.loadKDString("经办人员身份证件号码长度大于50位。", "TaxDeclarePlugin_24", "taxc-bdtaxr-common", new Object[0]));
                    }
                }
            }
        }
        return result;
    }


    /**
     * 功能说明：加载申报表页面
     *
     * @param templateType
     */
    public void loadDeclare(String org, String templateType, String sheetName, String operation, String skssqq, String skssqz,
                             boolean refresh) {
        // Loads and caches the data, then caches the control payload; the control itself is filled
        // only when a task callback later reads that payload.
        Map<String, String> dataMap = queryData(org, templateType, skssqq, skssqz, refresh);
        refreshAll(org, templateType, dataMap, sheetName, operation, skssqq, skssqz);
    }

    /**
     * Builds the control payload and attaches formula risk flags and, when licensed, tctrc risk
     * entries. It saves both risk lists against the declaration and caches the payload under
     * custom_control_data for loadDeclarePage and afterChangeData to send.
     */
    @SuppressWarnings("unchecked")
    private void refreshAll(String org, String templateType, Map<String, String> dataMap, String sheetName,
                            String operation, String skssqq, String skssqz) {
        long start = System.currentTimeMillis();
        Map<String, Object> map = createCustomDataMap(dataMap, sheetName, operation);
        Map<String, Object> showDataMap = (Map<String, Object>) map.get("data");
        // Without a tcvat_nsrxx#1#id entry in the data, the risk items are saved under -1.
        String id = dataMap.getOrDefault("tcvat_nsrxx#1#id", "-1");
        //公式风险标记
        List<Map<String, String>> checkFormulaList = FormulaService.checkFormula(this.getCache());
        showDataMap.put("riskwarning",checkFormulaList);
        showDataMap.put("riskwarningSize",checkFormulaList.size());

        //风险管控预警标识   1表示有license
        boolean isnothaslicense = LicenseCheckServiceHelper.check(org, null, "tctrc");

        List<Map<String,String>> tctrcResultMapList = new ArrayList<>();
        // When LicenseCheckServiceHelper.check returns false, the tctrc results are queried and
        // haslicense is 1; otherwise haslicense is 0 with an empty list and size 0.
        if(!isnothaslicense){

            tctrcResultMapList = queryTctrcResultMapList(org, templateType, skssqq, skssqz);
            showDataMap.put("haslicense","1");
            showDataMap.put("tctrcwarning",tctrcResultMapList);
            showDataMap.put("tctrcwarningsize",tctrcResultMapList.size());
        }else {
            showDataMap.put("haslicense","0");
            showDataMap.put("tctrcwarning",tctrcResultMapList);
            showDataMap.put("tctrcwarningsize",0);
        }

        // 保存风险信息
        new DeclareService().saveRiskItem(id, checkFormulaList,tctrcResultMapList,2);

        saveDraftRiskItem(id, checkFormulaList, tctrcResultMapList);

        TreeUtils.putCache(this.getPageCache(), CUSTOM_CONTROL_DATA, map);
        LOGGER.info("TaxDeclarePlugin.refresh:" + (System.currentTimeMillis() - start));
    }

    private void saveDraftRiskItem(String id, List<Map<String, String>> checkFormulaList, List<Map<String, String>> tctrcResultMapList) {
        // Draft risk items are saved only for template types in DraftService.DRAFT_RISK_TYPES and
        // only when a draftTable parameter was passed.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String draftTable = (String)customParams.get("draftTable");
        String templatetype = (String)customParams.get("templatetype");
        if(DraftService.DRAFT_RISK_TYPES.contains(templatetype) && draftTable != null){
            String draftId = (String)customParams.get("draftId");
            new DraftService().saveRiskItem(draftTable, draftId, id, checkFormulaList,tctrcResultMapList,2);
        }
    }

    /**
     * Selects tctrc handling records for this template type that are marked for display and ran
     * for this org. Their start must be on or after the first day of skssqq's month and their end
     * on or before the last day of skssqz's month. Their level must be 1 to 3, and their status 0
     * or 2, or status 1 with dealresult 3.
     */
    private List<Map<String,String>> queryTctrcResultMapList(String org, String templateType, String skssqq, String skssqz){
        List<Map<String,String>> resultList = new ArrayList<>(10);
        String templateTypeId = queryTemplateTypeIdByNumber(templateType);
        // 查询该申报表类型在所属期内需在申报表展示的风险处理记录
        QFilter qFilter = new QFilter("risk.sbbtype.fbasedataid", "=", templateTypeId);
        QFilter qFilter6  = new QFilter("risk.issbshow","=", BooleanEnum.YES.getCode());
        QFilter qFilter1 = new QFilter("startdate", ">=", DateUtils.getFirstDateOfMonth(DateUtils.stringToDate(skssqq)));
        QFilter qFilter2 = new QFilter("enddate", "<=", DateUtils.getLastDateOfMonth(DateUtils.stringToDate(skssqz)));
        QFilter qFilter3 = new QFilter("rlevel.id", "in", Arrays.asList(1,2,3));
        QFilter qFilter4 = new QFilter("status", "in", Arrays.asList("0","2"));
        qFilter4.or(new QFilter("status","=","1").and(new QFilter("dealresult","=","3")));
        QFilter qFilter5 = new QFilter("runorg.id", "=", Long.parseLong(org));
        LOGGER.info("params org:+"+org+"+templateTypeId:"+templateTypeId+"skssqq:"+skssqq+"skssqz:"+skssqz);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("tctrc_handle_list","id,risk.name,risk.number,riskdesc",new QFilter[]{qFilter,qFilter1,qFilter2,qFilter3,qFilter4,qFilter5,qFilter6});
        if(EmptyCheckUtils.isEmpty(dynamicObjects)){
            LOGGER.info("size:0");
            return resultList;
        }
        LOGGER.info("size:"+dynamicObjects.length);
        // Each record becomes a map with id, a localized name built from risk.name, and the
        // description, the shape that reCalTctrcRisk renders.
        return Arrays.stream(dynamicObjects).map(TaxDeclarePlugin::createTctrcMap).collect(Collectors.toList());
    }

    private String queryTemplateTypeIdByNumber(String templateType) {
        // The template type number must match exactly one tpo_template_type record; none or
        // several throw KDBizException.
        QFilter qFilter = new QFilter("number", "=", templateType);
        DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load("tpo_template_type","id",new QFilter[]{qFilter});
        if (EmptyCheckUtils.isEmpty(dynamicObjects)){
            throw new KDBizException(String.format(ResManager.loadKDString("根据编码%s查询tctb_template_type未查询到记录。", "TaxDeclarePlugin_25", "taxc-bdtaxr-common", new Object[0]),templateType));
        }
        if (dynamicObjects.length != 1) {
            throw new KDBizException(String.format(ResManager.loadKDString("根据编码%s查询tctb_template_type查询到多条记录。", "TaxDeclarePlugin_26", "taxc-bdtaxr-common", new Object[0]),templateType));
        }
        return dynamicObjects[0].getString("id");
    }

    private static Map<String,String> createTctrcMap(DynamicObject dynamicObject) {
        Map<String,String> tctrcMap = new HashMap<>(16);
        tctrcMap.put("id", dynamicObject.getString("id"));
        tctrcMap.put("tctrcriskname", String.format(ResManager.loadKDString("%s异常", "TaxDeclarePlugin_27", "taxc-bdtaxr-common", new Object[0]),dynamicObject.getString("risk.name")));
        tctrcMap.put("tctrcriskdesc", dynamicObject.getString("riskdesc"));
        return tctrcMap;
    }

    /**
     * 获得模板ID
     *
     * @param
     * @return
     */
    private String getTemplateId() {
        // The template is chosen by type, org and skssqq, used as both date bounds. A template
        // without content_tag counts as missing, which notifies the parent view and returns null.
        String templateType = getPageCache().get("templatetype");
        String skssqq = this.getPageCache().get("skssqq");
        Date startDate = DateUtils.stringToDate(skssqq, "yyyy-MM-dd");
        String orgid = this.getPageCache().get("orgid");
        DynamicObject template = TemplateUtilsOld.getTemplateObjectByConfig(templateType, orgid, startDate,
                startDate);
        if (template != null && StringUtils.isNotEmpty(template.getString("content_tag"))) {
            return template.getString("id");
        } else {
            LOGGER.info("TaxDeclarePlugin.getTemplate:申报表模板为空，模板类型:" + templateType);
            this.getView().getParentView().showErrorNotification(ResManager.loadKDString("当前所属税期申报表模板尚未维护，暂不支持申报。",
                    "TaxDeclarePlugin_6", "taxc-bdtaxr-common", new Object[0]));
            this.getView().sendFormAction(this.getView().getParentView());
        }
        return null;
    }




    /**
     * 功能说明：获得模板
     *
     * @param
     * @return
     */
    private String getTemplate(String sheetName, String editFlag) {
        String templateType = this.getPageCache().get("templatetype");
        // Builds the sheet HTML from the template's content_tag. The copy cached under TEMPLATE_
        // plus operation, type and sheet name keeps the {PAGE_ID} placeholder; only the returned
        // copy has it replaced by this page's id.
        String cacheKey = "TEMPLATE_" + editFlag + templateType + sheetName;
            // 先获得所属期起
            String templateHtml = "";
            String skssqq = this.getPageCache().get("skssqq");
            Date startDate = DateUtils.stringToDate(skssqq, "yyyy-MM-dd");

            DynamicObject template = null;
            if (StringUtils.isNotEmpty(this.getPageCache().get("templateid"))) {
                template = TemplateUtilsOld.getTemplateObjectById(templateType, this.getPageCache().get("templateid"));
            }
            if (template != null && StringUtils.isNotEmpty(template.getString("content_tag"))) {
                List<BasePointInfo> floatBasePointList = new ArrayList<>();
                String json = template.getString("content_tag");
                Map<String, EntityField> fieldMap = TemplateUtilsOld.getAllEntityShow(getTemplateTables());
                List<Sheet> sheets = new ArrayList<>();
                // sheetname may list several sheets separated by commas; for example "a,b"
                // collects the sheets of a, then those of b. A blank name is passed through as is.
                if (StringUtils.isNotBlank(sheetName)) {
                    String[] sheetNames = sheetName.split(",");
                    for (String itemSheet : sheetNames) {
                        sheets.addAll(SpreadUtils.getSheets(json, itemSheet));
                    }
                } else {
                    sheets.addAll(SpreadUtils.getSheets(json, sheetName));
                }

                Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
                // needWarn and needRemark are true only when the parameter is exactly "false", and
                // their negations are passed on, so warnings and remarks are shown unless
                // explicitly turned off.
                boolean needWarn = Boolean.FALSE.toString().equals(((String)customParams.get("needwarn")));
                boolean needRemark = Boolean.FALSE.toString().equals(((String)customParams.get("needremark")));
                // 公式映射
                Map<String, FormulaVo> cellTypeMap = FormulaService.queryCellConfig(templateType, DateUtils.format(startDate), DateUtils.format(startDate),getPageCache().get("templateid"));
                templateHtml = TemplateShowUtils.buildSbbHtml(sheets, fieldMap,
                        cellTypeMap, editFlag, "{PAGE_ID}", !needWarn, !needRemark, floatBasePointList);
                TreeUtils.putCache(getCache(), cacheKey, templateHtml);
            } else {
                // Without a usable template the parent view is notified and an empty string is
                // returned.
                LOGGER.info("TaxDeclarePlugin.getTemplate:申报表模板为空，模板类型:" + templateType);
                this.getView().getParentView().showErrorNotification(ResManager.loadKDString("当前所属税期申报表模板尚未维护，暂不支持申报。",
                        "TaxDeclarePlugin_6", "taxc-bdtaxr-common", new Object[0]));
                this.getView().sendFormAction(this.getView().getParentView());
            }

        return templateHtml.replace("{PAGE_ID}", this.getView().getPageId());
    }

    /**
     * 查询有变更记录的单元格
     *
     * @return
     */
    private List<String> queryHasHisCell() {
        // Returns the distinct cell ids recorded in tctb_declare_his for the cached sbbid, in
        // first-seen order; with no sbbid the list is empty.
        String sbbid = this.getPageCache().get(SBBID);
        List<String> cellIdList = new ArrayList<>();
        if (sbbid != null) {
            QFilter qFilter = new QFilter(SBBID, "=", sbbid);
            DynamicObjectCollection collection = QueryServiceHelper.query("tctb_declare_his", "cellid",
                    new QFilter[]{qFilter});

            for (DynamicObject obj : collection) {
                String cellid = obj.getString("cellid");
                if (!cellIdList.contains(cellid)) {
                    cellIdList.add(cellid);
                }
            }
        }
        return cellIdList;
    }

    private Map<String, String> queryData(String org, String templateType, String skssqq, String skssqz,
                                          boolean refresh) {
        IPageCache cache = this.getCache();
        // Formula values come from getCache, which may be the root page's cache; the refresh flag
        // is passed through to FormulaService.query.
        Map<String, String> valueMap = FormulaService.query(cache, templateType, org, skssqq, skssqz, refresh);


        // 刷新完成后恢复重置
        this.getPageCache().put("refresh", String.valueOf(Boolean.FALSE));
        // The refresh flag is reset, and sbbid is taken from the loaded data, so later saves,
        // detail dialogs and history lookups use the id of the data actually shown.
        this.getPageCache().put(SBBID, valueMap.get("tcvat_nsrxx#1#id"));
        Map<String, String> data = changeToShow(valueMap);
        addVelocityTemplateDataToFormulaContent(data, templateType, skssqq, skssqz);
        // The converted data becomes current_data, the original values against which saveClick
        // writes its history.
        TreeUtils.putCache(this.getPageCache(), CACHE_CURRENT_DATA, data);
        return data;
    }

    /**
     * 转换为展示值
     *
     * @param srcMap
     * @return
     */
    private Map<String, String> changeToShow(Map<String, String> srcMap) {
        // 实体对应ID
        Map<String, String> listTab = getTemplateTables();
        // Converts storage keys to display ids (keys without a mapping stay as they are) and
        // formats each value by its field type; the special sets are matched against the original
        // key.
        Map<String, String> showAllMap = TemplateUtilsOld.getAllFieldToShow(listTab);
        // 字段类型映射
        Map<String, EntityField> typeMap = TemplateUtilsOld.getAllFieldTypeToShow(listTab);
        Map<String, String> dataMap = new HashMap<>(16);
        Set<Map.Entry<String, String>> entrySet = srcMap.entrySet();
        Iterator<Map.Entry<String, String>> it = entrySet.iterator();
        // 排除不做千分位展示的字段
        Set<String> excludeFields = excludeField();
        // 排除百分比展示的字段
        Set<String> excludeFields2 = excludeField2();

        Set<String> excludeField3 = excludeField3();

        while (it.hasNext()) {
            Map.Entry<String, String> ent = it.next();
            // 显示ID转化
            String newkey = showAllMap.getOrDefault(ent.getKey(), ent.getKey());
            if (excludeFields.contains(ent.getKey())) {
                // Whole-number cells drop the fraction by truncation, for example "12.50" shows as
                // 12; the value must be numeric or BigDecimal throws.
                String value = new BigDecimal(ent.getValue()).toBigInteger().toString();
                dataMap.put(newkey, value);
            } else if (excludeFields2.contains(ent.getKey())) {
                BigDecimal value = new BigDecimal(ent.getValue());
                // Percentage cells are multiplied by 100 and rounded half up to two places, for
                // example 0.1234 shows as 12.34%.
                String text = String.format("%s%%", value.multiply(new BigDecimal("100")).setScale(2, BigDecimal.ROUND_HALF_UP));
                dataMap.put(newkey, text);
            } else if(zeroNoDisplay().contains(ent.getKey())){
                // Listed cells show empty text for null or "0" instead of a formatted zero.
                if (null==ent.getValue() || StringUtils.equalsIgnoreCase("0",ent.getValue())){
                    dataMap.put(newkey, "");
                }else{
                    // 数据类型格式化
                    dataMap.put(newkey, TemplateUtilsOld.dataFormat(ent.getValue(), typeMap.get(newkey)));
                }
            }else if(excludeField3.contains(ent.getKey())){
                dataMap.put(newkey, TemplateUtilsOld.defaultDataFormat(ent.getValue(), typeMap.get(newkey)));
            } else {
                // 数据类型格式化
                dataMap.put(newkey, TemplateUtilsOld.dataFormat(ent.getValue(), typeMap.get(newkey)));
            }
        }
        return dataMap;

    }

    /**
     * 功能说明：A107041第4-32行(除第10、13、30行)合计列及A107042部分行金额列使用默认格式展示
     *
     * @return
     */
    private Set<String> excludeField3() {
        // Generates keys for a107041 rows 4 to 32, except rows 10, 13 and 30, which excludeField2
        // shows as percentages. It adds the listed a107042 rows, each key in both separator forms,
        // for example tccit_qysds_a107041#4#hj and tccit_qysds_a107041_4_hj.
        String table = "tccit_qysds_a107041";
        String column = "hj";
        List<String> rows = IntStream.range(4, 33).boxed().filter(s -> !Lists.newArrayList(10, 13, 30).contains(s)).map(s -> s.toString()).collect(Collectors.toList());
        Set<String> excludeFields = Lists.newArrayList("#", "_").stream().flatMap(flag -> rows.stream().map(row -> table + flag + row + flag + column)).collect(Collectors.toSet());

        String table2 = "tccit_qysds_a107042";
        String column2 = "je";
        List<String> rows2 = Lists.newArrayList("1", "2", "3", "6", "7", "10", "11", "22");
        Set<String> excludeFields2 = Lists.newArrayList("#", "_").stream().flatMap(flag -> rows2.stream().map(row -> table2 + flag + row + flag + column2)).collect(Collectors.toSet());

        excludeFields.addAll(excludeFields2);

        return excludeFields;
    }

    private Set<String> zeroNoDisplay () {
        Set<String> result = Sets.newHashSet(
                "tccit_qysds_a000000#1#sbssqnd",
                "tccit_qysds_a000000#1#ssqxynd",
                "tccit_qysds_a000000#1#zsbh1",
                "tccit_qysds_a000000#1#zsbh2");
        return result;
    }

    /**
     * 功能说明：排除需要展示百分比的格式
     *
     * @return
     */
    private Set<String> excludeField2() {
        // Keys shown as percentages by changeToShow; they are exactly the three a107041 rows left
        // out of excludeField3.
        Set<String> result = Sets.newHashSet(
                "tccit_qysds_a107041#10#hj",
                "tccit_qysds_a107041#13#hj",
                "tccit_qysds_a107041#30#hj"
        );
        return result;
    }


    /**
     * 功能说明：排除不做千分位
     *
     * @return
     */
    private Set<String> excludeField() {
        // Keys follow table, column 1, then row name, for example tccit_qysds_a105040#1#qwnd, and
        // are built in both # and _ forms; changeToShow shows them as whole numbers.
        String table = "tccit_qysds_a105040";
        String column = "1";
        ArrayList<String> rows = Lists.newArrayList("qwnd", "qsind", "qsand", "qend", "qynd", "bn");
        Set<String> excludeFields = Lists.newArrayList("#", "_").stream()
                .flatMap(flag -> rows.stream().map(row -> table + flag + column + flag + row)).collect(Collectors.toSet());

        return excludeFields;
    }

    /**
     * 功能说明：展示值转存储值
     *
     * @return
     */
    private Map<String, String> getAllFieldToSave() {
        String templateType = this.getPageCache().get("templatetype");
        // Maps display ids to storage keys. The map is built once per template type and kept in
        // getCache, so pages that share the root cache reuse it.
        Map<String, String> saveFieldMap = TreeUtils.getCache(getCache(), "AllFieldToSave" + templateType, Map.class);
        if (saveFieldMap == null) {
            saveFieldMap = TemplateUtilsOld.getAllFieldToSave(getTemplateTables());
            TreeUtils.putCache(getCache(), "AllFieldToSave" + templateType, saveFieldMap);
        }
        return saveFieldMap;
    }

    /**
     * 构建申报表控件
     *
     * @param dataMap
     * @param sheetName
     * @param operation
     * @return
     */
    private Map<String, Object> createCustomDataMap(Map<String, String> dataMap, String sheetName,
                                                    String operation) {
        Map<String, Object> map = new HashMap<>(16);
        String sheetId = this.getPageCache().get("sheetid");
        String templateType = this.getPageCache().get("templatetype");
        // Applies tax-rate adjustments to dataMap, converts it for display, resolves base-data
        // text and applies the template handler before fetching the HTML for the requested
        // operation.
        TemplateUtilsOld.handleTaxRateOnFormShowByTypeAndField(templateType, dataMap);
        Map<String, String> showData = changeToShow(dataMap);
        queryBaseData(showData);
        TaxDeclareDataHandlerFactory.createHandler(templateType).handleShowData(showData, operation);
        String template = getTemplate(sheetName, operation);
        map.put("template", template);
        map.put("operation", operation);
        // The sheet id is prefixed with tab-item-content and the page id, for example page p1 and
        // sheet 2 give tab-item-contentp12; a missing sheet id yields the text null at the end.
        map.put("sheetid", "tab-item-content" + this.getView().getPageId() + sheetId);
        map.put("focus", this.getPageCache().get(CACHE_UPDATA_FOCUS));
        // tree 唯一id使用
        map.put("pageid", getView().getPageId());
        // 放到单独Map，防止修改了数据影响了图表展示
        Map<String, Object> showDataMap = new HashMap<>(4);
        showDataMap.putAll(showData);
        map.put("data", showDataMap);
        // 查已修改单元格
        if ("read".equals(operation)) {
            // Cells with change history are sent as a list of {id: cellid} maps, only in read
            // mode.
            List<String> hisCellList = queryHasHisCell();
            List<Map<String, String>> list = new ArrayList<>(hisCellList.size());
            for (String str : hisCellList) {
                Map<String, String> m = new HashMap<>();
                m.put("id", str);
                list.add(m);
            }
            map.put("hisCells", list);
        }
        return map;

    }

    /**
     * 查询基础资料内容并填充
     *
     * @param showData
     */
    private void queryBaseData(Map<String, String> showData) {
        // Adds displayable entries to showData for coded cells. Type 3 and 4 cells get one entry
        // per comma-separated code, and type 5 cells get a _text entry resolved from the
        // referenced base-data record.
        long start = System.currentTimeMillis();
        Map<String, List<String>> pkListMap = new HashMap<>();
        Map<String, List<String>> basePkCellListMap = new HashMap<>();
        Map<String, List<String>> baseSelectFieldMap = new HashMap<>();
        Map<String, String> displayPopMap = new HashMap<>();
        String templateType = this.getPageCache().get("templatetype");
        // 单元格对应的公式映射
        Map<String, FormulaVo> cellTypeMap = new HashMap<>();
        List<FormulaVo> formulas = QueryFormulaService.queryDBCellConfig(templateType, getPageCache().get("skssqq"), getPageCache().get("skssqz"),getPageCache().get("templateid"));
        for (FormulaVo formulaVo : formulas) {
            String celltype = formulaVo.getCellType();
            if ("3".equals(celltype) || "4".equals(celltype) || "5".equals(celltype)) {
                cellTypeMap.put(formulaVo.getFormulaKey().replace('#', '_'), formulaVo);
            }
        }
        // 查询所需基础数据
        for (Map.Entry<String, FormulaVo> entry : cellTypeMap.entrySet()) {
            String key = entry.getKey();
            String text = showData.get(key);
            // Cells without a value are skipped, so no query is made for them.
            if (StringUtils.isEmpty(StringUtils.trimToEmpty(text))) {
                continue;
            }

            FormulaVo formulaVo = cellTypeMap.get(key);
            String celltype = formulaVo.getCellType();
            if ("3".equals(celltype) || "4".equals(celltype) || "5".equals(celltype)) {
                if("3".equals(celltype)) {
                    String[] strs = text.split(",");
                    for(String s:strs) {
                        // Type 3 adds key plus code mapped to the code, for example cell c holding
                        // "A,B" adds cA=A and cB=B; type 4 appends a random UUID to each code.
                        showData.put(key + s, s);
                    }
                }
                if("4".equals(celltype)) {
                    String[] strs = text.split(",");
                    for(String s:strs) {
                        showData.put(key + s, s + UUID.randomUUID());
                    }
                } else if ("5".equals(celltype)) {
                    Map<String, String> itemMap = TemplateShowUtils.parseCellType(formulaVo.getFormulaName());
                    if(!itemMap.isEmpty()) {
                        Map.Entry<String, String> cellTypeEntry = itemMap.entrySet().iterator().next();
                        // baseId combines entity and cell, so every type 5 cell gets its own id
                        // list and query entry, even when cells share an entity.
                        String baseId = cellTypeEntry.getKey() + '&' + key;
                        String basetext = cellTypeEntry.getValue();

                        String valIndex = baseId + text;
                        List<String> cellList = basePkCellListMap.getOrDefault(baseId, new ArrayList<>());
                        // The _text entry first takes the cell's jsmsextval value and is
                        // overwritten below when the base record is found.
                        showData.put(key + "_text", showData.get(key+"jsmsextval"));
                        cellList.add(key);

                        // The cell list is indexed by baseId plus the stored text, the same shape
                        // the lookup below builds from baseId plus the record id.
                        basePkCellListMap.put(valIndex, cellList);

                        List<String> pkList = pkListMap.getOrDefault(baseId, new ArrayList<>());
                        if (!pkList.contains(text)) {
                            pkList.add(text);
                        }
                        List<String> selectFieldList = TemplateShowUtils.parseBaseDataFieldList(basetext);
                        baseSelectFieldMap.put(baseId, selectFieldList);

                        pkListMap.put(baseId, pkList);
                        displayPopMap.put(key, basetext);
                    }
                }
            }

        }

        Map<String, DynamicObjectCollection> mapResult = new HashMap<>();
        for (Map.Entry<String, List<String>> entry : pkListMap.entrySet()) {
            // Ids are parsed as BigDecimal and truncated; queries for the same table and id list
            // run once, through mapResult, which is keyed by table plus the list's text.
            List<Long> list = entry.getValue().stream().map(s -> new BigDecimal(s).longValue()).collect(Collectors.toList());
            QFilter qFilter = new QFilter("id", "in", list);
            List<String> fieldList = baseSelectFieldMap.get(entry.getKey());
            String table = entry.getKey().split("&")[0];
            String mapKey = table + String.valueOf(list);
            DynamicObjectCollection resultCollection = mapResult.get(mapKey);
            if (null == resultCollection) {
                resultCollection = QueryServiceHelper.query(table, String.join(",", fieldList), new QFilter[]{qFilter});
                mapResult.put(mapKey, resultCollection);
            }

            if (resultCollection != null) {
                for (DynamicObject result : resultCollection) {
                    String valIndex = entry.getKey() + result.getString("id");
                    List<String> cellList = basePkCellListMap.get(valIndex);
                    // A record id may not match stored text that has decimals, so the lookup
                    // retries with .00; for example, record 123 finds cells stored as "123.00".
                    if (cellList == null) {
                        cellList = basePkCellListMap.get(valIndex + ".00");
                    }
                    for (String key : cellList) {
                        String display = displayPopMap.get(key);
                        if (null == display) {
                            continue;
                        }

                        showData.put(key + "_text", TemplateShowUtils.getDisplayText(display, result));
                    }

                }
            }
        }
        LOGGER.info("TaxDeclarePlugin.queryBaseData:" + (System.currentTimeMillis() - start));
    }

    private String getItemName(String value, Map<String, String> itemMap) {
        // Translates comma-separated codes into names joined by commas, and drops codes whose name
        // is missing or empty. A one-entry map whose name for the code is empty yields the
        // localized choose text instead. A null value or a null map gives null.
        if (value != null && itemMap != null) {
            String[] strs = value.split(",");
            StringBuilder sb = new StringBuilder();
            int size = itemMap.size();
            for (String str : strs) {
                String text = itemMap.get(str);
                if(size == 1 && itemMap.containsKey(str) && StringUtils.isEmpty(text)) {
                    sb.append(ResManager.loadKDString("选择", "TaxDeclarePlugin_13", "taxc-bdtaxr-common", new Object[0]));
                } else if (!StringUtils.isEmpty(text)) {
                    if(sb.length()>0) {
                        sb.append(',');
                    }
                    sb.append(text);
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }


    public IPageCache getCache() {
        // With ParentCache "true", the formula data lives in the root page's cache, so this page
        // and the root page share one formula state; otherwise this page's own cache is used.
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        String parentCache = (String) customParams.get("ParentCache");
        if (Boolean.TRUE.toString().equals(parentCache)) {
            String parentpageId = (String) customParams.get("rootPageId");
            return new PageCache(parentpageId);
        } else {
            return this.getPageCache();
        }
    }

    /**
     * 动态获取表名称
     *
     * @return
     */
    private Map<String, String> getTemplateTables() {
        // The entity list for the template type is queried once, then kept in this page's own
        // cache under CACHE_TEMPLATE_TABLE_LIST.
        Map<String, String> map = TreeUtils.getCache(this.getPageCache(), CACHE_TEMPLATE_TABLE_LIST, Map.class);
        if (map == null) {
            String templateType = this.getPageCache().get("templatetype");
            map = TemplateUtilsOld.queryEntityByTypeId(templateType);

            TreeUtils.putCache(this.getPageCache(), CACHE_TEMPLATE_TABLE_LIST, map);
        }
        return map;
    }

    /**
     * 将驱动的返回值添加到公式标题中
     * @param data
     * @param templateType
     * @param skssqq
     * @param skssqz
     */
    @SuppressWarnings("unchecked")
    private void addVelocityTemplateDataToFormulaContent(Map<String, String> data, String templateType, String skssqq,String skssqz) {
        // 通过templateid来查询
        Map<String, FormulaVo> cellTypeMap = FormulaService.queryCellConfig(templateType,skssqq, skssqz,getPageCache().get("templateid"));
        // Adds a _title entry for each configured formula that has content and whose cell has
        // data. getReader emits the titles as a JSON object, Velocity evaluates it against the
        // data (Decimal values without separators), and the parsed result is merged into data.
        Map<String, Object> convertMap = TemplateShowUtils.convertMap(data);
        // 数值数据去除千分符
        Map<String, String> listTab = getTemplateTables();
        Map<String, EntityField> typeMap = TemplateUtilsOld.getAllFieldTypeToShow(listTab);
        for (Map.Entry<String, Object> entry : convertMap.entrySet()) {
            if (null != typeMap.get(entry.getKey()) && "Decimal".equals(typeMap.get(entry.getKey()).getFieldType())) {
                Object value = entry.getValue();
                if (StringUtils.isNotBlank(value)) {
                    value = value.toString().replaceAll(",", "");
                    convertMap.put(entry.getKey(), value);
                }
            }

        }
        VelocityContext context = new VelocityContext(convertMap);
        StringWriter stringWriter = new StringWriter();
        // Velocity.evaluate is called by reflection on a new Velocity instance; any failure is
        // only logged and leaves data unchanged.
        try (Reader reader = getReader(cellTypeMap,data)) {
            Velocity v = new Velocity();
            Method evaluate = v.getClass().getDeclaredMethod("evaluate",Context.class, Writer.class, String.class, Reader.class);
            evaluate.invoke(v, context, stringWriter, "mystring", reader);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
        }
        try {
            LOGGER.info("mystring:" + stringWriter);
            // If the rendered text does not parse as JSON, the error is logged and no titles are
            // added.
            Map<String, String> velocityMap = (Map<String, String>) JSONObject.parse(stringWriter.toString());
            data.putAll(velocityMap);
        }catch (Exception e) {
            LOGGER.error("json parse error:"+e.getMessage());
        }
    }

    public Reader getReader(Map<String, FormulaVo> cellTypeMap, Map<String, String> data) {
        // For formula key t#1#f it emits "t_1_f_title":"content", only when data holds t_1_f. The
        // content is inserted as is, so any Velocity references in it are resolved during
        // evaluation.
        StringBuilder sb = new StringBuilder();
        sb.append('{');
        for(Map.Entry<String, FormulaVo> entry:cellTypeMap.entrySet()) {
            FormulaVo formulaVo = entry.getValue();
            // 内容有值的取内容
            if(StringUtils.isNotEmpty(formulaVo.getContent()) && StringUtils.isNotEmpty(formulaVo.getFormulaKey())) {
                String showFormulaKey = formulaVo.getFormulaKey().replace('#', SPLIT_STRING_SHOW);
                // 只有该列的表格有值，而且有小标题才显示
                if(null!=data.get(showFormulaKey)) {
                    sb.append('"').append(showFormulaKey).append("_title\":\"").append(formulaVo.getContent()).append("\",");
                }
            }
        }
        sb.append('}');
        return new StringReader(sb.toString());
    }

    @Override
    public void declareTaskFinish(IFormView view, String operateKey, TaskInfo taskInfo) {
        // declareLoad renders the loaded page and changeData renders the edited page; every key,
        // including unknown ones, re-enables the buttons afterwards.
        switch (operateKey) {
            case "declareLoad":
                loadDeclarePage(taskInfo);
                break;
            case EVENT_CHANGE_DATA:
                afterChangeData(taskInfo);
                break;
            default:
                break;
        }
        setOperateBtnEnable(true);
    }

    @Override
    public void declareTaskFailure(IFormView view, String operateKey, TaskInfo taskInfo, Map<String, String> taskData) {
        // The task message, or a localized load-failure text when it is blank, goes to the
        // rootPageId view when that view is open, and to this view otherwise.
        String message = taskData.get("message");
        if (StringUtil.isBlank(message)) {
            message = ResManager.loadKDString("报表加载失败", "MultiDeclarePlugin_14", "taxc-bdtaxr", new Object[0]);
        }

        String parentPageId = (String) this.getView().getFormShowParameter().getCustomParam("rootPageId");
        //特殊处理：在流程审批界面打开申报表时，发生异常显示使用
        IFormView parentView = this.getView().getView(parentPageId);
        if (null != parentView) {
            parentView.showErrorNotification(message);
            this.getView().sendFormAction(parentView);
        } else {
            this.getView().showErrorNotification(message);
        }
        // 任务执行失败，申报表恢复编辑状态
        setOperateBtnEnable(true);
    }

    /**
     * 设置申报表页面操作按钮状态
     *
     * @param enabled
     */
    private void setOperateBtnEnable(Boolean enabled) {
        // The edit, save and recalc controls sit on the grandparent view; without a grandparent
        // nothing changes.
        IFormView parentView = this.getView().getParentView();
        if (parentView != null && parentView.getParentView() != null) {
            parentView.getParentView().setEnable(enabled, "edit", "save", "recalc");
            this.getView().sendFormAction(parentView.getParentView());
        }
    }

    /**
     * 加载申报表页面数据
     *
     * @param taskInfo
     */
    @SuppressWarnings("unchecked")
    private void loadDeclarePage(TaskInfo taskInfo) {
        // The task data carries the parameters under data; refresh must be present as a boolean,
        // or the cast fails, which the normalization in afterCreateNewData provides for.
        Map<String, Object> data = (Map<String, Object>) SerializationUtils.fromJsonString(taskInfo.getData(), Map.class);
        Map<String, Object> params = (Map<String, Object>) data.get("data");

        String orgid = (String) params.get("orgid");
        String templateType = (String) params.get("templatetype");
        String sheetName = (String) params.get("sheetname");
        String operation = (String) params.get("operation");
        String skssqq = (String) params.get("skssqq");
        String skssqz = (String) params.get("skssqz");
        boolean refresh = (boolean) params.get("refresh");
        // current_data and custom_control_data must already be in this page cache, written by
        // queryData and refreshAll; the control is filled from that cached payload, not from the
        // task data.
        Map<String, String> dataMap = TreeUtils.getCache(this.getPageCache(), CACHE_CURRENT_DATA, Map.class);
        String sbbid = dataMap.getOrDefault("tcvat_nsrxx#1#id", "-1");
        // 展示附件
        showAttachment(sbbid, operation,templateType);
        // 控件
        Map<String, Object> customControlData = TreeUtils.getCache(this.getPageCache(), CUSTOM_CONTROL_DATA, Map.class);
        CustomControl control = getControl(CUSTOM_CONTROL);
        control.setData(customControlData);

        // On refresh the step status service updates the declaration steps. Only on success are
        // the step indicators reset, on the rootPageId view or, without one, on this view.
        if (refresh) {
            // 更新申报步骤的状态
            boolean success =
                    (boolean) DispatchServiceHelper.invokeBizService("taxc", "bdtaxr", "DeclareStepsStatusService",
                            "updateStatus", new Object[]{params, orgid, skssqq, skssqz});
            // 更新步骤数量
            if (success) {
                Integer totalSteps = (Integer) params.get("totalsteps");
                String focuspage = (String) params.get("focuspage");
                if (params.get("rootPageId") != null) {
                    IFormView rootView = this.getView().getView((String) params.get("rootPageId"));
                    DeclareStepsUtils.resetSteps(totalSteps, focuspage, focuspage, rootView);
                    this.getView().sendFormAction(rootView);
                } else {
                    DeclareStepsUtils.resetSteps(totalSteps, focuspage, focuspage, this.getView());
                }
            }
        }

        // A client callback named after the current sheet id, or "0", is queued on the parent view
        // with no delay.
        if (null != this.getView().getParentView()) {
            this.getView().getParentView()
                    .addClientCallBack(null == this.getPageCache().get("sheetid") ? "0" : this.getPageCache().get("sheetid"), 0);
            this.getView().sendFormAction(this.getView().getParentView());
        }

    }

    @SuppressWarnings("unchecked")
    private void afterChangeData(TaskInfo taskInfo) {
        // 控件
        Map<String, Object> customControlData = TreeUtils.getCache(this.getPageCache(), CUSTOM_CONTROL_DATA, Map.class);
        CustomControl control = getControl(CUSTOM_CONTROL);
        control.setData(customControlData);
        // 保存成功文案
        if (String.valueOf(Boolean.TRUE).equals(this.getPageCache().get("changedsave"))) {
            String parentPageId = (String) this.getView().getFormShowParameter().getCustomParam("rootPageId");
            IFormView parentView = this.getView().getView(parentPageId);
            if (null != parentView) {
                parentView.showSuccessNotification(
                        ResManager.loadKDString("保存成功。", "TaxDeclarePlugin_15", "taxc-bdtaxr-common", new Object[0]));
                this.getView().sendFormAction(parentView);
            } else {
                this.getView().showSuccessNotification(
                        ResManager.loadKDString("保存成功。", "TaxDeclarePlugin_15", "taxc-bdtaxr-common", new Object[0]));
            }
        }

        Map<String, Object> data = (Map<String, Object>) SerializationUtils.fromJsonString(taskInfo.getData(), Map.class);

        // The task parameters hold the edited cell and value, which doAssociationBusiness may
        // mirror to the multi-table view.
        if (data != null) {
            Map<String, Object> params = (Map<String, Object>) data.get("data");
            doAssociationBusiness(params);
        }

        if (null != this.getView().getParentView()) {
            this.getView().getParentView()
                    .addClientCallBack(null == this.getPageCache().get("sheetid") ? "0" : this.getPageCache().get("sheetid"), 0);
            this.getView().sendFormAction(this.getView().getParentView());
        }
    }

    /**
     * 单表修改附列资料后，同步刷新多表中对应的数据
     *
     * @param params
     */
    private void doAssociationBusiness(Map<String, Object> params) {
        try {
            // Only tcvat_zlb cells with an entry in getYbnsrZlbCellNumberToMultiZlb are mirrored.
            // The new value is put under the multi-table id, and
            // MultiDeclareSupportHelper.reGetData is called by reflection on the parent view with
            // its multideclarereportpageid; any failure is logged and rethrown.
            String cellid = (String) params.get("cellid");
            if (!cellid.startsWith("tcvat_zlb")) {
                return;
            }
            //先根据修改的单元格 找到对应的多表ID
            String multiZlbCellId = getYbnsrZlbCellNumberToMultiZlb(cellid);
            if (null == multiZlbCellId) {
                return;
            }
            //根据多表ID修改多表的对应数据
            Map<String, String> customPreData = new HashMap<>(16);
            customPreData.put(multiZlbCellId, (String) params.get("value"));
            //调用刷新
            IFormView parentView = this.getView().getParentView();
            String pageid = parentView.getPageCache().get("multideclarereportpageid");
            Class<?> aClass = Class.forName("kd.taxc.bdtaxr.formplugin.taxdeclare.helper.MultiDeclareSupportHelper");
            Method reGetData = aClass.getDeclaredMethod("reGetData", IFormView.class, String.class, Map.class, Map.class);
            reGetData.invoke(aClass.newInstance(), parentView, pageid, new HashMap<>(0), customPreData);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * 增值税的多表map映射
     *
     * @param key
     * @return
     */
    public String getYbnsrZlbCellNumberToMultiZlb(String key) {
        // Fixed map from single-table cell ids to multi-table cell ids; an unmapped id returns
        // null, which makes doAssociationBusiness stop.
        Map<String, String> map = new HashMap<>(48);
        //一般纳税人多表和单表的字段对应关系
        map.put("tcvat_zlb_ybnsr_7_ybxm", "fwdzlb_xxse_7fwbdchwxzc#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_11_ybxm", "fwdzlb_11mdtytse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_102_ybxm", "fwdzlb_jyffj_53bqdmje#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_105_ybxm", "fwdzlb_12asysljsdnsjcybjse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_12_ybxm", "fwdzlb_qmldse13sqldse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_12_jzjtxm", "fwdzlb_qmldse13sqldse#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_16_ybxm", "fwdzlb_jjdjse_17sqmjjdjeye#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_16_jzjtxm", "fwdzlb_jjdjse_17sqmjjdjeye#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_19_ybxm", "fwdzlb_jjdjse_20sjjjdje#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_19_jzjtxm", "fwdzlb_jjdjse_20sjjjdje#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_21_ybxm", "fwdzlb_jzxmse_22qcye#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_24_ybxm", "fwdzlb_jzxmse25sjjzdjse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_24_jzjtxm", "fwdzlb_jzxmse25sjjzdjse#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_27_ybxm", "fwdzlb_zzsse_28jyjsxm#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_30_ybxm", "fwdzlb_zzsse32bqyjse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_31_ybxm", "fwdzlb_zzsse_33qzfcyjse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_31_jzjtxm", "fwdzlb_zzsse_33qzfcyjse#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_32_ybxm", "fwdzlb_zzsse_34bqjnsqynse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_32_jzjtxm", "fwdzlb_zzsse_34bqjnsqynse#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_33_ybxm", "fwdzlb_zzsse_35bqjnqjse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_33_jzjtxm", "fwdzlb_zzsse_35bqjnqjse#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_36_ybxm", "fwdzlb_cswhjss_38jsfyjzzsmdse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_40_ybxm", "fwdzlb_cswhjss_42bqjmsfe#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_41_ybxm", "fwdzlb_cswhjss_44bqyjsfe#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_48_ybxm", "fwdzlb_jyffj_51bqjmsfe#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_49_ybxm", "fwdzlb_jyffj_54bqyjsfe#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_56_ybxm", "fwdzlb_dfjyfj_61bqjmsfe#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_64_ybxm", "fwdzlb_dfjyfj_63bqdmje#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_57_ybxm", "fwdzlb_dfjyfj_64bqyjsfe#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_60_ybxm", "fwdzlb_zzsldtsefjsfkcqk_67sqjckyykcdldtse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_65_jzjtxm", "fwdzlb_69jzjtsjtsetsse#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_27_jzjtxm", "fwdzlb_zzsse_28jyjsxm#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_106_ybxm", "fwdzlb_zzsse_29ajyjsbfjsdnsjcybjse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_64_jzjtxm", "fwdzlb_jzjtse_39_ytsje#zzhjjzjtxm");
        map.put("tcvat_zlb_ybnsr_44_ybxm", "fwdzlb_jyffj_47jsfyjzzsmdse#zzhj_ybxm");
        map.put("tcvat_zlb_ybnsr_52_ybxm", "fwdzlb_dfjyfj_57jsfyjzzsmdse#zzhj_ybxm");
        return map.get(key);
    }


    public void clientCallBack(ClientCallBackEvent e) {
        // Only callbacks recognized as declare-task callbacks are passed to declareTaskMonitor;
        // all others are ignored.
        if (isDeclareTaskCallBackId(e.getName())) {
            declareTaskMonitor(getView(), e.getName());
        }
    }

}
