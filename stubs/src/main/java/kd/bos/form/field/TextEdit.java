// Stand-in for the host platform: a text field's edit control.
package kd.bos.form.field;

import kd.bos.form.IFormView;

public class TextEdit extends FieldEdit {
    public TextEdit(String key, IFormView view) {
        super(key, view);
    }
}
