// Stand-in for the host platform: the user clicked a background task.
package kd.bos.schedule.form.event;

import java.util.EventObject;

public class ClickEventArgs extends EventObject {
    private boolean clearTask;

    public ClickEventArgs(Object source) {
        super(source);
    }

    public void setClearTask(boolean clearTask) {
        this.clearTask = clearTask;
    }

    public boolean isClearTask() {
        return clearTask;
    }
}
