// Stand-in for the host platform: the view of a list form over a bill entity.
package kd.bos.mvc.list;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView implements IListView {
    public ListView(FormShowParameter parameter, IFormView parent) {
        super(parameter, parent);
    }

    public String getBillFormId() {
        FormShowParameter p = getFormShowParameter();
        return p instanceof ListShowParameter ? ((ListShowParameter) p).getBillFormId() : getEntityId();
    }
}
