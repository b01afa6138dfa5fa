/*
 * Resolves in-table formulas by reading another cell of the same table from the context data. When
 * that cell has no value yet and a formula map exists, its own formula is calculated on demand.
 * Cells listed in the context's variable keys are calculated from their formula and then removed
 * from that list. Results are formatted by the cell's field type, and '%' is stripped from
 * calculated results that contain no Chinese characters.
 */
package kd.taxc.bdtaxr.common.refactor.formula.value.impl;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.enums.LogTimeEnum;
import kd.taxc.bdtaxr.common.refactor.formula.context.Context;
import kd.taxc.bdtaxr.common.refactor.formula.model.FormulaVo;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;

/**
 * 表内取数公式
 */
public class TableGetValue extends AbstractGetValue{
    private static Log LOGGER = LogFactory.getLog(TableGetValue.class);

    /**
     * Matches one character in the CJK Unified Ideographs range U+4E00–U+9FA5.
     */
    private static final Pattern CHINESE_PATTERN = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean containsChinese(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        Matcher matcher = CHINESE_PATTERN.matcher(str);
        return matcher.find();
    }

    public TableGetValue(Context context) {
        super(context);
    }

    @Override
    public String getValue(Object formulaObj, FormulaVo srcFormulaVo) {
        long start = System.currentTimeMillis();
        String formula = (String) formulaObj;
        String result = null;
        // A cell that refers to its own key takes its stored value directly instead of being
        // calculated, unless its formula type is "2".
        if (null != srcFormulaVo && formula.equals(srcFormulaVo.getFormulaKey()) && !srcFormulaVo.getFormulaType().equals("2")) {
            result = getFormulaContext().getData().get(formula);
            result = DataFormatUtils.dataFormatByFieldType(result, getFormulaContext().getAllEntityFieldByType().get(formula));
            return result;
        }
        // A non-null variable-key entry marks a cell that is calculated from its formula even if
        // data already holds a value.
        String variableValue = getFormulaContext().getVariableKey().get(formula);
        if (null != variableValue) {
            // Without a formula map the result stays null until formatting.
            if (null != getFormulaContext().getFormulas()) {
                FormulaVo formulaVo = getFormulaContext().getFormulas().get(formula);
                if (null == formulaVo) {
                    return getFormulaContext().putDefautData(formula);
                }
                result = getFormulaContext().calculate(formulaVo);
                // '%' is removed from results with no Chinese characters, e.g. "12%" becomes "12".
                // Results containing Chinese keep it.
                if(!containsChinese(result)){
                    result=result.replaceAll("%","");
                }
                // After the key is removed, later references to this cell take the data branch
                // below instead of recalculating.
                getFormulaContext().getVariableKey().remove(formula);
            }
        } else {
            result = getFormulaContext().getData().get(formula);
            // Calculation happens only when data has no value and a formula map exists.
            if (result == null && null != getFormulaContext().getFormulas()) {
                FormulaVo formulaVo = getFormulaContext().getFormulas().get(formula);
                // A cell with no formula, or whose formula is just its own key, gets the context's
                // default value instead of being calculated.
                if (null == formulaVo || formula.equals(formulaVo.getFormula())) {
                    return getFormulaContext().putDefautData(formula);
                }
                result = getFormulaContext().calculate(formulaVo);
                if(!containsChinese(result)){
                    result=result.replaceAll("%","");
                }
            }
        }
        result = DataFormatUtils.dataFormatByFieldType(result, getFormulaContext().getAllEntityFieldByType().get(formula));
        // Lookups slower than the memory-operation threshold are logged.
        if (System.currentTimeMillis() - start > LogTimeEnum.MemoryOperation.getBaseTime()) {
            LOGGER.info("TableGetValue cost:{}ms,formula:{}", System.currentTimeMillis() - start, formula);
        }
        return result;
    }

    @Override
    public String getValueWithLog(Object formula, FormulaVo formulaVo, List<String> logs) {

        // The logging path does not read the table. It records that a default of 0 is used and
        // returns "0".
        logs.add(String.format(ResManager.loadKDString("{Q[%s]，Q公式是表内取数公式，给默认值0。", "TableGetValue_0", "taxc-bdtaxr-common", new Object[0]), formula));
        return "0";
    }

}
