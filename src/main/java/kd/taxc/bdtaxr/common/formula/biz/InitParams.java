/*
 * Subclasses supply declaration-specific parameters: FormulaService.query calls setBizParam only
 * when it recalculates, never when it serves a cached result.
 */
package kd.taxc.bdtaxr.common.formula.biz;

import java.util.Map;

import kd.bos.form.IPageCache;

/**
 * The business parameters of one kind of declaration for the older engine: what setBizParam
 * returns is added to the formula parameters; deleteSelfCache drops what it kept in the page cache.
 */
public abstract class InitParams {

    public abstract void deleteSelfCache(IPageCache cache);

    public abstract Map<String, String> setBizParam(IPageCache cache, String type, String orgId, String startData, String endData);
}
