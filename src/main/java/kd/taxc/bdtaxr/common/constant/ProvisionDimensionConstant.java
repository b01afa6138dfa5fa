/*
 * Holds field keys and type values for provision dimensions: the two organisation keys, the
 * business dimension type, name and id fields, the type values generic and dimension, and the
 * business dimension and mapping keys.
 */
package kd.taxc.bdtaxr.common.constant;

public class ProvisionDimensionConstant {

    /*    核算组织*/
    public static final String ACCOUNTORG ="accountorg";

    public static final String ACCORG ="accorg";

    /*    业务维度类型*/
    public static final String BIZDIMENSIONTYPE ="bizdimensiontype";

    /*    业务维度名称*/
    public static final String BIZDIMENSIONNAME ="bizdimensionname";

    /*    业务维度id*/
    public static final String BIZDIMENSIONID ="bizdimensionid";

    /*类型-通用*/
    public static final String TYPE_GENERIC ="generic";

    /*类型-维度核算*/
    public static final String TYPE_DIMENSION ="dimension";

    /*业务维度 */
    public static final String BUSDIMENSION ="busdimension";

    /*业务维度映射标识 */
    public static final String BUSDIMENSIONMAP ="busdimensionmap";


}
