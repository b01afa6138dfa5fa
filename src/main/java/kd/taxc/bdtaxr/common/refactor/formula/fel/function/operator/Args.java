/*
 * A shared helper of the FEL aggregate functions that turns raw arguments into BigDecimal values.
 */
package kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Numeric arguments of the aggregate functions: blank and null arguments are skipped.
 */
final class Args {
    private Args() {
    }

    static List<BigDecimal> numbers(Object[] values) {
        List<BigDecimal> list = new ArrayList<>();
        if (values != null) {
            for (Object v : values) {
                if (v != null && !String.valueOf(v).trim().isEmpty()) {
                    // Values are parsed from their trimmed text, so {" 1 ", null, "", 2} gives [1,
                    // 2], and text such as "abc" throws NumberFormatException.
                    list.add(new BigDecimal(String.valueOf(v).trim()));
                }
            }
        }
        return list;
    }
}
