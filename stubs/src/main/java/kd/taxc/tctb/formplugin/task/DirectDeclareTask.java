// Stand-in for another app (tctb): the direct-declare task; nothing is sent to the tax bureau, the run is recorded with its params.
package kd.taxc.tctb.formplugin.task;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.context.RequestContext;

public class DirectDeclareTask {

    /** Answers the params it ran with; the schedule keeps them as the task's data. */
    public Map<String, Object> execute(RequestContext rc, Map<String, Object> params) {
        return new LinkedHashMap<>(params);
    }
}
