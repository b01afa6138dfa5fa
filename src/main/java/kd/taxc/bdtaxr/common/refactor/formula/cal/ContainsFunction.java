/*
 * Registers a FEL function named "contains" that tests text containment.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cal;

import com.greenpineyu.fel.function.CommonFunction;

/**
 * FEL function "contains(text, part)": true when text contains part.
 */
public class ContainsFunction extends CommonFunction {
    @Override
    public String getName() {
        return "contains";
    }

    @Override
    public Object call(Object... values) {
        // Fewer than two arguments, or a null one, gives false rather than an error.
        if (values == null || values.length < 2 || values[0] == null || values[1] == null) {
            return false;
        }
        // Both sides go through String.valueOf, so contains(12345, 34) is true.
        return String.valueOf(values[0]).contains(String.valueOf(values[1]));
    }
}
