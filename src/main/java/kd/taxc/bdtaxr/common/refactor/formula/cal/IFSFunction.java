/*
 * Provides the Fel function ifs, registered by FelService, which takes condition-value pairs and
 * returns the value paired with the first condition that counts as true.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cal;

import com.greenpineyu.fel.function.CommonFunction;

import kd.bos.dataentity.resource.ResManager;

public class IFSFunction extends CommonFunction {

    private static final String IFS = "ifs";

    @Override
    public Object call(Object[] values) {
        // An odd count, such as a condition without its value, is rejected. Zero arguments pass
        // this check and then fail below as no match.
        if (values.length % 2 != 0) {
            throw new IllegalArgumentException(
                    ResManager.loadKDString("IFS 需要偶数个参数（条件-值对）", "IFSFunction_0",
                            "taxc-bdtaxr-common", new Object[0]));
        }
        for (int i = 0; i < values.length; i += 2) {
            Object condition = values[i];
            if (isTrue(condition)) {
                return values[i + 1];
            }
        }
        // Reached when no condition holds, so ifs has no default result.
        throw new RuntimeException(ResManager.loadKDString("所有条件均未满足", "IFSFunction_1",
                "taxc-bdtaxr-common", new Object[0]));
    }

    /**
     * Booleans count as they are, numbers when not zero, strings when non-empty (so the text false
     * counts as true), and other objects when non-null. E.g. ifs(0,1,"",2,"x",3) returns 3.
     */
    private static boolean isTrue(Object condition) {
        if (condition instanceof Boolean) {
            return (Boolean) condition;
        } else if (condition instanceof Number) {
            return ((Number) condition).doubleValue() != 0;
        } else if (condition instanceof String) {
            return !((String) condition).isEmpty();
        }
        return condition != null;
    }

    @Override
    public String getName() {
        return IFS;
    }

}
