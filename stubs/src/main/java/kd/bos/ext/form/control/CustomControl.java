// Stand-in for the host platform: a custom (front-end) control; the data sent to it is recorded on the view.
package kd.bos.ext.form.control;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class CustomControl extends Control {
    public CustomControl(String key, IFormView view) {
        super(key, view);
    }

    /**
     * Only records the data in the view's state, while the platform sends it to the control on the
     * client.
     */
    public void setData(Object data) {
        ((FormView) view).setState("controlData", key, data);
    }
}
