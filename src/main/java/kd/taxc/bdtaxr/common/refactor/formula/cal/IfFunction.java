/*
 * Registers a FEL function named "if" that picks between two values by a condition.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cal;

import com.greenpineyu.fel.function.CommonFunction;

/**
 * FEL function "if(cond, a, b)": a when cond holds (true, a non-zero number or the text "true"),
 * else b; with two arguments, null when cond does not hold.
 */
public class IfFunction extends CommonFunction {
    @Override
    public String getName() {
        return "if";
    }

    @Override
    public Object call(Object... values) {
        if (values == null || values.length < 2) {
            throw new IllegalArgumentException("if(condition, value[, else value])");
        }
        Object c = values[0];
        // A number holds when it is not zero, so 0.0 fails. Anything else holds only if its text
        // is "true" in any case, so "yes" and null fail.
        boolean holds = c instanceof Number ? ((Number) c).doubleValue() != 0 : "true".equalsIgnoreCase(String.valueOf(c));
        if (holds) {
            return values[1];
        }
        return values.length > 2 ? values[2] : null;
    }
}
