/*
 * Saves and looks up tax-bureau declaration records in the entity bdtaxr_taxbureau_sbb, and
 * history records through the same save path. saveData holds a distributed lock keyed by
 * createLockKey while it does three things in order: createYbnsr builds a flat field map,
 * DataSaveService.mapToTable writes it, and a handler picked by template type gets the raw data.
 * Every map key has the form "entity#1#field", built by set. For the bureau entity, createYbnsr
 * first runs queryTaxBureauList, whose filters come from getQFilters, and carries an existing
 * record's id into the map when one is found. The two queryData overloads return matching rows as
 * plain maps.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dlock.DLock;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.db.DynamicObjectUtils;
import kd.taxc.bdtaxr.common.declare.handler.TaxBureauDataHandler;
import kd.taxc.bdtaxr.common.declare.handler.TaxBureauDataServiceFactory;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.enums.TaxCategoryEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.taxorg.TaxOrgUtil;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 税务局申报表
 */
public class TaxBureauServiceHelper {
    private static final Log LOGGER = LogFactory.getLog(TaxBureauServiceHelper.class);

    /**
     * Separator used by set: entity "bdtaxr_taxbureau_sbb", row "1" and field "org" give the key
     * "bdtaxr_taxbureau_sbb#1#org".
     */
    private static final String SPLITSTRING = "#";
    public static final String EWBLXH = "ewblxh";
    private static final String ORGID = "org";
    private static final String STATUS = "declarestatus";
    private static final String PAY_STATUS = "paystatus";//申报表的缴款状态
    private static final String SKSSQQ = "skssqq";
    private static final String SKSSQZ = "skssqz";
    private static final String NSRTYPE = "type";
    private static final String TAXLIMIT = "taxlimit";
    private static final String TEMPLATE_ID = "templateid";
    private static final String ID = "id";

	/**
	 * The save work runs only if tryLock succeeds, so a concurrent save of the same request is
	 * skipped without notice. Any exception is logged and swallowed, so the caller gets no failure
	 * signal. When the factory returns no handler for the template type, only the map is written.
	 */
	public static void saveData(DynamicObject nsrxx, String entryName, DeclareRequestModel requestModel, String data) {

        // Requests with equal id, template type, period and extend-param values share one lock key
        // and so exclude each other.
        DLock dLock = DLock.create(createLockKey(requestModel));
        try {
            if (dLock.tryLock()) {

                Map<String, String> object = createYbnsr(nsrxx, entryName, requestModel, data);
                DataSaveService.mapToTable(entryName, object);
                TaxBureauDataHandler handler = TaxBureauDataServiceFactory.createHandler(requestModel.getTemplateType());
                if (handler != null) {
                    handler.saveTaxBureauData(entryName, requestModel, data);
                }
            }
        } catch (Exception e) {
            LOGGER.error("保存申报表数据失败", e);
        } finally {
            dLock.unlock();
        }
    }

    /**
     * The key joins id, template type, period start and end, then every extend-param value in map
     * iteration order; keys are not included. Example: id 7, type ybnsr, period A to B and one
     * value "x" give "7-ybnsr-A-B-x".
     */
    private static String createLockKey(DeclareRequestModel requestModel) {

        StringBuilder sb = new StringBuilder();
        sb.append(requestModel.getId());
        sb.append("-").append(requestModel.getTemplateType());
        sb.append("-").append(requestModel.getSkssqq());
        sb.append("-").append(requestModel.getSkssqz());

        if (EmptyCheckUtils.isNotEmpty(requestModel.getExtendParams())) {

            for (Map.Entry<String, Object> entry : requestModel.getExtendParams().entrySet()) {
                Object value = entry.getValue();
                String appStr = "";
                if (value != null) {
                    // Null or blank values add an empty segment. Backslashes, newlines and tabs
                    // are removed from the rest.
                    appStr = StringUtil.isNotBlank(String.valueOf(value)) ? String.valueOf(value).replace("\\", "").replace("\n", "").replace("\t", "") : "";
                }
                sb.append("-").append(appStr);
            }
        }
        return sb.toString();
    }


    /**
     * Builds the record as entity-prefixed keys. The history entity with nsrxx present copies
     * datatype and sbbid from nsrxx and takes templateid from the template configured for the
     * request type. The bureau entity reuses an existing record id and sets the status fields. Any
     * other entity gets only the common fields. Extend params are added last.
     */
    private static Map<String, String> createYbnsr(DynamicObject nsrxx, String entryName, DeclareRequestModel requestModel, String declaredata) {
        String orgId = String.valueOf(requestModel.getOrgId());
        String startDate = requestModel.getSkssqq();
        String endDate = requestModel.getSkssqz();
        Map<String, Object> extendParams = requestModel.getExtendParams();
        String type = requestModel.getTemplateType();

        Map<String, String> map = new HashMap<>();
        Long id = null;
        if ("bdtaxr_history_sbb".equals(entryName) && EmptyCheckUtils.isNotEmpty(nsrxx)) {
            set(map, entryName, "datatype", nsrxx.getString("datatype"));
            set(map, entryName, "sbbid", nsrxx.getString("id"));
            DynamicObject template = TemplateUtils.getTemplateObjectByConfig(type, orgId, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate));
            if (template != null) {
                set(map, entryName, "templateid", template.getString("id"));
            }
        } else if ("bdtaxr_taxbureau_sbb".equals(entryName)) {
        	
            // Existing bureau records for the same org, type, period and tax limit; for a qhjtbs
            // group submission the org filter is dropped.
            DynamicObjectCollection taxBureauList = queryTaxBureauList(orgId, type, startDate, endDate, extendParams);
            if(CollectionUtils.isNotEmpty(taxBureauList)) {
            	// ccxws records for one period are told apart by tax type. With no message params
            	// or a blank taxtype, the first record is used. Otherwise the chosen record is the
            	// one whose declared-data JSON field "tcret_ccxws_zb_hb#1#taxtype" equals the
            	// category name mapped from taxtype. No match leaves id null.
            	if("ccxws".equals(type)) {
            		Map<String, Object> messageBaseParams = requestModel.getMessageBaseParams();
            		String taxtype = MapUtils.isEmpty(messageBaseParams) ? null : String.valueOf(messageBaseParams.get("taxtype"));
            		if(MapUtils.isEmpty(messageBaseParams) || StringUtil.isBlank(taxtype)){
            			id = taxBureauList.stream().map(e -> e.getLong("id")).findFirst().get();
            		}else {
            			id = taxBureauList.stream().filter(e -> {
        					String declaredataTag = e.getString("declaredata_tag");
        					// Parses each candidate's declaredata_tag as JSON, so every candidate
        					// row needs that column set.
        					JSONObject declaredataTagObj = JSON.parseObject(declaredataTag);
        					return Objects.equals(TaxCategoryEnum.getNameByShortNumber(taxtype), declaredataTagObj.getString("tcret_ccxws_zb_hb#1#taxtype"));
        				}).map(e -> e.getLong("id")).findFirst().orElse(null);
            		}
            	}else {
            		// For every other type, the first matching record supplies the id, so repeated
            		// saves for one period keep the same id.
            		id = taxBureauList.stream().map(e -> e.getLong("id")).findFirst().get();
            	}
            }
            set(map, entryName, "datatype", "3");
            set(map, entryName, "comparestatus", "undo");
            set(map, entryName, "convertstatus", "undo");
            // Without a declaredatatype in the business map, both statuses stay "undo". Type "0"
            // sets them to "noneed".
            if (EmptyCheckUtils.isNotEmpty(requestModel.getBusinessMap()) && EmptyCheckUtils.isNotEmpty(requestModel.getBusinessMap().get("declaredatatype"))) {
                String declareDataType = (String) requestModel.getBusinessMap().get("declaredatatype");
                set(map, entryName, "declaredatatype", declareDataType);
                if ("0".equals(declareDataType)) {//清零申报，不需要进行申报表对比和转换
                    set(map, entryName, "comparestatus", "noneed");
                    set(map, entryName, "convertstatus", "noneed");
                }
            }

            // 从回传的数据中拿真实的模板类型
            Map<String, String> declareDataMap = (Map<String, String>) SerializationUtils.fromJsonString(declaredata, Map.class);
            // The template lookup uses the type found inside the declared data, not the request's
            // template type. If no template is configured, templateid is left unset.
            DynamicObject template = TemplateUtils.getTemplateObjectByConfig(declareDataMap.get("tcvat_nsrxx#1#type"), orgId, DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate));
            if (template != null) {
                set(map, entryName, "templateid", template.getString("id"));
            }
        }
        // Null when no existing record was found or when no ccxws record matched the tax type; a
        // new id is generated.
        if (id == null) {
            id = DeclareServiceHelper.generateSBBId(entryName);
        }
        set(map, entryName, "id", String.valueOf(id));
        // A fresh bill number is generated on every save, even when an existing id is reused.
        String billno = DeclareServiceHelper.generateSBBNo(entryName, orgId);
        set(map, entryName, "billno", billno);
        set(map, entryName, ORGID, orgId);
        set(map, entryName, STATUS, "declared");
        set(map, entryName, PAY_STATUS, "unpaid");
        set(map, entryName, SKSSQQ, startDate);
        set(map, entryName, SKSSQZ, endDate);
        set(map, entryName, NSRTYPE, type);
        set(map, entryName, "declaredata_tag", declaredata);

        set(map, entryName, TAXLIMIT, DateUtils.getTaxLimit(DateUtils.stringToDate(startDate), DateUtils.stringToDate(endDate)));
        set(map, entryName, EWBLXH, "1");
        set(map, entryName, "creator", RequestContext.get().getUserId());
        set(map, entryName, "createtime", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
        set(map, entryName, "billstatus", "C");
        set(map, entryName, "modifier", RequestContext.get().getUserId());
        set(map, entryName, "modifytime", DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));


        // Taxpayer identity, authority, industry, addresses and bank fields come from the org's
        // tax master record. If there is no master record, none of these are written.
        DynamicObject taxMain = TaxcMainDataServiceHelper.queryTaxcMainByOrgId(Long.parseLong(orgId)).getData();
        if (taxMain != null) {
            DynamicObject taxorg = taxMain.getDynamicObject("taxorg");
            set(map, entryName, "nsrsbh", TaxOrgUtil.getUnifiedsocialcode(taxorg));
            set(map, entryName, "nsrmc", TaxOrgUtil.getTaxpayer(taxorg));
            set(map, entryName, "taxauthority", taxMain.getString("taxoffice.id"));
            set(map, entryName, "sshymc", taxMain.getString("codeandname.name"));
            set(map, entryName, "fddbrxm", taxMain.getString("legalpeople"));
            set(map, entryName, "registertype", taxMain.getString("registertype.name"));
            set(map, entryName, "zcdz", "");
            set(map, entryName, "scjydz", "");
            set(map, entryName, "phonenum", taxMain.getString("contactinformation"));
            String registeraddress = taxMain.getString("registeraddress");
            if (StringUtils.isNotEmpty(registeraddress)) {
                String registeraddrdetail = taxMain.getString("registeraddrdetail");
                set(map, entryName, "zcdz", registeraddrdetail);
            }
            String actualaddress = taxMain.getString("actualaddress");
            if (StringUtils.isNotEmpty(actualaddress)) {
                set(map, entryName, "scjydz", taxMain.getString("actualaddrdetail"));
            }

            // Only the first bank row supplies bank name and account.
            DynamicObjectCollection bankRows = taxMain.getDynamicObjectCollection("entryentity");
            if (null != bankRows && bankRows.size() > 0) {
                set(map, entryName, "khyh", bankRows.get(0).getString("bankname"));
                set(map, entryName, "yhzh", bankRows.get(0).getString("bankacct"));
            }
        }
        set(map, entryName, "sblx", "1");
        set(map, entryName, "serialno", "0");

        // Extend params are written last, so they overwrite any field of the same name set above.
        if (null != extendParams && extendParams.size() != 0) {
            // Values become strings through String.valueOf; null values are stored as null.
            for (Map.Entry<String, Object> entry : extendParams.entrySet()) {
                set(map, entryName, entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }

        return map;
    }

    /**
     * Writes row 1 only; a repeated key replaces the earlier value.
     */
    private static void set(Map<String, String> map, String entryName, String key, String value) {
        map.put(entryName + SPLITSTRING + "1" + SPLITSTRING + key, value);
    }

    /**
     * Exact-period lookup with no month shift. Only the id, status, period and declared-data
     * columns are read.
     */
    public static DynamicObject queryTaxBureau(String orgid, String type, String startDate, String endDate, Map<String, Object> extendParams) {
        List<QFilter> qFilters = getQFilters(orgid, type, startDate, endDate, 0, false, extendParams);
        return QueryServiceHelper.queryOne("bdtaxr_taxbureau_sbb", "id,billstatus,skssqq,skssqz,declaredata_tag", qFilters.toArray(new QFilter[]{}));
    }
    
    /**
     * Same filters as queryTaxBureau, but returns every match; createYbnsr picks among them.
     */
    public static DynamicObjectCollection queryTaxBureauList(String orgid, String type, String startDate, String endDate, Map<String,Object> extendParams) {
        List<QFilter> qFilters = getQFilters(orgid, type, startDate, endDate, 0, false, extendParams);
        return QueryServiceHelper.query("bdtaxr_taxbureau_sbb", "id,billstatus,skssqq,skssqz,declaredata_tag", qFilters.toArray(new QFilter[]{}));
    }

    /**
     * month shifts both dates: start S and month 1 give skssqq = S plus one month, or at least
     * that when dateRange is true. The end filter is "on or before the last day of the shifted end
     * month". taxlimit is computed from the unshifted dates.
     */
    public static List<QFilter> getQFilters(String orgid, String stype, String startData, String endData, int month, boolean dateRange, Map<String,Object> extendParams) {
        List<QFilter> qFilters = new ArrayList<>();
        // Drops the org filter for a qhjtbs group submission, so matches can come from any org.
        if (!checkGroupSubmmitted(stype, extendParams)) {
            qFilters.add(new QFilter(ORGID, QCP.equals, Long.parseLong(orgid)));
        }
        qFilters.add(new QFilter(NSRTYPE, QCP.equals, stype));
        if (dateRange) {
            qFilters.add(new QFilter(SKSSQQ, QCP.large_equals, DateUtils.addMonth(DateUtils.stringToDate(startData), month)));
        } else {
            qFilters.add(new QFilter(SKSSQQ, QCP.equals, DateUtils.addMonth(DateUtils.stringToDate(startData), month)));
        }
        qFilters.add(new QFilter(SKSSQZ, QCP.less_equals, DateUtils.getLastDateOfMonth(DateUtils.addMonth(DateUtils.stringToDate(endData), month))));
        qFilters.add(new QFilter(TAXLIMIT, QCP.equals, DateUtils.getTaxLimit(DateUtils.stringToDate(startData), DateUtils.stringToDate(endData))));
        return qFilters;
    }

    /**
     * True only for type "qhjtbs" with non-empty extend params and a non-blank groupid.
     */
    private static boolean checkGroupSubmmitted(String type, Map<String, Object> extendParams) {
        return StringUtils.equals("qhjtbs", type) && EmptyCheckUtils.isNotEmpty(extendParams) && StringUtils.isNotBlank(extendParams.get("groupid"));
    }

    /**
     * Matches every org and period for the listed types and the given declaredatatype. Each row is
     * copied into its own map.
     */
    public static List<Map<String, Object>> queryData(List<String> templateTypes, String declaredatatype) {
        QFilter templateTypeFilter = new QFilter("type", QCP.in, templateTypes);
        QFilter declaredatatypeFilter = new QFilter("declaredatatype", QCP.equals, declaredatatype);
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("bdtaxr_taxbureau_sbb", "id,org,skssqq,skssqz,type,taxauthority,declaredatatype,declaredata_tag", new QFilter[]{templateTypeFilter, declaredatatypeFilter});

        List<Map<String, Object>> result = new ArrayList<>(dynamicObjects.size());
        for (DynamicObject dynamicObject : dynamicObjects) {
            Map<String, Object> map = new HashMap<>();
            DynamicObjectUtils.transferDynamicObjectToMap(dynamicObject, map);
            result.add(map);
        }
        return result;
    }

    /**
     * Exact match on org, type and both period dates.
     */
    public static List<Map<String, Object>> queryData(Long orgId, String templateType, Date skssqq, Date skssqz) {
        QFilter orgFilter = new QFilter("org", QCP.equals, orgId);
        QFilter templateTypeFilter = new QFilter("type", QCP.equals, templateType);
        QFilter skssqqFilter = new QFilter("skssqq", QCP.equals, skssqq);
        QFilter skssqzFilter = new QFilter("skssqz", QCP.equals, skssqz);

        QFilter[] filters = new QFilter[]{orgFilter, templateTypeFilter, skssqqFilter, skssqzFilter};
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("bdtaxr_taxbureau_sbb", "id,org,skssqq,skssqz,type,taxauthority,declaredatatype,declaredata_tag", filters);

        List<Map<String, Object>> result = new ArrayList<>(dynamicObjects.size());
        for (DynamicObject dynamicObject : dynamicObjects) {
            Map<String, Object> map = new HashMap<>();
            DynamicObjectUtils.transferDynamicObjectToMap(dynamicObject, map);
            result.add(map);
        }
        return result;

    }
}
