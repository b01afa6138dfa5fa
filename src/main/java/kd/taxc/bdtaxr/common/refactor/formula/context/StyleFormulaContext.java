/*
 * Evaluates the text templates held in formula names, replacing each embedded formula segment with
 * its computed value. cal stores data, parameters, field types and dynamic row models in the
 * context, then runs calculate for every FormulaVo and keys the results by formula key, so a
 * repeated key keeps the last result. For a cell inside a dynamic row or column, references are
 * first rewritten to include the row index, then each segment's references are resolved and the
 * segment is evaluated and spliced back in.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.cal.CalculateService;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.parse.ParseUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.DeclareCellKeyVo;

/**
 * 行列样式计算
 */
public class StyleFormulaContext extends AbstractContext { 
	
	/**
	 * Set by cal and read by calculateFormulaName to match a cell to a dynamic row model, so cal
	 * has to run first.
	 */
	private List<DynamicRowModel> dynRowList;
	
	public Map<String, String> cal(Map<String, String> data, Map param, Map<String, EntityField> typeMap, List<DynamicRowModel> dynRowList, List<FormulaVo> formulaVos) {
		this.data = data;
		this.param = param;
		this.variableKey = new HashMap<>( 10);
		this.allEntityFieldByType = typeMap;
		this.dynRowList = dynRowList;
		
		Map<String, String> result = new HashMap<>( 10);
		for(FormulaVo formula : formulaVos){
			result.put(formula.getFormulaKey(), calculate(formula));
		}
		
		return result;
	}
	
	@Override
    public String calculate(FormulaVo formulaVo) {
		return calculateFormulaName(formulaVo.getFormulaKey(), formulaVo.getFormulaName());
	}
    
    public String calculateFormulaName(String cellKey, String formulaName) {
    	if(StringUtil.isEmpty(cellKey)) {
    		return null;
    	}

    	//匹配如账薄抽取的模板是动态行列 但取数的模板没有设置成动态行列的形式
		DynamicRowModel dynamicRowModel = DynamicRowService.matchDyn(dynRowList, cellKey);

		// Inside a dynamic area the template names cells without an index; the index from the cell
		// key is inserted after the row member, or before the column member for dynamic columns.
		// Example: row member r1 at index 2 turns every r1# into r1#2#.
		if (dynamicRowModel != null) {
			DeclareCellKeyVo cellKeyVo = DeclareCellKeyService.getMembersByCellKey(cellKey);

			String before = "";
			String after = "";
			if (dynamicRowModel.isDynamicCol()) {
				before = "#" + cellKeyVo.getColMember();
				after = "#" + cellKeyVo.getIndex() + "#" + cellKeyVo.getColMember();
			} else {
				before = cellKeyVo.getRowMember() + "#";
				after = cellKeyVo.getRowMember() + "#" + cellKeyVo.getIndex() + "#";
			}
			formulaName = formulaName.replaceAll(before, after);

		}
    	
    	// Each content segment is handled on its own: its references are replaced by their values,
    	// the {F[ and ]} wrappers are removed, and the result is calculated.
    	List<String> contentList = ParseUtils.parseformulaContent(formulaName);
    	for(String formula : contentList) {
    		String temp = formula;
	    	List<String> list = ParseUtils.parseformula(formula);
	    	for(String f : list) {
	    		Map<String, String> map = ParseUtils.parseFormulaZKH(f);
	    		String value = getValue(map, null);
	    		
                if( value == null){
                    value = DataFormatUtils.dataFormatByFieldType( value,allEntityFieldByType.get( cellKey));
                }
	    		temp = temp.replace(f, value);
	    	}
	        
	    	temp = temp.replace("{F[", "").replace("]}", "");
	    	// Only the first occurrence is replaced, so identical segments are filled left to
	    	// right on successive passes.
	    	formulaName = replaceFirst(formula, formulaName, temp);
   	
    	}
    	
        return formulaName;
    }

	/**
	 * Splices the calculated value of temp in place of the first occurrence of formula within
	 * content.
	 */
	private String replaceFirst(String formula, String content, String temp) {
		int index = content.indexOf(formula);
		int end = index + formula.length();
		StringBuilder sb = new StringBuilder();
		return sb.append(content.substring(0, index)).append(CalculateService.calculateNoBusiness(temp)).append(content.substring(end)).toString();
	}

}
