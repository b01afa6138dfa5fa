// Stand-in for the host platform: dispatches a job; host.Schedule runs its task class in process.
package kd.bos.schedule.executor;

import host.Schedule;
import kd.bos.schedule.api.JobInfo;

public class JobClient {
    public static String dispatch(JobInfo jobInfo) {
        return Schedule.dispatch(jobInfo);
    }
}
