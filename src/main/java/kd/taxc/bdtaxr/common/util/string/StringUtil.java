/*
 * Static string helpers built on Apache Commons StringUtils, covering ${...} placeholder
 * extraction, padding, MD5 and hash keys of normalized text, formula whitespace removal, masking,
 * trimming and unescaping. Most methods stand alone: fillCharAtLeft and fillCharAtRight delegate
 * to fillCharByPosition, toNumber relies on isNumeric, and hashFormulaStr hashes the output of
 * formatFormulaStr. The only shared state is the precompiled placeholder pattern and the
 * special-character regex.
 */
package kd.taxc.bdtaxr.common.util.string;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.crypto.HashUtil;
import kd.taxc.bdtaxr.common.util.crypto.MD5;

import org.apache.commons.lang3.StringUtils;

public class StringUtil extends StringUtils {
    private static final Log LOGGER = LogFactory.getLog(StringUtil.class);

    /**
     * Group 1 captures the text between "${" and the first following "}", so "${a}+${b}" yields a
     * and b.
     */
    private static Pattern REGEX_PATTERN = Pattern.compile("\\$\\{([^}]*)\\}");
    /**
     * 特殊字符过滤正则表达式
     */
    private static String SPECIAL_REGEX = "[^a-zA-Z0-9]";

    /**
     * 获取匹配后内容
     *
     * @param content
     * @return
     */
    public static String getMatchContent(String content) {
        if(StringUtils.isBlank(content)){
            return content;
        }
        Matcher matcher = REGEX_PATTERN.matcher(content);
        StringBuilder info = new StringBuilder();
        // Each captured name gets a trailing comma, which is removed afterwards, so "${a}+${b}"
        // returns "a,b".
        while (matcher.find()) {
            info.append(matcher.group(1));
            info.append(',');
        }
        if(info.length() > 0){
            //去除掉最后逗号
            info.deleteCharAt(info.length() - 1);
        } else {
            // With no placeholder found, the whole input is returned unchanged.
            info.append(content);
        }
        return info.toString();
    }

    /**
     * 填充字符串到左侧
     */
    public static String fillCharAtLeft(Object obj, int length, char fillChar){
        return fillCharByPosition(obj, length, fillChar, "left");
    }

    /**
     * 填充字符串到右侧
     */
    public static String fillCharAtRight(Object obj, int length, char fillChar){
        return fillCharByPosition(obj, length, fillChar, "right");
    }

    /**
     * 填充字符串到指定位置
     */
    public static String fillCharByPosition(Object obj, int length, char fillChar, String type){
        // When obj counts as empty, its String.valueOf form is returned without any padding.
        if(EmptyCheckUtils.isEmpty(obj)){
            return String.valueOf(obj);
        }
        String str = String.valueOf(obj);
        // The check uses the trimmed length, but the fill count below uses the untrimmed length,
        // so "  a  " with length 4 gives a fill count of -1 and is returned as is.
        if(str.trim().length() >= length){
            return str;
        }
        StringBuilder sb = new StringBuilder();
        int fillLength = length - str.length();
        for(int i = 0; i < fillLength; i++){
            sb.append(fillChar);
        }
        // Any type other than "left", case-insensitive, pads on the right; for example,
        // fillCharAtLeft(7, 3, '0') gives "007".
        return "left".equalsIgnoreCase(type) ? sb.append(str).toString(): sb.insert(0, str).toString();
    }

    /**
     * 计算MD5值
     *
     * @param content
     * @return
     */
    public static String getMd5(String content) {
        if (StringUtils.isBlank(content)) {
            content = "";
        }

        // Input is lower-cased and stripped of all whitespace, so "A b" and "ab" get the same
        // digest; blank input is hashed as the empty string.
        content = content.toLowerCase().replaceAll("\\s*", "");
        return MD5.md5(content);
    }

    /**
     * This is true only for the four-letter text "null", not for a null reference.
     */
    public static boolean eqNull(String content) {
        return "null".equals(content);
    }

    /**
     * 是否包含中文
     *
     * @param str
     * @return
     */
    public static boolean isContainChinese(String str) {
        // This range covers CJK Unified Ideographs U+4E00 to U+9FA5, and the pattern is recompiled
        // on every call.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }


    /**
     * 验证字符是否是数字
     *
     * @param str
     * @return
     */
    public static boolean isNumeric(String str) {
        if (null == str) {
            return false;
        }
        // The pattern takes an optional sign, digits, and an optional fraction with at least one
        // digit, so "-12.5" passes while ".5", "1." and "1e3" fail.
        Pattern pattern = Pattern.compile("^(\\-|\\+)?\\d+(\\.\\d+)?$");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 字符串转换为数字
     *
     * @param text
     * @return
     */
    public static Double toNumber(String text) {
        // Null or non-numeric text yields 0.0, which is indistinguishable from a real zero, and
        // parse failures are only logged.
        double value = 0d;
        try {
            value = isNumeric(text) ? Double.parseDouble(text) : value;
        } catch (Exception e) {
            LOGGER.error(e);
        }
        return value;
    }

    /**
     * 0转换成空白
     *
     * @param text
     * @return
     */
    public static Object zeroToBlank(Object text) {
        // The comparison is on the String.valueOf form, so Integer 0 and "0" become "", while 0.0
        // ("0.0") and "00" are returned unchanged.
        if ("0".equals(String.valueOf(text))) {
            return "";
        }
        return text;
    }


    public static String getStackTraceMessage(Throwable e) {
        StringBuilder sb = new StringBuilder();
        // The throwable's toString is followed by a tab and a newline, then one line per frame;
        // causes and suppressed exceptions are not appended.
        sb.append(e.toString()).append('\t').append('\n');
        StackTraceElement[] stackArray = e.getStackTrace();
        for (int i = 0; i < stackArray.length; i++) {
            StackTraceElement element = stackArray[i];
            sb.append(element).append('\n');
        }
        return sb.toString();
    }

    /**
     * 去除公式字符串中去除不必要的
     *
     * @param formula
     * @return
     */
    public static String formatFormulaStr(String formula) {
        if(isNotEmpty(formula)){
            // Only newline, tab, carriage return and space are removed before lower-casing, so " A
            // + B\n" becomes "a+b"; null or empty input gives "".
            return formula.replace("\n", "").replace("\t", "").replace("\r", "").replace(" ", "").trim().toLowerCase();
        }
        return "";
    }

    /**
     * 逐字符处理，去除公式字符串中去除不必要的
     *
     * @param formula
     * @return
     */
    public static String formatFormulaStrNew(String formula) {
        if (isEmpty(formula)) {
            return "";
        }

        // 字符长度
        int length = formula.length();
        // 初始化容量
        StringBuilder sb = new StringBuilder(length);

        // 遍历每个字符
        for (int i = 0; i < length; i++) {
            char c = formula.charAt(i);
            // 非空格、换行、制表字符
            if (c == ' ' || c == '\n' || c == '\t' || c == '\r') {
                continue; // 跳过空格、换行和制表符
            }
            // 转成小写字母
            char lowerChar = Character.toLowerCase(c);
            sb.append(lowerChar);
        }

        return sb.toString();
    }

    /**
     * 去除换行制表格式等
     * @param str
     * @return
     */
    public static String formatStringNoBlank(String str){
        if(isNotEmpty(str)){
            return str.replace("\n", "").replace("\t", "").replace("\r", "").replace(" ", "").trim();
        }
        return "";
    }

    /**
     * 对字符串进行特殊字符过滤
     *
     * @param str 原始字符串
     * @return 过滤结果
     */
    public static String removeSpecialCharacter(String str) {
        if(isEmpty(str)){
            return str;
        }
        // Every character outside ASCII letters and digits is dropped, including Chinese text and
        // underscores, so "A-1_b" becomes "A1b".
        return str.replaceAll(SPECIAL_REGEX, "");
    }

    /**
     * 将公式转换位key
     * @param formula
     * @return
     */
    public static String hashFormulaStr(String formula) {
        if(isNotEmpty(formula)){
            // Because the formula is normalized first, formulas that differ only in case or those
            // whitespace characters share one key, and any "-" in the hash text becomes "f".
            return ("key" + HashUtil.strHash(formatFormulaStr(formula))).replaceAll("-", "f");
        }
        return "";
    }

    /**
     * 敏感数据脱敏处理
     *
     * @param text
     * @return
     */
    public static String dealWithSensitive(String text) {
        if(isNotBlank(text)){
        	StringBuilder sb = new StringBuilder();
        	// The first three and last three characters are kept and the middle is masked, so
        	// "abcdefghij" becomes "abc****hij"; six characters or fewer are fully masked, and
        	// blank text is returned unchanged.
        	if(text.length() > 6) {
        		String startStr = text.substring(0, 3);
        		String end = text.substring(text.length() - 3);
        		int hideLen = text.length() - 6;
        		sb.append(startStr);
        		for (int i = 0; i < hideLen; i++) {
        			sb.append("*");
        		}
        		sb.append(end);	
        	}else {
        		for (int i = 0; i < text.length(); i++) {
        			sb.append("*");
        		}
        	}
            return sb.toString();
        }
        return text;
    }

    /**
     * 去除首尾空白，包含中文全角
     * @param input
     * @return
     */
    public static String trimContainsChineseSpace(String input) {
        if(isNotBlank(input)){
            // Each pass strips leading and trailing runs of plain spaces plus, in turn, U+00A0
            // no-break spaces, ASCII spaces, and U+3000 ideographic full-width spaces.
            return input.replaceAll("(^[ \\u00A0]*|[ \\u00A0]*$)", "")
                    .replaceAll("(^[ \\u0020]*|[ \\u0020]*$)", "")
                    .replaceAll("(^[ \\u3000]*|[ \\u3000]*$)", "");
        }
        return input;
    }

    /**
     * 文本转义
     *
     * @param text
     * @return
     */
    public static String escapeText(String text) {
        if (StringUtils.isBlank(text)) {
            return text;
        }

        boolean flag = text.contains("&amp;");
        int i = 0;
        // Decodes nested escapes one layer per pass, capped at 100 passes. For example,
        // "&amp;amp;lt;" becomes "&amp;lt;", then "&lt;", and the step below turns it into "<".
        while (flag) {
            text = text.replaceAll("&amp;", "&");
            i++;
            flag = text.contains("&amp;") && i < 100;
        }
        // Only "&lt;" is decoded after the "&amp;" passes; other entities such as "&gt;" stay as
        // they are.
        if (text.contains("&lt;")) {
            text = text.replaceAll("&lt;", "<");
        }
        return text;
    }

    /**
     * 字符串中是否存在非空白值
     * @param css 逗号分隔的多个字符串
     * @return
     */
    public static boolean isAnyNotBlank(String css) {
        if (isBlank(css)) {
            return false;
        }

        // String.split drops trailing empty parts, so " , " returns false while ", ,a" returns
        // true.
        String[] stringArray = css.split(",");
        for (int i = 0; i < stringArray.length; i++) {
            if (isNotBlank(stringArray[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 给定的文本是否以逗号分隔的前缀之一开头
     * @param text
     * @param prefixes
     * @return
     */
    public static boolean startWithAnyPrefix(String text, String prefixes) {
        // An empty inner entry, as in "a,,b", matches every text because startsWith("") is true;
        // null text or null prefixes throw NullPointerException.
        return Arrays.stream(prefixes.split(","))
                .anyMatch(text::startsWith);
    }

    public static void main(String[] args){
        // This prints "02".
        System.out.println(StringUtil.fillCharAtLeft(2L, 2, '0'));

    }
}
