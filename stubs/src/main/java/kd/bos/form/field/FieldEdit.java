// Stand-in for the host platform: the edit control of a field; must-input is recorded on the view.
package kd.bos.form.field;

import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class FieldEdit extends Control {
    public FieldEdit(String key, IFormView view) {
        super(key, view);
    }

    public void setMustInput(boolean mustInput) {
        ((FormView) view).setState("mustInput", key, mustInput);
    }
}
