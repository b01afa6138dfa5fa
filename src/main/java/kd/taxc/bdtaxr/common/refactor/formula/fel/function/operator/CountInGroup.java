/*
 * Registers a FEL function named "countInGroup" that counts text matches of its first argument
 * among the rest.
 */
package kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator;

import com.greenpineyu.fel.function.CommonFunction;

/**
 * FEL function "countInGroup(x, g1, g2, ...)": how many of g1, g2, ... equal x (as text).
 */
public class CountInGroup extends CommonFunction {
    @Override
    public String getName() {
        return "countInGroup";
    }

    @Override
    public Object call(Object... values) {
        int count = 0;
        if (values != null && values.length > 0) {
            String x = String.valueOf(values[0]);
            for (int i = 1; i < values.length; i++) {
                // Values are compared through String.valueOf, so null matches null and 1 does not
                // match 1.0.
                if (x.equals(String.valueOf(values[i]))) {
                    count++;
                }
            }
        }
        // Calling it with no arguments gives 0.
        return count;
    }
}
