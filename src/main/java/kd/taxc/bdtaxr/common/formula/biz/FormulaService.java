/*
 * The page cache is the only state shared between calls. query must run first, because it stores
 * the parameters, the calculated data and a copy of that data as the original result. cal,
 * checkFormula and save then read and rewrite those entries through CacheUtils, taking formulas, Q
 * dependencies and S texts from CacheFormulaService for the same cache. All members are static,
 * and the private constructor blocks instances.
 */
package kd.taxc.bdtaxr.common.formula.biz;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.IPageCache;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.formula.context.CalFormulaContent;
import kd.taxc.bdtaxr.common.formula.service.CacheFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.context.CheckFormulaContext;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.utils.JsonUtils;

/**
 * The older engine as the declaration page uses it, keeping its state in the page cache: query
 * calculates every formula of the page's template, cal recalculates what depends on one changed
 * cell, checkFormula runs the check formulas on the current result, save writes the current result
 * to the declaration's tables and makes it the original one.
 */
public class FormulaService {
    private FormulaService() {
    }

    /** The calculated data of the template; the cached result unless refresh or none is cached. */
    public static Map<String, String> query(IPageCache cache, String type, String orgId, String startData, String endData, boolean refresh) {
        return query(cache, type, orgId, startData, endData, refresh, null);
    }

    /** The same, with the business parameters of initParams added to the formula parameters. */
    public static Map<String, String> query(IPageCache cache, String type, String orgId, String startData, String endData,
                                            boolean refresh, InitParams initParams) {
        CacheUtils utils = CacheUtils.getInstance();
        // A "param" entry in the cache marks an earlier query, so its result is reused; refresh,
        // or an empty or missing cached result, forces a full recalculation.
        if (!refresh && cache.get("param") != null) {
            Map<String, String> cached = utils.getDataResult(cache);
            if (cached != null && !cached.isEmpty()) {
                return cached;
            }
        }
        // Business parameters are built only when recalculating and are passed to setParamsValue
        // together with the org, the period and the type.
        Map<String, String> bizParams = initParams == null ? null : initParams.setBizParam(cache, type, orgId, startData, endData);
        utils.setParamsValue(cache, orgId, startData, endData, type, bizParams);
        Map<String, String> data = new HashMap<>();
        // initCal fills the empty map with every cell's value, using the cached parameters, the
        // formulas and the S texts.
        new CalFormulaContent().initCal(data, utils.getParam(cache), CacheFormulaService.getFormulas(cache), CacheFormulaService.getSformulas(cache));
        // The data is stored as both the current and the original result, and that original is the
        // baseline save compares against later.
        utils.setDataAndOrginalResult(cache, data);
        return data;
    }

    /** Sets the cell and recalculates the cells that depend on it; returns the whole data. */
    public static Map<String, String> cal(IPageCache cache, String cellKey, String value) {
        CacheUtils utils = CacheUtils.getInstance();
        // This requires that query has already cached a result for the page; the changed cell is
        // written before recalculation so that dependents read the new value.
        Map<String, String> data = utils.getDataResult(cache);
        data.put(cellKey, value);
        // The Q dependency map and the changed key are passed so that the cells depending on
        // cellKey are recalculated into data.
        new CalFormulaContent().cal(data, utils.getParam(cache), CacheFormulaService.getFormulas(cache), CacheFormulaService.getQformulas(cache), cellKey);
        utils.setDataResult(cache, data);
        return data;
    }

    /** One entry per failing check formula (jump, title, content, items). */
    public static List<Map<String, String>> checkFormula(IPageCache cache) {
        CacheUtils utils = CacheUtils.getInstance();
        List<FormulaVo> checks = CacheFormulaService.queryCheckFormulas(cache);
        // The check runs on a copy of the parameters, so any change it makes stays out of the map
        // getParam returned.
        return new CheckFormulaContext().cal(utils.getDataResult(cache), new HashMap<>(utils.getParam(cache)), checks);
    }

    /** Writes the cells of the current result that differ from the original one to the template's tables; the current result becomes the original one. */
    public static void save(IPageCache cache) {
        CacheUtils utils = CacheUtils.getInstance();
        Map<String, String> data = utils.getDataResult(cache);
        // The original result must be read here, before it is replaced below, because it is the
        // baseline for finding changed cells.
        DataSaveService.mapToTable(Long.parseLong(utils.getTemplateId(cache)), data, utils.getOrginalDataResult(cache));
        // Once the current result becomes the baseline, the next save compares against these
        // values.
        utils.setOrginalDataResult(cache, JsonUtils.mapToStr(data));
    }

    /**
     * Delegates to CacheFormulaService without touching the page cache.
     */
    public static Map<String, FormulaVo> queryCellConfig(String type, String startData, String endData, String templateId) {
        return CacheFormulaService.queryCellConfig(type, startData, endData, templateId);
    }
}
