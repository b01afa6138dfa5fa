/*
 * Carries out a declaration-sheet task on the page's own TaxDeclarePlugin, chosen by operateKey,
 * and hands the same params map back as the task's data. Load reads org, template, sheet,
 * operation and period from the page cache. changeData takes cell, value and sheet from params.
 * Save passes the page cache and records its answer in params.
 */
package kd.taxc.bdtaxr.formplugin.taxdeclare.task.impl;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.plugin.FormViewPluginProxy;
import kd.taxc.bdtaxr.common.refactor.declare.TaxDeclarePlugin;
import kd.taxc.bdtaxr.formplugin.taxdeclare.task.DeclareReportTaskService;

/**
 * 单个申报表任务：加载（declareLoad）、修改单元格（changeData）、保存（save）。
 * Runs the page's own plug-in; the task's data is the params, plus "saved" for a save.
 */
public class OneDeclareReportTaskService implements DeclareReportTaskService {

    @Override
    public Map<String, Object> execute(IFormView view, String operateKey, Map<String, Object> params) {
        TaxDeclarePlugin plugin = (TaxDeclarePlugin) view.getService(FormViewPluginProxy.class).getPlugin(TaxDeclarePlugin.class.getName());
        if (plugin == null) {
            throw new IllegalStateException(ResManager.loadKDString("申报表页面没有单表插件。", "OneDeclareReportTaskService_0", "taxc-bdtaxr", new Object[0]));
        }
        IPageCache cache = view.getPageCache();
        switch (operateKey) {
            case "declareLoad":
                // Refresh is on only when params holds Boolean.TRUE under "refresh"; a missing key
                // or the string "true" gives a plain load.
                plugin.loadDeclare(cache.get("orgid"), cache.get("templatetype"), cache.get("sheetname"), cache.get("operation"),
                        cache.get("skssqq"), cache.get("skssqz"), Boolean.TRUE.equals(params.get("refresh")));
                break;
            case "changeData":
                plugin.changeData((String) params.get("cellid"), (String) params.get("value"), (String) params.get("sheetid"));
                break;
            case "save":
                params.put("saved", plugin.saveClick(cache));
                break;
            // An unknown key throws here, and DeclareReportTask reports it as success "false" with
            // this message.
            default:
                throw new IllegalArgumentException(String.format(ResManager.loadKDString("不支持的操作%s。", "OneDeclareReportTaskService_1", "taxc-bdtaxr", new Object[0]), operateKey));
        }
        return params;
    }
}
