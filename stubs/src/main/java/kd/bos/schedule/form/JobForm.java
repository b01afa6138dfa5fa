// Stand-in for the host platform: dispatches a job from a form and shows its progress form.
package kd.bos.schedule.form;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.schedule.executor.JobClient;

public class JobForm {
    public static void dispatch(JobFormInfo info, IFormView view) {
        String taskId = JobClient.dispatch(info.getJobInfo());
        FormShowParameter p = new FormShowParameter();
        p.setFormId("sch_taskprogress");
        p.setCaption(info.getCaption());
        p.getOpenStyle().setShowType(ShowType.Modal);
        p.getCustomParams().put("sch_taskid", taskId);
        p.setCloseCallBack(info.getCloseCallBack());
        view.showForm(p);
    }
}
