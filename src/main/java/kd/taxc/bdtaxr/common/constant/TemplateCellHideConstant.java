package kd.taxc.bdtaxr.common.constant;

/**
 * 行列隐藏条件常量类
 */
public class TemplateCellHideConstant {

	/**行列隐藏条件实体名字*/
	public static final String CELLHIDE_ENTITY_NAME = "bdtaxr_cellhide";
	//主键ID
	public static final String ID = "id";
	/**隐藏范围行或者列*/
	public static final String CELLHIDERANGE = "cellhiderange";
	/**隐藏条件*/
	public static final String CELLHIDECONDITION = "cellhidecondition";
	/**自定义隐藏条件*/
	public static final String CELLHIDEFORMULA = "cellhideformula";
	/**隐藏方向*/
	public static final String CELLHIDEDIRECTION = "cellhidedirection";
	/**是否启用隐藏*/
	public static final String ENABLECELLHIDE = "enablecellhide";

}
