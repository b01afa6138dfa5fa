// Stand-in for the host platform: dispatches a job from a form and shows its progress form.
package kd.bos.schedule.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.schedule.executor.JobClient;

public class JobForm {
    /**
     * The task runs at once, in process, so its progress form closes as soon as it is shown: a call-back named by
     * class is then created as a plug-in of the view and told of the close, the return data holding the task id
     * under "sch_taskid".
     */
    public static void dispatch(JobFormInfo info, IFormView view) {
        String taskId = JobClient.dispatch(info.getJobInfo());
        FormShowParameter p = new FormShowParameter();
        p.setFormId("sch_taskprogress");
        p.setCaption(info.getCaption());
        p.getOpenStyle().setShowType(ShowType.Modal);
        p.getCustomParams().put("sch_taskid", taskId);
        p.setCloseCallBack(info.getCloseCallBack());
        view.showForm(p);
        CloseCallBack callBack = info.getCloseCallBack();
        if (callBack == null || callBack.getClassName() == null) {
            return;
        }
        try {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(callBack.getClassName()).getDeclaredConstructor().newInstance();
            plugin.setView(view);
            Map<String, Object> returnData = new HashMap<>();
            returnData.put("sch_taskid", taskId);
            plugin.closedCallBack(new ClosedCallBackEvent(view, callBack.getActionId(), returnData));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
