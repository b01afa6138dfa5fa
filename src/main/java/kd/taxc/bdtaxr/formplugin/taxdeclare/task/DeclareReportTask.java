/*
 * Runs one declaration-sheet operation as a task: the page is found by pageId, a
 * DeclareReportTaskService is made from the class named by serviceClassName through its
 * no-argument constructor, and its answer becomes the result's data. Any Exception is logged and
 * turned into success "false" with a message, so none escapes execute. That covers a closed page,
 * an unknown class, or a class that is not a DeclareReportTaskService.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.task;

import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormView;

/**
 * 申报表异步任务：按任务参数 serviceClassName 创建服务，在发起页面（pageId）上执行 operateKey。
 * Its data is {success: "true"/"false", message, data}, read by DeclareReportTaskInterface.declareTaskMonitor.
 */
public class DeclareReportTask {
    private static final Log LOGGER = LogFactory.getLog(DeclareReportTask.class);

    public Map<String, Object> execute(RequestContext rc, Map<String, Object> params) {
        Map<String, Object> result = new HashMap<>(4);
        try {
            IFormView view = FormView.byPageId((String) params.get("pageId"));
            if (view == null) {
                throw new IllegalStateException(ResManager.loadKDString("申报表页面已关闭。", "DeclareReportTask_0", "taxc-bdtaxr", new Object[0]));
            }
            DeclareReportTaskService service = (DeclareReportTaskService) Class.forName((String) params.get("serviceClassName")).newInstance();
            result.put("data", service.execute(view, (String) params.get("operateKey"), params));
            result.put("success", "true");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            result.put("success", "false");
            // An exception with no message falls back to its toString, e.g. a bare
            // NullPointerException gives "java.lang.NullPointerException".
            result.put("message", e.getMessage() == null ? e.toString() : e.getMessage());
        }
        return result;
    }
}
