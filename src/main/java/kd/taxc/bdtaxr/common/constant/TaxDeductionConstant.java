/*
 * Builds, once at class load, a fixed map from three template type codes to tax category ids.
 * Every call hands out that same map.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Tax category (bd_taxcategory id) whose deduction codes a template type offers.
 */
public class TaxDeductionConstant {
    private static final Map<String, Long> MAP;

    static {
        Map<String, Long> map = new HashMap<>(8);
        map.put("cswhjss", BaseTaxCategory.CSWHJSS);
        map.put("jyffj", BaseTaxCategory.JYFFJ);
        map.put("dfjyffj", BaseTaxCategory.DFJYFFJ);
        // Wrapping the map makes any put on the returned map throw, so callers cannot change it.
        MAP = Collections.unmodifiableMap(map);
    }

    public static Map<String, Long> getMap() {
        return MAP;
    }
}
