/*
 * Registers an ABS function for the Fel expression engine that returns the absolute value of only
 * its first argument, converted to double.
 */
package kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator;

import com.greenpineyu.fel.common.NumberUtil;
import com.greenpineyu.fel.function.CommonFunction;

public class AbsFunction extends CommonFunction {
    @Override
    public String getName() {
        return "ABS";
    }

    @Override
    public Object call(Object... values) {
        // With a null or empty argument list the result is the integer 0, not a double.
        if (values == null || values.length == 0) {
            return 0;
        }
        Object e = values[0];
        Double opt = NumberUtil.toDouble(e);

        return Math.abs(opt);
    }
}
