/*
 * Extracts {TYPE[value]} references from formula text with one regular expression. parseformula
 * finds them, parseFormulaZKH splits each into a map of type, value and orginalStr, and the
 * getters read that map. parseformulaContent instead cuts whole {F[...]} segments out of message
 * text by counting braces.
 */
package kd.taxc.bdtaxr.common.refactor.formula.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the references of a formula. A reference is written {TYPE[value]}, e.g. {Q[A#1#2]} or
 * {M[select ...]}; only innermost references are returned, so {F[{Q[a]}+1]} yields {Q[a]}.
 */
public class ParseUtils {

    /**
     * Group 1 is the letter type and group 2 is the value, matched lazily up to the first "]}" and
     * never containing another "{X[" opener. DOTALL lets a value span lines, so a multi-line M
     * select still matches.
     */
    private static final Pattern REF = Pattern.compile("\\{([A-Za-z]+)\\[((?:(?!\\{[A-Za-z]+\\[).)*?)\\]\\}", Pattern.DOTALL);

    private ParseUtils() {
    }

    /** The references of the formula in order, each as written. */
    public static List<String> parseformula(String formula) {
        List<String> list = new ArrayList<>();
        // A null formula yields an empty list, so parseformulaTypeKey and
        // parseFormulaForRelatedKeys give nothing for it.
        if (formula == null) {
            return list;
        }
        Matcher m = REF.matcher(formula);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }

    /** Splits one reference into type, value and the original text. */
    public static Map<String, String> parseFormulaZKH(String formulaStr) {
        // Without a match the map holds only orginalStr, so getType and getValue return null.
        Map<String, String> map = new HashMap<>(8);
        map.put("orginalStr", formulaStr);
        Matcher m = REF.matcher(formulaStr == null ? "" : formulaStr);
        if (m.find()) {
            map.put("type", m.group(1));
            map.put("value", m.group(2));
        }
        return map;
    }

    public static String getType(Map<String, String> map) {
        return map.get("type");
    }

    public static String getValue(Map<String, String> map) {
        return map.get("value");
    }

    public static String getOrginalStr(Map<String, String> map) {
        return map.get("orginalStr");
    }

    public static boolean isFormulaFormat(String formula) {
        return formula != null && REF.matcher(formula).find();
    }

    /** Type and value of each reference, in order. */
    public static List<Map<String, String>> parseformulaTypeKey(String formula) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String f : parseformula(formula)) {
            list.add(parseFormulaZKH(f));
        }
        return list;
    }

    /** The {F[...]} segments of a message text, each with its nested references. */
    public static List<String> parseformulaContent(String content) {
        List<String> list = new ArrayList<>();
        if (content == null) {
            return list;
        }
        int from = 0;
        int start;
        while ((start = content.indexOf("{F[", from)) >= 0) {
            int depth = 0;
            // Braces are counted from the "{F[" onward, so "a {F[{Q[x]}+1]} b" yields
            // "{F[{Q[x]}+1]}". Every brace in the text counts toward the depth.
            int end = -1;
            for (int i = start; i < content.length(); i++) {
                char c = content.charAt(i);
                if (c == '{') {
                    depth++;
                } else if (c == '}' && --depth == 0) {
                    end = i;
                    break;
                }
            }
            if (end < 0) {
                // An unclosed segment ends the scan, dropping that segment and anything after it.
                break;
            }
            list.add(content.substring(start, end + 1));
            // The search resumes after the closing brace, so segments never overlap.
            from = end + 1;
        }
        return list;
    }

    /** The cell keys referenced with Q. */
    public static Set<String> parseFormulaForRelatedKeys(String formula) {
        // The LinkedHashSet drops repeated keys but keeps first-seen order.
        Set<String> keys = new LinkedHashSet<>();
        for (Map<String, String> map : parseformulaTypeKey(formula)) {
            if ("Q".equals(getType(map))) {
                keys.add(getValue(map));
            }
        }
        return keys;
    }
}
