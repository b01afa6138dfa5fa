/*
 * Creates the DynamicObject rows that MapToTableUtils fills from split keys. It makes an empty
 * object of entity key[0] and sets ewblxh to the row number. It copies the matching ewblxh combo
 * label into ewblname when both fields exist, and links rows of other entities to the main record
 * through sbbid. For tcetr_declare_main it also writes maindataid and sequence, and it sets id
 * from the entity#row#id map entry. The remaining helpers build the row-1 id and type keys.
 */
package kd.taxc.bdtaxr.common.db;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;

public class NewObjectUtils {
	private static final Log log = LogFactory.getLog(NewObjectUtils.class);

	private static final int INDEX_ZERO = 0;

	private static final int INDEX_ONE = 1;

	public static DynamicObject newObject(String mainKey, String mainId, String[] key, Map<String, String> maps) {

		// getKey returns null when the array is too short; the callers in MapToTableUtils only
		// pass arrays of at least three parts.
		String frist = getKey(key, INDEX_ZERO);
		String second = getKey(key, INDEX_ONE);
		String id = frist + "#" + second + "#" + "id";
		String idvalues = maps.get(id);

		DynamicObject dyo = BusinessDataServiceHelper.newDynamicObject(frist);
		dyo.set("ewblxh", second);
		isEwblname(dyo, second);
		if (StringUtils.isNotNull(frist)) {
			if (null != frist) {
				// Rows of the main entity itself get no sbbid; rows of every other entity point to
				// mainId.
				if (!frist.equals(mainKey)) {
					dyo.set("sbbid", mainId);
					// tcetr_declare_main 单据需要单独写入单据id
					if ("tcetr_declare_main".equals(mainKey) && dyo.getDynamicObjectType().getProperties()
							.containsKey("maindataid")) {
						dyo.set("maindataid", mainId);
						//明细表序号 sequence
						if (dyo.getDynamicObjectType().getProperties().containsKey("sequence")) {
							dyo.set("sequence", second);
						}
					}
				}
			}
		}

		// The id is taken from the map only when non-empty; otherwise the object keeps the id it
		// was created with.
		if (StringUtils.isNotEmpty(idvalues)) {
			dyo.set("id", idvalues);
		}

		return dyo;
	}

	/**
	 * Identical to the four-argument newObject except that it calls the isEwblname overload that
	 * also writes skssqq, skssqz and org.
	 */
	public static DynamicObject newObject(String mainKey, String mainId, String[] key, Map<String, String> maps,
			Date skssqq, Date skssqz, Long org) {
		log.info("--------------------newObject ------------------ start");
		String frist = getKey(key, INDEX_ZERO);
		String second = getKey(key, INDEX_ONE);
		String id = frist + "#" + second + "#" + "id";
		String idvalues = maps.get(id);

		DynamicObject dyo = BusinessDataServiceHelper.newDynamicObject(frist);
		dyo.set("ewblxh", second);
		isEwblname(dyo, second, skssqq, skssqz, org);
		if (StringUtils.isNotNull(frist)) {
			if (null != frist) {
				if (!frist.equals(mainKey)) {
					dyo.set("sbbid", mainId);
					// tcetr_declare_main 单据需要单独写入单据id
					if ("tcetr_declare_main".equals(mainKey) && dyo.getDynamicObjectType().getProperties()
							.containsKey("maindataid")) {
						dyo.set("maindataid", mainId);
						//明细表序号 sequence
						if (dyo.getDynamicObjectType().getProperties().containsKey("sequence")) {
							dyo.set("sequence", second);
						}
					}
				}
			}
		}

		if (StringUtils.isNotEmpty(idvalues)) {
			dyo.set("id", idvalues);
		}

		return dyo;
	}

	private static String getKey(String[] key, int index) {
		if (key != null && key.length > index) {
			return key[index];
		}
		return null;

	}

	/**
	 * 存在ewblname字段且ewblxh为下拉字段时，按序号写入ewblname及属期与组织
	 */
	private static void isEwblname(DynamicObject dyo, String second, Date skssqq, Date skssqz, Long org) {

		log.info("------------------isEwblname ------------------ start");
		if (second == null) {
			return;
		}
		// ewblname is matched case-insensitively and ewblxh exactly; the ewblxh property is then
		// treated as a combo field.
		boolean ewblname = false;
		ComboProp comboProp = null;
		DataEntityPropertyCollection data = dyo.getDataEntityType().getProperties();
		Iterator iterator = data.iterator();
		IDataEntityProperty property;
		while (iterator.hasNext()) {
			property = (IDataEntityProperty) iterator.next();
			if ("ewblname".equalsIgnoreCase(property.getName())) {
				ewblname = true;
			} else {
				if ("ewblxh".equals(property.getName())) {
					comboProp = (ComboProp) property;
				}
			}
		}

		// Nothing is written unless the entity has both an ewblname field and an ewblxh combo.
		if (ewblname && null != comboProp) {

			List<ValueMapItem> list = comboProp.getComboItems();
			iterator = list.iterator();
			ValueMapItem item;
			while (iterator.hasNext()) {
				item = (ValueMapItem) iterator.next();
				// The combo value is compared case-insensitively, and the "row-" prefix is
				// stripped from the label; for example row "2" with label "2-Detail" gives
				// ewblname "Detail".
				if (second.equalsIgnoreCase(item.getValue())) {
					dyo.set("ewblname", item.getName().getLocaleValue().replace(second + "-", ""));
					log.info("开始写入属期与组织信息：" + "----skssqq：" + skssqq + "----skssqz：" + skssqz + "----org：" + org);
					// Period and organization are written only when a combo item matches; with no
					// match these fields stay unset.
					dyo.set("skssqq", skssqq);
					dyo.set("skssqz", skssqz);
					dyo.set("org", org);
					return;
				}
			}

		}
	}

	/**
	 * 存在ewblname字段且ewblxh为下拉字段时，按序号写入ewblname
	 */
	private static void isEwblname(DynamicObject dyo, String second) {

		// Same combo lookup as the overload above, but it writes only ewblname.
		if (second == null) {
			return;
		}
		boolean ewblname = false;
		ComboProp comboProp = null;
		DataEntityPropertyCollection data = dyo.getDataEntityType().getProperties();
		Iterator iterator = data.iterator();
		IDataEntityProperty property;
		while (iterator.hasNext()) {
			property = (IDataEntityProperty) iterator.next();
			if ("ewblname".equalsIgnoreCase(property.getName())) {
				ewblname = true;
			} else {
				if ("ewblxh".equals(property.getName())) {
					comboProp = (ComboProp) property;
				}
			}
		}

		if (ewblname && null != comboProp) {

			List<ValueMapItem> list = comboProp.getComboItems();
			iterator = list.iterator();
			ValueMapItem item;
			while (iterator.hasNext()) {
				item = (ValueMapItem) iterator.next();
				if (second.equalsIgnoreCase(item.getValue())) {
					dyo.set("ewblname", item.getName().getLocaleValue().replace(second + "-", ""));
					return;
				}
			}

		}
	}

	/**
	 * 获取分录id的key
	 */
	public static String getIdByKey(String key) {
	    // For example "sbb" gives "sbb#1#id", the id entry of the first row.
	    return key + "#" + "1" + "#" + "id";
	}

	public static String getType(String key) {
	    // For example "sbb" gives "sbb#1#type", the entry mapToTable reads to find the template
	    // type.
	    return key + "#" + "1"+ "#" + "type";
	}
}
