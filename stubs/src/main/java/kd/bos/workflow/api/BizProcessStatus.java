// Stand-in for the host platform: the state of a running workflow process.
package kd.bos.workflow.api;

public class BizProcessStatus {
    private final String processStatus;

    public BizProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getProcessStatus() {
        return processStatus;
    }
}
