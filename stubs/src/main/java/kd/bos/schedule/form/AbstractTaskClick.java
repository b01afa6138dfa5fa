// Stand-in for the host platform: base of the class the host calls when the user clicks a background task.
package kd.bos.schedule.form;

import kd.bos.form.IFormView;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.event.ClickEventArgs;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;

public abstract class AbstractTaskClick {
    private JobFormInfo jobFormInfo;
    private String taskId;
    private IFormView parentView;
    private IFormView mainView;
    private String progressPageId;

    /** What the host gives the click class: the job, its task, the page that started it and the main page. */
    public void init(JobFormInfo jobFormInfo, String taskId, IFormView parentView, IFormView mainView) {
        this.jobFormInfo = jobFormInfo;
        this.taskId = taskId;
        this.parentView = parentView;
        this.mainView = mainView;
    }

    public abstract void click(ClickEventArgs e);

    public TaskInfo queryTask() {
        return ScheduleServiceHelper.queryTask(taskId);
    }

    public JobFormInfo getJobFormInfo() {
        return jobFormInfo;
    }

    public String getTaskId() {
        return taskId;
    }

    public IFormView getParentView() {
        return parentView;
    }

    public IFormView getMainView() {
        return mainView;
    }

    public boolean isExistProgressForm() {
        return progressPageId != null;
    }

    public void setProgressPageId(String progressPageId) {
        this.progressPageId = progressPageId;
    }
}
