/*
 * Backs the modal form that lists the edit records of one declaration report. showForm packs the
 * report id, the sheet map, the template type, the bill number, the org id and the org name into
 * custom params, and every later event reads them back from there. preOpenForm and the export
 * operation both run checkPermission against the parent form before they show or export anything.
 * Each sheet selection rebuilds a list filter on the report id plus sheet ids or sheet names,
 * depending on a template flag cached once per page.
 */
package kd.taxc.bdtaxr.common.refactor.declare;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.taxc.bdtaxr.business.tpo.TemplateTypeBusiness;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.bos.perm.PermDataServiceHelper;
import kd.taxc.bdtaxr.common.util.ExportExcelUtil;

import org.apache.poi.ss.usermodel.Workbook;

/**
 * 申报表修改记录
 */
public class TaxDeclareEditHistoryPlugin extends AbstractFormPlugin {

    private static final String DROPDOWN_SHEET_KEY = "sheet";
    private static final String SHEET_DATA = "sheetData";
    /**
     * Serves both as the custom-param key and as the list field compared with the report id, so
     * one string covers both uses.
     */
    private static final String DECLARE_REPORT_ID = "sbbid";
    private static final String TEMPLATE_TYPE = "templateType";
    private static final String BILL_NO = "billNo";
    private static final String ORG_NAME = "orgName";
    /**
     * The page cache holds strings, so the flag is stored as "true" or "false" and parsed back in
     * isNewTemplate.
     */
    private static final String CACHE_IS_NEW_TEMPLATE_KEY = "isNewTemplate";

    @Override
    public void registerListener(EventObject e) {
        // 获取申报表修改记录列表控件
        BillList billList = this.getControl("billlistap");
        // When the list arrives with no filters, buildBillListFilter supplies the report-id and
        // sheet filter; filters that are already present are left as they are.
        billList.addSetFilterListener(setFilterEvent -> {
            List<QFilter> filters = setFilterEvent.getQFilters();
            if(filters.isEmpty()){
                filters.add(this.buildBillListFilter());
            }
        });
        // The column listener is built here from the custom params, so the matching sheet column
        // is hidden on the list's first load.
        billList.getCreateListColumnsListenerListeners().add(this.getCreateListDataProviderListener());
    }

    /**
     *  根据模板类型决定列表要隐藏的列
     */
    public CreateListColumnsListener getCreateListDataProviderListener() {
        // Read once, when the listener is built, so every column callback uses the same flag;
        // without templateType in custom params no column is hidden.
        if(getView().getFormShowParameter().getCustomParams().get(TEMPLATE_TYPE) == null){
            // Without a template type in the params, a no-op listener is returned so that every
            // column stays visible.
            return args -> {};
        }
        boolean newTemplate = this.isNewTemplate();
        return args -> {
            List<IListColumn> listColumns = args.getListColumns();
            for(IListColumn listColumn: listColumns){
                // Example: for a new template, "sheetname" is hidden and "sheetid.name" stays
                // visible; for an old template the reverse happens.
                if("sheetname".equals(listColumn.getListFieldKey()) && newTemplate){
                    listColumn.setVisible(0);
                    continue;
                }
                if("sheetid.name".equals(listColumn.getListFieldKey()) && !newTemplate){
                    listColumn.setVisible(0);
                }
            }
        };
    }

    /**
     * 构建 billList 列表过滤条件；
     * 如果ap实体上没有指定过滤条件，则根据sheet参数过滤数据；
     * @return 查询参数
     */
    public QFilter buildBillListFilter() {
        // The report id param must be present, since toString on a missing value throws
        // NullPointerException.
        String sbbId = getView().getFormShowParameter().getCustomParams().get(DECLARE_REPORT_ID).toString();
        QFilter filter = new QFilter(DECLARE_REPORT_ID, "=", sbbId);
        Object value = this.getModel().getValue(DROPDOWN_SHEET_KEY);
        if(value == null) {
            return filter;
        }
        // Empty pieces are dropped, so ",12,34," yields ["12", "34"].
        List<String> sheetValues = Arrays.stream(value.toString().split(",")).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        if(isNewTemplate()){
            // New-template values are sheet ids and must parse as long, or a NumberFormatException
            // is thrown.
            filter = filter.and("sheetid", "in", sheetValues.stream().map(Long::parseLong).collect(Collectors.toList()));
        }else{
            filter = filter.and("sheetname", "in", sheetValues);
        }
        return filter;
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
        // A form opened without custom params gets no sheet items and no filtered refresh.
        if(customParams.isEmpty()){
            return;
        }
        // 绑定sheet下拉框 数据源
        this.bindSheetDropdownData(customParams);
        // The first load filters only by report id, because no sheet is selected yet.
        this.refreshBillList(null);
    }

    private void bindSheetDropdownData(Map<String, Object> customParams) {
        // key:sheet 名称(新版报表为sheetid)、value:sheet名称
        Map<String,String> sheetData = (Map<String,String>)customParams.get(SHEET_DATA);
        // sheet 下拉框
        MulComboEdit mulComboEdit = this.getControl(DROPDOWN_SHEET_KEY);
        mulComboEdit.setComboItems(sheetData.entrySet().stream()
                .map(p -> {
                    ComboItem comboItem = new ComboItem();
                    // The key is used as both id and value, so the selected value string carries
                    // keys that go straight into the sheetid or sheetname filter.
                    comboItem.setId(p.getKey());
                    comboItem.setValue(p.getKey());
                    comboItem.setCaption(new LocaleString(p.getValue()));
                    return comboItem;
                }).collect(Collectors.toList()));
    }

    /**
     * 根据 sheet 名称列表，刷新数据
     * @param sheetFilter sheet名称过滤器
     */
    private void refreshBillList(QFilter sheetFilter) {
        String sbbId = getView().getFormShowParameter().getCustomParams().get(DECLARE_REPORT_ID).toString();
        QFilter filter;
        if(sheetFilter == null){
            filter = new QFilter(DECLARE_REPORT_ID, "=", sbbId);
        } else {
            // The sheet filter is combined with the report-id condition, so selecting sheets never
            // shows records from another report.
            filter = sheetFilter.and(DECLARE_REPORT_ID, "=", sbbId);
        }

        BillList billList = this.getControl("billlistap");
        // Each refresh appends one more column listener to the list before the filter is set and
        // the list is reloaded.
        billList.getCreateListColumnsListenerListeners().add(this.getCreateListDataProviderListener());
        billList.setFilter(filter);
        billList.refresh();
    }

    /**
     * 是否是最新的报表样式
     * @return TRUE：表示最新报表模板
     */
    private boolean isNewTemplate() {
        // A cached flag avoids calling TemplateTypeBusiness on every filter build and selection
        // change.
        if(this.getPageCache().get(CACHE_IS_NEW_TEMPLATE_KEY) != null){
            return Boolean.parseBoolean(this.getPageCache().get(CACHE_IS_NEW_TEMPLATE_KEY));
        }
        // This uses the same key as TEMPLATE_TYPE; if the param is absent, toString throws
        // NullPointerException.
        String templateType = getView().getFormShowParameter().getCustomParams().get("templateType").toString();
        boolean newTemplate = TemplateTypeBusiness.isNewTemplate(templateType);
        this.getPageCache().put(CACHE_IS_NEW_TEMPLATE_KEY, newTemplate + "");
        return newTemplate;
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        if (DROPDOWN_SHEET_KEY.equals(e.getProperty().getName())) {
            // Only the first change-set entry is read; its value holds every selected key, joined
            // by commas.
            Object newValue = e.getChangeSet()[0].getNewValue();
            // 下拉框未选值
            if (newValue == null) {
                // Clearing the selection falls back to the report-id-only filter.
                this.refreshBillList(null);
                return;
            }
            // 选择了值
            String newValueStr = e.getChangeSet()[0].getNewValue().toString();
            List<String> sheetValues = Arrays.stream(newValueStr.split(","))
                    .filter(StringUtils::isNotEmpty).collect(Collectors.toList());
            if(this.isNewTemplate()){
                // Sheet ids are parsed to a set of Long, so duplicate ids collapse into one.
                this.refreshBillList(new QFilter("sheetid", "in",
                        sheetValues.stream().map(Long::parseLong).collect(Collectors.toSet())));
            } else {
                this.refreshBillList(new QFilter("sheetname", "in", sheetValues));
            }
        }
        // The parent handler runs for every property, including the sheet dropdown.
        super.propertyChanged(e);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs event) {
        String parentFormId = event.getFormShowParameter().getParentFormId();
        Map<String, Object> customParams = event.getFormShowParameter().getCustomParams();
        // The org id must be stored as a Long, or the cast throws ClassCastException.
        Long orgId = (Long) customParams.get("orgId");
        // The parent form id is passed as the entity number, so the permission is checked in that
        // form's app.
        boolean checkPermission = checkPermission(orgId, "47150e89000000ac", parentFormId);
        if(!checkPermission) {
            // Cancelling stops the form from opening and shows the no-permission message that
            // names the org.
            event.setCancel(true);
            event.setCancelMessage(getNotPermissionMessage(customParams));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        String operateKey = args.getOperateKey();
        // Permission is checked again at export time, because the operation can run after the form
        // is already open.
        if("export".equals(operateKey)) {
            String parentFormId = getView().getFormShowParameter().getParentFormId();
            Map<String, Object> customParams = getView().getFormShowParameter().getCustomParams();
            Long orgId = (Long) customParams.get("orgId");
            boolean checkPermission = checkPermission(orgId, "47150e89000000ac", parentFormId);
            if(!checkPermission) {
                getView().showErrorNotification(getNotPermissionMessage(customParams));
                return;
            }

            // 获取列表控件
            BillList billList = this.getControl("billlistap");
            // fseq is always left out, plus whichever sheet column does not apply to the template,
            // which matches what the list listener hides.
            List<String> hiddenColumns = new ArrayList<>(16);
            hiddenColumns.add("fseq");
            if(isNewTemplate()){
                hiddenColumns.add("sheetname");
            } else {
                hiddenColumns.add("sheetid.name");
            }
            String sheetName = ResManager.loadKDString("修改记录", "TaxDeclareEditHistoryPlugin_0",
                    "taxc-bdtaxr-common", new Object[0]);
            Map<String, Map<String,String>> coboItemMap = new HashMap<>(16);
            // The modifytype codes are mapped to their display names, so the workbook shows
            // captions rather than stored values.
            coboItemMap.put("modifytype", getComboItemMap("tctb_declare_his", "modifytype"));
            Workbook workbook = ExportExcelUtil.exportBillList(billList, hiddenColumns, sheetName, coboItemMap);

            // Example: bill number "B01" and org name "OrgA" give "B01_OrgA_" followed by the
            // sheet name and ".xlsx"; a missing param leaves its segment empty.
            String fileName = String.format("%1$s_%2$s_%3$s", customParams.getOrDefault(BILL_NO, "").toString(),
                    customParams.getOrDefault(ORG_NAME, "").toString(), sheetName);
            ExportExcelUtil.downloadExcel(this.getView(), workbook, fileName + ".xlsx");
        }
    }

    /**
     * 获取无权限异常信息
     * @param customParams 参数
     * @return 信息
     */
    private String getNotPermissionMessage(Map<String, Object> customParams) {
        String orgName = customParams.getOrDefault(ORG_NAME, "").toString();
        // The loaded text is formatted with the org name put in its %s placeholder.
        return String.format(ResManager.loadKDString("当前用户没有组织“%s”的查询权限，请联系管理员。", "TaxDeclareEditHistoryPlugin_1",
                "taxc-bdtaxr-common", new Object[]{orgName}));
    }


    /**
     * Returns "" when there is no parent view, the bill form id when the parent is a list, and
     * otherwise the parent's entity id.
     */
    private String getParentFormId(){
        if(getView().getParentView() == null){
            return "";
        }
        if((getView().getParentView() instanceof IListView)){
            return ((ListView) getView().getParentView()).getBillFormId();
        }else{
            return getView().getParentView().getEntityId();
        }
    }

    /**
     * 获取单据枚举列表值映射
     * @param entityName 实体名称
     * @param propertyName 实体属性名称
     * @return 映射结果，key:属性值、value:属性显示名称
     */
    private static Map<String, String> getComboItemMap(String entityName, String propertyName) {
        MainEntityType met = MetadataServiceHelper.getDataEntityType(entityName);
        ComboProp propertyProp = (ComboProp) met.findProperty(propertyName);
        // The combo items are collected into value-to-localized-name pairs; two items with the
        // same value would make toMap throw IllegalStateException.
        return propertyProp.getComboItems().stream()
                .collect(Collectors.toMap(ValueMapItem::getValue, v->v.getName().getLocaleValue()));
    }

    /**
     * Only a missing org record leaves ORG_NAME without the real org name; in every case the key
     * is set before the modal form opens.
     */
    public static void showForm(IFormView formView, String sbbId, Map<String, String> sheetData, String templateType, String billNo, Long orgId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("bdtaxr_declare_edit_his");
        Map<String, Object> customParams = new HashMap<>();
        customParams.put(DECLARE_REPORT_ID, sbbId);
        customParams.put(SHEET_DATA, sheetData);
        customParams.put(TEMPLATE_TYPE, templateType);
        customParams.put(BILL_NO, billNo);
        customParams.put("orgId", orgId);
        DynamicObject orgObject = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgId(orgId).getData();
        if(orgObject != null) {
            customParams.put(ORG_NAME, orgObject.getString("org.name"));
        } else {
            // A fixed name is stored when no org record is found, so ORG_NAME always has a string
            // value.
            customParams.put(ORG_NAME, "testOrg");
        }
        parameter.setCustomParams(customParams);
        parameter.setCaption(ResManager.loadKDString("修改记录", "TaxDeclareEditHistoryPlugin_0",
                "taxc-bdtaxr-common", new Object[0]));
        //弹出窗口大小显示方式
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        formView.showForm(parameter);
    }

    public static boolean checkPermission(Long orgId, String permItemId, String entityNum) {
        // The entity number must exist in the metadata cache, because its app id scopes the
        // permission check.
        String appId = EntityMetadataCache.getDataEntityType(entityNum).getAppId();
        TaxResult<Boolean> result = PermDataServiceHelper.checkPermission(UserServiceHelper.getCurrentUserId(), orgId, appId, entityNum, permItemId);
        // A failed service result counts as no permission.
        return result.isSuccess() ? result.getData() : false;
    }

}
