package kd.taxc.bdtaxr.common.constant;

/**
 * 配置映射常量类
 */
public class TemplateConfigMapConstant {

	/**配置映射*/
	public static final String CONFIGMAP_NODE = "configMap";
	/**范围单元格*/
	public static final String SELECTCELLRANGE_ENTITY_NAME = "bdtaxr_selectcellrange";
	/**配置映射预览*/
	public static final String CONFIGMAP_PREVIEW_ENTITY_NAME = "bdtaxr_configmap_preview";
	/**名称格式*/
	public static final String CELLID_FORMAT = "%s_%s_%s";
	/**行或列不可用*/
	public static final String UNAVAILABLE = "unavailable";
	/**无对应数据*/
	public static final String DATA_UNAVAILABLE = "dataunavailable";
	/**默认显示*/
	public static final String DEFAULT_DISPLAY = "——";
}
