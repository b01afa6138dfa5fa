package kd.taxc.bdtaxr.common.constant;

/**
 * 单元格提示条件常量类
 */
public class TemplateCellTipsConstant {

    /**单元格提示条件实体名字*/
    public static final String CELLTIPS_ENTITY_NAME = "bdtaxr_celltip";
}
