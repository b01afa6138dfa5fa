/*
 * Exposes the NsrDeclareHandler declaration operation plus a set of static helpers, and every
 * method forwards its arguments to a YbnsrServiceHelper method. The class holds no state. Its only
 * logic of its own is overload selection and, for two query methods, copying the helper's results
 * into a new DynamicObjectCollection. Callers choose the behavior by picking the overload, since
 * overloads with the same name reach different helper methods.
 */
package kd.taxc.bdtaxr.common.db.table.tctb;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.taxc.bdtaxr.common.declare.handler.NsrDeclareHandler;
import kd.taxc.bdtaxr.common.helper.YbnsrServiceHelper;

@Deprecated
public class YbnsrService implements NsrDeclareHandler {
	/**
	 * Public string identifiers and a separator character that callers can reference through this
	 * class.
	 */
	public final static String TCVAT_NSRXX = "tcvat_nsrxx";
	public final static String SPLITSTRING = "#";
	public final static String EWBLXH = "ewblxh";
	public final static String SBBID = "sbbid";
	public final static String GROUP_REGISTER_TABLE = "tcvvt_clique_mcinfo";// 集团登记信息表
	public final static String GROUP_REGISTER_ORIGINAL_TABLE = "tcvvt_roll_list";// 集团登记明细

	public final static String BDTAXR_DECLARE_MAIN = "gtcp_declare_main";

	/**
	 * Private overload without a bill number that routes to createYbnsrNoBillNo. It is distinct
	 * from the public nine-argument createYbnsr that takes billNo.
	 */
	private static Map<String, String> createYbnsr(String id, String type, String orgId, String startData, String endData,
			boolean isCreate, Map<String, Object> extendParams, Long templateId) {
		return YbnsrServiceHelper.createYbnsrNoBillNo( id,  type,  orgId,  startData,  endData,
				 isCreate,  extendParams,  templateId);
	}

	@Override
	public Map<String, String> createDeclareMain(String id, String billNo, String type, String orgId, String startData,
			String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId) {
		// Six String arguments followed by boolean, Map and Long match only the public createYbnsr
		// that takes billNo. The handler path therefore ends in YbnsrServiceHelper.createYbnsr,
		// not in the private overload or the mainDataId overload.
		return createYbnsr(id,  billNo,  type,  orgId,  startData,  endData,
                 isCreate,  extendParams,  templateId);
	}
	
	public static Map<String, String> createYbnsr(String id, String billNo, String type, String orgId, String startData,
			String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId) {
		return YbnsrServiceHelper.createYbnsr( id,  billNo,  type,  orgId,  startData,  endData,
				 isCreate,  extendParams,  templateId);
	}
	
	public static Map<String, String> createMutiCnDeclareMain(long modelId, String id, String billNo, String type, String orgId, String startData,
			String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId, String templateType, Long taxationSysId) {
		// Also passes taxationSysId; the overload below omits it and calls the helper's shorter
		// createMutiCnDeclareMain.
		return YbnsrServiceHelper.createMutiCnDeclareMain( modelId,  id,  billNo,  type,  orgId,  startData,
				 endData,  isCreate,  extendParams,  templateId,  templateType, taxationSysId);
	}

	public static Map<String, String> createMutiCnDeclareMain(long modelId, String id, String billNo, String type, String orgId, String startData,
			String endData, boolean isCreate, Map<String, Object> extendParams, Long templateId, String templateType) {
		return YbnsrServiceHelper.createMutiCnDeclareMain( modelId,  id,  billNo,  type,  orgId,  startData,
				 endData,  isCreate,  extendParams,  templateId,  templateType);
	}

	public static Map<String, String> getOrgInfoById(long orgId, String mainTable) {
		// The three getOrgInfoById overloads map to three helper calls. This one has no extra
		// parameters, the next goes to getOrgInfoByIdWithEx with extendParams, and the third also
		// passes taxSystem to the helper's getOrgInfoById.
		return YbnsrServiceHelper.getOrgInfoById( orgId,  mainTable);
	}
	
	public static Map<String, String> getOrgInfoById(long orgId, String mainTable, Map<String, Object> extendParams) {
		return YbnsrServiceHelper.getOrgInfoByIdWithEx(orgId, mainTable,extendParams);
	}

	public static Map<String, String> getOrgInfoById(long orgId, long taxSystem,String mainTable,Map<String, Object> extendParams) {
		return YbnsrServiceHelper.getOrgInfoById(orgId, taxSystem, mainTable,extendParams);
	}

	// mainDataId 为单据的ID
	public static Map<String, String> createYbnsr(String id, String type, String orgId, String startData, String endData,
			boolean isCreate, Map<String, Object> extendParams, String mainDataId, Long templateId) {
		// Shares its name with the billNo overload but puts mainDataId before templateId. Java
		// picks this one when a String follows the Map argument, and it reaches
		// createYbnsrSetMainDataId.
		return YbnsrServiceHelper.createYbnsrSetMainDataId( id,  type,  orgId,  startData,  endData,
				 isCreate,  extendParams,  mainDataId,  templateId);
	}
	
	// 根据月报查询对应的预申报单据
	public static String queryYbnsrPre(String orgid, String type, String startData, String endData) {
		// Without a month count the call routes to queryYbnsrPreMonth; the overload with an int
		// month calls the helper's queryYbnsrPre instead.
		return YbnsrServiceHelper.queryYbnsrPreMonth( orgid,  type,  startData,  endData);
	}

	// 根据日期间隔查询对应的预申报单据
	public static String queryYbnsrPre(String orgid, String type, String startData, String endData, int month) {
		return YbnsrServiceHelper.queryYbnsrPre( orgid,  type,  startData,  endData,month);
	}
	
	// 根据日期点查询对应的预申报单据
	public static String queryYbnsrPreByDatePoint(String orgid, String type, String startData) {
		return YbnsrServiceHelper.queryYbnsrPreByDatePoint( orgid,  type,  startData);
	}

	// 根据年报查询对应的预申报单据
	public static String queryYbnsrPreYear(String orgid, String type, String startData, String endData) {
		return YbnsrServiceHelper.queryYbnsrPreYear(orgid, type, startData, endData);
	}

	public static DynamicObject queryYbnsr(String sbbid) {
		// Looks up a single record by id through queryYbnsrWithId; the five-argument overload
		// below goes to queryYbnsrWithEx.
		return YbnsrServiceHelper.queryYbnsrWithId(sbbid);
	}

	public static DynamicObject queryYbnsr(String orgid, String type, String startData, String endData, Map<String, Object> extendParams) {
		return YbnsrServiceHelper.queryYbnsrWithEx(orgid, type, startData, endData, extendParams);
	}

	// 根据申报档案表 查询申报单据
	public static DynamicObject queryMultiDeclareMain(String mainTable,long orgId,String type,String startData,String endData,QFilter extendFilter){
		// The QFilter overload calls queryMultiDeclareMain, while the Map overload below calls
		// queryMultiDeclareMainEx.
		return YbnsrServiceHelper.queryMultiDeclareMain(mainTable, orgId, type, startData, endData, extendFilter);
	}

	public static DynamicObject queryMultiDeclareMain(String mainTable, long orgId, String type, String startData,
			String endData, Map<String, Object> saveDataDtoExtendParams) {
		return YbnsrServiceHelper.queryMultiDeclareMainEx(mainTable, orgId, type, startData, endData,
				saveDataDtoExtendParams);
	}

	
	public static DynamicObjectCollection queryZzsSbb(List<String> orgList, String type, String startData, String endData) {
		DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
		// addAll copies the helper's elements into a newly created DynamicObjectCollection, so the
		// caller always gets a new collection instance. querySbbs below does the same with the
		// extra taxLimit argument.
		dynamicObjectCollection.addAll(YbnsrServiceHelper.queryZzsSbb(orgList, type, startData, endData));
		return dynamicObjectCollection;
	}

	public static DynamicObjectCollection querySbbs(List<String> orgList, String type, String taxLimit, String startData,
			String endData) {
		DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
		dynamicObjectCollection.addAll(YbnsrServiceHelper.querySbbs(orgList, type, taxLimit, startData, endData));
		return dynamicObjectCollection;
	}

	public static boolean isExistsSbbs(List<String> orgList, List<String> typeList, String taxLimit, String startData,
			String endData) {
		return YbnsrServiceHelper.isExistsSbbs(orgList, typeList, taxLimit, startData, endData);
	}

	public static DynamicObject queryYbnsrDateRange(String orgid, String stype, String startData, String endData, int month, Map<String, Object> extendParams) {
		// queryYbnsrDateRange and the six-argument queryYbnsr call the helper's queryYbnsr with
		// the same arguments except the boolean, which is fixed to true here and to false below.
		return YbnsrServiceHelper.queryYbnsr(orgid, stype, startData, endData, month,true, extendParams);
	}

	public static DynamicObject queryYbnsr(String orgid, String stype, String startData, String endData, int month, Map<String, Object> extendParams) {
		return YbnsrServiceHelper.queryYbnsr(orgid, stype, startData, endData, month,false, extendParams);
	}

	public static DynamicObject queryYbnsr(String stype, String mainDataId, Map<String, Object> extendParams) {
		return YbnsrServiceHelper.queryYbnsrByMainDataIdAndType(stype, mainDataId, extendParams);
	}

	public static Map<String, DynamicObjectCollection> queryYbnsrTable(String type, String sbbid, String orgId,
			Map<String, Object> extendParams) {
		// Resolves the tables from type, id, org and extendParams; the two-argument overload below
		// takes an explicit tableMap instead.
		return YbnsrServiceHelper.queryYbnsrTableByType(type, sbbid, orgId,extendParams);
	}

	public static Map<String, DynamicObjectCollection> queryYbnsrTable(String sbbid, Map<String, String> tableMap) {
		return YbnsrServiceHelper.queryYbnsrTable(sbbid, tableMap);
	}

	public static boolean deleteYbnsrTable(String type, String sbbid, String orgId,
			Map<String, Object> extendParams) {
		// The three delete overloads choose a helper method by what the caller knows: type, org
		// and extendParams; the same plus a tableMap; or only sbbid.
		return YbnsrServiceHelper.deleteYbnsrTable(type, sbbid, orgId, extendParams);
	}

	public static boolean deleteYbnsrTable(String type, String sbbid, String orgId, Map<String, Object> extendParams,
			Map<String, String> tableMap) {
		return YbnsrServiceHelper.deleteYbnsrTableByTableMap(type, sbbid, orgId, extendParams, tableMap);
	}

	public static boolean deleteYbnsrTable(String sbbid) {
		return YbnsrServiceHelper.deleteYbnsrTableById(sbbid);
	}

	public static boolean resetYbnsrTable(String sbbid, String strTempId) {
		// Passes the id and the template id string unchanged to resetYbnsrTable and returns its
		// boolean result.
		return YbnsrServiceHelper.resetYbnsrTable(sbbid, strTempId);
	}

}
