// Stand-in for the host platform: the state of a dispatched task.
package kd.bos.schedule.api;

public class TaskInfo {
    private final String id;
    private final String jobId;
    private boolean taskEnd;
    private boolean failure;
    private String failureReason;
    private String data;

    public TaskInfo(String id, String jobId) {
        this.id = id;
        this.jobId = jobId;
    }

    public String getId() {
        return id;
    }

    public String getJobId() {
        return jobId;
    }

    public boolean isTaskEnd() {
        return taskEnd;
    }

    public boolean isFailure() {
        return failure;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public String getData() {
        return data;
    }

    /** Called by the host when the task has run. */
    public void end(String data, String failureReason) {
        this.taskEnd = true;
        this.data = data;
        this.failure = failureReason != null;
        this.failureReason = failureReason;
    }
}
