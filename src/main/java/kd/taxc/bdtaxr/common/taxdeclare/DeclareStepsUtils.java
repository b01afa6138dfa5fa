/*
 * A static helper that stores the step count, the current step and the focused sheet in a form's
 * page cache.
 */
package kd.taxc.bdtaxr.common.taxdeclare;

import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.constant.DeclareReportConstant;

/**
 * 申报步骤：重置页面的步骤数量与当前步骤。
 */
public class DeclareStepsUtils {

    private DeclareStepsUtils() {
    }

    /** Keeps the step count, the current step and the focused sheet in the view's page cache. */
    public static void resetSteps(Integer totalSteps, String currentStep, String focusPage, IFormView view) {
        // With no view there is no cache to write, so the call does nothing.
        if (view == null) {
            return;
        }
        IPageCache cache = view.getPageCache();
        // A null argument leaves that cache entry as it was, so callers can change a single value,
        // for example only the current step.
        if (totalSteps != null) {
            cache.put(DeclareConstant.PARAM_TOTAL_STEPS, String.valueOf(totalSteps));
        }
        if (currentStep != null) {
            cache.put(DeclareReportConstant.STEP, currentStep);
        }
        if (focusPage != null) {
            cache.put(DeclareConstant.PARAM_FOCUS_PAGE, focusPage);
        }
    }
}
