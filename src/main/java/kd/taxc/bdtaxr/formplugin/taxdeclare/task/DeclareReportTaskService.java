package kd.taxc.bdtaxr.formplugin.taxdeclare.task;

import java.util.Map;

import kd.bos.form.IFormView;

/**
 * The work a declaration-sheet task does for the page that dispatched it.
 */
public interface DeclareReportTaskService {

    /** Does {@code operateKey} on the page; the answer goes back to the page as the task's data. */
    Map<String, Object> execute(IFormView view, String operateKey, Map<String, Object> params);
}
