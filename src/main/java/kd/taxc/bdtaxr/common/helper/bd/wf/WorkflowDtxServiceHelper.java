/*
 * Abandons running workflow processes one bill at a time, using each bill id's text as the
 * business key.
 */
package kd.taxc.bdtaxr.common.helper.bd.wf;

import java.util.List;

import kd.bos.servicehelper.workflow.WorkflowServiceHelper;

/**
 * Workflow calls made alongside a business change.
 */
public class WorkflowDtxServiceHelper {

    /** Abandons the running workflow processes of the bills (business key: the bill id) of the entity. */
    public static void abandonByBusienssKey(String entityNumber, List<Long> ids) {
        // A null list is a no-op rather than an error.
        if (ids == null) {
            return;
        }
        for (Long id : ids) {
            // Each id is turned into its decimal text and sent as its own call, so the list gives
            // one abandon call per element.
            WorkflowServiceHelper.abandonByBusinessKey(String.valueOf(id));
        }
    }
}
