/*
 * Static helpers that tie declaration report templates to their stored data. Report cells are
 * addressed by string keys built from entity id, row number (an ewblxh combo value) and field id,
 * joined by "#" in the save form and "_" in the display form. The field-map builders generate
 * these keys from entity metadata, the dataToMap family loads stored rows into maps with such
 * keys, and the dataFormat family renders each value by field type and scale. Other methods delete
 * a declaration's rows across every entity listed on a template type, choose a template by type,
 * period and organization conditions, and check whether a declaration already exists.
 */
package kd.taxc.bdtaxr.common.refactor.template;

import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.FilterFunction;
import kd.bos.algo.Row;
import kd.bos.cache.LocalMemoryCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ValueMapItem;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.TaxationsysMappingEnum;
import kd.taxc.bdtaxr.common.helper.LocalMemoryCacheHelper;
import kd.taxc.bdtaxr.common.helper.QueryInHelper;
import kd.taxc.bdtaxr.common.helper.SourceOperateHelper;
import kd.taxc.bdtaxr.common.helper.tctb.orggroup.TaxcOrgGroupDataServiceHelper;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.CellFormatModel;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.FilterBuilderUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityInfo;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;

public class TemplateUtils {

	private static final Log logger = LogFactory.getLog(TemplateUtils.class);
	/**
	 * 行次字段标识
	 */
	public static final String EWBLXH = "ewblxh";

	/**
	 * Separators for cell keys: "#" builds the save key entityId#row#fieldId used for stored data,
	 * and "_" builds the display key entityId_row_fieldId. Methods below convert between the two
	 * forms by replacing one separator with the other.
	 */
	public static final String SPLIT_STRING_SAVE = "#";
	public static final String SPLIT_STRING_SHOW = "_";
	/**
	 * Tax-rate columns are stored as fractions and shown as percentages. Display multiplies values
	 * at or below COMPARE_STANDARD_VALUE by this factor, so 0.13 shows as 13. Saving divides
	 * values above the threshold by it at the field's scale, so 13 is stored as a fraction again.
	 */
	public static final int TAXRATE_EXPANDED_TIMES = 100;
	/**
	 * Written into a rate cell before saving when the submitted value is blank.
	 */
	public static final BigDecimal DEFAULT_VALUE = new BigDecimal("0.00");
	/**
	 * Threshold for rate columns: a value up to and including 1.00 is taken to be a fraction
	 * already, and anything larger is taken to be a percentage.
	 */
	public static final BigDecimal COMPARE_STANDARD_VALUE = new BigDecimal("1.00");
	/**
	 * Characters that getFieldName strips from row and field names: square brackets, ASCII and
	 * full-width parentheses, straight and curly double quotes, and the slash.
	 */
	public static final Pattern FIELDNAME_Pattern = Pattern.compile("[\\[\\]()（）\"“”/]");
	//保留2位小数的通用format
	public static final String DEFAULT_DECIMAL_FORMAT = "#####0.00";
	public static final String DECIMAL_INIT_FORMAT = "#####0"; // 整型无精度
	// 千分位整型格式
	public static final String MICROMETER_DECIMAL_INIT_FORMAT = "###,##0";
	public static final String SUM = "sum";
	public static final String SEQ = "seq";

	/**
	 * Field ids left out whenever per-cell keys are generated, because they identify the row or
	 * the owning declaration rather than a report cell. The static block fills the set once, and
	 * getBaseFieldLast returns this same mutable set.
	 */
	private static final Set<String> BASE_FIELD_LAST = new HashSet<>();

	/**
	 * Save-format keys (entity#row#field) used by handleSpecialFieldValuePreSave. The first key
	 * shows that the submitted map holds the main-table row. The next two receive the modify time
	 * and modifier. The last two are the target and the source of a value copied for the "fjsf"
	 * template type.
	 */
	private static final String BDTAXR_DECLARE_MAIN_EWBLXH = "tcvat_nsrxx#1#ewblxh";
	private static final String BDTAXR_DECLARE_MAIN_MODIFYTIME = "tcvat_nsrxx#1#modifytime";
	private static final String BDTAXR_DECLARE_MAIN_MODIFIER = "tcvat_nsrxx#1#modifier";
	private static final String BDTAXR_DECLARE_MAIN_BQYBTSE = "tcvat_nsrxx#1#bqybtse";
	private static final String TCVAT_SB_FJSF_BQYBSE = "tcvat_sb_fjsf#9#bqybse";

	static {
		BASE_FIELD_LAST.add("id");
		BASE_FIELD_LAST.add("ewblxh");
		BASE_FIELD_LAST.add("ewblname");
		BASE_FIELD_LAST.add("sbbid");
	}


	public static Set<String> getBaseFieldLast() {
		return BASE_FIELD_LAST;
	}
	
	/**
	 * 根据模板类型主键获取所有列表字段
	 * @param typeId
	 * @return
	 */
	public static Map<String, String> queryEntityByTypeId(String typeId) {
		// Looks the entity list up in the "tctb" local cache under "tpo_template_type" plus the
		// type id, and queries the template type's entry rows only on a miss. Keys are entity ids
		// and values are entity names, kept in entry seq order by the sort and the LinkedHashMap.
		// An unknown type id gives an empty map, which is cached like any other result.
		LocalMemoryCache cache = LocalMemoryCacheHelper.getLocalCache("tctb");
		String key =  "tpo_template_type"+typeId;
		Map<String, String> typeMap = (Map) cache.get(key);
		if(null == typeMap) {
			typeMap = new LinkedHashMap<>();
			String fields = "entryentity.entityid as entityid,entryentity.entityname as entityname ";
			QFilter filter = new QFilter("id", "=", typeId);
			//按分录seq排序
			DynamicObjectCollection entityList = QueryServiceHelper.query("tpo_template_type", fields, new QFilter[] { filter }, "entryentity.seq");
			if(entityList != null && !entityList.isEmpty()) {
				for(DynamicObject dobj : entityList) {
					// Entries without an entity id are skipped, so callers never receive a blank
					// key.
					if (StringUtil.isNotEmpty(dobj.getString("entityid"))) {
						typeMap.put(dobj.getString("entityid"), dobj.getString("entityname"));
					}
				}
			}
			
		}
		// The map is put back on every call, hits included, so each lookup writes the cache entry
		// again.
		cache.put(key, typeMap);
		return typeMap;
	}
	
	/**
	 * 根据模板id获取模板类型的主表
	 * @param templateId
	 * @return
	 */
	public static String getMainTableByTemplateId(Long templateId) {
		// Loads the template header through the cache and follows its "type" reference to the main
		// table id. Returns null when either the template or its type is missing.
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId,"bdtaxr_template_main");
		if(templateObject != null) {
			DynamicObject dobj = ((DynamicObject)templateObject.get("type"));
			if(dobj != null)
				return dobj.getString("maintable");
		}
		return null;
	}

	/**
	 * 查询所有数据,封装map
	 * key: 实体id+#+行次+#+字段id
	 * 
	 * @param entityId
	 * @param spitStr
	 * @param filters
	 * @return
	 */
	public static Map<String, String> dataToMap(String entityId,String spitStr, QFilter[] filters) {
		// Each stored row adds one entry per metadata field present on that row, keyed entityId +
		// spitStr + ewblxh + spitStr + fieldId. For example, row 3 of entity e with field f and
		// "#" gives "e#3#f". Null values are left out, so a missing key means no stored value.
		// Values go through dataFormatPreSave, so decimals carry no thousands separators.
		Map<String, String> dataMap = new HashMap<String, String>();  
		EntityInfo entityInfo = MetadataUtil.getEntityById(entityId);
		String allFieldToQuery = MetadataUtil.getAllFieldToQuery(entityId);
		DynamicObjectCollection collection = QueryServiceHelper.query(entityId, allFieldToQuery, filters);
		if(collection == null || collection.isEmpty()) {
			return dataMap;
		}
		for(DynamicObject dObject : collection) {
			// The row number comes from the ewblxh column. Two rows with the same ewblxh write the
			// same keys, so the later row's values replace the earlier ones.
			String ewbxh = dObject.getString("ewblxh");
			for(EntityField field : entityInfo.getFieldList()) {
				if(!dObject.containsProperty(field.getFieldId())) {//无字段读不到值
					continue;
				}
				Object obj = dObject.get(field.getFieldId());
				String key = entityId+spitStr+ewbxh+spitStr+field.getFieldId();
				if(obj != null) {
					dataMap.put(key, dataFormatPreSave(obj, field)); // 保存时先保结果，在生成时再根据精度做展示
				}
				
			}
		}
		return dataMap;
	}
	
	/**
	 * Unlike dataToMap, this iterates the queried field list itself rather than the metadata. It
	 * formats with dataFormat, so decimals get thousands separators for export. A queried field
	 * with no metadata entry gets a null EntityField, and its value is written with toString.
	 */
	public static Map<String, String> dataToMapForExport(String entityId,String spitStr, QFilter[] filters) {
		Map<String, String> dataMap = new HashMap<String, String>();
		EntityInfo entityInfo = MetadataUtil.getEntityById(entityId);
		String allFieldToQuery = MetadataUtil.getAllFieldToQuery(entityId);
		DynamicObjectCollection collection = QueryServiceHelper.query(entityId, allFieldToQuery, filters);
		if(collection == null || collection.isEmpty()) {
			return dataMap;
		}
		String[] split = allFieldToQuery.split(",");
		// Indexes the metadata fields by id; the reducing step keeps the last field seen for each
		// id.
		Map<String, EntityField> map = entityInfo.getFieldList().stream()
				.collect(Collectors.groupingBy(a -> a.getFieldId(), Collectors.reducing(new EntityField(), (m, n) -> n)));
		for(DynamicObject dObject : collection) {
			String ewbxh = dObject.getString("ewblxh");
			for(String field : split) {
				Object obj = dObject.get(field);
				String key = entityId + spitStr + ewbxh + spitStr + field;
				if (obj != null) {
					dataMap.put(key, dataFormat(obj, map.get(field)));
				}

			}
		}
		return dataMap;
	}
	//新，直接通过字段获取数据
	public static Map<String, String> dataToMapForExportNew(String entityId, String spitStr, QFilter[] filters) {
		Map<String, String> dataMap = new HashMap<String, String>();
		String allFieldToQuery = MetadataUtil.getAllFieldToQuery(entityId);
		DynamicObjectCollection collection = QueryServiceHelper.query(entityId, allFieldToQuery, filters);
		if (collection == null || collection.isEmpty()) {
			return dataMap;
		}
		String[] split = allFieldToQuery.split(",");

		for (DynamicObject dObject : collection) {
			String ewbxh = dObject.getString("ewblxh");
			for (String field : split) {
				Object obj = dObject.get(field);
				String key = entityId + spitStr + ewbxh + spitStr + field;
				if (obj != null) {
					dataMap.put(key, String.valueOf(obj));
				}

			}
		}
		return dataMap;
	}

	/**
	 * Queries a fixed list of fields and returns one map per row instead of one map for all rows.
	 * Every key uses the entity id "tcvvt_clique_mcinfo" and row number 1, whatever entityId was
	 * passed in, so rows are told apart only by their position in the list. Null values are
	 * omitted.
	 */
	public static List<Map<String, String>> dataToMapSpecial(String entityId, String spitStr, QFilter[] filters) {
		List<Map<String, String>> dataList = new ArrayList<>();
		String allFields = "id,electronicfileno,leverno,address,taxername,nationtaxsn,localtaxsn,creditcode,registertype,accountway,codeandname,nationtaxorg,localtaxorg,isabroad,isvirtualnode,commitername,commiterphone,grouproll,superorgname,ispointcompany,ispubliccompany,stockno,org";
		DynamicObjectCollection collection = QueryServiceHelper.query(entityId, allFields, filters);
		if (collection == null || collection.isEmpty()) {
			return dataList;
		}
		for (DynamicObject dObject : collection) {
			 int index = 1;
			 Map<String, String> dataMap = new HashMap<>();
			 // Reassigning the parameter changes only the keys; the query above has already run
			 // with the caller's entity id.
			 entityId = "tcvvt_clique_mcinfo";
			 String[] split = allFields.split(",");
			for (String fieldId : split) {
				Object obj = dObject.get(fieldId);
				String key = entityId + spitStr + index + spitStr + fieldId;
				if (obj != null) {
					dataMap.put(key, obj.toString());
				}
			}
			dataList.add(dataMap);
		}
		return dataList;
	}
	
	/**
	 * 根据模板类型、单据id删除实体对应的所有数据
	 * @param templateTypeId
	 * @param mainPk
	 */
	public static void deleteData(String templateTypeId, String mainPk) {
		// Loads the template type and walks its entry entities in order. The main table is deleted
		// by its own id, parsed from mainPk. Every other entity is deleted by sbbid, compared to
		// mainPk as a string. A non-numeric mainPk makes Long.parseLong throw when the main table
		// is reached, after any earlier entities have already been deleted.
		DynamicObject dispatchorder = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId, "tpo_template_type");
		DynamicObjectCollection entityList = dispatchorder.getDynamicObjectCollection("entryentity");
		String mainTable=dispatchorder.getString("maintable");
		if(entityList != null && !entityList.isEmpty()) {
			QFilter sbbIdFilter = new QFilter("sbbid", "=", mainPk);
			for(DynamicObject dobj : entityList) {
				String entityId = dobj.getString("entityid");
				if(mainTable.equals(entityId)) {
					DeleteServiceHelper.delete(mainTable,
							new QFilter[] { new QFilter("id", "=", Long.valueOf(Long.parseLong(mainPk))) });
				}else{
					DeleteServiceHelper.delete(entityId, new QFilter[] { sbbIdFilter });
				}
			}
		}
	}

	/**
	 * 通过模板类型id指定删除报表数据。
	 *
	 * @param orgId          组织id
	 * @param templateTypeId 模板类型id
	 * @param startDate      申报所属期起
	 * @param endDate        申报所属期止
	 * @param taxLimit
	 */
	public static void deleteReport(Boolean deleteMainTable, Long orgId, String templateTypeId, Date startDate, Date endDate,String taxLimit) {
		// This overload matches skssqq and skssqz exactly. The "fcscztdsys" type must also match
		// on tcrettype, and a non-null taxLimit narrows the match by taxlimit. All conditions are
		// chained onto one QFilter that is handed to deleteReportByFilter.
		QFilter orgFilter = new QFilter("org", "=", orgId);
		QFilter skssqqFilter = new QFilter("skssqq", "=", startDate);
		QFilter skssqzFilter = new QFilter("skssqz", "=", endDate);
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		if("fcscztdsys".equals(templateTypeId)){
			templateFilter.and(new QFilter("tcrettype", "=", "fcscztdsys"));
		}
		if(taxLimit!=null){
			templateFilter.and(new QFilter("taxlimit", "=", taxLimit));
		}
		deleteReportByFilter(deleteMainTable, templateTypeId, orgFilter.and(skssqqFilter).and(skssqzFilter).and(templateFilter));
	}

	/**
	 * Finds every main-table record that matches the filter and, for each one, processes the
	 * template type's entities in entry order. With deleteMainTable true, the main record and all
	 * child rows are deleted. With false, the main record and any tcvat_prepay_declare_bill record
	 * are kept, but their bqybtse is set to 0 and saved; all other entities are still deleted.
	 */
	private static void deleteReportByFilter(Boolean deleteMainTable, String templateTypeId, QFilter filter) {
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId, "tpo_template_type");
		String mainTable = typeObject.getString("maintable");
		DynamicObjectCollection collection = QueryServiceHelper.query(mainTable, "id", new QFilter[] { filter });
		if (collection == null || collection.isEmpty())
			return;
		DynamicObjectCollection entityList = typeObject.getDynamicObjectCollection("entryentity");
		for (DynamicObject dObject : collection) {
			String mainId = dObject.getString("id");
			QFilter sbbIdFilter = new QFilter("sbbid", "=", mainId);
			// Two forms of the same sbbid condition. Entities listed in
			// DeclareConstant.LONG_SBBID_ENTITIES are matched with the numeric id, and the rest
			// with the string id.
			QFilter sbbIdFilter1 = new QFilter("sbbid", "=", Long.valueOf(Long.parseLong(mainId)));
			if (entityList == null || entityList.isEmpty())
				continue;
			for (DynamicObject dobj : entityList) {
				String entityId = dobj.getString("entityid");
				if (mainTable.equals(entityId)) {
					if (deleteMainTable) {
						DeleteServiceHelper.delete(mainTable, new QFilter[] { new QFilter("id", "=", Long.valueOf(Long.parseLong(mainId))) });
					} else {
						try {
							DynamicObject nsrxx = BusinessDataServiceHelper.loadSingleFromCache(mainId,mainTable);
							nsrxx.set("bqybtse",0);
							OperationServiceHelper.executeOperate("save", mainTable,
									new DynamicObject[] { nsrxx }, OperateOption.create());
						}catch (Exception e){
							// 主表清零失败时忽略，继续处理其他实体
						}
					}
				} else if ("tcvat_prepay_declare_bill".equals(entityId)
						&& !deleteMainTable) {
					// Loads the prepay bill linked by sbbid; when none exists, nothing is saved
					// for this entity.
					DynamicObject nsrxx = BusinessDataServiceHelper.loadSingleFromCache(entityId,
							"id,bqybtse", new QFilter[] {sbbIdFilter});
					if (nsrxx != null) {
						nsrxx.set("bqybtse",0);
						OperationServiceHelper.executeOperate("save", entityId,
								new DynamicObject[] { nsrxx }, OperateOption.create());
					}
				} else {
					QFilter qFilter;
					if (DeclareConstant.LONG_SBBID_ENTITIES.contains(entityId)) {
						qFilter = sbbIdFilter1;
					} else {
						qFilter = sbbIdFilter;
					}
					DeleteServiceHelper.delete(entityId, new QFilter[] { qFilter });
				}
			}
			
			
		}
	}

	/**
	 * 通过流水号指定删除报表数据。
	 *
	 * @param deleteBill     是否删除主表
	 * @param serialno       流水号
	 * @param orgId          组织id
	 * @param templateTypeId 模板类型id
	 * @param startDate      申报所属期起
	 * @param endDate        申报所属期止
	 */
	public static void deleteReport(Boolean deleteBill, String serialno, Long orgId, String templateTypeId,
			Date startDate, Date endDate) {
		// Besides org, exact period and type, only main records carrying this serial number are
		// targeted. After the report rows, the draft cell edit records whose draftnumber equals
		// the serial number are deleted too, even when no main record matched.
		QFilter orgFilter = new QFilter("org", "=", orgId);
		QFilter skssqqFilter = new QFilter("skssqq", "=", startDate);
		QFilter skssqzFilter = new QFilter("skssqz", "=", endDate);
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		templateFilter.and(new QFilter("serialno", "=", serialno));
		deleteReportByFilter(deleteBill, templateTypeId, orgFilter.and(skssqqFilter).and(skssqzFilter).and(
				templateFilter));
		deleteDraftCellEditRecord(serialno);
	}

	/**
	 * Removes the tcvat_draft_edit rows whose draftnumber equals the serial number; a serial
	 * number with no rows deletes nothing.
	 */
	public static void deleteDraftCellEditRecord(String serialno) {
		QFilter qFilter = new QFilter("draftnumber", "=", serialno);
		DeleteServiceHelper.delete("tcvat_draft_edit", new QFilter[]{qFilter});
	}

	
	/**
	 * Unlike the Boolean overloads, this always deletes the main record and every child entity,
	 * with the same exact-period, fcscztdsys and taxLimit filtering. Each child deletion logs its
	 * affected row count and the filter it used.
	 */
	public static void deleteReport(Long orgId,String templateTypeId,Date startDate,Date endDate,String taxLimit) {
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,"tpo_template_type");
		String mainTable=typeObject.getString("maintable");
		QFilter orgFilter = new QFilter("org", "=", orgId);
		QFilter skssqqFilter = new QFilter("skssqq", "=", startDate);
		QFilter skssqzFilter = new QFilter("skssqz", "=", endDate);
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		if("fcscztdsys".equals(templateTypeId)){
			templateFilter.and(new QFilter("tcrettype", "=", "fcscztdsys"));
		}
		if(taxLimit!=null){
			templateFilter.and(new QFilter("taxlimit", "=", taxLimit));
		}
		DynamicObjectCollection collection = QueryServiceHelper.query(mainTable, "id",
				new QFilter[] {  orgFilter, skssqqFilter, skssqzFilter, templateFilter });
		if(collection == null || collection.isEmpty())
			return;
		DynamicObjectCollection entityList = typeObject.getDynamicObjectCollection("entryentity");
		for(DynamicObject dObject : collection) {
			String mainId = dObject.getString("id");
			QFilter sbbIdFilter = new QFilter("sbbid", "=", mainId);
			QFilter sbbIdFilter1 = new QFilter("sbbid", "=", Long.parseLong(mainId));
			if (entityList != null && !entityList.isEmpty()) {
				logger.info("查询的entityList结果为:{}", SerializationUtils.toJsonString(entityList));
				for (DynamicObject dobj : entityList) {
					String entityId = dobj.getString("entityid");
					if (mainTable.equals(entityId)) {
						logger.info("entityId等于mainTable的情况:{}", entityId);
						DeleteServiceHelper.delete(mainTable, new QFilter[] {
								new QFilter("id", "=", Long.valueOf(Long.parseLong(mainId))) });
					} else {
						QFilter qFilter;
						if (DeclareConstant.LONG_SBBID_ENTITIES.contains(entityId)) {
							qFilter = sbbIdFilter1;
						} else {
							qFilter = sbbIdFilter;
						}
						int delete = DeleteServiceHelper.delete(entityId, new QFilter[] { qFilter });
						logger.info("TemplateUtils中执行结果为：{},entityId={},qFilter={}", delete, entityId, SerializationUtils.toJsonString(qFilter));
					}
				}
					
			}
		}
	}
	
	
	/**
	 * Deletes one declaration by its sbbid without querying the main table first. A blank sbbid
	 * does nothing. A non-numeric one makes Long.parseLong throw before any deletion, because the
	 * numeric filter is built before the loop.
	 */
	public static void deleteReport(String templateTypeId,String sbbid) {
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,"tpo_template_type");
		String mainTable=typeObject.getString("maintable");
		DynamicObjectCollection entityList = typeObject.getDynamicObjectCollection("entryentity");
		if (StringUtils.isNotBlank(sbbid)) {
			String mainId = sbbid;
			QFilter sbbIdFilter = new QFilter("sbbid", "=", mainId);
			QFilter sbbIdFilter1 = new QFilter("sbbid", "=", Long.parseLong(mainId));
			if (entityList != null && !entityList.isEmpty()) {
				logger.info("查询的entityList结果为:{}", SerializationUtils.toJsonString(entityList));
				for (DynamicObject dobj : entityList) {
					String entityId = dobj.getString("entityid");
					if (mainTable.equals(entityId)) {
						logger.info("entityId等于mainTable的情况:{}", entityId);
						DeleteServiceHelper.delete(mainTable, new QFilter[] {
								new QFilter("id", "=", Long.valueOf(Long.parseLong(mainId))) });
					} else {
						QFilter qFilter;
						if (DeclareConstant.LONG_SBBID_ENTITIES.contains(entityId)) {
							qFilter = sbbIdFilter1;
						} else {
							qFilter = sbbIdFilter;
						}
						int delete = DeleteServiceHelper.delete(entityId, new QFilter[] { qFilter });
						logger.info("TemplateUtils中执行结果为：{},entityId={},qFilter={}", delete, entityId, SerializationUtils.toJsonString(qFilter));
					}
				}
					
			}
		}
	}
	
	
	/**
	 * 根据模板类型、组织、（申报）年度删除报表数据
	 * @param vo
	 */
	public static void deleteReport(ImportDataVo vo) {
		// orgId must be numeric, or Long.parseLong throws before anything is deleted. Unlike the
		// other deletions, this one also removes registered source records and payment records for
		// each matched declaration.
		Long orgId = Long.parseLong(vo.getOrgId());
		String templateTypeId = vo.getTemplateTypeId();
		Date startDate = vo.getStartDate();
		Date endDate = vo.getEndDate();
		String taxLimit = vo.getTaxLimit();
		String taxauthority = vo.getTaxauthority();
		String businessno = vo.getBusinessno();
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,"tpo_template_type");
		String mainTable=typeObject.getString("maintable");
		QFilter orgFilter = new QFilter("org", "=", orgId);
		// The period here is matched as a range: skssqq from the start of the start day and skssqz
		// up to the end of the end day, so any declaration inside the period qualifies.
		QFilter skssqqFilter = new QFilter("skssqq", ">=", DateUtils.getDayFirst(startDate));
		QFilter skssqzFilter = new QFilter("skssqz", "<=", DateUtils.getDayLast(endDate));
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		if("fcscztdsys".equals(templateTypeId)){
			templateFilter.and(new QFilter("tcrettype", "=", "fcscztdsys"));
		}
		// The extra conditions depend on the type. Types in the "tcwat" group of
		// TemplateTypeConstant also match tax authority and business number, and "ccxws" matches
		// tax authority; both need a numeric taxauthority. "drawback" matches the batch number
		// read from the imported result map under its save key.
		if(isSzys(templateTypeId)) {
			templateFilter.and(new QFilter("taxauthority","=",Long.parseLong(taxauthority)));
			templateFilter.and(new QFilter("businessno","=",businessno));
		}
		if("ccxws".equals(templateTypeId)) {
			templateFilter.and(new QFilter("taxauthority","=",Long.parseLong(taxauthority)));
		}
		if("drawback".equals(templateTypeId)) {
			Map<String, String> resultMap = vo.getResultMap();
			String batchNo = resultMap.get("tcetr_declare_main#1#batchno");
			templateFilter.and(new QFilter("batchno", "=", batchNo));
		}
		if(taxLimit!=null){
			templateFilter.and(new QFilter("taxlimit", "=", taxLimit));
		}
		DynamicObjectCollection collection;
		// For "latqs", the period filters are dropped, and the main record is found by the tax
		// source number taken from the imported result map.
		if("latqs".equals(templateTypeId)) {
			templateFilter.and(new QFilter("taxsourceid.number", "=", vo.getResultMap().get("tcret_tdzzs_base_tax#1#pronumber")));
			collection = QueryServiceHelper.query(mainTable, "id",
					new QFilter[] { orgFilter, templateFilter });
		}else {
			collection = QueryServiceHelper.query(mainTable, "id",
					new QFilter[] { orgFilter, skssqqFilter, skssqzFilter, templateFilter });
		}

		if(collection == null || collection.isEmpty())
			return;
		DynamicObjectCollection entityList = typeObject.getDynamicObjectCollection("entryentity");
		for(DynamicObject dObject : collection) {
			String mainId = dObject.getString("id");
			QFilter sbbIdFilter = new QFilter("sbbid", "=", mainId);
			if (entityList != null && !entityList.isEmpty()) {
				for (DynamicObject dobj : entityList) {
					String entityId = dobj.getString("entityid");
					if (mainTable.equals(entityId)) {
						DeleteServiceHelper.delete(mainTable, new QFilter[] {
								new QFilter("id", "=", Long.valueOf(Long.parseLong(mainId))) });
					} else {
						if (DeclareConstant.LONG_SBBID_ENTITIES.contains(entityId)) {
							DeleteServiceHelper.delete(entityId, new QFilter[]{new QFilter("sbbid", "=", Long.parseLong(mainId))});
						} else {
							DeleteServiceHelper.delete(entityId, new QFilter[]{sbbIdFilter});
						}
					}
				}

			}
			// After the entity rows, SourceOperateHelper removes the source records for this type
			// and id, and the linked bdtaxr_pay_record rows are deleted by sbbid. Both steps run
			// once per matched main record, even when the type lists no entities.
			SourceOperateHelper.deleteSourceEntity(templateTypeId, Long.parseLong(mainId));
			DeleteServiceHelper.delete("bdtaxr_pay_record",new QFilter[] { new QFilter("sbbid", "=", mainId) });
		}
	}


	/**
	 * True when the id is among the type ids stored under "tcwat" in TemplateTypeConstant's type
	 * map. That entry is cast to an array, so it must be one.
	 */
	private static boolean isSzys(String typeId) {
		return Arrays.asList((Object[]) TemplateTypeConstant.getTypeMap().get("tcwat")).contains(typeId);
	}

	/**
	 * 获取要回显、预览 使用的字段及实体
	 * 
	 * @param listTab
	 * @return key: entityId#行次#FieldName  value: entityId_行次_FieldName
	 */
	public static Map<String, String> getAllFieldToShow(Map<String, String> listTab) {
		// Each key of listTab is an entity id; the values are ignored. For every entity,
		// getFieldMap yields save-key to display-key pairs for all rows and non-base fields, for
		// example "e#2#f" to "e_2_f". A null listTab gives an empty map.
		Map<String, String> map = new HashMap<String, String>();
		if(listTab != null) {
			Iterator<String> iterator = listTab.keySet().iterator();
			while (iterator.hasNext()) {
				map.putAll(getFieldMap(iterator.next(),SPLIT_STRING_SAVE,SPLIT_STRING_SHOW));
			}
		}
		return map;
	}

	/**
	 * 获取要显示的所有数据
	 * 
	 * @param dataMap
	 * @param typeMap  key: entityId_行次_FieldName  value: EntityField
	 * @return key: entityId_行次_FieldName  value: DataShow
	 */
	public static Map<String, String> getAllDataToShow(Map<String, String> dataMap, Map<String, EntityField> typeMap) {
		// Save-format keys are rewritten to display format, and their values are formatted with
		// dataFormat. Keys without "#" are copied unchanged.
		Map<String, String> map = new HashMap<String, String>();
		if(dataMap != null) {
			dataMap.entrySet().stream().forEach(v -> {
				if(v.getKey().contains(SPLIT_STRING_SAVE)){
					String key = v.getKey().replaceAll(SPLIT_STRING_SAVE, SPLIT_STRING_SHOW);
					// The field type is always looked up under row 1, so row 1's metadata formats
					// every row. For "e#5#f", the display key is "e_5_f", but the type comes from
					// "e_1_f".
					String ketTemp = v.getKey().split(SPLIT_STRING_SAVE)[0]+SPLIT_STRING_SHOW+"1"+SPLIT_STRING_SHOW+v.getKey().split(SPLIT_STRING_SAVE)[2];
					map.put(key, dataFormat(v.getValue(), typeMap.get(ketTemp)));
				}else{
					map.put(v.getKey(), v.getValue());
				}
			});
		}
		return map;
	}


	/**
	 * 获取显示key与保存key的映射
	 *
	 * @param dataMap
	 * @return key: entityId_行次_FieldName  value: entityId#行次#FieldName
	 */
	public static Map<String, String> getAllMapping(Map<String, String> dataMap) {
		// Reverse lookup for the output of getAllDataToShow: display key to original save key, for
		// example "e_5_f" to "e#5#f". Keys without "#" have no save form, so they are absent from
		// the result.
		Map<String, String> map = new HashMap<String, String>();
		if(dataMap != null) {
			dataMap.entrySet().stream().forEach(v -> {
				//只处理包含#的key
				if(v.getKey().contains(SPLIT_STRING_SAVE)){
					String key = v.getKey().replaceAll(SPLIT_STRING_SAVE, SPLIT_STRING_SHOW);
					map.put(key, v.getKey());
				}
			});
		}
		return map;
	}
	/**
	 * 获取要保存的所有字段
	 * @param listTab
	 * @return key:实体id_行次_字段id value: 实体id#行次#字段id
	 */
	public static Map<String, String> getAllFieldToSave(Map<String, String> listTab) {
		// Works in the opposite direction to getAllFieldToShow: keys are display keys and values
		// are save keys, for example "e_2_f" to "e#2#f". listTab is read without a null check, so
		// it must not be null.
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> iterator = listTab.keySet().iterator();
		while (iterator.hasNext()) {
			map.putAll(getFieldMap(iterator.next(),SPLIT_STRING_SHOW,SPLIT_STRING_SAVE));
		}
		return map;
	}
	
	/**
	 * Builds the metadata map for every entity on a template type, keyed with the given separator.
	 * valSplit is null, so the copied fields keep their plain field ids, which is what the formula
	 * path in getEntityFieldMap relies on.
	 */
	public static Map<String, EntityField> getAllEntityByType(String type,String keySplit) {
		Map<String, EntityField> map = new HashMap<String, EntityField>(16);
		Map<String, String> entityMap = queryEntityByTypeId(type);
		for (Map.Entry<String, String> entity : entityMap.entrySet()) {
			map.putAll(getEntityFieldMap(entity.getKey(),keySplit,null));
		}
		return map;
	}
	
	/**
	 * Same as getAllEntityByType, but the entity ids come from the keys of a map the caller has
	 * already built, and keys always use "#".
	 */
	public static Map<String, EntityField> getAllEntity(Map<String, String> entityMap) {
		Map<String, EntityField> map = new HashMap<String, EntityField>(16);
		for (Map.Entry<String, String> entity : entityMap.entrySet()) {
			map.putAll(getEntityFieldMap(entity.getKey(),SPLIT_STRING_SAVE,null));
		}
		return map;
	}
	
	/**
	 * Keys use "#", while each copied field's id is replaced by its "_" display key. This lets a
	 * caller go from a stored key straight to the display cell id.
	 */
	public static Map<String, EntityField> getAllEntityShow(Map<String, String> listTab) {
		Map<String, EntityField> map = new HashMap<String, EntityField>(16);
		Iterator<String> iterator = listTab.keySet().iterator();
		while (iterator.hasNext()) {
			map.putAll(getEntityFieldMap(iterator.next(),SPLIT_STRING_SAVE,SPLIT_STRING_SHOW));
		}
		return map;
	}
	
	/**
	 *  获取要显示的所有字段类型
	 * @param listTab
	 * @return key: entityId_行次_FieldName 及 entityId#行次#FieldName  value: EntityField
	 */
	public static Map<String, EntityField> getAllFieldTypeToShow(Map<String, String> listTab) {
		// For each entity id key, pairs every ewblxh combo value (row) with every non-base field
		// and stores the field under both the display key and the save key. Unlike
		// getEntityFieldMap, one EntityField instance is shared by all rows and both keys, so its
		// ewblxh is not set per row. Entities without an ewblxh combo contribute nothing.
		Map<String, EntityField> map = new HashMap<String, EntityField>();
		for(Map.Entry<String, String> entry : listTab.entrySet()) {
			EntityInfo entityInfo = MetadataUtil.getEntityById(entry.getKey());
			List<ValueMapItem> ewblxhItems = null;
			for(EntityField entityField : entityInfo.getFieldList()) {
				if(EWBLXH.equals(entityField.getFieldId())) {
					ewblxhItems = entityField.getComboItems();
					break;
				}
			}
			if(ewblxhItems != null) {
				for (ValueMapItem item : ewblxhItems) {
					for (EntityField entityField : entityInfo.getFieldList()) {
						//跳过基础字段（id、ewblxh、ewblname、sbbid）
						if(!BASE_FIELD_LAST.contains(entityField.getFieldId())) {
							String key = entityInfo.getEntityId() + "_" + item.getValue() + "_" + entityField.getFieldId();
							// 同时以保存格式（#分隔）的key存放
							String key1 = entityInfo.getEntityId() + "#" + item.getValue() + "#" + entityField.getFieldId();
							map.put(key, entityField);
							map.put(key1, entityField);
						}
					}
				}
			}
		}
		return map;
	}
	
	
	/**
	 * 字段类型格式化
	 * @param dataObj
	 * @param fieldType
	 * @return
	 */
	public static String dataFormat(Object dataObj,EntityField fieldType) {
		// Display formatting, chosen by field type in this order: Decimal, Date objects with
		// DateTime or Date, date strings, Integer, then anything else with toString. A null field
		// type or an unrecognised type also falls through to toString.
		if(dataObj == null) {
			return null;
		}
		if(fieldType != null) {
			// Decimal display uses thousands separators plus the field's scale, with HALF_UP
			// rounding. With scale 2, 1234567.891 becomes "1,234,567.89". An empty string is
			// treated as zero ("0.00" at scale 2), and a value BigDecimal cannot parse is returned
			// as it is.
			if("Decimal".equals(fieldType.getFieldType())) {
				try {
					if(dataObj == null || StringUtil.isEmpty(dataObj.toString())) {
						dataObj = BigDecimal.ZERO.toString();
					}
					BigDecimal bd = new BigDecimal(dataObj.toString());
					DecimalFormat decimalFormat = new DecimalFormat(getDecimalFormatByMetadataScale(fieldType,MICROMETER_DECIMAL_INIT_FORMAT,DEFAULT_DECIMAL_FORMAT));
					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					return decimalFormat.format(bd);
				}catch (Exception e){
					return dataObj.toString();
				}
			}
			if(dataObj instanceof Date && "DateTime".equals(fieldType.getFieldType())) {
				return DateUtils.format((Date)dataObj, "yyyy-MM-dd HH:mm:ss");
			}
			if(dataObj instanceof Date && "Date".equals(fieldType.getFieldType())) {
				return DateUtils.format((Date)dataObj, "yyyy-MM-dd");
			}
			// Only the exact type "Date" reaches this branch. For the month field of
			// tcetr_declare_main, strings of up to six characters are kept and longer ones are
			// reformatted with DateUtils.YYYYMM. Other non-empty strings are parsed in any
			// recognised format and rendered as yyyy-MM-dd. An empty string falls through to
			// toString and stays empty.
			if((dataObj instanceof String) && "Date".equals(fieldType.getFieldType())){
				// 存在部分字段 保存数据库是字符串，但是类型却是日期, 所以减少影响在这里进行判断如果是yyyyMM格式 转换一下
				if ("tcetr_declare_main#month".equals(fieldType.getFieldName())) {
					String dateStr = (String)dataObj;
					return dateStr.length() > 6 ? DateUtils.format(DateUtils.stringToDate((String)dataObj), DateUtils.YYYYMM) : dateStr;
				}
				if (dataObj.toString().length() > 0) {
					return DateUtils.format(DateUtils.stringToDateInAnyFormat((String)dataObj), "yyyy-MM-dd");
				}
			} else if ("Integer".equals(fieldType.getFieldType())) {
				return formatInteger(dataObj, MICROMETER_DECIMAL_INIT_FORMAT);
			} else if ((dataObj instanceof String)&&"Date".equalsIgnoreCase(fieldType.getFieldType())) {
				String value = (String)dataObj;
				if (StringUtil.isBlank(value)) {
					return value;
				}
				String formatter = "yyyy-MM-dd";
				if (fieldType.getFormat() != null && StringUtil.isNotBlank(((SimpleDateFormat)fieldType.getFormat()).toPattern())) {
					formatter = ((SimpleDateFormat)fieldType.getFormat()).toPattern();
				}
				try {
					value = DateUtils.format(DateUtils.stringToDate(value, formatter), formatter);
				}catch (Exception e){
					logger.error("时间格式化错误：" + e);
				}
				return value;
			}
		}
		return dataObj.toString();
	}

	/**
	 * Save-side counterpart of dataFormat. The Decimal check ignores case and also covers
	 * "Amount", and the pattern has no thousands separators, so 1234567.891 at scale 2 becomes
	 * "1234567.89". Date strings are left as they are, and Integer values are formatted without
	 * separators.
	 */
	public static String dataFormatPreSave(Object dataObj,EntityField fieldType) {
		if(dataObj == null) {
			return null;
		}
		if(fieldType != null) {
			if("Decimal".equalsIgnoreCase(fieldType.getFieldType())||"Amount".equals(fieldType.getFieldType())) {
				try {
					BigDecimal bd = new BigDecimal(dataObj.toString());
					DecimalFormat decimalFormat = new DecimalFormat(getDecimalFormatByMetadataScale(fieldType,DECIMAL_INIT_FORMAT,DEFAULT_DECIMAL_FORMAT));
					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					return decimalFormat.format(bd);
				}catch (Exception e){
					return dataObj.toString();
				}
			}
			if(dataObj instanceof Date && "DateTime".equalsIgnoreCase(fieldType.getFieldType())) {
				return DateUtils.format((Date)dataObj, "yyyy-MM-dd HH:mm:ss");
			}
			if(dataObj instanceof Date && "Date".equalsIgnoreCase(fieldType.getFieldType())) {
				return DateUtils.format((Date)dataObj, "yyyy-MM-dd");
			}
			if("Integer".equalsIgnoreCase(fieldType.getFieldType())){
				return formatInteger(dataObj, DECIMAL_INIT_FORMAT);// 整型无精度
			}
		}
		return dataObj.toString();
	}

	public static void main(String[] args){
		EntityField entityField = new EntityField();
		entityField.setScale(2);
		entityField.setFieldType("Decimal");
		String value="123254352342.345";
		String str = dataFormatPreSave(value, entityField);
		System.out.println(str);
		System.out.println(dataFormat(value, entityField));
		BigDecimal bignum1 = new BigDecimal(value);
		String str2 = String.valueOf(bignum1.setScale (2,BigDecimal.ROUND_HALF_UP ));
		System.out.println(str2);
		System.out.println(new DecimalFormat("0.00").format(new BigDecimal(value)));
		double pi= 12.345;
		String ss="12.345";
		BigDecimal bdss=new BigDecimal(ss);
		DecimalFormat df = new DecimalFormat("#####0.00");
		df.setRoundingMode(RoundingMode.HALF_UP);
		System.out.println(df.format(pi));
		System.out.println(df.format(bdss));
	}
	
	/**
	 * 字段类型格式化
	 * @param dataObj
	 * @param fieldType
	 * @return
	 */
	public static String dataFormat(Object dataObj,EntityField fieldType,int expandedTimes) {
		// Used for tax-rate cells on display. A Decimal at or below 1.00 is multiplied by
		// expandedTimes before plain formatting: with 100 and scale 2, 0.13 gives "13.00", -0.05
		// gives "-5.00", and 5 stays "5.00". An unparsable value is returned unchanged. Other
		// types behave as in dataFormatPreSave, but type names must match exactly.
		if(dataObj == null) {
			return null;
		}
		if(fieldType != null) {
			if("Decimal".equals(fieldType.getFieldType())) {
				try {
					BigDecimal bd = new BigDecimal(dataObj.toString());
					if(bd.compareTo(COMPARE_STANDARD_VALUE)<=0) {
						bd=bd.multiply(new BigDecimal(expandedTimes));
					}
					DecimalFormat decimalFormat = new DecimalFormat(getDecimalFormatByMetadataScale(fieldType,DECIMAL_INIT_FORMAT,DEFAULT_DECIMAL_FORMAT));
					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					return decimalFormat.format(bd);
				}catch (Exception e){
					return dataObj.toString();
				}
			}
			if(dataObj instanceof Date && "DateTime".equals(fieldType.getFieldType())) {
				return DateUtils.format((Date)dataObj, "yyyy-MM-dd HH:mm:ss");
			}
			if(dataObj instanceof Date && "Date".equals(fieldType.getFieldType())) {
				return DateUtils.format((Date)dataObj, "yyyy-MM-dd");
			}
			if("Integer".equals(fieldType.getFieldType())){
				return formatInteger(dataObj, DECIMAL_INIT_FORMAT);// 整型无精度
			}
		}
		return dataObj.toString();
	}

	/**
	 * Builds the pattern from the value's own text: each digit after the last '.' adds a '0' after
	 * a decimal point. With the thousands pattern, "1234.50" gives "1,234.50" and "1234" gives
	 * "1,234". Null, empty or the literal text "null" return "0". A parse failure is logged, and
	 * the text is returned as it is.
	 */
	private static String formatInteger(Object dataObj, String initFormat) {
		try {
			if (dataObj == null || StringUtil.isEmpty(dataObj.toString()) || "null".equals(dataObj.toString())) {
				return "0";
			}
			// 为了适应大数据生成format
			String val = dataObj.toString();
			BigDecimal bd = new BigDecimal(val);
			StringBuilder format = new StringBuilder(initFormat);
			if (val.contains(".")) {
				String decimalPlace = val.substring(val.lastIndexOf('.') + 1);//模拟小数
				int scale = decimalPlace.length();
				for (int i = 0; i < scale; i++) {
					if (i == 0) {
						format.append('.');// 小数点
					}
					format.append('0');
				}
			}
			DecimalFormat decimalFormat = new DecimalFormat(format.toString());
			decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
			return decimalFormat.format(bd);
		} catch (Exception e) {
			logger.error(e);
			return dataObj.toString();
		}

	}

	/**
	 * 根据元数据精度位数动态生成decimal类型的小数点格式。用于fielfType展示保存。
	 * fieldType为空时返回默认格式。
	 *
	 * @param fieldType
	 * @return
	 */
	public static String getDecimalFormatByMetadataScale(EntityField fieldType, String initFormat, String defaultDecimalFormat) {
		// Appends a decimal point and one '0' per unit of scale to initFormat, so "#####0" with
		// scale 2 gives "#####0.00". A scale of 0 or below leaves initFormat alone. A null field
		// returns defaultDecimalFormat unchanged.
		if (null != fieldType) {
			StringBuilder format = new StringBuilder(initFormat);
			int scale = fieldType.getScale();
			for (int i = 0; i < scale; i++) {
				if (i == 0) {
					format.append('.');// 小数点
				}
				format.append('0');
			}
			return format.toString();
		}
		return defaultDecimalFormat;
	}

	/**
	 * Same rule as the EntityField overload, with the scale read from a CellFormatModel.
	 */
	public static String getDecimalFormatByMetadataScale(CellFormatModel fieldType, String initFormat, String defaultDecimalFormat) {
		if (null != fieldType) {
			StringBuilder format = new StringBuilder(initFormat);
			int scale = fieldType.getScale();
			for (int i = 0; i < scale; i++) {
				if (i == 0) {
					format.append('.');// 小数点
				}
				format.append('0');
			}
			return format.toString();
		}
		return defaultDecimalFormat;
	}
	/**
	 * 获取实体 字段id map
	 * @param entityId
	 * @param keySplit
	 * @param valSplit
	 * @return
	 */
	private static Map<String,String> getFieldMap(String entityId,String keySplit,String valSplit){
		// Row numbers are the values of the ewblxh combo items, and each row is crossed with every
		// field outside BASE_FIELD_LAST. For entity e with rows 1 and 2 and fields f and g, and
		// keySplit "#", the keys are e#1#f, e#1#g, e#2#f and e#2#g. An entity without an ewblxh
		// field yields an empty map.
		Map<String,String> map = new HashMap<String,String>();
		EntityInfo entityInfo = MetadataUtil.getEntityById(entityId);
		List<ValueMapItem> ewblxhItems = null;
		for(EntityField entityField : entityInfo.getFieldList()) {
			if(EWBLXH.equals(entityField.getFieldId())) {
				ewblxhItems = entityField.getComboItems();
				break;
			}
		}
		if(ewblxhItems != null) {
			for (ValueMapItem item : ewblxhItems) {
				for (EntityField entityField : entityInfo.getFieldList()) {
					//跳过基础字段（id、ewblxh、ewblname、sbbid）
					if(!BASE_FIELD_LAST.contains(entityField.getFieldId())) {
						String key = entityInfo.getEntityId() + keySplit + item.getValue() + keySplit + entityField.getFieldId();
						String value = entityInfo.getEntityId() + valSplit + item.getValue() + valSplit + entityField.getFieldId();
						map.put(key, value);
					}
				}
			}
		}
		return map;
	}

	/**
	 * 取得实体字段列表
	 * @param entityId
	 * @return
	 */
    public static List<String> getEntityFieldList(String entityId) {
    	// Splits the comma-separated field string from MetadataUtil into a list, keeping its
    	// order.
    	String allFieldStringNoCollection = MetadataUtil.getAllFieldStringNoCollection(entityId);
        return Arrays.stream(allFieldStringNoCollection.split(",")).collect(Collectors.toList());
    }

	/**
	 * 获取实体 字段元数据 map
	 * @param entityId
	 * @param keySplit
	 * @param valSplit
	 * @return key: 实体id+keySplit+行次+keySplit+字段id value: entityField
	 */
	public static Map<String,EntityField> getEntityFieldMap(String entityId,String keySplit,String valSplit){
		// Like getFieldMap, but each key maps to a fresh EntityField copied from the metadata and
		// tagged with its row's ewblxh value and localized row name, so different rows of one
		// field never share an object. When valSplit is null, the copy keeps the plain field id;
		// otherwise its field id becomes the composite key built with valSplit.
		Map<String,EntityField> map = new HashMap<String,EntityField>();
		EntityInfo entityInfo = MetadataUtil.getEntityById(entityId);
		List<ValueMapItem> ewblxhItems = null;
		for(EntityField entityField : entityInfo.getFieldList()) {
			if(EWBLXH.equals(entityField.getFieldId())) {
				ewblxhItems = entityField.getComboItems();
				break;
			}
		}
		if(ewblxhItems != null) {
			for (ValueMapItem item : ewblxhItems) {
				for (EntityField entityField : entityInfo.getFieldList()) {
					//跳过基础字段（id、ewblxh、ewblname、sbbid）
					if(!BASE_FIELD_LAST.contains(entityField.getFieldId())) {
						String key = entityInfo.getEntityId() + keySplit + item.getValue() + keySplit + entityField.getFieldId();
						String value = entityInfo.getEntityId() + valSplit + item.getValue() + valSplit + entityField.getFieldId();
						EntityField field = new EntityField();
						field.setEntityId(entityField.getEntityId());
						field.setEntityName(entityField.getEntityName());
						if(valSplit==null) {//公式取值用原字段valSplit==null
							field.setFieldId(entityField.getFieldId());
						}else {
							field.setFieldId(value);
						}
						field.setFieldType(entityField.getFieldType());
						field.setFieldName(entityField.getFieldName());
						field.setMaxLength(entityField.getMaxLength());
						field.setPrecision(entityField.getPrecision());
						field.setScale(entityField.getScale());
						field.setComboItems(entityField.getComboItems());
						field.setBaseEntityId(entityField.getBaseEntityId());
						field.setDisplayProp(entityField.getDisplayProp());
						field.setEwblxh(item.getValue());
						field.setFormat(entityField.getFormat());
						// The row name is set only when the combo item has a name; otherwise
						// ewblName stays unset.
						if(item.getName() != null)
							field.setEwblName(item.getName().getLocaleValue());
						map.put(key, field);
					}
				}
			}
		}
		return map;
	}

	public static Map<String,EntityField> getMultiEntityFieldMap(String entityId,String keySplit,String valSplit){
		// For entities without a fixed row list. Keys leave out the row (entityId + keySplit +
		// fieldId), and the copies carry no ewblxh, row name or format.
		Map<String,EntityField> map = new HashMap<>(16);
		EntityInfo entityInfo = MetadataUtil.getEntityById(entityId);
		for(EntityField entityField : entityInfo.getFieldList()) {
			//跳过基础字段（id、ewblxh、ewblname、sbbid）
			if(!BASE_FIELD_LAST.contains(entityField.getFieldId())) {
				String key = entityInfo.getEntityId() + keySplit  + entityField.getFieldId();
				String value = entityInfo.getEntityId() + valSplit  + entityField.getFieldId();
				EntityField field = new EntityField();
				field.setEntityId(entityField.getEntityId());
				field.setEntityName(entityField.getEntityName());
				if(valSplit==null) {//公式取值用原字段valSplit==null
					field.setFieldId(entityField.getFieldId());
				}else {
					field.setFieldId(value);
				}
				field.setFieldType(entityField.getFieldType());
				field.setFieldName(entityField.getFieldName());
				field.setMaxLength(entityField.getMaxLength());
				field.setPrecision(entityField.getPrecision());
				field.setScale(entityField.getScale());
				field.setComboItems(entityField.getComboItems());
				field.setBaseEntityId(entityField.getBaseEntityId());
				field.setDisplayProp(entityField.getDisplayProp());
				map.put(key, field);
			}
		}

		return map;
	}

	public static Map<String,EntityField> getEntityFieldMapForAllImportCheck(String entityId,String keySplit,String valSplit){
		// Same row-by-field expansion as getEntityFieldMap, but keys are wrapped as "${" +
		// reportId + "}". Each copy also carries mustInput and its unwrapped reportId for import
		// checks.
		Map<String,EntityField> map = new HashMap<String,EntityField>();
		EntityInfo entityInfo = MetadataUtil.getEntityById(entityId);
		List<ValueMapItem> ewblxhItems = null;
		for(EntityField entityField : entityInfo.getFieldList()) {
			if(EWBLXH.equals(entityField.getFieldId())) {
				ewblxhItems = entityField.getComboItems();
				break;
			}
		}
		if(ewblxhItems != null) {
			for (ValueMapItem item : ewblxhItems) {
				for (EntityField entityField : entityInfo.getFieldList()) {
					//跳过基础字段（id、ewblxh、ewblname、sbbid）
					if(!BASE_FIELD_LAST.contains(entityField.getFieldId())) {
						String reportId = entityInfo.getEntityId() + keySplit + item.getValue() + keySplit + entityField.getFieldId();
						String key = "${" + reportId + "}";
						String value = entityInfo.getEntityId() + valSplit + item.getValue() + valSplit + entityField.getFieldId();
						EntityField field = new EntityField();
						field.setEntityId(entityField.getEntityId());
						field.setEntityName(entityField.getEntityName());
						if(valSplit==null) {//公式取值用原字段valSplit==null
							field.setFieldId(entityField.getFieldId());
						}else {
							field.setFieldId(value);
						}
						field.setFieldType(entityField.getFieldType());
						field.setFieldName(entityField.getFieldName());
						field.setMustInput(entityField.isMustInput());
						field.setMaxLength(entityField.getMaxLength());
						field.setPrecision(entityField.getPrecision());
						field.setScale(entityField.getScale());
						field.setComboItems(entityField.getComboItems());
						field.setBaseEntityId(entityField.getBaseEntityId());
						field.setDisplayProp(entityField.getDisplayProp());
						field.setEwblxh(item.getValue());
						field.setFormat(entityField.getFormat());
						field.setReportId(reportId);
						if(item.getName() != null)
							field.setEwblName(item.getName().getLocaleValue());
						map.put(key, field);
					}
				}
			}
		}
		return map;
	}
	/**
	 * 清空预缴通知书的申报流水号
	 * @param declareserialno
	 */
	public static void updateApllyDeclareserialno(String declareserialno) {
		// Loads the prepay application whose declarenumber matches and clears that number with an
		// update; when none matches, nothing is saved.
		QFilter declareserialnoFilter = new QFilter("declarenumber","=",declareserialno);
		DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle("tcvat_prepay_application","declarenumber",new QFilter[] {declareserialnoFilter});
		if (null!=dynamicObject) {
			dynamicObject.set("declarenumber", null);
			SaveServiceHelper.update(dynamicObject);
		}
	}
	
	/**
	 * 获取实体 字段元数据 map
	 * @param listTab
	 * @return key:实体id#行次#字段id value: 实体名称#行次名称#字段名称
	 */
	public static Map<String,String> getAllEntityFieldMap(Map<String, String> listTab){
		// Merges the name maps of every entity id key; the values of listTab are not read.
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> iterator = listTab.keySet().iterator();
		while (iterator.hasNext()) {
			map.putAll(getEntityFieldMap(iterator.next()));
		}
		return map;
	}
	
	/**
	 * 获取实体 字段元数据 map
	 * @param entityId
	 * @return key:实体id#行次#字段id value: 实体名称#行次名称#字段名称
	 */
	public static Map<String,String> getEntityFieldMap(String entityId){
		// Keys are save keys (entity#row#field). Values join the entity name, the row's localized
		// name and the field name with "#"; the last two are cleaned by getFieldName, so brackets
		// and quotes stay out of the labels.
		Map<String,String> map = new HashMap<String,String>();
		EntityInfo entityInfo = MetadataUtil.getEntityById(entityId);
		List<ValueMapItem> ewblxhItems = null;
		for(EntityField entityField : entityInfo.getFieldList()) {
			if(EWBLXH.equals(entityField.getFieldId())) {
				ewblxhItems = entityField.getComboItems();
				break;
			}
		}
		if(ewblxhItems != null) {
			for (ValueMapItem item : ewblxhItems) {
				for (EntityField entityField : entityInfo.getFieldList()) {
					//跳过基础字段（id、ewblxh、ewblname、sbbid）
					if(!BASE_FIELD_LAST.contains(entityField.getFieldId())) {
						String key = entityInfo.getEntityId() + "#" + item.getValue() + "#" + entityField.getFieldId();
						String value = entityInfo.getEntityName() + "#" + getFieldName(item.getName().getLocaleValue()) + "#" + getFieldName(entityField.getFieldName());
						map.put(key, value);
					}
				}
			}
		}
		return map;
	}
	
	
	/**
	 * 去掉字段名称中的特殊字符，如:[A9]、(A9)、（9）、“9”、/
	 * @param fieldName 字段名
	 * @return
	 */
	public static String getFieldName(String fieldName) {
		// Null passes through. Otherwise every matching character is removed and the ends are
		// trimmed, so "(A9)收入" becomes "A9收入" and "[A9]" becomes "A9".
		if(fieldName==null) {
			return fieldName;
		}
		Matcher matcher = FIELDNAME_Pattern.matcher(fieldName);
		return matcher.replaceAll("").trim();
	}


	/**
	 * Before display, turns rate cells of the four types accepted by checkTemplateType from
	 * fractions into percentages, using the three-argument dataFormat. The metadata map is built
	 * with "_" keys, so dataMap must be in display form. A key with no metadata gets a null field,
	 * and its value passes through unchanged.
	 */
	public static void handleTaxRateOnFormShowByTypeAndField(String type, Map<String, String> dataMap) {
		Map<String, EntityField> allEntityByType = getAllEntityByType(type, SPLIT_STRING_SHOW);
		if (checkTemplateType(type)) {
			for (Map.Entry<String, String> entry : dataMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (checkRateColumnByCellKey(key)) {
					dataMap.put(key, dataFormat(value, allEntityByType.get(key), TAXRATE_EXPANDED_TIMES));
				}
			}
		}
	}
	/**
	 * Adjusts the save-format map in place before it is saved. When the main-table row is present,
	 * the modify time and the current user id are stamped. For "fjsf", one cell is copied to
	 * another. For the rate-column types, each rate value is turned back from a percentage into a
	 * fraction.
	 */
	public static void handleSpecialFieldValuePreSave(String templateType, Map<String, String> newMap) {
		if(newMap.containsKey(BDTAXR_DECLARE_MAIN_EWBLXH)) {
			newMap.put(BDTAXR_DECLARE_MAIN_MODIFYTIME, DateUtils.format(new Date(),"yyyy-MM-dd HH:mm:ss"));
			newMap.put(BDTAXR_DECLARE_MAIN_MODIFIER, RequestContext.get().getUserId());
		}
		// The copy runs even when the source key is absent, and then stores null under the target
		// key.
		if(StringUtils.equals("fjsf", templateType)) {
			newMap.put(BDTAXR_DECLARE_MAIN_BQYBTSE, newMap.get(TCVAT_SB_FJSF_BQYBSE));
		}
		if (checkTemplateType(templateType)) {
			Map<String, EntityField> allEntityByType = getAllEntityByType(templateType, SPLIT_STRING_SAVE);
			for (Map.Entry<String, String> entry : newMap.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (checkRateColumnByCellKey(key)) {
					// A blank value becomes DEFAULT_VALUE "0.00". A value at or below 1.00 is
					// taken to be a fraction already and saved untouched, so "0.13" stays "0.13".
					// A larger value such as "13" is divided by 100 through
					// BigDecimalUtil.divideObject, at the field's scale or at 4 when no metadata
					// exists for the key. Non-numeric text makes new BigDecimal throw.
					newMap.put(key,StringUtils.isNotBlank(value)? ((new BigDecimal(value).compareTo(COMPARE_STANDARD_VALUE) <= 0) ? value : BigDecimalUtil.divideObject(value, TAXRATE_EXPANDED_TIMES,null == allEntityByType.get(key)?4:allEntityByType.get(key).getScale()).toString()):DEFAULT_VALUE.toString());
				}
			}
		}
	}

	/**
	 * The template types whose rate columns get the percentage conversion on show and on save.
	 */
	private static boolean checkTemplateType(String type) {
		return StringUtils.equals("qysdsnb", type)
				|| StringUtils.equals("qysdsjb", type)
				|| StringUtils.equals("yhs", type)
				|| StringUtils.equals("fcscztdsys", type);
	}

	/**
	 * 判断是否为税率列
	 * @return
	 */
	private static boolean checkRateColumnByCellKey(String key) {
		// Plain substring tests on the cell key; since && binds tighter than ||, each line is its
		// own alternative. The a105050 row-3 cells are matched in both the "_" and "#" forms. The
		// others need an entity fragment plus a field fragment anywhere in the key, for example a
		// tccit_qysds_zb key containing "sl" at any position.
		return key.contains("tccit_qysds_a105050_3_")
				|| key.contains("tccit_qysds_a105050#3#")
				|| key.contains("tccit_qysds_a100000") && key.contains("sl1")
				|| key.contains("tccit_qysds_a105060") && key.contains("ssgdkce")
				|| key.contains("tccit_qysds_zb") && key.contains("sl")
				|| key.contains("tcsd_zb") && key.contains("applicablerate")
                || (key.contains("tcret_housetax_price") || key.contains("tcret_housetax_hire")) && key.contains("taxrate")
                || key.contains("tcret_housetax_price") && key.contains("taxationratio")
                || (key.contains("tcret_housetax_p_info") || key.contains("tcret_housetax_h_info")) && key.contains("taxrate")
                || key.contains("tcret_housetax_p_info") && key.contains("taxationratio");
	}
	/**
	 * decimal 数据千分位格式化
	 * @param text
	 * @return
	 */
	public static String formatMicrometer(String text) {
		// Keeps up to two fraction digits, chosen from the text: "1234.5" uses one and gives
		// "1,234.5", a text with more digits uses two, and a text with no '.' or with '.' first
		// uses none. The text is parsed as a double, so an unparsable text formats as "0".
		DecimalFormat df = null;
		if (text.indexOf('.') > 0) {
			if (text.length() - text.indexOf('.') - 1 == 0) {
				df = new DecimalFormat(MICROMETER_DECIMAL_INIT_FORMAT+ '.');
			} else if (text.length() - text.indexOf('.') - 1 == 1) {
				df = new DecimalFormat(MICROMETER_DECIMAL_INIT_FORMAT+ ".0");
			} else {
				df = new DecimalFormat(MICROMETER_DECIMAL_INIT_FORMAT + ".00");
			}
		} else {
			df = new DecimalFormat(MICROMETER_DECIMAL_INIT_FORMAT);
		}
		double number = 0;
		try {
			number = Double.parseDouble(text);
		} catch (Exception e) {
			number = 0.00;
		}
		return df.format(number);
	}

	public static DynamicObject getDynamicTemplateObject(Long baseTemplateId,String orgId,String startDate,String endDate) {
		// Finds a saved float-row template instance for the organization. skssqq must equal the
		// parsed start date, and skssqz must fall on or before the last day of the end date's
		// month; adding zero months leaves the parsed dates as they are. Returns the first row, or
		// null.
		QFilter qFilter1 = new QFilter("org", "=", Long.parseLong(orgId));
		QFilter qFilter2 = new QFilter("skssqq", "=", DateUtils.addMonth(DateUtils.stringToDate(startDate), 0));
		QFilter qFilter3 = new QFilter("skssqz", "<=", DateUtils.getLastDateOfMonth(DateUtils.addMonth(DateUtils.stringToDate(endDate), 0)));
		QFilter qFilter4 = new QFilter("basetemplateid", "=", baseTemplateId);
		DynamicObjectCollection collection = QueryServiceHelper.query("tctb_template_float", "id,content,content_tag,html_tag",
				new QFilter[] { qFilter1, qFilter2,qFilter3,qFilter4 });
		if (collection != null && !collection.isEmpty())
			return collection.get(0);
		return null;
	}
	
	/**
	 * 通过类型查询浮动行的配置
	 * @param baseTemplateId
	 * @return
	 */
	public static DynamicObjectCollection getTemplateFloatSetting(Long baseTemplateId){
		// Returns all float-row settings of the base template; the collection may be empty.
		QFilter qFilter = new QFilter("basetemplateid", "=", baseTemplateId);
		DynamicObjectCollection collection = QueryServiceHelper.query("tpo_template_floatset", "id,basetemplateid,type,tableentity,direct,maxrow,startrowindex,endrowindex,createrfield,createdatefield,modifierfield,modifydatefield,enable",
				new QFilter[] { qFilter });
		return collection;
	}
	
	/**
	 * 通过主键查询浮动行的配置
	 * @param primaryKey
	 * @return
	 */
	public static DynamicObject getTemplateFloatSettingByPrimaryKey(Object primaryKey){
		QFilter qFilter = new QFilter("id", "=", primaryKey);
		return QueryServiceHelper.queryOne("tpo_template_floatset", "id,basetemplateid,type,tableentity,direct,maxrow,startrowindex,endrowindex,createrfield,createdatefield,modifierfield,modifydatefield,enable",
				new QFilter[] { qFilter });
	}
	
	
	/**
	 * 通过模版id查询配置字段
	 * @param templateId
	 * @return
	 */
	public static String getTemplateContentById(Long templateId) {
		// A missing template gives an empty string rather than null.
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId,"bdtaxr_template_main");
		return templateObject!=null? templateObject.getString("content_tag"):"";
	}
	
	public static DynamicObject getTemplateDynamicObjectById(Long templateId) {
		// Tries the cache first and falls back to a full load by entity metadata when the cached
		// object is missing or lacks a non-blank content_tag, so callers get the content even when
		// the cached copy lacks it.
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId,"bdtaxr_template_main");
		logger.info("TemplateUtils.getTemplateDynamicObjectById，params:{}", templateObject != null ? templateObject.getString("id") : "null");
		if (templateObject == null || !templateObject.containsProperty("content_tag")
				|| StringUtil.isBlank(templateObject.getString("content_tag"))) {
			templateObject = BusinessDataServiceHelper.loadSingle(templateId, EntityMetadataCache.getDataEntityType("bdtaxr_template_main"));
		}
		return templateObject;
	}
	
	
	/**
	 * 通过模版id查询数据字段
	 * @param templateId
	 * @return
	 */
	public static String getTemplateDataById(Long templateId) {
		DynamicObject templateObject = BusinessDataServiceHelper.loadSingleFromCache(templateId,"bdtaxr_template_main");
		return templateObject!=null? templateObject.getString("data_tag"):"";
	}
	
	public static DynamicObject getTemplateObjectById(String templateType,String templateId) {
		// Both type and id must match, and templateId must be numeric. Returns the first row, or
		// null.
		QFilter qFilter1 = new QFilter("type", "=", templateType);
		QFilter qFilter2 = new QFilter("id", "=", Long.parseLong(templateId));
		DynamicObjectCollection collection = QueryServiceHelper.query("bdtaxr_template_main", "id,number,content,content_tag,html_tag",
				new QFilter[] { qFilter1, qFilter2 });
		if (collection != null && !collection.isEmpty())
			return collection.get(0);
		return null;
	}

	public static DynamicObject getTemplateObjectById(String templateId) {
		QFilter qFilter2 = new QFilter("id", "=", Long.parseLong(templateId));
		// Also selects the type number as typenumber, plus the validity dates.
		DynamicObjectCollection collection = QueryServiceHelper.query("bdtaxr_template_main", "id,number,content,content_tag,html_tag,type.number as typenumber,startdate,enddate",
				new QFilter[] { qFilter2 });
		if (collection != null && !collection.isEmpty())
			return collection.get(0);
		return null;
	}

	public static DynamicObject getTemplateObject(String orgid,String countryType,String taxtype,Date startDate,Date endDate) {
		// Queries bdtaxr_template rather than bdtaxr_template_main. A template qualifies when it
		// starts on or before startDate and has either no end date or one on or after endDate, so
		// it covers the whole period. All id strings must parse as longs, and the first row is
		// returned.
		QFilter qFilter1 = new QFilter("country", "=", Long.parseLong(countryType));
		QFilter qFilter2 = new QFilter("startdate", "<=", startDate);
		QFilter qFilter3 = QFilter.isNull("enddate").or(new QFilter("enddate", ">=", endDate));
		QFilter qFilter4 = new QFilter("taxtype", "=", Long.parseLong(taxtype));
		QFilter qFilter5 = new QFilter("org", "=", Long.parseLong(orgid));
		DynamicObjectCollection collection = QueryServiceHelper.query("bdtaxr_template", "id,number,content,content_tag,html_tag,formula_tag",
				new QFilter[] { qFilter1, qFilter2, qFilter3, qFilter4, qFilter5 });
		if (collection != null && !collection.isEmpty())
			return collection.get(0);
		return null;
	}

	public static DynamicObject getTemplateObject(String templateType,Date startDate,Date endDate) {
		// Same whole-period coverage rule on bdtaxr_template_main, filtered by type only.
		QFilter qFilter1 = new QFilter("type", "=", templateType);
		QFilter qFilter2 = new QFilter("startdate", "<=", startDate);
		QFilter qFilter3 = QFilter.isNull("enddate").or(new QFilter("enddate", ">=", endDate));
		DynamicObjectCollection collection = QueryServiceHelper.query("bdtaxr_template_main",  "id,number,content,content_tag,html_tag",
				new QFilter[] { qFilter1, qFilter2, qFilter3});
		if (collection != null && !collection.isEmpty())
			return collection.get(0);
		return null;
	}
	
	public static DynamicObject getTemplateObjectByConfig(String templateType,String orgid,Date startDate,Date endDate) {
		// Shortcut for bdtaxr_template_main with no extra filter and no business map.
		return getTemplateObjectByConfig(templateType, orgid, startDate, endDate, "bdtaxr_template_main",null);
	}
	public static DynamicObject getTemplateObjectByConfig(DeclareRequestModel requestModel) {
		// Takes the type, the org and the period strings, parsed as yyyy-MM-dd, along with the
		// business map from the request model.
		return getTemplateObjectByConfig(requestModel.getTemplateType(), String.valueOf(requestModel.getOrgId()), DateUtils.stringToDate(requestModel.getSkssqq(),"yyyy-MM-dd"), DateUtils.stringToDate(requestModel.getSkssqz(),"yyyy-MM-dd"), "bdtaxr_template_main",null,requestModel.getBusinessMap());
	}
	/**
	 * 通过配置条件获取报表模版
	 * @param orgid
	 * @param templateType
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static DynamicObject getTemplateObjectByConfig(String templateType,String orgid,Date startDate,Date endDate,String templateEntityId,QFilter filter) {
		return getTemplateObjectByConfig(templateType, orgid, startDate, endDate, templateEntityId,filter,null);
	}

	public static Object getTemplateIdByType(String templateType) {
		// Picks a template of the type that is valid now: already started, and with either no end
		// date or one not yet passed. Returns Integer 0 when none exists, otherwise the id value
		// as stored.
		QFilter typeFilter = new QFilter("type","=",templateType);
		QFilter dateFilter = new QFilter("startdate","<=", LocalDateTime.now()).and(new QFilter("enddate",">=",LocalDateTime.now()).or(QFilter.isNull("enddate")));
		DynamicObject obj = QueryServiceHelper.queryOne("bdtaxr_template_main", "id", new QFilter[]{typeFilter,dateFilter});
		return obj == null ? 0 : obj.get("id");
	}

    public static DynamicObjectCollection getAllTemplate() {
		// Same current-time validity filter as getTemplateIdByType, applied across all types.
		QFilter dateFilter = new QFilter("startdate","<=", LocalDateTime.now()).and(new QFilter("enddate",">=",LocalDateTime.now()).or(QFilter.isNull("enddate")));
        return QueryServiceHelper.query("bdtaxr_template_main", "", new QFilter[]{dateFilter});
    }

	public static Object getOldTemplateIdByType(String templateType) {
		QFilter typeFilter = new QFilter("type","=",templateType);
		QFilter dateFilter = new QFilter("startdate","<=", LocalDateTime.now()).and(new QFilter("enddate",">=",LocalDateTime.now()).or(QFilter.isNull("enddate")));
		// Same as getTemplateIdByType, but against tctb_template.
		DynamicObject obj = QueryServiceHelper.queryOne("tctb_template", "id", new QFilter[]{typeFilter,dateFilter});
		return obj == null ? 0 : obj.get("id");
	}

	public static DynamicObject getTemplateObjectByConfig(String templateType, String orgid, Date startDate, Date endDate, String templateEntityId, QFilter filter,Map<String,String> businessMap) {
		// Main template selection. Filters on type, on startdate on or before startDate, and on
		// enddate open or on or after endDate, each only when its argument is non-null, plus any
		// extra filter. Results come newest first by createtime, and getTemplateObj chooses among
		// them.
		QFilter qFilter1 = null;
		List<QFilter> filterList = new ArrayList<QFilter>();
		if(templateType != null){
			qFilter1 = new QFilter("type", "=", templateType);
			filterList.add(qFilter1);
		}
		if(startDate!=null){
			QFilter qFilter2 = new QFilter("startdate", "<=", startDate);
			filterList.add(qFilter2);
		}
		if(endDate!=null){
			QFilter qFilter3 = QFilter.isNull("enddate").or(new QFilter("enddate", ">=", endDate));
			filterList.add(qFilter3);
		}
		if(filter!=null){
			filterList.add(filter);
		}
		QFilter[] filters = filterList.toArray(new QFilter[0]);
		// tpo_template is queried without html_tag, while the other entities also return it.
		// conditionjson and general are always selected because getTemplateObj needs them.
		String selectFields= templateEntityId.equals("tpo_template")? "id,number,content,content_tag,conditionjson,general" :"id,number,content,content_tag,html_tag,conditionjson,general" ;
		DynamicObjectCollection dynamicObjectCollection = QueryServiceHelper.query(templateEntityId,selectFields,filters,"createtime desc");
		DynamicObject templateObj = getTemplateObj(dynamicObjectCollection,orgid,businessMap,startDate,endDate);
		// For "ccxws" only, when no template covers the whole period, a second query accepts any
		// template whose validity overlaps the period: started by endDate and not ended before
		// startDate. That query uses only the type filter and leaves out the extra filter.
		if ("ccxws".equals(templateType)&& templateObj == null){
			QFilter qFilter4 = new QFilter("startdate", "<=", endDate).and(QFilter.isNull("enddate").or(new QFilter("enddate", ">=", startDate)));
			QFilter[] filters1  = {qFilter1,qFilter4};
			DynamicObjectCollection dynamicObjectCollection2 = QueryServiceHelper.query(templateEntityId,selectFields,filters1,"createtime desc");
			templateObj = getTemplateObj(dynamicObjectCollection2,orgid,businessMap,startDate,endDate);
		}
		// For these two types, the first result is always replaced. The template must be valid on
		// endDate itself, starting on or before it and not ending before it, and the extra filter
		// is not applied. If this finds nothing, the result is null even when the first query
		// found a template.
		if("qysdsjb".equals(templateType) || "CITRTA".equals(templateType)){//企业所得税季报与CITRTA按所属期止匹配模板
			QFilter qFilter4 = new QFilter("startdate", "<=", endDate).and(QFilter.isNull("enddate").or(new QFilter("enddate", ">=", endDate)));
			QFilter[] filters1 = {qFilter1, qFilter4};
			DynamicObjectCollection dynamicObjectCollection2 = QueryServiceHelper.query(templateEntityId, selectFields, filters1, "createtime desc");
			templateObj = getTemplateObj(dynamicObjectCollection2, orgid, businessMap, startDate, endDate);
		}
		return templateObj;
	}
	
	/**
	 * 获取零申报模板
	 * @param templateType
	 * @param orgId
	 * @param startDate
	 * @param endDate
	 * @return
	 */
	public static DynamicObject getZeroDeclareTemplate(String templateType, String orgId, Date startDate, Date endDate) {

		// Uses the same date rules as getTemplateObjectByConfig, including the endDate-only match
		// for "qysdsjb" and "CITRTA", always on bdtaxr_template_main; getZeroTemplate then keeps
		// only zero-declaration templates.
		QFilter qFilter1 = new QFilter("type", "=", templateType);
		DynamicObjectCollection dynamicObjectCollection = null;
		if ("qysdsjb".equals(templateType) || "CITRTA".equals(templateType)) {//企业所得税季报与CITRTA按所属期止匹配模板
			QFilter qFilter4 = new QFilter("startdate", "<=", endDate).and(QFilter.isNull("enddate").or(new QFilter("enddate", ">=", endDate)));
			QFilter[] filters = {qFilter1, qFilter4};
			dynamicObjectCollection = QueryServiceHelper.query("bdtaxr_template_main", "id,number,content,content_tag,conditionjson,general", filters, "createtime desc");
		} else {
			QFilter qFilter2 = new QFilter("startdate", "<=", startDate);
			QFilter qFilter3 = QFilter.isNull("enddate").or(new QFilter("enddate", ">=", endDate));
			QFilter[] filters = {qFilter1, qFilter2, qFilter3};
			dynamicObjectCollection = QueryServiceHelper.query("bdtaxr_template_main", "id,number,content,content_tag,conditionjson,general", filters, "createtime desc");
		}
		return getZeroTemplate(dynamicObjectCollection,orgId);
	}
	
	/**
	 * Candidates are non-general templates whose conditionjson mentions "zerodeclare". The first
	 * one whose condition builds into a single filter becomes the default. For a non-empty orgid,
	 * a template with several conditions replaces it when those conditions match a tax-main record
	 * of that organization. With no candidate, the result is null.
	 */
	private static DynamicObject getZeroTemplate(DynamicObjectCollection dynamicObjectCollection, String orgid) {
		DynamicObject template = null;
		List<DynamicObject> configList = (List)dynamicObjectCollection.stream().filter(a->!a.getBoolean("general")&&StringUtil.isNotEmpty(a.getString("conditionjson"))).filter(e->(e.getString("conditionjson").contains("zerodeclare"))).collect(Collectors.toList());
		if(configList.size()<=0) return null;
		Optional<DynamicObject> oneFiter = configList.stream().filter(object->{
			String conditionjson = object.getString("conditionjson");
			QFilter qFilter4 = FilterBuilderUtils.buildFilter(conditionjson,"tctb_tax_main_form");
			QFilter[] recombine = qFilter4.recombine();
			return recombine.length==1;
		}).findFirst();
		if(oneFiter.isPresent()) {
			template = oneFiter.get();
		}
		List<DynamicObject> moreFilter = configList.stream().filter(object->{
			String conditionjson = object.getString("conditionjson");
			QFilter qFilter4 = FilterBuilderUtils.buildFilter(conditionjson,"tctb_tax_main_form");
			QFilter[] recombine = qFilter4.recombine();
			return recombine.length>1;
		}).collect(Collectors.toList());
		// 这里是获取到的多条具体配置核心企业
		if(StringUtil.isNotEmpty(orgid)) {
			if(moreFilter.size()>0 ) {
				QFilter orgQfilter = new QFilter("orgid", "=", Long.valueOf(orgid));
				Optional<DynamicObject> optional = moreFilter.stream().filter(dynamicObject -> {
					String conditionjson = dynamicObject.getString("conditionjson");
					// 具体的配置获取对应的核心企业
					return !CollectionUtils.isEmpty(isTaxMainMatched(orgQfilter, conditionjson));
				}).findFirst();
				if(optional.isPresent()) {
					template = optional.get();
				}
			}
		}
		return template;
	}

	private static String getAppidByTemplateType(String templateType) {
		if(templateType.contains("qysds")){
			return "tccit";
		}else if(templateType.contains("zzs")){
			return "tcvat";
		}else if(templateType.contains("ccxws")){
			return "tcret";
		}else if(templateType.contains("FR00")){
			return "tcvvt";
		}
		return templateType;
	}

	/**
	 * A single query result is returned as it is, without checking conditions or organization.
	 * With several, they split into configured templates (non-general with conditionjson),
	 * unconfigured ones (non-general without) and general ones. The first configured template that
	 * passes configFilter for the organization wins; otherwise the first unconfigured one,
	 * otherwise the first general one. Because the query sorts newest first, "first" means most
	 * recently created. An empty result gives null.
	 */
	private static DynamicObject getTemplateObj(DynamicObjectCollection dynamicObjectCollection,String orgid,Map<String,String> businessMap,Date startDate,Date endDate) {

		if(dynamicObjectCollection.size()==1) {
			return dynamicObjectCollection.get(0);
		}else if(dynamicObjectCollection.size()>1) {
			List<DynamicObject> configList = (List)dynamicObjectCollection.stream().filter(a->!a.getBoolean("general")&&StringUtil.isNotEmpty(a.getString("conditionjson"))).collect(Collectors.toList());
			List<DynamicObject> configEmptyList = (List)dynamicObjectCollection.stream().filter(a->!a.getBoolean("general")&&StringUtil.isEmpty(a.getString("conditionjson"))).collect(Collectors.toList());
			Optional<DynamicObject> generalOption = dynamicObjectCollection.stream().filter(a->a.getBoolean("general")).findFirst();
			DynamicObject template = null;
			if(StringUtil.isNotEmpty(orgid)) {
				if(!CollectionUtils.isEmpty(configList)) {
					QFilter orgQfilter = new QFilter("orgid", "=", Long.valueOf(orgid));
					Optional<DynamicObject> optional = configList.stream().filter(dynamicObject -> {
						return configFilter(businessMap, orgQfilter, dynamicObject,startDate,endDate);
					}).findFirst();
					if (optional.isPresent()) {
						template = optional.get();
					}
				}
			}
			if(template==null) {
				if(!CollectionUtils.isEmpty(configEmptyList)) {
					template = configEmptyList.get(0);
				}else if(generalOption.isPresent()) {
					template = generalOption.get();
				}
			}
			return template;
		}
		return null;
	}

	private static boolean configFilter(Map<String, String> businessMap, QFilter orgQfilter, DynamicObject dynamicObject,Date startDate,Date endDate) {
		// Checks stop at the first rejection. Zero-declaration templates are never picked here;
		// the land project address must match when the business map names a project; the prepay
		// rate rule must hold; and finally the conditions must select at least one tax-main record
		// of the organization.
		String conditionjson = dynamicObject.getString("conditionjson");
		if(conditionjson.contains("zerodeclare")) return false;
		if (!isLatProjectAddressMatched(conditionjson, businessMap,startDate,endDate)) return false;
		// The org id is read back from the filter's value, so orgQfilter must be the "orgid"
		// equality built by getTemplateObj.
		if (judgePrelevyrate(Long.parseLong(orgQfilter.getValue().toString()),startDate,endDate,conditionjson)) return false;
		return !CollectionUtils.isEmpty(isTaxMainMatched(orgQfilter, conditionjson));
	}

	//判断模板条件中的预缴比例和当前组织的核心企业的预缴比例是否一致，只有一致才可使用
	private static boolean judgePrelevyrate(Long orgId,Date startDate,Date endDate,String conditionjson) {
		// Returns true to reject the template, and a template without a prelevyrate condition is
		// kept. Otherwise the condition is split at ":" into an operator and a value and compared
		// with the prelevyrate of the first zzs org group valid in the period. With "=" and value
		// 3, a group rate of 3 keeps the template and 5 rejects it; with any other operator, an
		// equal rate rejects. No group, or a blank group rate, also rejects.
		if(StringUtil.isBlank(conditionjson)){return false;}
		String prelevyrate = QueryInHelper.findFieldRecursion(conditionjson, "prelevyrate");
		if(StringUtil.isNoneBlank(prelevyrate)){
			String[] split = prelevyrate.split(":");
			boolean flag = split[0].equals("=");
			String prelevyrateValue = split[1];
			TaxResult<DynamicObjectCollection> taxResult = TaxcOrgGroupDataServiceHelper.queryOrgGroupByOrgIdAndTaxTypeWithValidDate(orgId, "zzs",startDate,endDate);
			if(taxResult.isSuccess()&&!CollectionUtils.isEmpty(taxResult.getData())){
				String prelevyrate1 = taxResult.getData().get(0).getString("prelevyrate");
				if (StringUtil.isNoneBlank(prelevyrate1)){
					return flag != prelevyrateValue.equals(prelevyrate1);
				}
			}
			return true;
		}else{
			return false;
		}
	}

	private static List<DynamicObject> isTaxMainMatched(QFilter orgQfilter, String conditionjson) {
		// Turns the template's condition JSON into a filter on the tax-main form and lets
		// dealAddress mask the location and zero-declaration conditions and expand address names
		// into region ids. It then queries tctb_tax_main ids for this organization under the CHN
		// taxation system; a non-empty list means the conditions match.
		QFilter qFilter4 = FilterBuilderUtils.buildFilter(conditionjson,"tctb_tax_main_form");
		QFilter taxationsys = new QFilter("taxationsys", "=", TaxationsysMappingEnum.CHN.getId());
		dealAddress(qFilter4);
		return QueryInHelper.queryBySplitFilter("tctb_tax_main", "id", Collections.singletonList(qFilter4), Lists.newArrayList(orgQfilter, taxationsys));
	}

	private static boolean isLatProjectAddressMatched(String conditionJson, Map<String, String> businessMap,Date startDate,Date endDate) {
		// Applies only when the business map holds latprojectid. The condition JSON is reduced to
		// its location conditions, and the clearing unit with that id must satisfy them. Without a
		// project id, every template passes.
		if (!CollectionUtils.isEmpty(businessMap) && businessMap.containsKey("latprojectid")) {
			QFilter configFilter = FilterBuilderUtils.buildFilter(conditionJson, "tctb_tax_main_form");
			dealLatAddressFilter(configFilter);
			QFilter idFilter = new QFilter("id","=",Long.parseLong(businessMap.get("latprojectid")));
			return QueryServiceHelper.exists("tdm_tdzzs_clearing_unit",new QFilter[]{ idFilter,configFilter});
		}
		return true;
	}
	/**
	 * Counterpart of dealAddress for land projects, working in place and recursing into nested
	 * filters. Every condition other than location or location.fullname is masked. A
	 * location.fullname condition is rewritten to location with the ids of the named regions and
	 * all their sub-regions, turning "=" into "in" and "!=" or "<>" into "not in".
	 */
	private static QFilter dealLatAddressFilter(QFilter conditionFilters) {
		String property = conditionFilters.getProperty();
		Object value = conditionFilters.getValue();
		String cp = conditionFilters.getCP();

		if (!property.equals("location") && !property.equals("location.fullname")) {
			conditionFilters.maskCurrent();
		}
		if ("location.fullname".equals(property)) {
			conditionFilters.__setProperty("location");
			List<String> subIds = getSubIds(value);
			// When no region matches the name, the property is still switched to location, but the
			// value and operator stay as configured.
			if (EmptyCheckUtils.isNotEmpty(subIds)) {
				conditionFilters.__setValue(subIds);
				if (cp.equals("=")) {
					conditionFilters.__setCP("in");
				} else if (cp.equals("!=") || cp.equals("<>")) {
					conditionFilters.__setCP("not in");
				}
			}
		}
		List<QFilter.QFilterNest> nests = conditionFilters.getNests(false);
		for (QFilter.QFilterNest nest : nests) {
			dealLatAddressFilter(nest.getFilter());
		}
		return conditionFilters;
	}
	/**
	 * Changes the filter tree in place for the tax-main query. Conditions whose property mentions
	 * zerodeclare or location are masked. Registered or actual address full names become the
	 * matching region ids under the base property, using the same operator change as for land
	 * projects. like and not like on these address names throw a KDBizException naming the
	 * property.
	 */
	public static QFilter dealAddress(QFilter conditionFilters) {
		String property = conditionFilters.getProperty();
		Object value = conditionFilters.getValue();
		String cp = conditionFilters.getCP();
		if(property.contains("zerodeclare") || property.contains("location")
				|| property.contains("location.fullname")){
			conditionFilters.maskCurrent();
		}
		if ("registeraddress.fullname".equals(property) || "actualaddress.fullname".equals(property)) {
			if (cp.equalsIgnoreCase("not like") || cp.equalsIgnoreCase("like")) {
				throw new KDBizException(String.format(ResManager.loadKDString("%s字段，不支持配置not_like/like过滤条件。", "TemplateUtils_1", "taxc-bdtaxr-common"), property));
			}
			if ("registeraddress.fullname".equals(property)) {
				conditionFilters.__setProperty("registeraddress");

			} else if ("actualaddress.fullname".equals(property)) {
				conditionFilters.__setProperty("actualaddress");
			}
			List<String> subIds = getSubIds(value);
			if (EmptyCheckUtils.isNotEmpty(subIds)) {
				conditionFilters.__setValue(subIds);
				if (cp.equals("=")) {
					conditionFilters.__setCP("in");
				} else if (cp.equals("!=") || cp.equals("<>")) {
					conditionFilters.__setCP("not in");
				}
			}
		}
		// The recursion covers conditions nested through and/or, so address names anywhere in the
		// tree are converted.
		List<QFilter.QFilterNest> nests = conditionFilters.getNests(false);
		for (QFilter.QFilterNest nest : nests) {
			dealAddress(nest.getFilter());
		}

		return conditionFilters;
	}

	/**
	 * Accepts one name or a list of names; any other value type returns null. The names are
	 * matched to admin divisions by fullname to get their long numbers. Then all divisions are
	 * scanned once, and those whose longnumber equals a parent's, or starts with it plus ".", are
	 * collected. So parent "A.B" picks "A.B" and "A.B.C" but not "A.BC".
	 */
	public static List<String> getSubIds(Object value) {
		List<Object> names = null;
		if (value instanceof String) {
			names = Collections.singletonList(value);
		} else if (value instanceof List) {
			names = (List) value;
		}
		if (names != null) {
			List<String> collectIds = new ArrayList<>(1000);
			List<DynamicObject> admindivisions = QueryInHelper.batchQuery("bd_admindivision", "longnumber", "fullname", names);
			List<String> longnumbers = admindivisions.stream().map(v -> v.getString("longnumber")).collect(Collectors.toList());
			// 避免性能问题，一次性将所有的行政区域查出来
			try (
					DataSet dataSetAll = QueryServiceHelper.queryDataSet(TemplateUtils.class.getName(), "bd_admindivision", "id,longnumber", null,
							null);
					DataSet dataSet = dataSetAll.filter(new FilterFunction() {
						@Override
						public boolean test(Row row) {
							String longnumber = row.getString("longnumber");
							if (StringUtil.isBlank(longnumber)) {
								return false;
							}
							for (String parentNumber : longnumbers) {
								if (StringUtil.isNotBlank(parentNumber) && (longnumber.equals(parentNumber) || longnumber.indexOf(parentNumber + ".") == 0)) {
									return true;
								}
							}
							return false;
						}
					})) {
				while (dataSet.hasNext()) {
					Row row = dataSet.next();
					collectIds.add(row.getString("id"));
				}
			}
			return collectIds;
		}
		return null;
	}

	private static void getSubLeverIds(List<String> parentIds, List<String> collectIds) {
		List<Object> parentId = parentIds.stream().map(a -> Long.valueOf(a)).collect(Collectors.toList());
		List<DynamicObject> admindivisions = QueryInHelper.batchQuery("bd_admindivision", "id", "parent.id", parentId);
		List<String> listTemp = admindivisions.stream().map(a -> a.getString("id")).collect(Collectors.toList());
		listTemp.removeIf(a -> collectIds.contains(a));
		if (listTemp.size() > 0) {
			collectIds.addAll(listTemp);
			getSubLeverIds(listTemp, collectIds);
		}
	}
	/**
	 * 查询报表数据是否存在。
	 *
	 * @param orgId          组织id
	 * @param templateTypeId 模板类型id
	 * @param startDate      申报所属期起
	 * @param endDate        申报所属期止
	 * @param taxLimit
	 * @return
	 */
	public static Boolean queryReportExists(String orgId, String templateTypeId, Date startDate, Date endDate, String taxLimit) {
		// Existence check that uses the same range period match as the import deletion, plus the
		// fcscztdsys and taxLimit conditions; orgId must be numeric.
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,"tpo_template_type");
		String mainTable = typeObject.getString("maintable");
		QFilter orgFilter = new QFilter("org", "=", Long.parseLong(orgId));
		QFilter skssqqFilter = new QFilter("skssqq", ">=", DateUtils.getDayFirst(startDate));
		QFilter skssqzFilter = new QFilter("skssqz", "<=", DateUtils.getDayLast(endDate));
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		if("fcscztdsys".equals(templateTypeId)){
			templateFilter.and(new QFilter("tcrettype", "=", "fcscztdsys"));
		}
		if(taxLimit!=null){
			templateFilter.and(new QFilter("taxlimit", "=", taxLimit));
		}
		return QueryServiceHelper.exists(mainTable, new QFilter[] { orgFilter, skssqqFilter, skssqzFilter, templateFilter });
	}

	public static DynamicObject queryReportExistsId(String orgId, String templateTypeId, Date startDate, Date endDate, String taxLimit) {
		// Same conditions, but skssqq and skssqz must match exactly. Returns the id and datatype
		// of one matching main record, or null.
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,"tpo_template_type");
		String mainTable = typeObject.getString("maintable");
		QFilter orgFilter = new QFilter("org", "=", Long.parseLong(orgId));
		QFilter skssqqFilter = new QFilter("skssqq", "=", startDate);
		QFilter skssqzFilter = new QFilter("skssqz", "=", endDate);
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		if("fcscztdsys".equals(templateTypeId)){
			templateFilter.and(new QFilter("tcrettype", "=", "fcscztdsys"));
		}
		if(taxLimit!=null){
			templateFilter.and(new QFilter("taxlimit", "=", taxLimit));
		}
		return QueryServiceHelper.queryOne(mainTable, "id,datatype", new QFilter[] { orgFilter, skssqqFilter, skssqzFilter, templateFilter });
	}

	public static DynamicObject queryReportExists(String orgId, String templateTypeId, Date startDate, Date endDate,String taxauthority,String businessno) {
		// Range period match plus tax authority and business number, both of which must be given,
		// and taxauthority must be numeric. A found record whose datatype is "1" makes this throw
		// a KDBizException reporting duplicate system-generated data; any other record, or null,
		// is returned.
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,"tpo_template_type");
		String mainTable = typeObject.getString("maintable");
		QFilter orgFilter = new QFilter("org", "=", Long.parseLong(orgId));
		QFilter skssqqFilter = new QFilter("skssqq", ">=", DateUtils.getDayFirst(startDate));
		QFilter skssqzFilter = new QFilter("skssqz", "<=", DateUtils.getDayLast(endDate));
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		QFilter taxauthorityFilter = new QFilter("taxauthority","=",Long.parseLong(taxauthority));
		QFilter szybhFilter = new QFilter("businessno","=",businessno);
		DynamicObject szyObj = QueryServiceHelper.queryOne(mainTable, "id,datatype", new QFilter[] { orgFilter, skssqqFilter, skssqzFilter, templateFilter,taxauthorityFilter,szybhFilter});
		if(null != szyObj && "1".equals(szyObj.getString("datatype"))) {
			throw new KDBizException(ResManager.loadKDString("存在相同的税务机关、税务组织、所属税期、水资源税编号且由系统生成的申报数据！", "TemplateUtils_0", "taxc-bdtaxr-common"));
		}
		return szyObj;
	}
	public static DynamicObject queryReportExists(String orgId, String templateTypeId, Date declaredate) {
		// Matches on declaredate within the calendar month that contains the given date, from its
		// first day to its last, and returns the id and datatype of one record, or null.
		DynamicObject typeObject = BusinessDataServiceHelper.loadSingleFromCache(templateTypeId,"tpo_template_type");
		String mainTable = typeObject.getString("maintable");
		QFilter orgFilter = new QFilter("org", "=", Long.parseLong(orgId));
		Date firstDateOfMonth = DateUtils.getFirstDateOfMonth(declaredate);
		Date lastDateOfMonth = DateUtils.getLastDateOfMonth(declaredate);
		QFilter skssqqFilter = new QFilter("declaredate", ">=", firstDateOfMonth);
		QFilter skssqzFilter = new QFilter("declaredate", "<=", lastDateOfMonth);
		QFilter templateFilter = new QFilter("type", "=", templateTypeId);
		DynamicObject qtsfObj = QueryServiceHelper.queryOne(mainTable, "id,datatype",
				new QFilter[] { orgFilter, skssqqFilter, skssqzFilter, templateFilter});
		return qtsfObj;
	}
}
