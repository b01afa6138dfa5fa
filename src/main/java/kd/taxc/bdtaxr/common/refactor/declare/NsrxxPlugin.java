/*
 * Bill plugin for a taxpayer-information record that opens the matching declaration-data form.
 * Clicking labelap1 picks a form id from three sources in order: a comma-separated config list of
 * workflow types, a template-main record for the type together with its enum page, and finally the
 * old declaration form. The custom params built from the record are passed to that form. After
 * data loads, a scripted click on labelap1 is replayed through the form controller, so the
 * declaration page opens without user action.
 */
package kd.taxc.bdtaxr.common.refactor.declare;

import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.AbstractBillPlugIn;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.IFormController;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.business.paramconfig.ParamConfigBusiness;
import kd.taxc.bdtaxr.common.declare.helper.DeclareCustomParamsHelper;
import kd.taxc.bdtaxr.common.enums.TemplateEnum;
import kd.taxc.bdtaxr.common.enums.paramconfig.ParamConfigKeyEnum;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.lang3.reflect.MethodUtils;

public class NsrxxPlugin extends AbstractBillPlugIn {

    /**
     * Used only to log exceptions raised while replaying scripted operations.
     */
    private static Log LOGGER = LogFactory.getLog(NsrxxPlugin.class);

    /**
     * Without this registration, click would never see labelap1 events, including the simulated
     * one sent after load.
     */
    public void registerListener(EventObject e) {
        addClickListeners("labelap1");
    }

    public void click(EventObject evt) {
        Control c = (Control) evt.getSource();
        if ("labelap1".equals(c.getKey())) {
            DynamicObject nsrxx = this.getModel().getDataEntity();
            Map<String, Object> customParams = DeclareCustomParamsHelper.buildCustomParams(nsrxx);
            String type = nsrxx.getString("type");
            FormShowParameter param = new FormShowParameter();
            param.setHasRight(true);
            QFilter qFilter = new QFilter("type", "=", type);
            // True when any template-main record exists for this declaration type.
            boolean isNewTemplate = QueryServiceHelper.exists("bdtaxr_template_main", new QFilter[]{qFilter});
            boolean isNewDeclare = false;
            String workflowNewTemplateTypes = ParamConfigBusiness.getParamConfigByKey(ParamConfigKeyEnum.WORKFLOWNEWTEMPLATETYPES.getConfigType(), ParamConfigKeyEnum.WORKFLOWNEWTEMPLATETYPES.getConfigKey());
            if (StringUtil.isNotBlank(workflowNewTemplateTypes)) {
                // The config value is split on commas with no trimming, so "qysdsjb, ccxws" does
                // not match type "ccxws". "qysdsjb,ccxws" does match it.
                String[] types = workflowNewTemplateTypes.split(",");
                isNewDeclare = Arrays.stream(types).anyMatch(v -> v.equals(type));
            }
            // The config list takes precedence over the template check; the template enum's page
            // is used only when it is non-blank, otherwise bdtaxr_declare.
            if (isNewDeclare) {
                param.setFormId("multi_declare_show");
            } else if (isNewTemplate) {
                TemplateEnum templateEnum = TemplateEnum.getEnumByDeclareType(type);
                if (templateEnum != null && StringUtil.isNotBlank(templateEnum.getDeclareShowPage())) {
                    param.setFormId(templateEnum.getDeclareShowPage());
                } else {
                    param.setFormId("bdtaxr_declare");
                }
            } else {
                param.setFormId("bdtaxr_declare_old");
            }
            param.setCaption(ResManager.loadKDString("申报数据", "NsrxxPlugin_0", "taxc-bdtaxr-common", new Object[0]));
            param.setCustomParams(customParams);
            // InCurrentForm shows the declaration form inside the current view instead of opening
            // a new window.
            param.getOpenStyle().setShowType(ShowType.InCurrentForm);
            this.getView().showForm(param);
        }
    }

    public void afterLoadData(EventObject e) {
        // 加载数据后模拟点击 labelap1，直接打开申报数据页面
        List<Map<String, Object>> params = SerializationUtils.fromJsonString("[{\"key\":\"labelap1\",\"methodName\":\"click\",\"args\":[],\"postData\":[{},[]]}]", List.class);
        invokeOperation(this.getView(), params);
    }

    private void invokeOperation(IFormView view, List<Map<String, Object>> params) {
        IFormController srv = view.getService(IFormController.class);
        for (Map<String, Object> param : params) {
            String key = (String) param.get("key");
            String methodName = (String) param.get("methodName");
            Object _args = param.get("args");
            Object post = param.get("postData");
            // The casts run outside the try block, so a malformed args or postData entry
            // propagates instead of being logged.
            Object[] args = ((List<?>) _args).toArray();
            List<Map<String, Object>> postData = (List<Map<String, Object>>) post;
            // Posts the data before the method is invoked, for every operation.
            srv.postData(postData);
            try {
                // A blank key invokes the method on the controller itself; otherwise it is invoked
                // on the named control.
                if (StringUtils.isBlank(key)) {
                    MethodUtils.invokeMethod(srv, methodName, args);
                } else {
                    // Registers listeners before the control call, so the click reaches this
                    // plugin's click handler.
                    srv.registerListener();
                    Object ctl = view.getControl(key);
                    // If the control is not found, the operation is skipped silently.
                    if (ctl != null) {
                        MethodUtils.invokeMethod(ctl, methodName, args);
                    }
                }
            } catch (Exception e) {
                // A failed invocation is logged and the loop continues with the next operation.
                LOGGER.error(e);
            }
        }
    }

}
