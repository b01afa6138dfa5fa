// Stand-in for the host platform: builds the parameter of a list (F7) form for an entity.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {
    public static ListShowParameter createShowListForm(String entityId, boolean isMultiSelect) {
        return createShowListForm(entityId, isMultiSelect, 0);
    }

    /**
     * isMultiSelect and f7Style are ignored here, unlike the platform, which applies them to the
     * list parameter.
     */
    public static ListShowParameter createShowListForm(String entityId, boolean isMultiSelect, int f7Style) {
        ListShowParameter p = new ListShowParameter();
        p.setFormId("bos_listf7");
        p.setBillFormId(entityId);
        p.getOpenStyle().setShowType(ShowType.Modal);
        return p;
    }
}
