/*
 * Registers a FEL function named "min" that reduces the parsed arguments with BigDecimal.min.
 */
package kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator;

import java.math.BigDecimal;
import java.util.List;

import com.greenpineyu.fel.function.CommonFunction;

/**
 * FEL function "min": the minimum of its numeric arguments as a Double, 0 when there are none.
 */
public class MinFun extends CommonFunction {
    @Override
    public String getName() {
        return "min";
    }

    @Override
    public Object call(Object... values) {
        List<BigDecimal> list = Args.numbers(values);
        BigDecimal r = null;
        for (BigDecimal b : list) {
            r = r == null ? b : r.min(b);
        }
        // With no usable arguments the result is 0.0, so min() is 0.0 while min(7) is 7.0. A found
        // value is narrowed to double.
        return r == null ? 0d : r.doubleValue();
    }
}
