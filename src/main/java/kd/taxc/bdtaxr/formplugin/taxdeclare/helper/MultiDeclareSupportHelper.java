/*
 * Pushes values into another open declaration page and redraws it. reGetData finds the page by id
 * and gets the TaxDeclarePlugin registered on it. It runs every cell through FormulaService.cal
 * against that plugin's cache, then reloads the declaration from the keys in the page's own cache.
 * Last, it refills the custom control and sends the changes out through the calling view, so the
 * cells always go in before the reload and the send comes at the end.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.helper;

import java.util.Map;

import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.taxc.bdtaxr.common.formula.biz.FormulaService;
import kd.taxc.bdtaxr.common.refactor.declare.TaxDeclarePlugin;
import kd.taxc.bdtaxr.common.tctb.common.util.TreeUtils;

/**
 * 多表申报页面支持：单表修改附列资料后，刷新多表页面上对应的单元格。
 * The multi-sheet page is a declaration page run by its own plug-in: the given cells take their values, the cells
 * that depend on them are recalculated, and the page shows its data again.
 */
public class MultiDeclareSupportHelper {

    /**
     * Refreshes page {@code pageId} (found from {@code view}) with {@code preData} (its cell key -> value); no page open
     * under that id: nothing to refresh.
     */
    public void reGetData(IFormView view, String pageId, Map<String, Object> customParams, Map<String, String> preData) {
        IFormView page = pageId == null ? null : view.getView(pageId);
        if (page == null) {
            return;
        }
        TaxDeclarePlugin plugin = (TaxDeclarePlugin) page.getService(FormViewPluginProxy.class).getPlugin(TaxDeclarePlugin.class.getName());
        IPageCache cache = page.getPageCache();
        for (Map.Entry<String, String> cell : preData.entrySet()) {
            FormulaService.cal(plugin.getCache(), cell.getKey(), cell.getValue());
        }
        // These are the same arguments the declareLoad task passes, read from the target page's
        // cache, with the refresh flag off.
        plugin.loadDeclare(cache.get("orgid"), cache.get("templatetype"), cache.get("sheetname"), cache.get("operation"),
                cache.get("skssqq"), cache.get("skssqz"), false);
        CustomControl control = page.getControl("customcontrolap");
        control.setData(TreeUtils.getCache(cache, "custom_control_data", Map.class));
        view.sendFormAction(page);
    }
}
