/*
 * A subclass of TemplateUtils that adds lookups by template type number against tpo_template_type,
 * plus a Decimal-specific formatter. Each lookup resolves the number to one tpo_template_type row
 * first and then reads a field from it or calls the parent with its id.
 */
package kd.taxc.bdtaxr.common.taxdeclare.template;

import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * The older name of refactor.template.TemplateUtils: every member is inherited from it. Added
 * here are getMainTable and defaultDataFormat, and queryEntityByTypeId, which this name's callers
 * give a template type number (TemplateUtils.queryEntityByTypeId takes the type id).
 */
public class TemplateUtilsOld extends TemplateUtils {

	/** Entity ids and names of the template type with this number, in entry order. */
	public static Map<String, String> queryEntityByTypeId(String typeNumber) {
		// The number is first turned into the type's id; an unknown number gives an empty,
		// immutable map instead of calling the parent.
		DynamicObject type = queryTemplateType(typeNumber, "id");
		return type == null ? Collections.emptyMap() : TemplateUtils.queryEntityByTypeId(type.getString("id"));
	}

	/** Main table of the template type with this number. */
	public static String getMainTable(String typeNumber) {
		// An unknown number gives null.
		DynamicObject type = queryTemplateType(typeNumber, "maintable");
		return type == null ? null : type.getString("maintable");
	}

	/** As dataFormat, but a Decimal keeps its metadata scale without digit grouping. */
	public static String defaultDataFormat(Object dataObj, EntityField fieldType) {
		// Only Decimal fields take the pre-save format; an empty value is formatted as "0". Null
		// data, a null field type and other types go to dataFormat.
		if (dataObj != null && fieldType != null && "Decimal".equals(fieldType.getFieldType())) {
			return dataFormatPreSave(StringUtil.isEmpty(dataObj.toString()) ? "0" : dataObj, fieldType);
		}
		return dataFormat(dataObj, fieldType);
	}

	private static DynamicObject queryTemplateType(String typeNumber, String fields) {
		// At most one row, found by number, with only the requested fields selected.
		return QueryServiceHelper.queryOne("tpo_template_type", fields, new QFilter[]{new QFilter("number", "=", typeNumber)});
	}
}
