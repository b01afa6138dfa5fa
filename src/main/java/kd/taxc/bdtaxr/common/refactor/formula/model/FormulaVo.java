/*
 * Describes one formula: its key, type and raw text, the parsed pieces as lists of string maps,
 * flags for parse progress, nesting, summing and M-formula use, and the report cell it belongs to
 * by sheet, row and column. The copy constructor and clone() copy different subsets of fields, so
 * the one a caller picks decides whether flags and parse infos carry over.
 */
package kd.taxc.bdtaxr.common.refactor.formula.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 公式 vo
 */
public class FormulaVo implements Serializable,Cloneable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as it stays unchanged,
	 * even when fields are added.
	 */
	private static final long serialVersionUID = 7471391172255841173L;
	private String formulaKey;

	private String formulaType;
	// 未解析的公式
	private String formula;
	// 解析的公式list
	private List<Map<String, String>> formulaParseList;

	private boolean isSumFormula;
	// 是否存在M公式
	private boolean existMFormula;

	// 报表取数公式 名称 as":"2021账面净值$XX5"
	private String formulaName;
	// 标题 如未税成本金额额(收入)
	private String title;
	// 主表 content as{"col":"E","row":"20","sheet":"A101010"}
	private String content;
	// 主表 name as":"销售费用"
	private String name;
	// 主表 cellType as":"inputa"
	private String cellType;
	// 主表 datatype as":"16"
	private String datatype;
	// as checktype: 'defineFormula',
	// as describe: "最大"
	private String describe;
	private String table;
	private String row;
	private String column;
	private String items; // 报表行次、列

	private boolean parsed = false; // 是否解析完成
	private boolean nested = false; // 是否嵌套了其他公式

	/**
	 * Starts as an empty list, so getParseInfos returns null only after setParseInfos(null);
	 * clone() gives each copy its own list.
	 */
	private List<Map<String, String>> parseInfos = new ArrayList<>();

	private String checktype;// 参考上面

	/**
	 * SheetFormulaVo hides this field with its own and overrides the accessors, so for that
	 * subclass reads and writes through them use the subclass field.
	 */
	private Long sheetId;// 所属报表

	public FormulaVo() {
	}

	public FormulaVo(String formulaKey, String formulaType, String formula) {
		this.formulaKey = formulaKey;
		this.formulaType = formulaType;
		this.formula = formula;
	}

	/**
	 * Copies the string fields, sheetId and checktype, and shares formulaParseList by reference;
	 * isSumFormula, existMFormula, parsed and nested stay false and parseInfos starts empty.
	 * getSheetId() dispatches virtually, so copying a SheetFormulaVo takes its own sheetId.
	 */
	public FormulaVo(FormulaVo formulaVo) {
		this.formulaKey = formulaVo.getFormulaKey();
		this.formulaType = formulaVo.getFormulaType();
		this.formula = formulaVo.getFormula();
		this.name = formulaVo.getName();
		this.formulaName = formulaVo.getFormulaName();
		this.cellType = formulaVo.getCellType();
		this.datatype = formulaVo.getDatatype();
		this.table = formulaVo.getTable();
		this.title = formulaVo.getTitle();
		this.row = formulaVo.getRow();
		this.column = formulaVo.getColumn();
		this.content = formulaVo.getContent();
		this.items = formulaVo.getItems();
		this.describe = formulaVo.getDescribe();
		this.formulaParseList = formulaVo.getFormulaParseList();
		this.sheetId = formulaVo.getSheetId();
		this.checktype = formulaVo.getChecktype();
	}

	public boolean isNested() {
		return nested;
	}

	public void setNested(boolean nested) {
		this.nested = nested;
	}

	public boolean isParsed() {
		return parsed;
	}

	public void setParsed(boolean parsed) {
		this.parsed = parsed;
	}

	public List<Map<String, String>> getParseInfos() {
		return parseInfos;
	}

	public void setParseInfos(List<Map<String, String>> parseInfos) {
		this.parseInfos = parseInfos;
	}

	public String getTable() {
		return table;
	}

	public void setTable(String table) {
		this.table = table;
	}

	public String getRow() {
		return row;
	}

	public void setRow(String row) {
		this.row = row;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getItems() {
		return items;
	}

	public void setItems(String items) {
		this.items = items;
	}

	public String getFormulaKey() {
		return formulaKey;
	}

	public void setFormulaKey(String formulaKey) {
		this.formulaKey = formulaKey;
	}

	public String getFormulaType() {
		return formulaType;
	}

	public void setFormulaType(String formulaType) {
		this.formulaType = formulaType;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public List<Map<String, String>> getFormulaParseList() {
		return formulaParseList;
	}

	public void setFormulaParseList(List<Map<String, String>> formulaParseList) {
		this.formulaParseList = formulaParseList;
	}

	@Override
	public String toString() {
		// Prints only key, location, formula text, title, content and items; type, flags and parse
		// data are left out.
		return "FormulaVo [formulaKey=" + formulaKey + ", table=" + table + ", row=" + row + ", column=" + column
				+ ", formula=" + formula + ", title=" + title + ", content=" + content + ", items=" + items + "]";
	}

	public String getFormulaName() {
		return formulaName;
	}

	public void setFormulaName(String formulaName) {
		this.formulaName = formulaName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCellType() {
		return cellType;
	}

	public void setCellType(String cellType) {
		this.cellType = cellType;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public boolean isSumFormula() {
		return isSumFormula;
	}

	public void setSumFormula(boolean sumFormula) {
		isSumFormula = sumFormula;
	}

	public boolean isExistMFormula() {
		return existMFormula;
	}

	public void setExistMFormula(boolean existMFormula) {
		this.existMFormula = existMFormula;
	}

	public String getChecktype() {
		return checktype;
	}

	public void setChecktype(String checktype) {
		this.checktype = checktype;
	}

	public Long getSheetId() {
		return sheetId;
	}

	public void setSheetId(Long sheetId) {
		this.sheetId = sheetId;
	}

	// 浅复制，parseInfos 另建列表
	@Override
	public FormulaVo clone() {
		try {
			// Object.clone copies every field, including all four booleans and the shared
			// formulaParseList reference, and for a SheetFormulaVo also the subclass's sheetId and
			// sheetFormulaType.
			FormulaVo clone = (FormulaVo) super.clone();
			// The new list holds the same map objects, so editing a map inside it still shows in
			// the original; only adding or removing entries is independent.
			ArrayList<Map<String, String>> parseInfos = new ArrayList<>(16);
			parseInfos.addAll(this.parseInfos);
			clone.setParseInfos(parseInfos);
			return clone;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, but the checked exception must still be handled; it
			// is rethrown unchecked with this formula's toString for context.
			throw new RuntimeException("FormulaVo Clone Exception! " + this.toString(), e);
		}


	}
}
