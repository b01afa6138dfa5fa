/*
 * Runs the organization authorization check before data binding, then rechecks only when the org
 * field changes, using the new org's id and the app id from the form's show parameter; an org that
 * fails the check is replaced by the previous value.
 */
package kd.taxc.bdtaxr.common.license.plugin.common;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.taxc.bdtaxr.common.tctb.helper.LicenseCheckServiceHelper;

public class AbstractLicenseCheckFormPlugin extends AbstractFormPlugin {

    @Override
    public void beforeBindData(EventObject e)
    {
        super.beforeBindData(e);
        LicenseCheckServiceHelper.checkOrgAuth(this.getModel(),this.getView());
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        ChangeData[] changeData = e.getChangeSet();
        String name = e.getProperty().getName();
        if ("org".equals(name)) {
            DynamicObject newOrg = (DynamicObject) changeData[0].getNewValue();
            // Clearing org skips the check, so an empty org is always accepted.
            if (null == newOrg) return;
            boolean notAuthorize = LicenseCheckServiceHelper.check(newOrg.getString("id"), this.getView(), this.getView().getFormShowParameter().getAppId());
            if (notAuthorize) {
                // Only the first change-set entry is used, so the rollback restores the single org
                // value that was replaced.
                this.getModel().setValue("org",changeData[0].getOldValue());
            }
        }
    }
}
