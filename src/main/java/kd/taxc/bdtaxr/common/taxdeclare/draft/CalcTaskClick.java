/*
 * Handles a click on a scheduled background task by first querying the task's current state. A
 * finished task is cleared with a message, and a closed starting page only produces a message.
 * Otherwise a modal "sch_taskprogress" form opens on that starting (parent) view, carrying the
 * serialized job info, app id and task id. The new page id is recorded so that later clicks find
 * an existing progress form and open no second one.
 */
package kd.taxc.bdtaxr.common.taxdeclare.draft;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.mvc.cache.PageCache;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.event.ClickEventArgs;

import org.apache.commons.lang3.StringUtils;

public class CalcTaskClick extends AbstractTaskClick {
    @Override
    public void click(ClickEventArgs e) {
        TaskInfo taskInfo = this.queryTask();
        IFormView parentView = this.getParentView();
        // The finished-task check comes first, so an ended task is cleared even when the page that
        // started it is already closed.
        if (taskInfo.isTaskEnd()) {
            e.setClearTask(true);
            this.getMainView().showMessage(ResManager.loadKDString("任务已经结束","CalcTaskClick_0", "taxc-bdtaxr-common",new Object[]{}));
        } else if (parentView == null) {
            this.getMainView().showMessage(ResManager.loadKDString("启动任务的页面已经关闭，不能再打开进度界面。", "CalcTaskClick_1", "taxc-bdtaxr-common",new Object[]{}));
        } else {
            this.showProgressForm(parentView);
        }
    }

    private void showProgressForm(IFormView view) {
        // Relies on the progress page id stored at the end of this method, which stops repeated
        // clicks from stacking duplicate modal forms.
        if (this.isExistProgressForm()) {
            return;
        }
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("sch_taskprogress");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        if (StringUtils.isNotBlank(this.getJobFormInfo().getCaption())) {
            showParameter.setCaption(this.getJobFormInfo().getCaption());
        }
        showParameter.getCustomParams().put("ServiceAppId", this.getJobFormInfo().getJobInfo().getAppId());
        String jobInfoStr = SerializationUtils.toJsonString(this.getJobFormInfo());
        showParameter.getCustomParams().put("sch_clientjobinfo", jobInfoStr);
        showParameter.getCustomParams().put("sch_taskid", this.getTaskId());
        showParameter.setCloseCallBack(this.getJobFormInfo().getCloseCallBack());
        view.showForm(showParameter);
        // The form was shown on the parent view rather than the main view, so the parent view's
        // pending actions are sent through the main view.
        this.getMainView().sendFormAction(view);
        // The page id is only known once the show parameter exists, and the "isstart" flag is
        // cached under that id for the progress page.
        new PageCache(showParameter.getPageId()).put("isstart", "true");
        this.setProgressPageId(showParameter.getPageId());
    }
}
