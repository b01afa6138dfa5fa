/*
 * Opens forms, bill lists and bills from an existing IFormView. Each method fills a show parameter
 * with the form id and custom params, substituting an empty HashMap when none are given. It then
 * sets the open style and calls view.showForm. The shorter overloads fix defaults such as the list
 * form id, the operation status or a null style, and delegate to a fuller overload. Optional
 * inputs are applied only when present: a caption, a modal inline style, a close callback, a list
 * filter, a page id or link-query keys. The list methods that return a String give back the page
 * id of the page they opened.
 */
package kd.taxc.bdtaxr.common.util.showpage;

import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.LinkQueryPkIdCollection;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;

/**
 * 界面显示
 */
public class PageShowCommon {
    /**
     * Public constants that no method in this class reads.
     */
    public static final String FORM = "Form";
    public static final String BILL = "Bill";
    public static final String BILL_LIST = "BillList";

    /**
     * 普通页面打开
     *
     * @param showType
     * @param pageName
     * @param view
     * @param customParams
     * @param plugin
     */
    public static void showForm(ShowType showType, String pageName, IFormView view, Map<String, Object> customParams, IFormPlugin plugin) {
        // Caption, close callback and show type are all optional here, and no operation status is
        // set, unlike the overload that takes one.
        FormShowParameter param = new FormShowParameter();
        param.setFormId(pageName);
        // A null customParams map is replaced with an empty HashMap, so the opened form always
        // receives a map.
        if (customParams == null) {
            param.setCustomParams(new HashMap<String, Object>());
        } else {
            param.setCustomParams(customParams);
        }
        // A "customCaption" entry, when present, becomes the window caption; its value is cast to
        // String.
        if(customParams != null && customParams.get("customCaption") != null) {
        	param.setCaption((String)customParams.get("customCaption"));
        }
        // 这里是示窗口的什么状态
        param.getOpenStyle().setShowType(showType);
        // The close callback is registered only when a plugin is given, and it uses pageName as
        // its action id, so the plugin can tell which form closed.
        if (plugin != null) {
            CloseCallBack closeCallBack = new CloseCallBack(plugin, pageName);
            param.setCloseCallBack(closeCallBack);
        }
        view.showForm(param);
    }

    public static void showForm(ShowType showType,StyleCss styleCss, String pageName, IFormView view, Map<String, Object> customParams, IFormPlugin plugin) {
        // Delegates with OperationStatus.ADDNEW, so forms opened through this overload open in
        // add-new status.
        showForm(OperationStatus.ADDNEW,showType,styleCss,pageName,view,customParams,plugin);
    }

    public static void showForm(OperationStatus operationStatus,ShowType showType, String pageName, IFormView view, Map<String, Object> customParams, IFormPlugin plugin) {
        // Passes a null style, so no inline style is applied even in modal mode.
        showForm(operationStatus,showType,null,pageName,view,customParams,plugin);
    }

    /**
     * 普通页面打开
     *
     * @param showType
     * @param pageName
     * @param view
     * @param customParams
     * @param plugin
     */
    public static void showForm(OperationStatus operationStatus,ShowType showType,StyleCss styleCss, String pageName, IFormView view, Map<String, Object> customParams, IFormPlugin plugin) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(pageName);
        if (customParams == null) {
            param.setCustomParams(new HashMap<String, Object>());
        } else {
            param.setCustomParams(customParams);
        }
        if(customParams != null && customParams.get("customCaption") != null) {
            param.setCaption((String)customParams.get("customCaption"));
        }
        // 这里是示窗口的什么状态
        param.getOpenStyle().setShowType(showType);
        //模框大小设置
        if (showType == ShowType.Modal&&styleCss != null) {
            param.getOpenStyle().setInlineStyleCss(styleCss);
        }
        // Unlike the first showForm overload, this one always registers a close callback keyed by
        // pageName, whether or not plugin is null.
        CloseCallBack closeCallBack = new CloseCallBack(plugin, pageName);
        param.setCloseCallBack(closeCallBack);
        param.setStatus(operationStatus);
        view.showForm(param);
    }


    /**
     * Embeds the form into the container identified by targetKey. No caption, status or close
     * callback is set.
     */
    public static void showForm(String targetKey,String pageName, IFormView view, Map<String, Object> customParams) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(pageName);
        if (customParams == null) {
            param.setCustomParams(new HashMap<String, Object>());
        } else {
            param.setCustomParams(customParams);
        }
        // 这里是示窗口的什么状态
        param.getOpenStyle().setShowType(ShowType.InContainer);
        param.getOpenStyle().setTargetKey(targetKey);

        view.showForm(param);
    }

    /**
     * 列表打开
     *
     * @param showType
     * @param pageName
     * @param view
     * @param customParams
     */
    public static String showBillList(ShowType showType, String pageName, IFormView view, Map<String, Object> customParams) {
        // Passes a null title, so the list keeps its default caption.
        return showBillList(showType,pageName,view,customParams,null);
    }

    public static String showBillList(ShowType showType, String pageName, IFormView view, Map<String, Object> customParams,String title) {
        // Both list helpers delegate to the same method and differ only in the list form id:
        // "bos_list" for ordinary lists and "bos_templatetreelist" for tree lists.
        return showBillList("bos_list",showType,pageName,view,customParams,title);
    }
    public static String showTreeBaseList(ShowType showType, String pageName, IFormView view, Map<String, Object> customParams,String title) {
        return showBillList("bos_templatetreelist",showType,pageName,view,customParams,title);
    }

    public static String showBillList(String formId,ShowType showType, String pageName, IFormView view, Map<String, Object> customParams,String title) {
        ListShowParameter listShowParameter = new ListShowParameter();
        // 描述元数据
        listShowParameter.setBillFormId(pageName);
        // 列表样式id
        listShowParameter.setFormId(formId);
        if (customParams == null) {
            listShowParameter.setCustomParams(new HashMap<String, Object>());
        } else {
            listShowParameter.setCustomParams(customParams);
        }
        // 这里是示窗口的什么状态
        listShowParameter.getOpenStyle().setShowType(showType);
        if (title != null){
            listShowParameter.setCaption(title);
        }
        view.showForm(listShowParameter);
        // The page id is read after showForm, so callers can use it to reach the opened list page.
        return listShowParameter.getPageId();
    }
    /**
     * 列表打开
     *
     * @param targetKey
     * @param pageName
     * @param view
     * @param customParams
     */
    public static String showBillList(String targetKey, String pageName, IFormView view, Map<String, Object> customParams) {
        ListShowParameter listShowParameter = new ListShowParameter();
        // 描述元数据
        listShowParameter.setBillFormId(pageName);
        // 列表样式id
        listShowParameter.setFormId("bos_list");
        if (customParams == null) {
            listShowParameter.setCustomParams(new HashMap<String, Object>());
        } else {
            listShowParameter.setCustomParams(customParams);
        }
        // Embeds the list into the container named by targetKey and returns its page id, as the
        // other String-returning list methods do.
        listShowParameter.getOpenStyle().setTargetKey(targetKey);
        // 这里是示窗口的什么状态
        listShowParameter.getOpenStyle().setShowType(ShowType.InContainer);

        view.showForm(listShowParameter);
        return listShowParameter.getPageId();
    }
    public static void showBillList(ShowType showType, String pageName, IFormView view, Map<String, Object> customParams,String title, QFilter filter) {
        ListShowParameter listShowParameter = new ListShowParameter();
        // 描述元数据
        listShowParameter.setBillFormId(pageName);
        // 列表样式id
        listShowParameter.setFormId("bos_list");
        if (customParams == null) {
            listShowParameter.setCustomParams(new HashMap<String, Object>());
        } else {
            listShowParameter.setCustomParams(customParams);
        }
        // A non-null filter is added to the list's QFilters, restricting which records it shows;
        // with null the list is unfiltered.
        if(filter != null){
            listShowParameter.getListFilterParameter().getQFilters().add(filter);
        }
        // 这里是示窗口的什么状态
        listShowParameter.getOpenStyle().setShowType(showType);
        if (title != null){
            listShowParameter.setCaption(title);
        }
        view.showForm(listShowParameter);
    }
    /**
     * 列表打开(用于联查跳转)
     *
     * @param showType
     * @param pageName
     * @param pagetId
     * @param view
     * @param customParams
     * @param linkQueryPkIdCollection(包含了需要联查的单据主键ID)
     */
    public static void showBillList(ShowType showType, String pageName,String pagetId, IFormView view, Map<String, Object> customParams,LinkQueryPkIdCollection linkQueryPkIdCollection) {
        ListShowParameter listShowParameter = new ListShowParameter();
        // 描述元数据
        listShowParameter.setBillFormId(pageName);
        // 列表样式id
        listShowParameter.setFormId("bos_list");
        // A caller-supplied page id is set before opening, so the caller knows the new page's id
        // in advance; with null the page id is left unset here.
        if (null != pagetId){
            listShowParameter.setPageId(pagetId);
        }
        if (customParams == null) {
            listShowParameter.setCustomParams(new HashMap<String, Object>());
        } else {
            listShowParameter.setCustomParams(customParams);
        }
        // The collection holds the primary keys of the bills to link to; when it is given, the
        // list is set to show those records.
        if(null != linkQueryPkIdCollection){
            listShowParameter.setLinkQueryPkIdCollection(linkQueryPkIdCollection);
        }
        // 这里是示窗口的什么状态
        listShowParameter.getOpenStyle().setShowType(showType);
        view.showForm(listShowParameter);
    }

    /**
     * 单据按指定状态打开
     *
     * @param showType
     * @param formId
     * @param view
     * @param customParams
     */
    @Deprecated
    public static void showBill(ShowType showType, String formId, Object pkId, IFormView view, Map<String, Object> customParams,BillOperationStatus status) {
        // Converts the BillOperationStatus to an OperationStatus through its numeric value and
        // opens without a close callback.
        showBill(showType, formId,  pkId, view, customParams, OperationStatus.forValue(status.getValue()),null);
    }

    public static void showBill(ShowType showType, String formId, Object pkId, IFormView view, Map<String, Object> customParams,OperationStatus status) {
        showBill(showType, formId,  pkId, view, customParams, status,null);
    }

    /**
     * 单据以查看形式打开
     *
     * @param showType
     * @param pageName
     * @param view
     * @param customParams
     */
    public static void showBill(ShowType showType, String pageName, Object pkId, IFormView view, Map<String, Object> customParams) {
        // Always opens the bill in VIEW status with no close callback.
        showBill(showType, pageName, pkId, view, customParams, OperationStatus.VIEW,null);
    }

    /**
     * 单据打开，修改，查看，编辑
     *
     * @param showType
     * @param formId
     * @param view
     * @param customParams
     */
    public static void showBill(ShowType showType, String formId, Object pkId, IFormView view, Map<String, Object> customParams,OperationStatus status,IFormPlugin plugin) {
        BillShowParameter billShowParameter = new BillShowParameter();
        if (customParams == null) {
            billShowParameter.setCustomParams(new HashMap<String, Object>());
        } else {
            billShowParameter.setCustomParams(customParams);
        }
        // With a null pkId no primary key is set on the bill parameter, so no existing record is
        // named, for example when opening a new bill.
        if (pkId != null) {
            billShowParameter.setPkId(pkId);
        }
        billShowParameter.setStatus(status);
        // 描述元数据
        billShowParameter.setFormId(formId);
		// 设置关闭时候回调
        if (plugin != null) {
            // The callback's action id is the bill's formId, matching how the showForm overloads
            // key theirs by page name.
            CloseCallBack closeCallBack = new CloseCallBack(plugin, formId);
            billShowParameter.setCloseCallBack(closeCallBack);
        }
        // 这里是示窗口的什么状态
        billShowParameter.getOpenStyle().setShowType(showType);

        view.showForm(billShowParameter);
    }

    /**
     * 获得当前界面对应的元数据主键
     * @param view
     * @return
     */
    public static String getMetadataNumberByView(IFormView view){
        // A null view yields an empty string rather than null.
        String formId = "";
        if(view != null){
            formId = view.getEntityId();
            //列表界面取列表对应的单据元数据
            if (view instanceof ListView){
                formId = ((ListView)view).getBillFormId();
            }
        }
        return formId;
    }
}
