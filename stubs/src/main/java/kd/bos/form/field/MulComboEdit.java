// Stand-in for the host platform: a multi-select combo control; its items are recorded on the view.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

public class MulComboEdit extends FieldEdit {
    public MulComboEdit(String key, IFormView view) {
        super(key, view);
    }

    public void setComboItems(List<ComboItem> items) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ComboItem i : items) {
            out.add(i.toMap());
        }
        ((FormView) view).setState("comboItems", key, out);
    }
}
