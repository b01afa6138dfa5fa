/*
 * Adapts the M formulas to the thread pool Task contract and evaluates each one through a
 * MetadataGetValue bound to the shared context.
 */
package kd.taxc.bdtaxr.common.refactor.formula.context;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.formula.value.impl.MetadataGetValue;
import kd.taxc.bdtaxr.common.threadpools.Task;

/**
 * Runs the M (Msql) formulas ahead of the calculation, in parallel batches of 5, so their values
 * are in the context's metadata cache when the cells are calculated. The map is M text -> the key
 * of a cell that uses it.
 */
public class MexcuteTask extends Task {
    private final Map<String, String> mFormulas;
    private final CalFormulaContext context;

    public MexcuteTask(Map<String, String> mFormulas, CalFormulaContext context) {
        this.mFormulas = mFormulas;
        this.context = context;
    }

    @Override
    public List<List<Map.Entry<String, String>>> getValue() {
        // Lists.partition splits the entries into runs of five, so 12 entries give batches of 5, 5
        // and 2. A null map gives no batches.
        return mFormulas == null ? new ArrayList<>() : Lists.partition(new ArrayList<>(mFormulas.entrySet()), 5);
    }

    @Override
    public Object executor(Object batch) {
        // Each batch call gets its own getter.
        MetadataGetValue getter = new MetadataGetValue(context);
        for (Object o : (List<?>) batch) {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            // The entry value is the key of the using cell. The formula passed is null when the
            // context has no formulas or none under that key.
            FormulaVo vo = context.getFormulas() == null ? null : context.getFormulas().get(String.valueOf(e.getValue()));
            getter.getValue(String.valueOf(e.getKey()), vo);
        }
        return null;
    }
}
