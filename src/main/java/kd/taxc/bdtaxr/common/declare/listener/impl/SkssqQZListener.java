/*
 * Reacts to the tax-period start ("skssqq") and end ("skssqz") fields of a declaration form.
 * checkControlValue shows an error and returns false until both keys are in the page cache.
 * propertyChanged calls the handler's loadData with the changed field's new Date and the other
 * date read from the model. A non-empty "code_change_" marker for that field in the cache makes
 * one change skip the reload, and the marker is removed at that point.
 */
package kd.taxc.bdtaxr.common.declare.listener.impl;

import java.util.Date;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.declare.handler.IDeclareHandler;
import kd.taxc.bdtaxr.common.declare.listener.IControlListener;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class SkssqQZListener implements IControlListener {
    public static final String SKSSQQ = "skssqq";
    public static final String SKSSQZ = "skssqz";

    @Override
    public boolean checkControlValue(IFormView view, IPageCache pageCache, IDataModel model) {
        // Only the page cache is checked, not the model, so a date set in the model but not yet
        // cached still fails this check.
        if (pageCache.get(SKSSQQ)==null || pageCache.get(SKSSQZ)==null) {
            view.showErrorNotification(ResManager.loadKDString("请先选择税款所属期起止时间。","SkssqQZListener_0","taxc-bdtaxr-common",new Object[0]));
            return false;
        }
        return true;
    }
    @Override
    public void propertyChanged(PropertyChangedArgs args, IDeclareHandler handler, IFormView view, IPageCache pageCache, IDataModel model) {
        String name = args.getProperty().getName();
        ChangeData[] changeData = args.getChangeSet();
        if (SKSSQQ.equals(name)) {
            if (StringUtil.isNotEmpty(pageCache.get("code_change_"+SKSSQQ))){
                pageCache.remove("code_change_"+SKSSQQ);
                return ;
            }
            // Only the first entry of the change set is read, and its new value must be a Date or
            // null, or the cast throws ClassCastException.
            handler.loadData((Date) changeData[0].getNewValue(),(Date) model.getValue(SKSSQZ));
        } else if (SKSSQZ.equals(name)) {
            if (StringUtil.isNotEmpty(pageCache.get("code_change_"+SKSSQZ))){
                pageCache.remove("code_change_"+SKSSQZ);
                return ;
            }
            handler.loadData((Date) model.getValue(SKSSQQ), (Date)changeData[0].getNewValue());
        }

    }
}
