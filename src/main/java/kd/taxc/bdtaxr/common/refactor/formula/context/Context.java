/*
 * Defines what a formula evaluation context exposes: its input parameters, business parameters and
 * data, and its value maps by source (SQL, metadata SQL, constants, parameters, rules, rule
 * results and CP values). It also exposes the formulas and variable keys in use, entity field
 * types and cell formats. It declares calculate for a single formula and putDefautData for rule
 * values.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.CellFormatModel;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

public interface Context {

	
	public Map<String,Object> getParam();
	
	public Map<String,Object> getBusinessParam();

	public Map<String,String> getData();
	
	public Map<String,String> getSqlValues();

	public Map<String, String> getMetadataSqlValues();

	public List<String> getMsqlKeys();
	
	public Map<String,String> getConstValues();
	
	public Map<String,String> getParamValues();
	
	public Map<String, FormulaVo> getFormulas();

	public Map<String, String> getVariableKey();

	public Map<String, EntityField> getAllEntityFieldByType();

	/**
	 * 计算具体项 如果有公式引用公式的情况 考虑递归解析
	 * @param formulaVo
	 * @return
	 */
	public String calculate(FormulaVo formulaVo);


	/**
	 * 计算规则计算值
	 * @param s
	 * @return
	 */
	String putDefautData(Object s);

	public Map<String, String> getRuleValues();


	public Long getTmpId();

	/**
	 * 获取全部cell format 样式
	 * @return
	 */
	public Map<String, CellFormatModel> getAllCellFormat();

	/**
	 * 缓存常量数据
	 * @return
	 */
	public Map<String, String> getCpValues();


    /**
     * 获取规则计算结果
     * @return
     */
    Map<String, String> getRuleCalValues();
}
