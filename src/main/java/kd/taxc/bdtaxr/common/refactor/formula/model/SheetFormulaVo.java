/*
 * Adds a sheet formula type to FormulaVo and keeps sheetId in its own field, hiding the parent's
 * through the overridden accessors.
 */
package kd.taxc.bdtaxr.common.refactor.formula.model;

public class SheetFormulaVo extends FormulaVo{

	/**
	 * sheetFormulaType is a plain String; nothing here checks it against these values.
	 */
	public  final static String CALCULATE_FORMULA_TYPE = "calculate";
	public  final static String VISIABLE_FORMULA_TYPE = "visiable";


private Long sheetId;

private String sheetFormulaType;

	@Override
	public Long getSheetId() {
		return sheetId;
	}
	@Override
	public void setSheetId(Long sheetId) {
		this.sheetId = sheetId;
	}

	public String getSheetFormulaType() {
		return sheetFormulaType;
	}

	public void setSheetFormulaType(String sheetFormulaType) {
		this.sheetFormulaType = sheetFormulaType;
	}
}
