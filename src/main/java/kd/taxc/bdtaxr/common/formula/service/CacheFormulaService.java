/*
 * Gives page-cache-backed access to the parsed formulas of a template. Each getter reads a
 * GZIP-compressed, Base64-encoded JSON entry from the IPageCache. When that entry is empty, the
 * getter parses the template with ParseFormulaService and writes all three formula maps back, so a
 * single miss refills all of them. The public getters first call CacheUtils.buildTemplateId so
 * that the template id can be read from the cache. Check formulas are loaded from the database and
 * cached under their own key. deleteCache clears all four keys.
 */
package kd.taxc.bdtaxr.common.formula.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.form.IPageCache;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.formula.cache.CacheUtils;
import kd.taxc.bdtaxr.common.formula.db.formula.QueryFormulaService;
import kd.taxc.bdtaxr.common.formula.parse.ParseFormulaService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.utils.JsonUtils;
import kd.taxc.bdtaxr.common.utils.GZIPUtils;

public class CacheFormulaService {

    private static final String INITCACHEFORMULAS = "initcacheFormulas";
    private static final String QCACHEFORMULAS = "qcacheFormulas";
    private static final String SCACHEFORMULAS = "scacheFormulas";
    private static final String CHECKFORMULA = "checkFormula";
    /**
     * deleteCache removes exactly these keys, so any new cache key must be added here to be
     * cleared.
     */
    private static final String[] deletekey = {INITCACHEFORMULAS, QCACHEFORMULAS, SCACHEFORMULAS, CHECKFORMULA};

    public static void deleteCache(IPageCache cache) {
        for (String key : deletekey) {
            cache.remove(key);
        }
    }

    private static Map<String, FormulaVo> getFormulas(IPageCache cache, String templateId) {
        // An empty decompressed entry counts as a cache miss. The template is then parsed and all
        // three cache entries are rewritten as a side effect.
        String json = GZIPUtils.uncompressFromBase64(cache.get(INITCACHEFORMULAS));
        if (StringUtils.isEmpty(json)) {
            return paserFormula(cache, templateId).getFormulas();
        }else{
            return JsonUtils.strToMapList(json);
        }
    }
    private static Map<String, Map<String,String>> getQformulas(IPageCache cache, String templateId) {
        String json = GZIPUtils.uncompressFromBase64(cache.get(QCACHEFORMULAS));
        if (StringUtils.isEmpty(json)) {
            return paserFormula(cache, templateId).getQformulas();
        }else{
            return JsonUtils.strToMapMap(json);
        }
    }

    private static Map<String, String> getSformulas(IPageCache cache,String templateId) {
        String json = GZIPUtils.uncompressFromBase64(cache.get(SCACHEFORMULAS));
        // Unlike the other two getters, an empty JSON object also counts as a miss here, so a
        // template with no such formulas is parsed again on every call.
        if (StringUtils.isEmpty(json) || Objects.equals("{}",json)) {
            return paserFormula(cache, templateId).getSformulas();
        }else{
            return JsonUtils.strToMap(json);
        }
    }

    /**
     * Parses the template once and stores all three result maps together. When cache is null, as
     * in getFormulaTemplate, nothing is stored and only the parsed result is returned.
     */
    private static ParseFormulaService paserFormula(IPageCache cache, String templateId) {
        ParseFormulaService p = new ParseFormulaService(templateId);
        p.parse();
        if(null != cache){
            cache.put(INITCACHEFORMULAS,GZIPUtils.compressToBase64(JsonUtils.mapToStr(p.getFormulas())));
            cache.put(QCACHEFORMULAS,GZIPUtils.compressToBase64(JsonUtils.mapToStr(p.getQformulas())));
            cache.put(SCACHEFORMULAS,GZIPUtils.compressToBase64(JsonUtils.mapToStr(p.getSformulas())));
        }
        return p;
    }

    public static Map<String, FormulaVo> getFormulas(IPageCache cache) {
        CacheUtils.buildTemplateId(cache);
        return getFormulas(cache, CacheUtils.getInstance().getTemplateId(cache));
    }

    public static Map<String, Map<String,String>> getQformulas(IPageCache cache) {
        CacheUtils.buildTemplateId(cache);
        return getQformulas(cache, CacheUtils.getInstance().getTemplateId(cache));
    }

    public static Map<String, String> getSformulas(IPageCache cache) {
        CacheUtils.buildTemplateId(cache);
        return getSformulas(cache,CacheUtils.getInstance().getTemplateId(cache));
    }

    public static Map<String, String> getFormulaTemplate(String templateId){
        // Always parses the template afresh, without the page cache, and returns each formula key
        // mapped to its raw formula text.
        Map<String, FormulaVo> map = paserFormula(null,templateId).getFormulas();
        Map<String, String> data = new HashMap<>(map.size());
        for (Map.Entry<String, FormulaVo> entry : map.entrySet()) {
            data.put(entry.getKey(), entry.getValue().getFormula());
        }
        return data;
    }


    public static void removeCheckCache(IPageCache cache){
        cache.remove(CHECKFORMULA);
    }

    public static List<FormulaVo> queryCheckFormulas(IPageCache cache){
        List<FormulaVo> formulas=null;
        // On a miss, loads the check formulas by the cached formula type, start and end values and
        // the raw templateid cache entry, then caches the compressed list for later calls.
        String checkformula = GZIPUtils.uncompressFromBase64(cache.get(CHECKFORMULA));
        if(StringUtils.isEmpty(checkformula)){
            CacheUtils.buildTemplateId(cache);
            formulas  = QueryFormulaService.queryDBFormulaType(CacheUtils.getInstance().getFormulaType(cache),CacheUtils.getInstance().getStartData(cache),CacheUtils.getInstance().getEndData(cache),cache.get("templateid"));
            cache.put(CHECKFORMULA,GZIPUtils.compressToBase64(JsonUtils.mapToStr(formulas)));
        }else{
            formulas = JsonUtils.strToList(checkformula);
        }
        return formulas;
    }

    /**
     * 直接查询单元格配置，不使用缓存
     * @param templateid
     * @return
     */
    public static Map<String, FormulaVo>  queryCellConfig(String type,String startData,String endData,String templateid){
        // Bypasses the cache entirely. The list is indexed by formula key, so when two rows share
        // a key the later row replaces the earlier one.
        List<FormulaVo> formulas= QueryFormulaService.queryDBCellConfig(type,startData,endData,templateid);
        Map<String,FormulaVo> map = new HashMap<>(formulas.size());
        for(FormulaVo f : formulas){
            map.put(f.getFormulaKey(),f);
        }
        return  map;
    }
}
