package kd.taxc.bdtaxr.common.constant;

/**
 * 合并单元格条件常量类
 */
public class TemplateCellMergeConstant {

	/**合并单元格条件实体名字*/
	public static final String CELLMERGE_ENTITY_NAME = "bdtaxr_cellmerge";
	//主键ID
	public static final String ID = "id";
	/**合并范围行或者列*/
	public static final String CELLMERGERANGE = "cellmergerange";
	/**合并条件*/
	public static final String CELLMERGECONDITION = "cellmergecondition";
	/**自定义合并条件*/
	public static final String CELLMERGEFORMULA = "cellmergeformula";
	/**是否启用单元格合并*/
	public static final String ENABLECELLMERGE = "enablecellmerge";

}
