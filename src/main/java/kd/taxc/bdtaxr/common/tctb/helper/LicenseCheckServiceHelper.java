/*
 * Wraps the tax-cloud license service for form code: single and batch license checks per
 * organization, a lookup of organizations by app and license status, and model helpers that read
 * an org field, run a check and then clear or restore that field. Single checks go through check,
 * which shows the service message on the view when it succeeds. The zero-declaration path reads a
 * system parameter first and calls check only when that parameter is off.
 */
package kd.taxc.bdtaxr.common.tctb.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.license.api.LicenseCheckResult;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.bastax.taxcorg.TaxcOrgDataServiceHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;
import kd.taxc.bdtaxr.common.utils.ObjectUtils;

/***校验辅助类***/
public class LicenseCheckServiceHelper  {

	private static final String SEPARATOR = System.getProperty("line.separator");

	/**
	 * 调用税务云校验
	 */
	public static boolean check(Object orgid, IFormView view, String appid){
		// A null org fails at once; otherwise the id's string form must parse as a long, so an id
		// like "abc" throws NumberFormatException.
		if(orgid==null){
			return false;
		}
		TaxResult<Boolean> result = TaxcLicenseCheckDataServiceHelper.check(Long.parseLong(String.valueOf(orgid)), appid);
		// Only data that is exactly Boolean.TRUE passes; a null result, null data or FALSE all
		// return false without touching the view.
		if(result==null || !Boolean.TRUE.equals(result.getData())){
			return false;
		}

		if(null!=view){
			view.showConfirm(result.getMessage(), null);
		}
		return true;
	}

	/**
	 * 支持批量查询，返回以主组织对应的是否存在授权信息
	 * @param orgIds 组织
	 * @param appId appid
	 * @return 组织与校验结果的对应关系，查询失败时为空
	 */
	public static Map<Long,Boolean> checkBatch(List<Long> orgIds, String appId){
		// Returned as is when the input is empty or the service call fails, so those paths give an
		// empty map rather than null.
		Map<Long, Boolean> result = new HashMap<>(16);
		if (ObjectUtils.isEmpty(orgIds) || ObjectUtils.isEmpty(appId)){
			return result;
		}
		TaxResult<Map<Long, Boolean>> mapTaxResult = TaxcLicenseCheckDataServiceHelper.checkBatch(orgIds, appId);
		if(org.apache.commons.lang3.ObjectUtils.isNotEmpty(mapTaxResult) && mapTaxResult.isSuccess() && org.apache.commons.lang3.ObjectUtils.isNotEmpty(mapTaxResult.getData())){
			return mapTaxResult.getData();
		}
		return result;
	}


	/**
	 * 批量校验组织许可，未激活许可的组织通过 view 提示
	 * @param orgIds 所选组织
	 * @param appId  applicationId
	 * @return 是否已提示未激活许可的组织
	 */
	public static boolean checkBatch(List<Long> orgIds, IFormView view, String appId){
		// Returns false without calling the service when any argument is empty, including a null
		// view.
		if (ObjectUtils.isEmpty(orgIds)|| ObjectUtils.isEmpty(view) ||
				ObjectUtils.isEmpty(appId)){
			return false;
		}
		TaxResult<Map<Long, Boolean>> mapTaxResult = TaxcLicenseCheckDataServiceHelper.checkBatch(orgIds, appId);
		List<Long> noLicenseOrgIds = new ArrayList<>(12);
		if (ObjectUtils.isNotEmpty(mapTaxResult) && mapTaxResult.isSuccess() && ObjectUtils.isNotEmpty(mapTaxResult.getData())){
			Map<Long, Boolean> result = mapTaxResult.getData();
			for (Long orgId : orgIds) {
				// Orgs mapped to false are skipped; orgs that are missing from the map or mapped
				// to true are collected for the message.
				if (result.containsKey(orgId) && result.get(orgId) == false){
					continue;
				}
				noLicenseOrgIds.add(orgId);
			}
		}
		if (ObjectUtils.isNotEmpty(noLicenseOrgIds)){
			StringBuilder sb = new StringBuilder();
			TaxResult<List<DynamicObject>> listTaxResult = TaxcOrgDataServiceHelper.queryTaxcOrgByOrgIds(noLicenseOrgIds);
			// The message uses the org names from the tax org records; if that lookup fails,
			// nothing is shown and false is returned even though orgs were collected.
			if (ObjectUtils.isNotEmpty(listTaxResult) && listTaxResult.isSuccess() &&
					ObjectUtils.isNotEmpty(listTaxResult.getData())){
				for (DynamicObject dynamicObject : listTaxResult.getData()) {
					sb.append(String.format(ResManager.loadKDString("组织【%s】许可尚未激活，请先进行许可激活。", "LicenseCheckServiceHelper_0", "taxc-bdtaxr-common", new Object[0]), dynamicObject.getString("org.name"))).append(SEPARATOR);
				}
				view.showConfirm(sb.toString(),null);
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores appid and always reports a license, so this check never fails.
	 */
	public static LicenseCheckResult checkTxftPerformGroup(String appid){
		LicenseCheckResult licenseCheckResult = new LicenseCheckResult();
		licenseCheckResult.setHasLicense(true);
		return licenseCheckResult;
	}

	/**
	 * 获取有权限的组织
	 * @param appid 当前页面的appid或者功能的appid
	 * @param licensestatus 许可状态
	 * @return 组织id
	 */
	public static List<Long> getOrgByAppId(String appid, String licensestatus){
		// Only a null TaxResult becomes an empty list; a non-null result is passed through, so its
		// data may still be null.
		TaxResult<List<Long>> result = TaxcLicenseCheckDataServiceHelper.getOrgByAppId(appid, licensestatus);
		if(result == null) {
			return new ArrayList<>();
		}
		return result.getData();
	}

	/**
	 * 校验组织是否已注销，当前恒返回false
	 */
	public static boolean checkOrgIsLogout(Long orgId, IFormView view){
		return false;
	}

	/**
	 * 按零申报参数校验组织，不通过时清空组织
	 */
	public static void checkOrgAuthNeedZero(IDataModel model, IFormView view){
		DynamicObject org = (DynamicObject) model.getValue("org");
		if (org != null) {
			boolean notAuthorize =  isOrgNotAuthorize(org.getLong("id"), view,view.getFormShowParameter().getAppId(),"zerodeclare");
			if (notAuthorize){
				model.setValue("org",null);
			}

		}
	}

	public static boolean checkOrgAuth(IDataModel model, IFormView view){
		boolean notAuthorize = false;
		DynamicObject org = (DynamicObject) model.getValue("org");
		if (org != null) {
            // The app id here comes from the entity metadata rather than the show parameter; a
            // true result from check clears the org field and is returned.
            String appId = MetadataServiceHelper.getDataEntityType(view.getEntityId()).getAppId();
            notAuthorize = check(org.getLong("id"), view,appId);
            if (notAuthorize){
				model.setValue("org",null);
			}
		}
		return notAuthorize;
	}

	public static boolean checkOrgAuthByOrgKeyAndReverse(IDataModel model, IFormView view, String orgKey, Object oldValue){
		boolean notAuthorize = false;
		DynamicObject org = (DynamicObject) model.getValue(orgKey);
		if (org != null) {
			// Same flow as checkOrgAuth but for any org field key, and a true result sets the
			// field back to oldValue instead of null.
			notAuthorize = check(org.getLong("id"), view,view.getFormShowParameter().getAppId());
			if (notAuthorize){
				model.setValue(orgKey,oldValue);
			}
		}
		return notAuthorize;
	}

	public static boolean isOrgNotAuthorize (Long orgid, IFormView view, String appId, String zeroDeclareKey){
        // When the zero-declare parameter is on for this app and org, the license check is
        // bypassed and checkOrgIsLogout, which returns false, decides.
        boolean zeroDeclare = SystemParamUtil.getZeroDeclareParameter(appId, zeroDeclareKey, orgid);
        if(zeroDeclare){
            return checkOrgIsLogout(orgid, view);
        }
        return check(orgid, view, appId);
    }
}
