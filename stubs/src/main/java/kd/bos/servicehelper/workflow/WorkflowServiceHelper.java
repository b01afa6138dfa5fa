// Stand-in for the host platform: workflow; a business key has a running process when param
// "workflow/<businessKey>" holds its status.
package kd.bos.servicehelper.workflow;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Params;
import kd.bos.workflow.api.BizProcessStatus;

public class WorkflowServiceHelper {
    public static Map<String, List<BizProcessStatus>> getBizProcessStatus(String[] businessKeys) {
        Map<String, List<BizProcessStatus>> result = new HashMap<>();
        for (String key : businessKeys) {
            Object status = Params.get("workflow", key);
            if (status != null) {
                result.put(key, Collections.singletonList(new BizProcessStatus(String.valueOf(status))));
            }
        }
        return result;
    }

    /** Abandons the running process of the business key: it no longer has a status. */
    public static void abandonByBusinessKey(String businessKey) {
        Params.all().remove("workflow/" + businessKey);
    }
}
