/*
 * A code plug-in used only in the tests. It reads the first two numbered arguments of a CP
 * reference from the params map and returns their product as text. FormulaCheckTest expects the
 * product "30" from it.
 */
package kd.taxc.bdtaxr.common.formula;

import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.refactor.template.plugin.AbstractCodeGetValueBasePlugin;

/** A calling app's code plug-in, as a CP formula names it: answers its first two arguments multiplied. */
public class ArgsCodePlugin extends AbstractCodeGetValueBasePlugin {
    @Override
    public String queryByFormulaVo(Map<String, Object> params, FormulaVo formulaVo) {
        // Each argument is turned into text and parsed as an int, so 5 and 6 give "30". A missing
        // argument becomes the text "null" and parsing throws NumberFormatException. The product
        // of two large ints wraps around without an error.
        return String.valueOf(Integer.parseInt(String.valueOf(params.get("codePluginParam0")))
                * Integer.parseInt(String.valueOf(params.get("codePluginParam1"))));
    }
}
