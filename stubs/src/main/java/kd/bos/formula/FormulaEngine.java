// Stand-in for the host platform: reads the variable names out of a formula expression.
package kd.bos.formula;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FormulaEngine {
    private static final List<String> WORDS = Arrays.asList("true", "false", "null", "and", "or", "not", "if", "else");

    /** Names in order of first use; function names (followed by "("), string literals and numbers are skipped. */
    public static String[] extractVariables(String expression) {
        Set<String> names = new LinkedHashSet<>();
        int i = 0;
        int n = expression.length();
        while (i < n) {
            char c = expression.charAt(i);
            if (c == '"' || c == '\'') {
                int end = expression.indexOf(c, i + 1);
                i = end < 0 ? n : end + 1;
            } else if (Character.isJavaIdentifierStart(c)) {
                int start = i;
                while (i < n && (Character.isJavaIdentifierPart(expression.charAt(i)) || expression.charAt(i) == '.')) {
                    i++;
                }
                int next = i;
                while (next < n && Character.isWhitespace(expression.charAt(next))) {
                    next++;
                }
                String name = expression.substring(start, i);
                if ((next >= n || expression.charAt(next) != '(') && !WORDS.contains(name.toLowerCase())) {
                    names.add(name);
                }
            } else if (Character.isDigit(c)) {
                while (i < n && (Character.isLetterOrDigit(expression.charAt(i)) || expression.charAt(i) == '.')) {
                    i++;
                }
            } else {
                i++;
            }
        }
        return names.toArray(new String[0]);
    }
}
