/*
 * Runs the organization authorization check from LicenseCheckServiceHelper before data binding and
 * after every property change; when the change-time check returns true, org is reset to the old
 * value of the change set's first entry.
 */
package kd.taxc.bdtaxr.common.license.plugin.common;

import java.util.EventObject;

import kd.bos.base.AbstractBasePlugIn;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;

public class AbstractLicenseCheckBasePlugin extends AbstractBasePlugIn {

    @Override
    public void beforeBindData(EventObject e)
    {
        super.beforeBindData(e);
        // The result is ignored here; only the helper's own effect on the model and view applies.
        LicenseCheckServiceHelper.checkOrgAuth(this.getModel(),this.getView());
    }

    public void propertyChanged(PropertyChangedArgs e) {
        boolean checkNoOrgAuth = LicenseCheckServiceHelper.checkOrgAuth(this.getModel(), this.getView());
        if (checkNoOrgAuth) {
            this.getModel().setValue("org",e.getChangeSet()[0].getOldValue());
        }
    }
}
