/*
 * Converts loosely typed values (numbers, numeric or percent strings, null) to BigDecimal through
 * toBigDecimal, which the arithmetic, min/max and formatting helpers all go through. Missing or
 * unparseable values therefore count as zero. Rounding defaults to HALF_UP, and setScale(Object)
 * uses two decimals. Some helpers return null when both operands are null, and division returns
 * null for a zero divisor, so callers must handle null results.
 */
package kd.taxc.bdtaxr.common.util.number;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class BigDecimalUtil {
    private static final Log LOGGER = LogFactory.getLog(BigDecimalUtil.class);
    public static BigDecimal setScale(Object dec) {
        return setScale(dec, 2);
    }

    /**
     * Null or unparseable input becomes zero, so setScale(null, 2) returns 0.00; for example 2.345
     * becomes 2.35.
     */
    public static BigDecimal setScale(Object dec, int scale) {
        BigDecimal bigDecimal = toBigDecimal(dec);
        if (bigDecimal == null) {
            return BigDecimal.ZERO;
        }
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public static String setScaleToString(Object dec, int scale) {
        BigDecimal bigDecimal = toBigDecimal(dec);
        if (bigDecimal == null) {
            return BigDecimal.ZERO.toPlainString();
        }
        return bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Returns null only if both operands are null; a single null counts as zero, so (null, 5)
     * gives -5.
     */
    public static BigDecimal subtractObject(Object dec1, Object dec2) {
        if (dec1 == null && dec2 == null) {
            return null;
        } else {
            return toBigDecimal(dec1).subtract(toBigDecimal(dec2));
        }
    }

    public static BigDecimal subtractObject(Object dec1, Object dec2, int scale) {
        if (dec1 == null && dec2 == null) {
            return null;
        } else {
            return toBigDecimal(dec1).subtract(toBigDecimal(dec2)).setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
    }

    /**
     * 默认四舍五入
     */
    public static BigDecimal divideObject(Object dec1, Object dec2, int scale) {
        return divideObject(dec1, dec2, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 
     * @param roundingMode BigDecimal.ROUND_HALF_UP
     */
    public static BigDecimal divideObject(Object dec1, Object dec2, int scale, int roundingMode) {
        if (dec1 == null && dec2 == null) {
            return null;
        }
        // A null divisor converts to zero, so it also yields null rather than an
        // ArithmeticException; for example 1 / 3 at scale 2 gives 0.33.
        if (toBigDecimal(dec2).signum() == 0) {
            return null;
        } else {
            return toBigDecimal(dec1).divide(toBigDecimal(dec2), scale, roundingMode);
        }
    }

    /**
     * Null entries add zero, and an empty argument list returns zero.
     */
    public static BigDecimal addObjects(Object... objects) {
        BigDecimal total = BigDecimal.ZERO;
        for (Object object : objects) {
            total = toBigDecimal(object).add(total);
        }
        return total;
    }

    /**
     * Unlike add and subtract, a single null operand already yields null.
     */
    public static BigDecimal multiplyObject(Object dec1, Object dec2, int scale) {
        if (dec1 == null || dec2 == null) {
            return null;
        } else {
            BigDecimal obj = toBigDecimal(dec1).multiply(toBigDecimal(dec2));
            return obj.setScale(scale, BigDecimal.ROUND_HALF_UP);
        }
    }

    public static BigDecimal multiplyObject(Object dec1, Object dec2, int scale, int RoundingMode) {
        if (dec1 == null || dec2 == null) {
            return null;
        } else {
            BigDecimal obj = toBigDecimal(dec1).multiply(toBigDecimal(dec2));
            return obj.setScale(scale, RoundingMode);
        }
    }

    public static BigDecimal addObject(Object dec1, Object dec2) {
        if (dec1 == null && dec2 == null) {
            return null;
        } else {
            return toBigDecimal(dec1).add(toBigDecimal(dec2));
        }
    }

    /**
     * Each value is rounded to two places before summing, so 1.005 + 1.005 gives 1.01 + 1.01 =
     * 2.02 rather than the rounded sum 2.01; null values are skipped.
     */
    public static BigDecimal addWithHalfUp(BigDecimal... values) {
        BigDecimal result = BigDecimal.ZERO;
        for (BigDecimal value : values) {
            if (value != null) {
                result = result.add(value.setScale(2, BigDecimal.ROUND_HALF_UP));
            }
        }
        return result;
    }

    public static BigDecimal toBigDecimal(Object obj) {
        if (null == obj) {
            return BigDecimal.ZERO;
        }
        if (obj instanceof BigDecimal) {
            return (BigDecimal)obj;
        }
        if (obj instanceof Integer) {
            return new BigDecimal(((Integer)obj).toString());
        }
        if (obj instanceof Long) {
            return new BigDecimal(((Long)obj).toString());
        }
        // NaN and infinite doubles skip this branch; their text then fails the digit pattern and
        // becomes zero.
        if (obj instanceof Double) {
            if (!Double.isInfinite((Double)obj) && !Double.isNaN((Double)obj)) {
                return BigDecimal.valueOf((double)obj);
            }
        }
        if (null == obj.toString()) {
            return BigDecimal.ZERO;
        }
        // Percent strings are divided by 100, so "12.5%" becomes 0.125. A percent string that
        // fails the pattern falls through to the general parsing below.
        if (obj instanceof String) {
            String str = obj.toString().trim();
            if (StringUtil.isNotEmpty(str)) {
                //处理百分数
                if (str.endsWith("%")) {
                    String substring = str.substring(0, str.length() - 1);
                    if (substring.matches("^[+-]?\\d+[\\.\\d]?\\d*+$")) {
                        return new BigDecimal(substring).divide(new BigDecimal("100"));// 百分比要除100
                    }
                }
            }
        }
        // Types not handled above (Float, Short and so on) are parsed from their toString text
        // after StringUtil.trimContainsChineseSpace.
        String str = StringUtil.trimContainsChineseSpace(obj.toString());
 
        // Any 'e' sends the text to the BigDecimal constructor, so "1.2E3" gives 1.2E+3; text it
        // rejects is logged and becomes zero.
        if (str.toLowerCase().contains("e")) {
            try {
                return new BigDecimal(str);
            } catch (NumberFormatException e) {
            	LOGGER.error(e);
                return BigDecimal.ZERO;
            }
        }
 
        // Plain decimals such as "-12.50" match here; grouped text such as "1,000" does not and
        // becomes zero.
        if (str.matches("^[+-]?\\d+[\\.\\d]?\\d*+$")) {
            return new BigDecimal(str);
        }
        return BigDecimal.ZERO;
    }

    /**
     * Same conversions as toBigDecimal, but strings go straight to the BigDecimal constructor
     * without a pattern check, so text like "abc" or "" throws NumberFormatException. Non-String
     * types not handled above return zero instead of being parsed.
     */
    public static BigDecimal toBigDecimalFast(Object obj) {
        if (null == obj) {
            return BigDecimal.ZERO;
        }
        if (obj instanceof BigDecimal) {
            return (BigDecimal)obj;
        }
        if (obj instanceof Integer) {
            return new BigDecimal(((Integer)obj).toString());
        }
        if (obj instanceof Long) {
            return new BigDecimal(((Long)obj).toString());
        }
        if (obj instanceof Double) {
            if (!Double.isInfinite((Double)obj) && !Double.isNaN((Double)obj)) {
                return BigDecimal.valueOf((double)obj);
            }
        }
        if (null == obj.toString()) {
            return BigDecimal.ZERO;
        }
        if (obj instanceof String) {
            String str = obj.toString().trim();
            if (StringUtil.isNotEmpty(str)) {
                //处理百分数
                if (str.endsWith("%")) {
                    String substring = str.substring(0, str.length() - 1);
                    return new BigDecimal(substring).divide(new BigDecimal("100"));// 百分比要除100
                }
            }
            return new BigDecimal(str);
        }
        return BigDecimal.ZERO;
    }

    public static BigDecimal max(Object object1, Object object2) {
        return toBigDecimal(object1).compareTo(toBigDecimal(object2)) > 0 ? toBigDecimal(object1) : toBigDecimal(object2);
    }
 
    public static BigDecimal min(Object object1, Object object2) {
        return toBigDecimal(object1).compareTo(toBigDecimal(object2)) > 0 ? toBigDecimal(object2) : toBigDecimal(object1);
    }
 
    /**
     * Uses the default locale's number format, so grouping and decimal symbols depend on the
     * locale.
     */
    public static final String thousandth(Object num) {
        return DecimalFormat.getNumberInstance().format(toBigDecimal(num));
    }
 
    /**
     * 格式化金额
     *
     * @param num     数字或金额
     * @param pattern 格式 #,###.00
     */
    public static String format(Object num, String pattern) {
        // num is passed as is, without toBigDecimal, so it must be a Number; DecimalFormat rejects
        // other types with IllegalArgumentException.
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance());
        return format.format(num);
    }

    /**
     * 计算动态实体金额字段合计
     */
    public static BigDecimal sumDynamicObjectAmount(List<DynamicObject> objects, String amountKey) {
        BigDecimal amount = BigDecimal.ZERO;
        if (EmptyCheckUtils.isNotEmpty(objects)) {
            for (DynamicObject object : objects) {
                // amount is never null, so addObject never returns null here, and a null field
                // value adds zero.
                amount = BigDecimalUtil.addObject(amount, object.getBigDecimal(amountKey));
            }
        }
        return BigDecimalUtil.setScale(amount,2);
    }
    
    /**
     * Replaces a value whose integer part has more than 13 digits with zero; for example
     * 12345678901234.5 has 14 digits and gives 0. Exceptions, including a null input, are logged
     * and the input is returned.
     */
    public static BigDecimal checkLength(BigDecimal bigDecimal) {
        try {
            if (BigDecimal.ZERO.compareTo(bigDecimal) != 0) {
                String[] split = bigDecimal.abs().toString().split("\\.");
                if (split[0].length() > 13) {
                    bigDecimal =  BigDecimal.ZERO;
                }
            }
        } catch(Exception e) {
        	LOGGER.error(e);
        }
        return bigDecimal;
    }

    /**
     * 去除科学计数法 去除尾部的零
     */
    public static String removeTrailingZeros(BigDecimal bigDecimal) {
        if (bigDecimal == null) {
            return BigDecimal.ZERO.toPlainString();
        }
        // For example 1.500 gives "1.5" and 1E+3 gives "1000"; a null input gives "0".
        return bigDecimal.stripTrailingZeros().toPlainString();
    }

}
