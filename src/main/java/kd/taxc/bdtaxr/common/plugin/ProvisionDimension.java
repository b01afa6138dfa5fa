/*
 * Implemented by plug-ins that own a form view. The default methods give the org field name and
 * read the base tax category from the view's show parameter.
 */
package kd.taxc.bdtaxr.common.plugin;

import kd.bos.form.IFormView;

/**
 * What a bill with provision dimensions tells its plug-in: the field of its tax org and its base tax category.
 * By default the tax org is "org" and the category is the form's custom parameter "taxcategory".
 */
public interface ProvisionDimension {

    IFormView getView();

    default String getOrgField() {
        return "org";
    }

    default Long getBaseTaxCategory() {
        Object category = getView().getFormShowParameter().getCustomParam("taxcategory");
        // The parameter is turned to text and then parsed, so both 123L and "123" give 123; text
        // that is not a number makes Long.valueOf throw NumberFormatException.
        return category == null ? null : Long.valueOf(String.valueOf(category));
    }
}
