// Stand-in for the host platform: the schedule; a dispatched job's task class runs at once, in process.
package host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.TaskInfo;

public final class Schedule {
    private static final Map<String, TaskInfo> TASKS = new LinkedHashMap<>();
    private static final List<Map<String, Object>> RUNS = new ArrayList<>();

    private Schedule() {
    }

    /**
     * Creates the job's task class by name and calls its public execute(...) method: a RequestContext
     * parameter gets the current context, a Map the job params. The task's data is what execute returns
     * (a String as is, anything else as JSON); an exception makes the task fail with its message.
     */
    public static synchronized String dispatch(JobInfo job) {
        TaskInfo task = new TaskInfo(UUID.randomUUID().toString(), job.getId());
        TASKS.put(task.getId(), task);
        Map<String, Object> params = job.getParams() == null ? new HashMap<>() : job.getParams();
        Map<String, Object> run = new LinkedHashMap<>();
        run.put("task", job.getTaskClassname());
        RUNS.add(run);
        try {
            Object target = Class.forName(job.getTaskClassname()).newInstance();
            Method execute = null;
            for (Method m : target.getClass().getMethods()) {
                if ("execute".equals(m.getName())) {
                    execute = m;
                }
            }
            if (execute == null) {
                throw new NoSuchMethodException(job.getTaskClassname() + ".execute");
            }
            Class<?>[] types = execute.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == RequestContext.class ? RequestContext.get() : types[i].isInstance(params) ? params : null;
            }
            Object data = execute.invoke(target, args);
            task.end(data == null || data instanceof String ? (String) data : JSON.toJSONString(data), null);
            run.put("data", data);
        } catch (InvocationTargetException e) {
            task.end(null, String.valueOf(e.getCause().getMessage()));
        } catch (ReflectiveOperationException | RuntimeException e) {
            task.end(null, e.toString());
        }
        if (task.isFailure()) {
            run.put("failure", task.getFailureReason());
        }
        return task.getId();
    }

    /** The dispatched tasks that ran, oldest first: task class, and the data it answered or why it failed. */
    public static synchronized List<Map<String, Object>> runs() {
        return new ArrayList<>(RUNS);
    }

    /** Holds a task the host knows of (for example one still running). */
    public static synchronized void put(TaskInfo task) {
        TASKS.put(task.getId(), task);
    }

    public static synchronized TaskInfo task(String taskId) {
        return TASKS.get(taskId);
    }
}
