/*
 * Holds the state of a formula page: query parameters, the template id and computed results. Most
 * values go into the page's IPageCache. The computed result map is also gzip-compressed to Base64
 * in a distributed cache named after the account. Result keys carry the suffix from
 * getCacheKeySuffix, so pages with the same root page, organisation, template type and period
 * share results. setParamsValue must run before buildTemplateId, which reads the type, dates and
 * organisation it stored.
 */
package kd.taxc.bdtaxr.common.formula.cache;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.formula.utils.JsonUtils;
import kd.taxc.bdtaxr.common.taxdeclare.template.TemplateUtilsOld;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.utils.GZIPUtils;

public class CacheUtils {
    private static Log logger = LogFactory.getLog(CacheUtils.class);
    private static CacheUtils instance = new CacheUtils();

    public static final String GROUPID = "groupid";
    public static final String ORGID = "orgid";
    public static final String STARTDATA = "startDate";
    public static final String ENDDATA = "endDate";
    public static final String PRE_STARTDATA = "prestartDate";
    public static final String PRE_ENDDATA = "preendDate";
    public static final String FORMULATYPE = "formulaType";
    private static final String TAXLIMIT = "taxlimit";
    private static final String TAXPERIOD = "taxperiod";
    public static final String YEAR = "year";
    public static final String MOTH = "moth";
    public static final String DJLX = "djlx";
    private static final String PARAM = "param";
    private static final String CACHERESULT = "cacheResult";
    private static final String ORGINALCACHERESULT = "orginalcacheresult";
    public static final String DEADLINE = "deadline";

    /**
     * Neither ORGID nor the suffix inputs are listed here, so the suffix computed inside
     * deleteCache stays the same throughout the loop.
     */
    private static final String[] deleteKey = new String[]{DEADLINE, STARTDATA, ENDDATA, PRE_STARTDATA, PRE_ENDDATA, FORMULATYPE, YEAR, MOTH, PARAM, CACHERESULT, ORGINALCACHERESULT};

    public void deleteCache(IPageCache cache) {
        for (String key : deleteKey) {
            if (key.equals(CacheUtils.CACHERESULT) || key.equals(CacheUtils.ORGINALCACHERESULT)) {
                key = key + this.getCacheKeySuffix(cache);
            }
            cache.remove(key);
        }
    }

    private CacheUtils() {
    }

    public static CacheUtils getInstance() {
        return instance;
    }

    private void setCacheValue(IPageCache cache, String key, String value) {
        cache.put(key, value);
    }

    public void setParamsValue(IPageCache cache, String orgId, String startData, String endData, String formulaType, Map<String, String> selfParams) {
        // When a "taxorg" entry exists, the organisation already cached under ORGID overrides the
        // orgId argument.
        if (null != cache.get("taxorg")) {
            orgId = cache.get(ORGID);
        }
        setCacheValue(cache, ORGID, orgId);
        setCacheValue(cache, STARTDATA, startData);
        setCacheValue(cache, ENDDATA, endData);
        setCacheValue(cache, FORMULATYPE, formulaType);
        Map<String, String> param = new HashMap<>();
        param.put(FORMULATYPE, formulaType);
        param.put(ORGID, orgId);
        param.put(STARTDATA, startData);
        param.put(ENDDATA, endData);
        // The "yyyy-MM" string is split into year and month, so the month keeps its leading zero,
        // for example "03".
        String taxperiod = DateUtils.format(DateUtils.stringToDate(startData), "yyyy-MM");
        param.put(TAXPERIOD, taxperiod);
        param.put(YEAR, taxperiod.split("-")[0]);
        param.put(MOTH, taxperiod.split("-")[1]);
        String taxLimit = DateUtils.getTaxLimit(DateUtils.stringToDate(startData), DateUtils.stringToDate(endData));
        param.put(TAXLIMIT, taxLimit);
        List<Date> dates = DateUtils.getPreDate(DateUtils.stringToDate(startData), DateUtils.stringToDate(endData));
        param.put(PRE_STARTDATA, DateUtils.format(dates.get(0)));
        param.put(PRE_ENDDATA, DateUtils.format(dates.get(1)));
        // Entries in selfParams override computed ones with the same key, because they are put
        // last.
        if (null != selfParams) {
            for (Map.Entry<String, String> entry : selfParams.entrySet()) {
                param.put(entry.getKey(), entry.getValue());
            }
        }
        cache.put(PARAM, JsonUtils.mapToStr(param));
    }

    public void setDataAndOrginalResult(IPageCache cache, Map<String, String> map) {
        String json = JsonUtils.mapToStr(map);
        this.setDataResult(cache, map);
        this.setOrginalDataResult(cache, json);
    }

    public void setDataResult(IPageCache cache, Map<String, String> map) {
        long start = System.currentTimeMillis();
        // The cache region is per account, so identical suffixes from different accounts do not
        // collide.
        DistributeSessionlessCache disCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(RequestContext.get().getAccountId() + "_" + "taxc");
        String key = CACHERESULT + this.getCacheKeySuffix(cache);
        // The JSON is compressed before storage and given a timeout argument of 60 * 60.
        disCache.put(key, GZIPUtils.compressToBase64(JsonUtils.mapToStr(map)), 60 * 60);

        // The log line calls getDataResult, which reads and decompresses the value just written.
        logger.info("【CacheUtils】setDataResult 耗时={}, key={},value={}", (System.currentTimeMillis() - start), key, getDataResult(cache));
    }

    public Map<String, String> getDataResult(IPageCache cache) {
        DistributeSessionlessCache disCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache(RequestContext.get().getAccountId() + "_" + "taxc");
        String key = CACHERESULT + this.getCacheKeySuffix(cache);
        return JsonUtils.strToMap(GZIPUtils.uncompressFromBase64((String) disCache.get(key)));
    }

    /**
     * This copy stays in the page cache under its own suffixed key, separate from the distributed
     * result written by setDataResult.
     */
    public void setOrginalDataResult(IPageCache cache, String json) {
        this.setCacheValue(cache, ORGINALCACHERESULT + this.getCacheKeySuffix(cache), GZIPUtils.compressToBase64(json));
    }

    public Map<String, String> getOrginalDataResult(IPageCache cache) {
        return JsonUtils.strToMap(GZIPUtils.uncompressFromBase64(cache.get(ORGINALCACHERESULT + this.getCacheKeySuffix(cache))));
    }

    public String getStartData(IPageCache cache) {
        return cache.get(STARTDATA);
    }

    public String getEndData(IPageCache cache) {
        return cache.get(ENDDATA);
    }

    public String getOrgid(IPageCache cache) {
        return cache.get(ORGID);
    }

    public String getTemplateId(IPageCache cache) {
        return cache.get("templateid");
    }

    public void setTemplateId(IPageCache cache, String templateId) {
        cache.put("templateid", templateId);
    }

    public String getFormulaType(IPageCache cache) {
        return cache.get(FORMULATYPE);
    }

    public Map<String, String> getParam(IPageCache cache) {
        return JsonUtils.strToMap(cache.get(PARAM));
    }

    /**
     * Uses rootPageId when present, so child pages resolve to their root page's results. Otherwise
     * the key joins env.type, page id, organisation, template type, skssqq and skssqz with
     * underscores. A non-blank groupid replaces all of that with groupid directly followed by the
     * organisation id, for example "G1" and "100" give "G1100".
     */
    public String getCacheKeySuffix(IPageCache cache) {
        String pageId = cache.get("rootPageId");
        if (StringUtil.isBlank(pageId)) {
            pageId = cache.getPageId();
        }
        String templateType = cache.get("templatetype");
        String key = String.format("%s_%s_%s_%s_%s_%s", System.getProperty("env.type"), pageId, cache.get(ORGID), templateType, cache.get("skssqq"), cache.get("skssqz"));
        // 有分组号时以分组号拼接组织id作为后缀
        return StringUtils.isBlank(cache.get(GROUPID)) ? key : cache.get(GROUPID) + cache.get(ORGID);
    }

    public static void removeTemplateId(IPageCache cache) {
        cache.remove("templateid");
    }

    /**
     * Does nothing if a template id is already cached. Otherwise it resolves the template from the
     * cached type, organisation and "yyyy-MM-dd" dates, caches its id, and throws KDBizException
     * when no template matches.
     */
    public static void buildTemplateId(IPageCache cache) {
        String templateId = getInstance().getTemplateId(cache);
        if (StringUtil.isEmpty(templateId)) {
            String type = getInstance().getFormulaType(cache);
            String startData = getInstance().getStartData(cache);
            String endData = getInstance().getEndData(cache);
            String orgid = getInstance().getOrgid(cache);
            DynamicObject dynamicObject =
                TemplateUtilsOld.getTemplateObjectByConfig(type, orgid,
                    DateUtils.stringToDate(startData, "yyyy-MM-dd"), DateUtils.stringToDate(endData, "yyyy-MM-dd"));
            if (null == dynamicObject) {
                throw new KDBizException(ResManager.loadKDString("当前组织属期无可用模板。", "CacheUtils_0", "taxc-bdtaxr-common"));
            }
            templateId = dynamicObject.getString("id");
            getInstance().setTemplateId(cache, templateId);
        }
    }
}
