// Stand-in for the host platform: the state of dispatched tasks.
package kd.bos.servicehelper.schedule;

import host.Schedule;
import kd.bos.schedule.api.TaskInfo;

public class ScheduleServiceHelper {
    public static TaskInfo queryTask(String taskId) {
        return Schedule.task(taskId);
    }
}
