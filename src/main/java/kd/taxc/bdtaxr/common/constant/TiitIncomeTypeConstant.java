/*
 * Holds the base-data ids of four income types and maps each id to the field prefix its values
 * use.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.HashMap;
import java.util.Map;

public class TiitIncomeTypeConstant {


    /**
     * 工资薪金所得 基本数据id
     */
    public final static String GZXJ = "2152190005123113984";

    /**
     * 全年一次性奖金所得 基本数据id
     */
    public final static String YCXJJ = "2152190005123113985";

    /**
     * 一般劳务报酬所得 基本数据id
     */
    public final static String YBLWBC = "2152190005123113986";

    /**
     * 劳务报酬类所得 基本数据id
     */
    public final static String FLYZBTLWBC = "2152190005123113987";


    // 所得类型基本数据id -> 字段前缀
    public final static Map<String, String> PREFIX_MAP = new HashMap<String, String>(){{
        // Double-brace initialization fills the map once, when the class loads. YBLWBC and
        // FLYZBTLWBC both map to srjjcb_lwbcsd_1, so a prefix can't be traced back to a single id.
        this.put(GZXJ,"srjjcb_gzxjsd_1");
        this.put(YCXJJ,"srjjcb_qnycxjjsd_1");
        this.put(FLYZBTLWBC,"srjjcb_lwbcsd_1");
        this.put(YBLWBC,"srjjcb_lwbcsd_1");
    }};
}
