// Stand-in for the host platform: the user clicks a background task in the task bar; the host calls the job's click class.
package host;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;
import kd.bos.schedule.form.AbstractTaskClick;
import kd.bos.schedule.form.JobFormInfo;
import kd.bos.schedule.form.event.ClickEventArgs;

public final class TaskClickRunner {
    private TaskClickRunner() {
    }

    /**
     * Clicks a task of app appId ("running", or "ended" with its data) with click class clickClass; parentFormId
     * is the page that started it, or null when that page is closed. Answers what the main and parent pages recorded.
     */
    public static Map<String, Object> click(String clickClass, String appId, String caption, String state, String parentFormId)
            throws ReflectiveOperationException {
        JobInfo job = new JobInfo();
        job.setId(UUID.randomUUID().toString());
        job.setAppId(appId);
        JobFormInfo info = new JobFormInfo(job);
        info.setCaption(caption);
        info.setClickClassName(clickClass);
        TaskInfo task = new TaskInfo(UUID.randomUUID().toString(), job.getId());
        if ("ended".equals(state)) {
            task.end(null, null);
        }
        Schedule.put(task);
        FormView main = new FormView(page("main"), null);
        FormView parent = parentFormId == null ? null : new FormView(page(parentFormId), main);
        AbstractTaskClick click = (AbstractTaskClick) Class.forName(clickClass).getDeclaredConstructor().newInstance();
        click.init(info, task.getId(), parent, main);
        ClickEventArgs args = new ClickEventArgs(main);
        click.click(args);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("clearTask", args.isClearTask());
        out.put("main", main.toMap());
        if (parent != null) {
            out.put("parent", parent.toMap());
        }
        return out;
    }

    private static FormShowParameter page(String formId) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        return p;
    }
}
