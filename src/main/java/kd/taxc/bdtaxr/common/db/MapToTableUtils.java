/*
 * Converts flat string maps whose keys have the form entity#rowNumber#field into per-entity
 * collections of DynamicObject rows, and converts such collections back into maps. Each mapToTable
 * variant splits every key and groups entries by entity and row number. It creates each row once
 * through NewObjectUtils.newObject, finds field metadata through TemplateUtils, and writes the
 * value with SetValueUtils. A NumberFormatException is turned into a localized KDBizException when
 * the field's entity name is known. The tableToMap variants walk every property of every row and
 * rebuild the same key form, formatting decimals and dates with the metadata.
 */
package kd.taxc.bdtaxr.common.db;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.StringUtils;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class MapToTableUtils {
	private static Log logger = LogFactory.getLog(MapToTableUtils.class);

	/**
	 * Maps a field type name to the localized label used in the conversion error message; Integer
	 * and Long share one label and Decimal and Double share another, while any other type falls
	 * back to its raw name.
	 */
	private static final Map<String, String> COLUMN_TYPE_MAP = new HashMap<String, String>(){{
		put("Integer", ResManager.loadKDString("整数", "MapToTableUtils_0", "taxc-bdtaxr-common"));
		put("Decimal", ResManager.loadKDString("数值", "MapToTableUtils_1", "taxc-bdtaxr-common"));
		put("Long", ResManager.loadKDString("整数", "MapToTableUtils_0", "taxc-bdtaxr-common"));
		put("Double", ResManager.loadKDString("数值", "MapToTableUtils_1", "taxc-bdtaxr-common"));
	}};

	/**
	 * 具体的转换
	 *
	 * @param maps key：#分割 ： [sbb#1#zssc29_rdxm2], [bdtaxr_cta_qtsdsfmx_ap#1#zqmc], [tcvat_sageprt#1#id],
	 *   [tcvat_sageprt#1#国(地区)], [bdtaxr_yfcte_ytfj_ap#2#文件名]
	 *   [tcetr_declare_main#1#sequence]
	 */
	public static Map<String, DynamicObjectCollection> mapToTable(String mainKey, String mainId,
			Map<String, String> maps) {
		// The same collection objects go into both table and saveData, keyed by entity; row maps
		// entity#rowNumber to its object so that later keys for that row reuse it.
		Map<String, DynamicObjectCollection> table = new HashMap<>();
		Map<String, DynamicObject> row = new HashMap<>();
		Map<String, DynamicObjectCollection> saveData = new HashMap<>();
		// The template type is read from the entry mainKey#1#type, the key built by
		// NewObjectUtils.getType; for main key "sbb" that is "sbb#1#type".
		String type = maps.get(NewObjectUtils.getType(mainKey));
		Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntityByType(type, "#");
		DynamicObjectCollection t;
		for (Entry<String, String> map : maps.entrySet()) {
			String k = map.getKey();
			if (StringUtils.isEmpty(k)) {
				continue;
			}
			// For example, "tcvat_sageprt#1#id" splits into entity "tcvat_sageprt", row "1" and
			// field "id"; keys with fewer than three parts are skipped, and parts beyond the third
			// are ignored.
			String[] key = k.split("\\#");
			if (key.length < 3) {
				continue;
			}
			t = table.get(key[0]);
			if (null == t) {
				t = new DynamicObjectCollection();
				table.put(key[0], t);
				saveData.put(key[0], t);
			}
			String rowKey = key[0] + "#" + key[1];
			DynamicObject dyo = row.get(rowKey);
			if (null == dyo) {
				// newObject reads the entity#row#id entry from maps itself, so the row gets its id
				// whether or not the id key comes first in the iteration order.
				dyo = NewObjectUtils.newObject(mainKey, mainId, key, maps);
				row.put(rowKey, dyo);
				t.add(dyo);
			}
			// The id field is not passed to the setter because newObject has already written it.
			if (!key[2].equals("id")) {
				// 这里还需要判断下类型 以防转换异常
				EntityField entityField = entityFieldMap.getOrDefault(k, new EntityField());
				setValCatchException(map, dyo, entityField, key[2]);
			}
		}
		return saveData;
	}

	/**
	 * 具体的转换
	 *
	 * @param maps key：#分割 ： [sbb#1#zssc29_rdxm2], [bdtaxr_cta_qtsdsfmx_ap#1#zqmc], [tcvat_sageprt#1#id],
	 *   [tcvat_sageprt#1#国(地区)], [bdtaxr_yfcte_ytfj_ap#2#文件名]
	 */
	public static Map<String, DynamicObjectCollection> mapToTable(String mainKey, String mainId, Map<String, String> maps,
			Map<String, String> tableMap) {
		Map<String, DynamicObjectCollection> table = new HashMap<>();
		Map<String, DynamicObject> row = new HashMap<>();
		Map<String, DynamicObjectCollection> saveData = new HashMap<>();
		// 查询孙表的结构
		Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(tableMap);
		DynamicObjectCollection t;
		for (Entry<String, String> entry : maps.entrySet()) {
			String k = entry.getKey();
			if (StringUtils.isEmpty(k)) {
				continue;
			}
			String[] key = k.split("\\#");
			if (key.length < 3) {
				continue;
			}
			t = table.get(key[0]);
			if (null == t) {
				t = new DynamicObjectCollection();
				table.put(key[0], t);
				saveData.put(key[0], t);
			}
			String rowKey = key[0] + "#" + key[1];
			DynamicObject dyo = row.get(rowKey);
			if (null == dyo) {
				dyo = NewObjectUtils.newObject(mainKey, mainId, key, maps);
				row.put(rowKey, dyo);
				t.add(dyo);
			}
			if (!key[2].equals("id")) {
				// 这里还需要判断下类型 以防转换异常
				k = key[0] + "#" + "1" + "#" + key[2];
				EntityField entityField = entityFieldMap.getOrDefault(k, new EntityField());
				// 补充一层 判断是不是附表
				if (StringUtil.isEmpty(entityField.getEntityName())) {
					EntityField entityField1 = (EntityField) TemplateUtils.getEntityFieldMap(key[0], "#", "#").get(k);
					if (entityField1 != null) {
						entityField = entityField1;
					}
				}
				setValCatchException(entry, dyo, entityField, key[2]);

			}
		}

		return saveData;
	}

	/**
	 * 具体的转换
	 *
	 * @param maps key：#分割 ： [sbb#1#zssc29_rdxm2], [bdtaxr_cta_qtsdsfmx_ap#1#zqmc], [tcvat_sageprt#1#id],
	 *   [tcvat_sageprt#1#国(地区)], [bdtaxr_yfcte_ytfj_ap#2#文件名]
	 */
	public static Map<String, DynamicObjectCollection> mapToTable(String mainKey, String mainId, Map<String, String> maps,
			Map<String, String> tableMap, Date skssqq, Date skssqz, Long org) {
		// This variant differs from the four-argument one only in passing the period dates and
		// organization to newObject, which writes them onto rows whose ewblxh matches a combo
		// item.
		logger.info("MapToTableUtils.mapToTable ------------------ start");
		Map<String, DynamicObjectCollection> table = new HashMap<>();
		Map<String, DynamicObject> row = new HashMap<>();
		Map<String, DynamicObjectCollection> saveData = new HashMap<>();
		// 查询孙表的结构
		Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(tableMap);
		DynamicObjectCollection t;
		for (Entry<String, String> entry : maps.entrySet()) {
			String k = entry.getKey();
			if (StringUtils.isEmpty(k)) {
				continue;
			}
			String[] key = k.split("\\#");
			if (key.length < 3) {
				continue;
			}
			t = table.get(key[0]);
			if (null == t) {
				t = new DynamicObjectCollection();
				table.put(key[0], t);
				saveData.put(key[0], t);
			}
			String rowKey = key[0] + "#" + key[1];
			DynamicObject dyo = row.get(rowKey);
			if (null == dyo) {
				logger.info("----------------mapToTable   开始执行newObject------------------ 1");
				dyo = NewObjectUtils.newObject(mainKey, mainId, key, maps, skssqq, skssqz, org);
				row.put(rowKey, dyo);
				t.add(dyo);
			}
			if (!key[2].equals("id")) {
				// 这里还需要判断下类型 以防转换异常
				k = key[0] + "#" + "1" + "#" + key[2];
				EntityField entityField = entityFieldMap.getOrDefault(k, new EntityField());
				// 补充一层 判断是不是附表
				if (StringUtil.isEmpty(entityField.getEntityName())) {
					EntityField entityField1 = (EntityField) TemplateUtils.getEntityFieldMap(key[0], "#", "#").get(k);
					if (entityField1 != null) {
						entityField = entityField1;
					}
				}
				setValCatchException(entry, dyo, entityField, key[2]);

			}
		}

		return saveData;
	}

	/**
	 * Only NumberFormatException is handled; any other exception from the setter propagates
	 * unchanged. If the metadata has an entity name, the error becomes a KDBizException naming
	 * that entity, the field and the expected type; otherwise the original exception is rethrown
	 * after logging.
	 */
	private static void setValCatchException(Map.Entry<String, String> map, DynamicObject dyo, EntityField entityField,
			String key2) {
		try {
			SetValueUtils.setValue(key2, map.getValue(), dyo, entityField.getFormat());
		} catch (NumberFormatException e) {
			logger.error("entityField:{},value:{}", JsonUtil.toJson(entityField), map.getValue());
			logger.error("setValue error:" + JsonUtil.toJson(entityField), e);
			if (entityField != null && StringUtil.isNotEmpty(entityField.getEntityName())) {
				// For example, fieldType "Long" shows the same label as Integer, and a type not in
				// COLUMN_TYPE_MAP such as "Date" is shown as "Date".
				String msg = String.format(
						ResManager.loadKDString("“%1$s”的“%2$s”列必须为“%3$s”，请修改。", "MapToTableUtils_2",
								"taxc-bdtaxr-common"),
						entityField.getEntityName(), entityField.getFieldName(),
						COLUMN_TYPE_MAP.getOrDefault(entityField.getFieldType(), entityField.getFieldType()));
				throw new KDBizException(msg);
			}
			if (map == null || entityField == null) {
				logger.error("params illegal, map: {}, dyo: {}, entityField: {}, key2: {}", map, dyo, entityField,
						key2);
			}
			logger.error("setValue error: {}", e.getMessage());
			throw e;
		}
	}

	/**
	 * 具体的转换
	 *
	 * @param maps key：#分割 ： [sbb#1#zssc29_rdxm2], [bdtaxr_cta_qtsdsfmx_ap#1#zqmc], [tcvat_sageprt#1#id],
	 *   [tcvat_sageprt#1#国(地区)], [bdtaxr_yfcte_ytfj_ap#2#文件名]
	 */
	public static Map<String, DynamicObjectCollection> mapToTableFast(String mainKey, String mainId,
			Map<String, String> maps, Map<String, String> tableMap) {
		// Same grouping, row creation and metadata lookup as the four-argument mapToTable; only
		// the value setter differs, going through SetValueUtils.setValueFast.
		Map<String, DynamicObjectCollection> table = new HashMap<>();
		Map<String, DynamicObject> row = new HashMap<>();
		Map<String, DynamicObjectCollection> saveData = new HashMap<>();
		// 查询孙表的结构
		Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(tableMap);
		DynamicObjectCollection t;
		for (Entry<String, String> entry : maps.entrySet()) {
			String k = entry.getKey();
			if (StringUtils.isEmpty(k)) {
				continue;
			}
			String[] key = k.split("\\#");
			if (key.length < 3) {
				continue;
			}
			t = table.get(key[0]);
			if (null == t) {
				t = new DynamicObjectCollection();
				table.put(key[0], t);
				saveData.put(key[0], t);
			}
			String rowKey = key[0] + "#" + key[1];
			DynamicObject dyo = row.get(rowKey);
			if (null == dyo) {
				dyo = NewObjectUtils.newObject(mainKey, mainId, key, maps);
				row.put(rowKey, dyo);
				t.add(dyo);
			}
			if (!key[2].equals("id")) {
				// 这里还需要判断下类型 以防转换异常
				k = key[0] + "#" + "1" + "#" + key[2];
				EntityField entityField = entityFieldMap.getOrDefault(k, new EntityField());
				// 补充一层 判断是不是附表
				if (StringUtil.isEmpty(entityField.getEntityName())) {
					EntityField entityField1 = (EntityField) TemplateUtils.getEntityFieldMap(key[0], "#", "#").get(k);
					if (entityField1 != null) {
						entityField = entityField1;
					}
				}
				setValCatchExceptionFast(entry, dyo, entityField, key[2]);

			}
		}
		return saveData;
	}

	/**
	 * Same error handling as setValCatchException, wrapped around SetValueUtils.setValueFast.
	 */
	public static void setValCatchExceptionFast(Map.Entry<String, String> map, DynamicObject dyo,
			EntityField entityField, String key2) {
		try {
			SetValueUtils.setValueFast(key2, map.getValue(), dyo, entityField.getFormat());
		} catch (NumberFormatException e) {
			logger.error("entityField:{},value:{}", JsonUtil.toJson(entityField), map.getValue());
			logger.error("setValue error:" + JsonUtil.toJson(entityField), e);
			if (entityField != null && StringUtil.isNotEmpty(entityField.getEntityName())) {
				String msg = String.format(
						ResManager.loadKDString("“%1$s”的“%2$s”列必须为“%3$s”，请修改。", "MapToTableUtils_2",
								"taxc-bdtaxr-common"),
						entityField.getEntityName(), entityField.getFieldName(),
						COLUMN_TYPE_MAP.getOrDefault(entityField.getFieldType(), entityField.getFieldType()));
				throw new KDBizException(msg);
			}
			if (map == null || entityField == null) {
				logger.error("params illegal, map: {}, dyo: {}, entityField: {}, key2: {}", map, dyo, entityField,
						key2);
			}
			logger.error("setValue error: {}", e.getMessage());
			throw e;
		}
	}

	/**
	 * Rebuilds keys from each row's ewblxh value, not from its position in the collection, so
	 * entity "sbb" with ewblxh "2" and property zqmc gives "sbb#2#zqmc". Metadata comes from the
	 * template type.
	 */
	@SuppressWarnings(value = { "unused" })
	public static Map<String, String> tableToMap(Map<String, DynamicObjectCollection> data, String type) {
		Map<String, String> map = new HashMap<>();
		Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntityByType(type, "#");
		for (Entry<String, DynamicObjectCollection> doc : data.entrySet()) {
			String key = doc.getKey();
			DynamicObjectCollection list = doc.getValue();

			for (DynamicObject d : list) {
				DataEntityPropertyCollection dd = d.getDataEntityType().getProperties();
				Iterator it = dd.iterator();
				IDataEntityProperty property;
				while (it.hasNext()) {
					property = (IDataEntityProperty) it.next();
					if (property.getName() != null) {
						Class<?> cls = property.getPropertyType();

						Object object = d.get(property.getName());
						// The metadata lookup uses the row's actual number, so a row other than 1
						// finds a format only if the metadata has that exact key.
						String field = key + "#" + d.getString("ewblxh") + "#" + property.getName();
						String valString = "";
						// List values such as nested entry collections produce no key at all in
						// this overload.
						if (object instanceof List) {
							continue;
						} else if (object instanceof BigDecimal) {
							// Decimals are formatted by DataFormatUtils using the field's
							// metadata, which may be null when no key matches.
							valString = DataFormatUtils.decimalFormat((BigDecimal) object,
									entityFieldMap.get(field));
						} else if (object instanceof Date) {
							EntityField entityField = entityFieldMap.get(field);
							// 如果找不到字段格式 按照默认格式转换
							if (entityField != null && entityField.getFormat() != null) {
								// A date uses the field's own format when metadata provides one,
								// and DateUtils' default format otherwise.
								valString = entityField.getFormat().format(object);
							} else {
								valString = DateUtils.format((Date) object);
							}
						} else if (null != object) {
							valString = object.toString();
						} else if (cls.getSimpleName().equalsIgnoreCase("BigDecimal")
								|| cls.getSimpleName().equalsIgnoreCase("Double")
								|| cls.getSimpleName().equalsIgnoreCase("Long")
								|| cls.getSimpleName().equalsIgnoreCase("DynamicObject")) {
							// A null value of a BigDecimal, Double, Long or DynamicObject property
							// is written as "0"; a null of any other type is written as "".
							valString = "0";
						}
						map.put(field, valString);
					}
				}
			}
		}

		return map;
	}

	/**
	 * Same as the type-based tableToMap except that metadata comes from metadataNumberMap and List
	 * values are not skipped, so they are written with toString.
	 */
	@SuppressWarnings(value = { "unused" })
	public static Map<String, String> tableToMap(Map<String, DynamicObjectCollection> data,
			Map<String, String> metadataNumberMap) {
		Map<String, String> map = new HashMap<>();
		Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(metadataNumberMap);
		for (Entry<String, DynamicObjectCollection> doc : data.entrySet()) {
			String key = doc.getKey();
			DynamicObjectCollection list = doc.getValue();

			for (DynamicObject d : list) {
				DataEntityPropertyCollection dd = d.getDataEntityType().getProperties();
				Iterator it = dd.iterator();
				IDataEntityProperty property;
				while (it.hasNext()) {
					property = (IDataEntityProperty) it.next();
					if (property.getName() != null) {
						Class<?> cls = property.getPropertyType();

						Object object = d.get(property.getName());
						String field = key + "#" + d.getString("ewblxh") + "#" + property.getName();
						String valString = "";
						if (object instanceof BigDecimal) {
							valString = DataFormatUtils.decimalFormat((BigDecimal) object,
									entityFieldMap.get(field));
						} else if (object instanceof Date) {
							EntityField entityField = entityFieldMap.get(field);
							// 如果找不到字段格式 按照默认格式转换
							if (entityField != null && entityField.getFormat() != null) {
								valString = entityField.getFormat().format(object);
							} else {
								valString = DateUtils.format((Date) object);
							}
						} else if (null != object) {
							valString = object.toString();
						} else if (cls.getSimpleName().equalsIgnoreCase("BigDecimal")
								|| cls.getSimpleName().equalsIgnoreCase("Double")
								|| cls.getSimpleName().equalsIgnoreCase("Long")
								|| cls.getSimpleName().equalsIgnoreCase("DynamicObject")) {
							valString = "0";
						}
						map.put(field, valString);
					}
				}
			}
		}

		return map;
	}

	/**
	 * Unlike tableToMap there is no decimal branch, so BigDecimal values go through toString
	 * without metadata formatting, and Boolean values become "1" or "0".
	 */
	@SuppressWarnings(value = { "unused" })
	public static Map<String, String> tableToMapNew(Map<String, DynamicObjectCollection> data,
			Map<String, String> metadataNumberMap) {
		Map<String, String> map = new HashMap<>();
		Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(metadataNumberMap);
		for (Entry<String, DynamicObjectCollection> doc : data.entrySet()) {
			String key = doc.getKey();
			DynamicObjectCollection list = doc.getValue();

			for (DynamicObject d : list) {
				DataEntityPropertyCollection dd = d.getDataEntityType().getProperties();
				Iterator it = dd.iterator();
				IDataEntityProperty property;
				while (it.hasNext()) {
					property = (IDataEntityProperty) it.next();
					if (property.getName() != null) {
						Class<?> cls = property.getPropertyType();

						Object object = d.get(property.getName());
						String field = key + "#" + d.getString("ewblxh") + "#" + property.getName();
						String valString = "";
						if (object instanceof Date) {
							EntityField entityField = entityFieldMap.get(field);
							// 如果找不到字段格式 按照默认格式转换
							if (entityField != null && entityField.getFormat() != null) {
								valString = entityField.getFormat().format(object);
							} else {
								valString = DateUtils.format((Date) object);
							}
						} else if (object instanceof Boolean) {
							valString = ((Boolean)object) ? "1" : "0";
						} else if (null != object) {
							valString = object.toString();
						} else if (cls.getSimpleName().equalsIgnoreCase("BigDecimal")
								|| cls.getSimpleName().equalsIgnoreCase("Double")
								|| cls.getSimpleName().equalsIgnoreCase("Long")
								|| cls.getSimpleName().equalsIgnoreCase("DynamicObject")) {
							valString = "0";
						}
						map.put(field, valString);
					}
				}
			}
		}

		return map;
	}

}
