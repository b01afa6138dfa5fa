/*
 * Evaluates check formulas against a data map and reports the ones that fail. Each cal variant
 * first loads data, param and a fresh variableKey into the inherited context state; the
 * non-deprecated ones also load the entity field types. It then runs calculate on every formula,
 * which parses the formula through the inherited parse and asks CalculateService.check whether it
 * holds, returning "1" or "0". For each "0" it builds a result map whose content is the formula's
 * message, with embedded references replaced by values and embedded expressions computed.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.formula.cal.CalculateService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

/**
 * 计算公式
 */
public class CheckFormulaContext extends AbstractContext {
	
	private static final Log LOGGER = LogFactory.getLog(CheckFormulaContext.class);
	

	/**
	 * 将计算公式分组计算
	 * @param data 计算公式关联数据
	 * @param param 计算公式关联无素
	 * @param formulas 计算公式组
	 * @return
	 */
	@Deprecated
	public List<Map<String,String>> cal(Map<String,String> data,Map param,List<FormulaVo> formulas) {
		// State is assigned before the loop so every formula in this call sees the same data. The
		// new variableKey map drops keys left over from an earlier call.
		this.data = data;
		this.param = param;
		this.variableKey=new HashMap<>();
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(FormulaVo formula:formulas) {
			String result = calculate(formula);
			// Only failed checks are reported; jump and items both carry the formula key.
			if("0".equals(result)) {
				Map<String,String> map = new HashMap<>();
				map.put("jump", formula.getFormulaKey());
				map.put("title", formula.getTitle());
				map.put("content", calculateContent(formula.getContent()));
				map.put("items", formula.getFormulaKey());
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * Same flow as the deprecated overload, but it also stores the field-type map for later
	 * lookups.
	 */
	public List<Map<String,String>> cal(Map<String,String> data, Map param, List<FormulaVo> formulas, Map<String, EntityField> typeMap) {
		this.data = data;
		this.param = param;
		this.variableKey=new HashMap<>();
		this.allEntityFieldByType =typeMap;
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(FormulaVo formula:formulas) {
			String result = calculate(formula);
			if("0".equals(result)) {
				Map<String,String> map = new HashMap<>();
				map.put("jump", formula.getFormulaKey());
				map.put("title", formula.getTitle());
				map.put("content", calculateContent(formula.getContent()));
				map.put("items", formula.getFormulaKey());
				list.add(map);
			}
		}
		return list;
	}


	/**
	 * Group keys are ignored and all groups are evaluated in map-value order. Failures also get
	 * relatedCells, the set's toString such as [A1, B2], and level from the formula's check type.
	 */
	public List<Map<String,String>> calCheckFormulas(Map<String,String> data, Map param, Map<String, List<FormulaVo>> formulas, Map<String, EntityField> typeMap,
													 List<DynamicRowModel> dynRowList) {
		this.data = data;
		this.param = param;
		this.variableKey=new HashMap<>();
		this.allEntityFieldByType =typeMap;
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		for(List<FormulaVo> listValue:formulas.values()) {
			for (FormulaVo formula : listValue) {
				String result = calculate(formula);
				if ("0".equals(result)) {
					Map<String, String> map = new HashMap<>();
					map.put("jump", formula.getFormulaKey());
					map.put("title", formula.getTitle());
					map.put("content", multiCalculateContent(formula, dynRowList));
					map.put("relatedCells", parseFormulaForRelatedKeys(formula).toString());
					map.put("items", formula.getFormulaKey());
					map.put("level", formula.getChecktype());
					list.add(map);
				}
			}
		}
		return list;
	}

	private Set<String> parseFormulaForRelatedKeys(FormulaVo formula) {
		return ParseUtils.parseFormulaForRelatedKeys(formula.getFormula());
	}


	/**
	 * Each segment from parseformulaContent has its references resolved through getValue. The {F[
	 * and ]} wrappers are then stripped, and replaceFirst puts the computed result in place of the
	 * segment's first occurrence in content.
	 */
	private String calculateContent(String content) {
		List<String> contentList = ParseUtils.parseformulaContent(content);
		for(String formula:contentList) {
			String temp = formula;
			List<String> list = ParseUtils.parseformula(formula);
			for(String f:list) {
				Map<String, String> map = ParseUtils.parseFormulaZKH(f);
				String value = getValue(map,null);
				// A reference with no value keeps its original text in the expression.
				if(value == null) {
					continue;
				}
				temp = temp.replace(f, value);
			}
			temp = temp.replace("{F[", "").replace("]}", "");
			content = replaceFirst(formula,content,temp);
		}
		return content;
	}

	private String multiCalculateContent(FormulaVo formulaVo, List<DynamicRowModel> dynList) {
		String content = formulaVo.getContent();
		//匹配当前公式单元格是否是动态行格子
		DynamicRowModel dynamicRowModel = DynamicRowService.matchDyn(dynList, formulaVo.getFormulaKey());
		// For a dynamic-row cell, member keys in the content get the cell's index inserted. For
		// example, with rowMember R1 and index 2, R1# becomes R1#2#; for a dynamic column, #C3
		// becomes #2#C3.
		if (dynamicRowModel!=null){
			DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(formulaVo.getFormulaKey());
			String before = "";
			String after = "";
			if (dynamicRowModel.isDynamicCol()){
				before = "#"+cellKeyVo.getColMember();
				after = "#"+cellKeyVo.getIndex()+"#"+cellKeyVo.getColMember();
			} else {
				before = cellKeyVo.getRowMember() + "#";
				after = cellKeyVo.getRowMember() + "#"+cellKeyVo.getIndex() + "#";
			}
			//特征值替换为动态格子
			content = content.replaceAll(before, after);
		}
		List<String> contentList = ParseUtils.parseformulaContent(content);
		for(String formula:contentList) {
			String temp = formula;
			List<String> list = ParseUtils.parseformula(formula);
			for(String f:list) {
				Map<String, String> map = ParseUtils.parseFormulaZKH(f);
				String value = getValue(map,null);
				if(value == null) {
					continue;
				}
				temp = temp.replace(f, value);
			}
			temp = temp.replace("{F[", "").replace("]}", "");
			content = replaceFirst(formula,content,temp);
		}
		return content;
	}


	/**
	 * 只替换第一个匹配字符串
	 * @param formula
	 * @param content
	 * @param temp
	 * @return
	 */
	private String replaceFirst(String formula,String content, String temp) {
		// The segment must occur in content, or index is -1 and substring throws. For example,
		// content a{F[x]}b with formula {F[x]} gives index 1 and end 7, so the result is a +
		// calculate(temp) + b.
		int index = content.indexOf(formula);
		int end = index+formula.length();
		StringBuilder sb = new StringBuilder();
		return sb.append(content.substring(0, index)).append(CalculateService.calculate(temp)).append(content.substring(end)).toString();
	}

	@Override
	public String calculate(FormulaVo formulaVo) {
		String ret = parse(formulaVo);
		//比较 ==分隔
		if(CalculateService.check(ret,formulaVo.getFormulaKey())) {
			return "1";//通过检验
		}else {
			return "0";//未通过检验
		}
	}

	@Override
	public String getValue(Map<String,String> map,FormulaVo formulaVo) {
		return super.getValue(map,formulaVo);
	}
}
