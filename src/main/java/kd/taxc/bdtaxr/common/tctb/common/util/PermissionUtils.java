/*
 * Resolves which organizations a user may access for an app, entity and permission item, then
 * passes that query to PermissionServiceHelper. An app number is first turned into an app id
 * through AppMetadataCache; if that lookup throws, the entity's own app id is used instead. The
 * form-view overloads read the app number from the view's show parameter and the entity from the
 * view, or from the bill form id on a ListView. The default-org methods use these results to pick
 * one organization, returning 0 when none fits. A separate method stores temp-file permission data
 * in a distributed cache for two hours.
 */
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.AppMetadataCache;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

import org.apache.commons.lang3.StringUtils;

public class PermissionUtils {

	private static final Log LOGGER = LogFactory.getLog(PermissionUtils.class);

	public static HasPermOrgResult getAllPermOrgs(IFormView view) {
        // Delegates to the view-and-permission overload with a fixed permission item id, so the
        // app and entity still come from the view.
        return getAllPermOrgs(view, "47150e89000000ac");
	}

    public static HasPermOrgResult getAllPermOrgs(String appNumber,String entityid,String perm){
        // Long.parseLong throws NumberFormatException if the context user id is not numeric text.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        return getAllPermOrgsByUserId(appNumber, entityid, perm, userId);
    }

    public static HasPermOrgResult getAllPermOrgsByUserId(String appNumber,String entityid,String perm, Long userId){
        String appid= null;
        // When appNumber is blank, appid stays null and null is passed on to the permission
        // service.
        if(!StringUtils.isBlank(appNumber)){
            try {
                appid= AppMetadataCache.getAppInfo(appNumber).getId();
            }catch (Exception ex){
                LOGGER.error(ex);
                // Exceptions thrown by this fallback lookup are not caught here and reach the
                // caller.
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
                appid = mainEntityType.getAppId();
            }
        }
        // A userId that EmptyCheckUtils treats as empty is replaced by the current request user.
        userId = EmptyCheckUtils.isEmpty(userId) ? Long.valueOf(RequestContext.get().getUserId()) : userId;
        return PermissionServiceHelper.getAllPermOrgs(userId,appid,entityid,perm);
    }

    /**
     * appid is used as given, with no app-number lookup. The result is true if the user has
     * all-org permission or orgid is in the permitted list, e.g. a permitted list [3, 7] with
     * orgid 7 gives true.
     */
    public static Boolean getPermByUserIdOrg(Long orgid,Long userId,String appid,String entityid,String perm){
        HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(userId,appid,entityid,perm);
        if(hasPermOrgResult.hasAllOrgPerm()){
            return true;
        }else{
            List<Long> hasPermOrgs = hasPermOrgResult.getHasPermOrgs();
            for (Long hasPermOrg : hasPermOrgs) {
                if(Objects.equals(hasPermOrg,orgid)){
                    return true;
                }
            }
        }
        return false;
    }

	public static HasPermOrgResult getAllPermOrgs(IFormView view,String perm) {
		String appNumber= view.getFormShowParameter().getAppId();
		String appid= null;
		String entityid= view.getEntityId();
		// For a list, permission is checked against the bill form the list shows rather than the
		// list form itself.
		if(view instanceof ListView){
			entityid= ((ListView)view).getBillFormId();
		}
		if(!StringUtils.isBlank(appNumber)){
			try {
				appid= AppMetadataCache.getAppInfo(appNumber).getId();
			}catch (Exception ex){
				LOGGER.error(ex);
				MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
				appid = mainEntityType.getAppId();
			}
		}
		long userId = Long.parseLong(RequestContext.get().getUserId());
		return PermissionServiceHelper.getAllPermOrgs(userId,appid,entityid,perm);
	}

    public static HasPermOrgResult getAllPermOrgs(IFormView view,String entityId,String perm) {
        // Unlike the overload above, the entity comes from the caller and there is no ListView
        // substitution.
        String appNumber= view.getFormShowParameter().getAppId();
        String appid= null;
        if(!StringUtils.isBlank(appNumber)){
            try {
                appid= AppMetadataCache.getAppInfo(appNumber).getId();
            }catch (Exception ex){
                LOGGER.error(ex);
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityId);
                appid = mainEntityType.getAppId();
            }
        }
        long userId = Long.parseLong(RequestContext.get().getUserId());
        return PermissionServiceHelper.getAllPermOrgs(userId,appid,entityId,perm);
    }




	/**
	 * Returns the context org when the first query finds it. Otherwise it returns the first org
	 * from the broader status-only query, and 0L when both queries come back null or empty.
	 */
	public static Long getDefaultOrgId(){
		Long orgId = RequestContext.get().getOrgId();
		QFilter idFilter = new QFilter("id","=",orgId);
		QFilter statusFilter = new QFilter("status","=","2");

		Map<String, List<Object>> map = new HashMap<>(16);
		TreeUtils.convertParam("id",orgId,map);
		TreeUtils.convertParam("status","1",map);

		DynamicObjectCollection orgCollection = TreeUtils.queryOrgListByCondition(map);
		if(orgCollection != null && orgCollection.size() >0){
			return orgId;
		}else {
			DynamicObjectCollection fallbackOrgs = TreeUtils.queryOrgListByCondition(TreeUtils.convertParam("status","1"));
			if(fallbackOrgs != null && fallbackOrgs.size() >0){
				return fallbackOrgs.get(0).getLong("id");
			}
		}

		return 0L;
	}

    public static Long getDefaultOrgId(IFormView view,String viewSchemaNumber, Long orgId) {
        List<Long> allOrg = OrgUnitServiceHelper.getAllOrg(viewSchemaNumber);
        // An org already inside the view schema's org set is kept as it is, without any permission
        // check.
        if (allOrg.contains(orgId)) {
            return orgId;
        } else {
            HasPermOrgResult hasPermOrgResult = getAllPermOrgs(view);
            if (hasPermOrgResult.hasAllOrgPerm()) {
                // With all-org permission, the first schema org is chosen, or 0 when the schema
                // has no orgs.
                return allOrg.size() > 0 ? allOrg.get(0) : Long.valueOf(0L);
            }else{
                List<Long> orgList = hasPermOrgResult.getHasPermOrgs();
                // The result keeps the order of the permitted list, so permitted [5, 9] and schema
                // [9, 5] give 5.
                List<Long> collect = orgList.stream().filter(allOrg::contains).collect(Collectors.toList());
                if (collect.isEmpty()) {
                    return 0L;
                } else {
                    return collect.get(0);
                }
            }
        }
    }

    public static boolean hasSpecificPerm(IFormView view,String perm) {
        String appNumber = view.getFormShowParameter().getAppId();
        String appid = null;
        String entityid = view.getEntityId();
        if (view instanceof ListView) {
            entityid = ((ListView) view).getBillFormId();
        }
        if (!StringUtils.isBlank(appNumber)) {
            try {
                appid = AppMetadataCache.getAppInfo(appNumber).getId();
            } catch (Exception ex) {
                LOGGER.error(ex);
                MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(entityid);
                appid = mainEntityType.getAppId();
            }
        }
        // This reads the user id with getCurrUserId, unlike the other methods, which parse
        // getUserId.
        long userId = RequestContext.get().getCurrUserId();
        return PermissionServiceHelper.hasSpecificPerm(userId, appid, entityid, perm);
    }

    /**
     * 将临时文件的权限校验信息放入缓存
     * @param url 临时文件地址
     * @param appid appid
     * @param entityNum 实体标识
     * @param permissionItemId 权限点标识
     */
    public static void putTempFilePermissionCache(String url, String appid, String entityNum, String permissionItemId){
        final DistributeSessionlessCache distributeCache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();
        // This keeps the text between the first and second "id=", so "x?id=abc" gives "abc". A url
        // without "id=" throws ArrayIndexOutOfBoundsException.
        String tempFileId = url.split("id=")[1];
        Map<String, Object> refEntitiyMap = new HashMap(2);
        refEntitiyMap.put("entityNum", entityNum);
        refEntitiyMap.put("appId", appid);
        refEntitiyMap.put("permissionItemId", permissionItemId);
        // The key is the prefix plus the file id. The JSON map expires after 2*60*60 = 7200
        // seconds, and a second put for the same file overwrites the earlier one.
        distributeCache.put("TempFileCheckId:" + tempFileId, SerializationUtils.toJsonString(refEntitiyMap) ,2*60*60);//存放 2 小时
    }

}
