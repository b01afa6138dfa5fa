/*
 * Reads and saves application parameters by app number and organization. Each lookup resolves the
 * app number to an app id through AppMetadataCache, packs the app id and org id into an AppParam,
 * and hands it to SystemParamServiceHelper. The overloads without an org id take it from the
 * current RequestContext. The boolean helpers build on getAppParameter: one reads a flag and
 * treats absence as false, and the audit check combines that flag with a fixed list of template
 * type numbers.
 */
package kd.taxc.bdtaxr.common.util.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.entity.AppInfo;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 系统参数工具类
 */
public class SystemParamUtil {

    private static final Log logger = LogFactory.getLog(SystemParamUtil.class);

    /**
     * Template type numbers for which isBdtaxrAudit can return true; filled once in the static
     * block and only read afterwards.
     */
    private static final List<String> templateTypeNumbers = new ArrayList<>();
   static{
       templateTypeNumbers.add("zzsybnsr");//增值税一般纳税人
       templateTypeNumbers.add("zzsxgmnsr");//增值税小规模纳税人
       templateTypeNumbers.add("fjsf");//附加税费
       templateTypeNumbers.add("zzsybnsr_ybhz");
       templateTypeNumbers.add("zzsybnsr_hz_zjg");
       templateTypeNumbers.add("zzsybnsr_yz_zjg");
       templateTypeNumbers.add("zzsybnsr_yz_fzjg");
       templateTypeNumbers.add("qysdsnb");//企业所得税 居民 年度
       templateTypeNumbers.add("qysdsnb_fzjg");//企业所得税 居民 年度分支机构
       templateTypeNumbers.add("qysds_hdzs_nb");
       templateTypeNumbers.add("qysdsjb");//企业所得税 居民 季度
       templateTypeNumbers.add("qysds_hdzs_jb");
       templateTypeNumbers.add("FR0001");
       templateTypeNumbers.add("FR0002");
       templateTypeNumbers.add("FR0003");
       templateTypeNumbers.add("FR0004");
       templateTypeNumbers.add("FR0011");
       templateTypeNumbers.add("iit_zhsd_sbb");//个人所得税申报表
       templateTypeNumbers.add("iit_zhsd_srjjcb");//个人所得税申报表 收入及减除
       templateTypeNumbers.add("dkdj");
       templateTypeNumbers.add("kjqysds");
       templateTypeNumbers.add("qtsf_tysbb");
       templateTypeNumbers.add("qtsf_fsstysbb");
       templateTypeNumbers.add("whsyjsf");//文化事业建设费申报表
       templateTypeNumbers.add("totf_cjrjybzj");// 残疾人就业保障金申报表
   }


    /**
     * 获取参数，根据当前上下文的orgId获取
     *
     * @param appNumber
     * @param paramKey
     * @return
     */
    public static Object getAppParameter(String appNumber, String paramKey) {
        // The org comes from the request context, so the result depends on which organization the
        // caller is currently working in.
        long orgId = RequestContext.get().getOrgId();
       return getAppParameter(appNumber,paramKey,orgId);
    }

    /**
     * The app number is resolved to its id through AppMetadataCache; the parameter is then read
     * from the parameter cache for that app and org, and null comes back when no value is stored.
     */
    public static Object getAppParameter(String appNumber, String paramKey, long orgId) {
        // 获取app缓存信息
        AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
        String appId = appInfo.getId();
        AppParam apm = new AppParam();
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        return SystemParamServiceHelper.loadAppParameterFromCache(apm, paramKey);
    }

    // 批量获取多个组织的参数，组织id无法转换为Long的记录日志后跳过
    public static Map<Long,Object> getAppParameterBatch(String appNumber, String paramKey, List<Long> orgIds){
        AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
        String appId = appInfo.getId();
        AppParam apm = new AppParam();
        apm.setAppId(appId);

        // Only the app id is set on apm; the orgs come from orgIds, and the result is keyed by org
        // id as a String, with each value holding that org's parameter map.
        Map<String,Map<String,Object>> orgFromCache = SystemParamServiceHelper.loadBatchAppParameterByOrgFromCache(apm, orgIds);
        Map<Long,Object> map = new HashMap<>();
        // A null result from the helper yields an empty map rather than null.
        if(orgFromCache==null){
            return map;
        }
        Iterator<Map.Entry<String, Map<String, Object>>> iterator = orgFromCache.entrySet().iterator();
        while(iterator.hasNext()){
            Map.Entry<String, Map<String, Object>> entry = iterator.next();
            String k = entry.getKey();
            Map<String,Object> v = entry.getValue();
            // Orgs with a null key or a null parameter map are left out. An org whose map lacks
            // paramKey still gets an entry, with a null value.
            if(v!=null&&k!=null){
                try {
                    // A key such as "100" becomes 100L. A key that Long.parseLong cannot read
                    // throws, is logged, and the loop moves on to the next org.
                    map.put(Long.parseLong(k),v.get(paramKey));
                }catch (Exception e){
                    logger.error(e);
                }
            }
        }
        return map;
    }

    /**
     * 获取参数，获取不到返回 false
     *
     * @param appNumber appId的类型是String,Number类型是String
     * @param paramKey
     * @return
     */
    public static boolean getZeroDeclareParameter(String appNumber, String paramKey, long orgId) {
        // A blank app number gives false without any cache lookup.
        if (StringUtil.isBlank(appNumber))
            return false;
        // 获取app缓存信息
        Object sysParams = getAppParameter(appNumber, paramKey, orgId);
        // A missing parameter counts as false. A stored value is cast to boolean directly.
        if (sysParams != null) {
            return (boolean) sysParams;
        }
        return false;
    }

    /**
     * 保存参数
     *
     * @param appNumber
     * @param paramMap
     */
    public static void saveAppParameter(String appNumber, Map<String, Object> paramMap) {
        // 获取app缓存信息
        AppInfo appInfo = AppMetadataCache.getAppInfo(appNumber);
        String appId = appInfo.getId();
        // The current context org is used; unlike the read methods, this save has no overload that
        // takes an explicit org id.
        long orgId = RequestContext.get().getOrgId();
        AppParam apm = new AppParam();
        apm.setAppId(appId);
        apm.setOrgId(orgId);
        apm.setViewType("15");
        SystemParamServiceHelper.saveAppParameter(apm,paramMap);
    }

    /**
     * 是否走审核
     * @param orgid
     * @param templateType
     * @return
     */
    public static boolean isBdtaxrAudit(Long orgid,String templateType) {
        // Returns true only when the template type is in templateTypeNumbers and the importisaudit
        // flag for this org is absent or false. For example, "fjsf" with the flag unset gives
        // true, while any template type gives false once the flag is true.
        if(templateTypeNumbers.contains(templateType)
                && !SystemParamUtil.getZeroDeclareParameter("bdtaxr","importisaudit",orgid)){
            return true;
        }else {
            return false;
        }
    }

    public static boolean isOverseasTaxOrg(Long orgId){
        boolean isEnable = false;
        Object overseasTax = SystemParamUtil.getAppParameter("tctb", "enableoverseastax", orgId);
        // The value counts only when it is a Boolean; null or any other type leaves the result
        // false.
        if (overseasTax instanceof Boolean) {
            isEnable= (Boolean) overseasTax;
        }
        return isEnable;
    }
}
