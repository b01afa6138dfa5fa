/*
 * Two hooks per control group. checkControlValue returns a boolean from the view, page cache and
 * model. propertyChanged reacts to a field change and is handed the page's IDeclareHandler, which
 * can reload data for a period.
 */
package kd.taxc.bdtaxr.common.declare.listener;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.declare.handler.IDeclareHandler;

/**
 * Listens to one group of controls of a declaration page.
 */
public interface IControlListener {
    boolean checkControlValue(IFormView view, IPageCache pageCache, IDataModel model);

    void propertyChanged(PropertyChangedArgs args, IDeclareHandler handler, IFormView view, IPageCache pageCache, IDataModel model);
}
