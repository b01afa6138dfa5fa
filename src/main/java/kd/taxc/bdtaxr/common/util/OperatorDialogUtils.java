/*
 * Writes operation log entries for business objects. Every public overload fills in defaults and
 * forwards to addLog, which resolves the app id, fills an AppLogInfo and hands it to
 * LogServiceHelper. The type overloads let the app id be looked up from CalendarTaxType, while the
 * appid overloads pass it in directly. The org id and bill number are optional and default to
 * null.
 */
package kd.taxc.bdtaxr.common.util;

import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.log.api.AppLogInfo;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.servicehelper.log.LogServiceHelper;
import kd.taxc.bdtaxr.common.enums.CalendarTaxType;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 操作日志工具类
 */
public class OperatorDialogUtils {
    public static void operateDialog(String type, String entityName, String operateName, String operateDescription) {
        // The explicit String cast picks the billno overload, since a bare null would match both
        // the String and Long overloads and fail to compile.
        operateDialog(type, entityName, operateName, operateDescription, (String) null);
    }

    public static void operateDialog(String type, String entityName, String operateName, String operateDescription, String billno) {
        addLog(type, null, entityName, operateName, operateDescription, null, billno);
    }

    public static void operateDialog(String type, String entityName, String operateName, String operateDescription, Long orgId) {
        operateDialog(type, entityName, operateName, operateDescription, orgId, null);
    }

    public static void operateDialog(String type, String entityName, String operateName, String operateDescription, Long orgId, String billno) {
        addLog(type, null, entityName, operateName, operateDescription, orgId, billno);
    }

    public static void operateDialogByAppid(String appid, String entityName, String operateName, String operateDescription) {
        operateDialogByAppid(appid, entityName, operateName, operateDescription, null);
    }

    public static void operateDialogByAppid(String appid, String entityName, String operateName, String operateDescription, String billno) {
        addLog(null, appid, entityName, operateName, operateDescription, null, billno);
    }

    /**
     * The app id is resolved in order. An explicit appid wins; otherwise the app mapped from type
     * is used where the type has one; otherwise, if entityName is a known metadata number, that
     * entity's app is used. If none of these applies, the log keeps the appid passed in, which may
     * be null or blank.
     */
    private static void addLog(String type, String appid, String entityName, String operateName, String operateDescription, Long orgId, String billno) {
        AppLogInfo appLogInfo = newLog();
        if (StringUtil.isBlank(appid)) {
            CalendarTaxType valueByType = CalendarTaxType.getValueByType(type);
            if (null != valueByType && null != valueByType.getOperatecode()) {
                appid = valueByType.getOperatecode();
            } else if (MetadataDao.checkNumber(entityName)) {
                String appNumber = EntityMetadataCache.getDataEntityType(entityName).getAppId();
                // This branch needs entityName to pass MetadataDao.checkNumber; otherwise the app
                // id is left as it was passed in.
                appid = AppMetadataCache.getAppInfo(appNumber).getId();
            }
        }
        if (null != orgId) {
            // The org id is set only when one is given, so entries without one keep whatever
            // default AppLogInfo holds.
            appLogInfo.setOrgID(orgId);
        }
        appLogInfo.setBizAppID(appid);
        appLogInfo.setBizObjID(entityName);
        appLogInfo.setOpName(operateName);
        appLogInfo.setOpDescription(operateDescription);
        appLogInfo.setModifyBillNo(billno);
        LogServiceHelper.addLog(appLogInfo);
    }

    private static AppLogInfo newLog() {
        try {
            //优先使用OpLogAppInfo，加载失败时回退到AppLogInfo
            Class<?> aClass = Class.forName("kd.bos.log.api.OpLogAppInfo");
            // The class is loaded by name at run time, so this code builds and runs whether or not
            // OpLogAppInfo is present. Any failure to load or create it falls back to a plain
            // AppLogInfo, so a log object is always returned.
            return (AppLogInfo) aClass.newInstance();
        } catch (Exception e) {
            return new AppLogInfo();
        }
    }
}
