/*
 * Turns formula strings into display strings or booleans using two evaluators. The Fel engine
 * behind FelService serves calculate, calculateNoBusiness, check, calculateWithLog and
 * calculateExpress. The local Parser serves calculateOld, checkOld and the three-argument
 * calculate; that last one first renders formulas starting with # or of type 4 through Velocity.
 * Numeric results pass through format or numberToString, which zero values within EPSILON and
 * format them for the EntityField via DataFormatUtils. Missing results fall back to
 * getDefaultValue. Elapsed time is logged only when it exceeds the MemoryOperation base time.
 */
package kd.taxc.bdtaxr.common.refactor.formula.cal;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.enums.LogTimeEnum;
import kd.taxc.bdtaxr.common.exception.FelException;
import kd.taxc.bdtaxr.common.refactor.formula.cal.eval.Parser;
import kd.taxc.bdtaxr.common.refactor.formula.cal.eval.tokenizer.ParseException;
import kd.taxc.bdtaxr.common.util.formula.FormulaUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.number.DataFormatUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.velocity.VelocityUtils;

public class CalculateService {
    private static final Log logger = LogFactory.getLog(CalculateService.class);

    private static final String IF_PRE = "if";
    private static final String IF_PRE1 = "if(";

    /**
     * Absolute values up to 1e-11 are treated as zero, so floating residue such as 0.1+0.2-0.3 is
     * reported as 0 rather than as a tiny number.
     */
    private static final Double EPSILON = 1e-11 ;

    /**
     * Exact-string substitutions that numberToString applies to its formatted output: a result
     * equal to a key is returned as the mapped value, and any other result is returned unchanged.
     */
    private static final Map<String,String> swapMap = new HashMap<String,String>(){
        {
            put("790466954983902210","790466954983902208");
            put("790468283538082820","790468283538082816");
        }
    };

    /**
     * Uses formula type 1, which sends the formula to the Fel engine.
     */
    public static String calculate(String formula) {
        return calculate(formula, "1");
    }

    public static String calculateOld(String formula) {
        return calculateOld(formula, "1");
    }

    public static String calculate(String formula,String formulatype) {
        return calculate(formula, formulatype, null, "", false, null);
    }

    /**
     * formulatype is not read here; the Parser evaluates the formula, and any exception that
     * numberToString does not handle itself yields 0.
     */
    public static String calculateOld(String formula, String formulatype) {
        try {
            return numberToString(formula, null);
        } catch (Exception e) {
            logger.error(e);
        }
        return "0";
    }

    /**
     * Evaluates with Fel when formulatype is 1 or 2, when it is 4 and the formula contains if(, or
     * when the formula contains zeroToBlank; any other type returns the whitespace-stripped
     * formula unchanged. A Fel failure is stored in errorInfo under key when a map is given, and
     * the result falls back to the cell default. A blank formula gives the default only when
     * offerDefaultValue is set, and an empty string otherwise.
     */
    public static String calculate(String formula, String formulatype, EntityField cellStyleModel, String key, boolean offerDefaultValue, Map<String, String> errorInfo) {
        logger.info("开始执行CalculateService.calculate,key={},formula={}",key, formula);
        long l = System.currentTimeMillis();
        String result = "";
        if (StringUtil.isNotBlank(formula)) {
            // Line breaks and tabs are removed before evaluation, and also before the formula is
            // used as the fallback result.
            formula = formula.replace("\n", "").replace("\t", "").replace("\r", "").trim();
            result = formula;
            if ("1".equals(formulatype) || "2".equals(formulatype) || ("4".equals(formulatype) && formula.contains("if(")) || formula.contains("zeroToBlank")) {
                // fel公式换算
                long t1 = System.currentTimeMillis();
                Object resultObj = null;
                try {
                    resultObj = FelService.evalWithKey(formula, key);
                } catch (FelException e) {
                    if (errorInfo != null) {
                        errorInfo.put(key, e.getMessage());
                    }
                }
                long t2 = System.currentTimeMillis();
                if ((t2 - t1) > LogTimeEnum.MemoryOperation.getBaseTime()) {
                    logger.info("fel公式计算耗时---{}：{}ms", formula, t2 - t1);
                }
                // Results whose text is true or false become 1 and 0, e.g. a comparison yielding
                // true is formatted as the string 1.
                if(resultObj!=null && "true".equals(resultObj.toString())){
                    resultObj = "1";
                }
                if(resultObj!=null && "false".equals(resultObj.toString())){
                    resultObj = "0";
                }
                if (resultObj != null) {
                    result = format(key, resultObj, cellStyleModel);
                } else {
                    result = getDefaultValue(cellStyleModel);
                }
            }

        } else if (offerDefaultValue) {
            result = getDefaultValue(cellStyleModel);
        }

        if ((System.currentTimeMillis() - l) > LogTimeEnum.MemoryOperation.getBaseTime()) { // 耗时过长时记录日志
            logger.info("结束执行CalculateService.calculate,result={},,cost:{}ms", result, System.currentTimeMillis() - l);
        }
        return result;
    }

    /**
     * 计算表达式(无业务性)
     * @param formula
     * @return
     */
    public static String calculateNoBusiness(String formula) {
        // For any non-blank formula, evaluates with Fel whatever the type and formats the result
        // without a cell style.
        long l = System.currentTimeMillis();
        String result = "";
        if (StringUtil.isNotBlank(formula)) {
            formula = formula.replace("\n", "").replace("\t", "").replace("\r", "").trim();
            result = formula;
            long t1 = System.currentTimeMillis();
            Object resultObj = null;
            // FelService.eval logs and absorbs engine exceptions itself and then returns an empty
            // string; format maps that to the empty default, so a failing formula ends as an empty
            // result.
            try {
                // fel公式换算
                resultObj = FelService.eval(formula);
            } catch (FelException e) {
                logger.error(e);
                logger.error("开始执行CalculateService.calculate,formula={}", formula);
            }
            long t2 = System.currentTimeMillis();
            if ((t2 - t1) > LogTimeEnum.MemoryOperation.getBaseTime()) {
                logger.info("fel公式计算耗时---{}：{}ms", formula, t2 - t1);
            }
            if (resultObj != null) {
                result = format("", resultObj, null);
            }
        }
        if ((System.currentTimeMillis() - l) > LogTimeEnum.MemoryOperation.getBaseTime()) { // 耗时过长时记录日志
            logger.info("结束执行CalculateService.calculate,result={},,cost:{}ms", result, System.currentTimeMillis() - l);
        }
        return result;
    }

    /**
     * Formulas starting with # or of type 4 are rendered by Velocity with no context. Type 4
     * returns the trimmed text, with 0 mapped to empty for Text fields, while types 1 and 2
     * evaluate the rendered text with the Parser. Non-template formulas of types 1 and 2 are
     * parsed directly. Every other combination returns the rendered text or the formula as given,
     * and any parsing failure gives 0.
     */
    public static String calculate(String formula,String formulatype,EntityField fieldType) {
        String result = null;
        if (formula.startsWith("#") || "4".equals(formulatype)) {
            try {
                result = VelocityUtils.velocityEngine(null, formula).toString();
            } catch (Exception e) {
                logger.error("异常日志为: " + e.getMessage());
            }
            // 非数字公式，立即返回
            if ("4".equals(formulatype)) {
                if ("0".equals(result) && "Text".equals(fieldType.getFieldType())) { return ""; }
                return StringUtil.trim(result);
            }
            try {
                // fel公式换算
                if ("1".equals(formulatype) || "2".equals(formulatype) || ("4".equals(formulatype) && formula.contains("if"))) {
                    return numberToString(result, fieldType);
                }
            } catch (Exception e) {
                logger.error(e);
                return "0";
            }
            return result;
        } else {
            try {
                if ("1".equals(formulatype) || "2".equals(formulatype) || ("4".equals(formulatype) && formula.contains("if"))) {
                    return numberToString(formula, fieldType);
                }
            } catch (Exception e) {
                logger.error(e);
                return "0";
            }
        }
        return formula;
    }

    /**
     * Blank input gives 0. Otherwise spaces are removed, the Parser yields a double, values within
     * EPSILON become 0, and the rest is formatted for the field and passed through swapMap. A
     * ParseException also gives 0, while other exceptions reach the caller.
     */
    private static String numberToString(String formula, EntityField fieldType) {
        if (StringUtil.isBlank(formula)) { return "0"; }
        try {
            double values = Parser.parse(formula.replaceAll(" ", "")).evaluate();
            if (Math.abs(values) <= EPSILON) {
                return "0";
            }
            // Building from String.valueOf keeps the short decimal form, e.g. 0.1 stays 0.1
            // instead of the exact binary expansion that new BigDecimal(double) would give.
            BigDecimal b = new BigDecimal(String.valueOf(values));
            String s = DataFormatUtils.decimalFormat(b, fieldType);
            return null == swapMap.get(s)? s:swapMap.get(s);
        } catch (ParseException e) {
            logger.error("numberToString error by formula:" + formula, e);
        }
        return "0";

    }

    /**
     * A null result, including the one for a blank formula, is false, and a result whose text is
     * true is true. Integer and Byte results are true when positive, and any other value,
     * including Double, Long and the text false, is false. Engine exceptions arrive as
     * FelException and give false, while Errors propagate.
     */
    public static boolean check(String formula ,String formulaKey ) {
        try {
            Object result = FelService.evalWithKey(formula, formulaKey);
            logger.info("check formulaKey:{}, formula:{},result:{}", formulaKey, formula, result);
            if (result == null) {
                return false;
            }
            if ("true".equals(result.toString())) {
                return true;
            }
            if (result instanceof Integer) {
                return (Integer) result > 0;
            }
            if (result instanceof Byte) {
                return (Byte) result > 0;
            }
        } catch (FelException e) {
            logger.error(e.getMessage(), e);
            return false;
        }
        return false;

    }

    /**
     * Formulas starting with # are rendered by Velocity first, and any exception gives false. The
     * result is true only for a value above zero, e.g. 3-5 gives -2 and so false.
     */
    public static boolean checkOld(String formula) {
        double values;
        try {
            if (formula.startsWith("#")) {
                String s = VelocityUtils.velocityEngine(null, formula).toString();
                values = Parser.parse(s.replaceAll(" ", "")).evaluate();
            } else {
                values = Parser.parse(formula.replaceAll(" ", "")).evaluate();
            }
        } catch (Exception e) {
            logger.error("check method error by formula:" + formula, e);
            return false;
        }
        return values > 0;
    }

    /**
     * NaN and infinite Doubles are replaced by 0 and values within EPSILON are zeroed before
     * decimalFormatNew, while Integer and Long go through decimalFormat. A blank String takes the
     * cell default, and any other object keeps its toString text. If formatting throws, that
     * toString text is returned; null input gives the cell default.
     */
    public static String format(String key, Object obj, EntityField cellStyle) {
        String result = "";
        if (obj != null) {
            result = obj.toString();
            try {
                if (obj instanceof Double) {
                    double values = (double) obj;
                    if (Double.isNaN(values) || Double.isInfinite(values)) {
                        values = 0;
                    } else {
                        if (Math.abs(values) <= EPSILON) {
                            values = 0;
                        }
                    }
                    // E.g. 1e-12 is zeroed first, so the formatter receives 0.0 instead of
                    // 1.0E-12.
                    BigDecimal b = new BigDecimal(String.valueOf(values));
                    result = DataFormatUtils.decimalFormatNew(b, cellStyle);
                } else if (obj instanceof Integer) {
                    int values = (int) obj;
                    if (Math.abs(values) <= EPSILON) {
                        values = 0;
                    }
                    BigDecimal b = new BigDecimal(String.valueOf(values));
                    result = DataFormatUtils.decimalFormat(b, cellStyle);
                } else if (obj instanceof Long) {
                    long values = (long) obj;
                    if (Math.abs(values) <= EPSILON) {
                        values = 0;
                    }
                    BigDecimal b = new BigDecimal(String.valueOf(values));
                    result = DataFormatUtils.decimalFormat(b, cellStyle);
                } else if (obj instanceof String) {
                    if (StringUtil.isBlank((String) obj)) {
                        result = getDefaultValue(cellStyle);
                    }
                }
            } catch (Exception e) {
                logger.error("执行CalculateService.format异常,key={},result={}", key, result,e);
            }
        } else {
            result = getDefaultValue(cellStyle);
        }
        return result;
    }

    /**
     * Numeric field types return the configured default when it is non-empty and 0 otherwise.
     * Text, date and unknown types, a null style and a null field type all return an empty string.
     */
    public static String getDefaultValue(EntityField cellStyle) {
        if (cellStyle!=null && cellStyle.getFieldType() != null) {
            String fieldType = cellStyle.getFieldType();
            if (DataFormatUtils.NUMBERIC_TYPE.contains(fieldType)) {
                if (cellStyle.getDefaultValue()!=null && !"".equals(cellStyle.getDefaultValue())) {
                    // The default is cast, so it must be stored as a String.
                    return (String) cellStyle.getDefaultValue();
                } else {
                    return "0";
                }

            } else if (DataFormatUtils.TEXT_TYPE.contains(fieldType) || DataFormatUtils.DATE_TYPE.contains(fieldType)) {
                return "";
            }
        }
        return "";
    }

    /**
     * Blank input gives an empty string; otherwise engine exceptions are rethrown to the caller
     * and the result is returned as its text.
     */
    public static String calculateWithLog(String formula) {
        String result = "";
        if(StringUtil.isBlank(formula)) return result;
        Object resultObj = FelService.eval(formula, true);
        result = String.valueOf(resultObj);
        return result;
    }

    //简版表达式计算
    public static BigDecimal calculateExpress(String formula, Map<String, BigDecimal> dataMap){
        // Each {name} placeholder is replaced by its value from dataMap, or by 0 when absent, and
        // Fel then evaluates the text with exceptions rethrown; e.g. {a}+{b} with a=10 and no b
        // becomes 10+0. A result whose text is not a number is logged and gives ZERO; this
        // includes the expression text that exec returns when the engine yields null.
        String source = formula;
        List<String> formulaItems = FormulaUtils.extractBracedSubstrings(formula);
        for(String item : formulaItems){
            formula = formula.replace("{"+item+"}",dataMap.getOrDefault(item, BigDecimal.ZERO).toString());
        }
        Object resultObj = FelService.eval(formula, true);
        BigDecimal result = BigDecimal.ZERO;
        if(resultObj!=null){
            try {
             result = new BigDecimal(String.valueOf(resultObj));
                logger.info("简版表达式计算。formula:{},source:{},result:{}", formula, source,String.valueOf(resultObj));
            }catch (Exception ex){
                logger.error("calculateExpress error by formula:{}。{}",formula,ex);
            }
        }
        return result;
    }

}
