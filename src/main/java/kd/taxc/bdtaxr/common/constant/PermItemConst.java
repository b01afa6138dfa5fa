/*
 * Holds permission item ids as string constants for checks on form operations, attachment actions
 * and the provision worksheet and record operations, plus a pair of visibility flag values. As
 * interface fields, all of them are implicitly public, static and final.
 */
package kd.taxc.bdtaxr.common.constant;

/**
 * @Description 权限点id
 */
public interface PermItemConst {

    /**
     * Each id is an opaque key, so match it exactly as written, including case and symbols.
     */
    String VIEW = "47150e89000000ac";
    String ADDNEW = "47156aff000000ac";
    String EDIT = "4715a0df000000ac";
    String EDIT_BIANJI = "0AQ3YJ2LET+U";
    String DELETE = "4715e1f1000000ac";
    String DISABLE = "47160c2b000000ac";
    String AUDIT = "47162f66000000ac";
    String UNAUDIT = "47165e8e000000ac";
    String ENABLE = "4730fc5d000000ac";
    String DESKTOP = "4730fc9d000000ac";
    String PRINT =  "4730fc9e000000ac";
    String SUBMIT = "804f6478000000ac";
    String DISPOSE = "80513207000000ac";
    String ASSIGN = "80513208000000ac";
    String ANTIASSIGN = "80513209000000ac";
    String DOWNLOAD = "4730fc9f000007ae";
    String IMPORT = "4730fc9f000003ae";
    String EXPORT = "4730fc9f000004ae";
    String SAVE = "0=KX5+QVF5+R";
    String RECALC = "2+/GRX+Q1+5U";

    /**
     * 附件相关
     */
    String ATT_UPLOAD = "2NJ5SR4NUEJ=";

    String ATT_DOWNLOAD = "2NJ5XVVCMBCL";

    String ATT_DELETE = "2NJ5YJOIS+MJ";

    String ATT_PREVIEW = "2NJ5VA7D2ONF";

    String ATT_ALTER = "2NJ5W8AA040D";


    /**
     * The visibility flags are the strings "1" and "0", not booleans, so compare them as strings.
     */
    String VISIABLE_TRUE = "1";

    String VISIABLE_FALSE = "0";

    //计提底稿保存
    String NEWJTD = "31/TYE/88N=N";

    //计提记录表校验计提底稿
    String CHECK_PROVISION = "2TKUTRXSLNED";

    //计提底稿计提校验
    String CHECKJTD = "310RNONYQAUG";

    // 计提记录表移除计提底稿
    String DELETE_PROVISION = "2TKUYWUA+9P7";

    //计提底稿移除已选计提结果
    String DELETEJTD = "31/U+BZT0C/4";

    //计提记录表重新计提
    String RECAL = "0ZCPMVZ5MNSW";

}
