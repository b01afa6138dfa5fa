/*
 * Registers a FEL function named "sum" that adds its arguments exactly as BigDecimal.
 */
package kd.taxc.bdtaxr.common.refactor.formula.fel.function.operator;

import java.math.BigDecimal;

import com.greenpineyu.fel.function.CommonFunction;

/**
 * FEL function "sum": the sum of its numeric arguments as a Double.
 */
public class SumFun extends CommonFunction {
    @Override
    public String getName() {
        return "sum";
    }

    @Override
    public Object call(Object... values) {
        BigDecimal r = BigDecimal.ZERO;
        for (BigDecimal b : Args.numbers(values)) {
            r = r.add(b);
        }
        // Starting at zero makes sum() return 0.0. Only the final total is narrowed to double.
        return r.doubleValue();
    }
}
