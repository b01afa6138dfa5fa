/*
 * Holds the ordered list of administrative division levels; the list is unmodifiable, so any add
 * or remove on it throws.
 */
package kd.taxc.bdtaxr.common.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdminDivisionConstant {
    /** Levels of bd_admindivision, top level first; each is one character so they order by charAt(0). */
    public static final List<String> LEVEL_LIST = Collections.unmodifiableList(Arrays.asList("1", "2", "3", "4", "5"));
}
