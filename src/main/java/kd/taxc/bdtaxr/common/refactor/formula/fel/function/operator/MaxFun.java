/*
 * Registers a FEL function named "max" that reduces the parsed arguments with BigDecimal.max.
 */
package kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator;

import java.math.BigDecimal;
import java.util.List;

import com.greenpineyu.fel.function.CommonFunction;

/**
 * FEL function "max": the maximum of its numeric arguments as a Double, 0 when there are none.
 */
public class MaxFun extends CommonFunction {
    @Override
    public String getName() {
        return "max";
    }

    @Override
    public Object call(Object... values) {
        List<BigDecimal> list = Args.numbers(values);
        BigDecimal r = null;
        for (BigDecimal b : list) {
            r = r == null ? b : r.max(b);
        }
        // An empty list gives 0.0, so max() is 0.0 while max(-5) is -5.0. A found value is
        // narrowed to double.
        return r == null ? 0d : r.doubleValue();
    }
}
