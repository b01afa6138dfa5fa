/*
 * Looks an app up by its number in the platform's app metadata cache and returns its id.
 */
package kd.taxc.bdtaxr.common.util;

import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.AppInfo;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * Taxc apps by number.
 */
public class DevprotalBizAppUtil {
    /** The id of the app with this number, or null when blank or unknown. */
    public static String getTaxcAppByNumber(String appNumber) {
        // Blank numbers return before the cache lookup.
        if (StringUtil.isBlank(appNumber)) {
            return null;
        }
        AppInfo info = AppMetadataCache.getAppInfo(appNumber);
        return info == null ? null : info.getId();
    }
}
