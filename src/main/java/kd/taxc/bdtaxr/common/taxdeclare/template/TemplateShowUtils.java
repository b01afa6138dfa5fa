/*
 * A subclass kept so callers of the older class name still work, with one overload that forwards
 * to the parent's builder.
 */
package kd.taxc.bdtaxr.common.taxdeclare.template;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.domain.Sheet;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.BasePointInfo;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * The older name of refactor.template.TemplateShowUtils: every member is inherited from it; only
 * the 8-argument buildSbbHtml (no dynamic rows) is added here.
 */
public class TemplateShowUtils extends kd.taxc.bdtaxr.common.refactor.template.TemplateShowUtils {

	/**
	 * Forwards every argument unchanged and adds null as the ninth argument, which is the
	 * dynamic-row input of the nine-argument parent version.
	 */
	public static String buildSbbHtml(List<Sheet> listSheet, Map<String, EntityField> fieldMap,
			Map<String, FormulaVo> cellTypeMap, String showType, String pageId,
			boolean needWarn, boolean needRemark, List<BasePointInfo> floatBasePointList) {
		return buildSbbHtml(listSheet, fieldMap, cellTypeMap, showType, pageId, needWarn, needRemark,
				floatBasePointList, null);
	}
}
