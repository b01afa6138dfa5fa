/*
 * Pulls pieces out of formula text by regular expressions and brace counting: contents of
 * square-bracketed items, SUM(...) calls, prefixed bracket items and outermost {...} blocks. It
 * can also check whether text holds an arithmetic operator or is all digits, and it can replace
 * bracket contents in order. Every method is static and compiles its pattern on each call, so no
 * state is shared between calls.
 */
package kd.taxc.bdtaxr.common.util.formula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class FormulaUtils {
	/**
	 * Any single one of + - * / counts, so a hyphen inside a bracketed name such as "[a-b]" also
	 * makes isExpression return true.
	 */
	private static final String CALE_EXPRESSION                   = "([\\+\\-\\*/])";
	/**
	 * Group 1 is up to two word characters right before '['; group 2 is the bracket body, limited
	 * to word characters, whitespace, . ( ) , % # = > < - \ ' and CJK ideographs.
	 */
	private static final String formulaZKHExp = "(\\w{0,2})\\[([\\w\\s_\n\r\\.\\(\\),\\%#=><\\-\\\\'\u4e00-\u9fa5]*)\\]";

	/**
	 * Lazy, so each match stops at the first ']' after its '['; "[a][b]" gives "a" then "b".
	 */
	private static final String REGX                              = "\\[(.*?)]";
	
	/**
	 * Used with matches(), so the whole string must be digits: no sign, decimal point or spaces.
	 */
	private static final String NUMBER                            = "[0-9]*";
	
	/**
	 * Case-insensitive "sum(", then text without ')', then '{', up to two word characters and '[',
	 * then text up to the next ')'.
	 */
	private static final String sumFormula  = "(?i)sum\\(([^)]*)\\{\\w{0,2}\\[([^)]*)\\)";
	/**
	 * 是否是字段计算公式
	 */
	public static boolean isExpression(String str) {
		Pattern p = Pattern.compile(CALE_EXPRESSION);
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取公式标题
	 */
	public static String getMatchKey(String str) {
		Pattern pattern = Pattern.compile(REGX);
		Matcher matcher = pattern.matcher(str);
		if(matcher.find()) {
			return matcher.group(1);
		}
		return "";
	}
	
	/**
	 * Collects every bracket body in order of appearance; the list is empty when nothing matches.
	 */
	public static List<String> getMatchKeyList(String str) {
		List<String> list = new ArrayList<>();
		Pattern pattern = Pattern.compile(REGX);
		Matcher matcher = pattern.matcher(str);
		while(matcher.find()) {
			list.add(matcher.group(1));
		}
		return list;
	}
	
	/**
	 * Returns each whole SUM match (group 0), not its inner groups; blank input gives an empty
	 * list.
	 */
	public static List<String> getSumFormula(String formula) {
		List<String> list = new ArrayList<>();
		if(StringUtil.isBlank(formula)) {
			return list;
		}
		Pattern pattern = Pattern.compile(sumFormula);
		Matcher matcher = pattern.matcher(formula);
		while(matcher.find()) {  
			list.add( matcher.group(0));
		}
		return list;
	}
	
	public static boolean isSumFormula(String formula) {
		if(StringUtil.isBlank(formula)) {
			return false;
		}
		Pattern pattern = Pattern.compile(sumFormula);
		return pattern.matcher(formula).find();
	}
	
	public static boolean isNumeric(String str) {
		if(StringUtil.isBlank(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile(NUMBER);
		return pattern.matcher(str).matches();
	}
	
	/**
	 * Maps bracket body to its prefix; the prefix may be "" and a repeated body keeps the prefix
	 * of its last occurrence.
	 */
	public static Map<String, String> parseFormulaZKH(String formula) {
		Pattern r = Pattern.compile(formulaZKHExp);
		Matcher m = r.matcher(formula);
        Map<String,String> map = new HashMap<>();
        while (m.find( )) {
            map.put(m.group(2),m.group(1));
        }

        return map;
	}
	
	/**
	 * Replaces the n-th bracket body with params[n], keeping the original where params[n] is null;
	 * "[a]+[b]" with ("x", null) gives "[x]+[b]".
	 */
	public static StringBuffer getFormulaItem(String formulaBody, String... params) {
        Pattern pattern = Pattern.compile(REGX);
        Matcher matcher = pattern.matcher(formulaBody);
        int index = 0;
        StringBuffer formulaItem = new StringBuffer();
        while (matcher.find()) {
           String result =  "[" + matcher.group(1) + "]";
           String maskResult = "[" + params[index] + "]";
            // quoteReplacement makes '$' and '\' in the text literal rather than group references.
            matcher.appendReplacement(formulaItem, Matcher.quoteReplacement(params[index] == null?result: maskResult));
            index ++;
        }
        matcher.appendTail(formulaItem);
    	return formulaItem;
        
	}
	
	/**
	 * 
	 * @param formulaExpress SUM({身份信息#[RCW_WFZY_0101_BB2(0633aee7-a035-4101-a449-63d699a5db63)]})
	 */
	public static List<String> extractBracedSubstrings(String formulaExpress) {
		List<String> result = new ArrayList<>();
		if(formulaExpress == null || formulaExpress.isEmpty()) {
			return result;
		}
		
        // depth counts open braces; start marks the first character after the outermost '{'.
        int depth = 0;
        int start = -1;

        for (int i = 0; i < formulaExpress.length(); i++) {
            char c = formulaExpress.charAt(i);
            if (c == '{') {
                // Only the outermost '{' sets start, so nested braces stay inside the extracted
                // text.
                if (depth++ == 0) {
                    start = i + 1;
                }
            } else if (c == '}') {
                // A '}' at depth 0 is ignored, and a block is emitted only when its outermost
                // brace closes; "{a{b}} { }" yields ["a{b}"], the blank block being dropped after
                // trimming.
                if (depth > 0 && --depth == 0 && start != -1) {
                    String extracted = trimSubstring(formulaExpress, start, i);
                    if (!extracted.isEmpty()) {
                        result.add(extracted);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Trims whitespace from both ends of the range [start, end) and returns "" if nothing is left.
     */
    private static String trimSubstring(String source, int start, int end) {
        while (start < end && Character.isWhitespace(source.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(source.charAt(end - 1))) {
            end--;
        }
        return start < end ? source.substring(start, end) : "";
    }

	
}
