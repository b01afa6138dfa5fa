/*
 * Parses, formats and does tax-period arithmetic on dates. Every parse and format builds its own
 * SimpleDateFormat, so no formatter is shared between threads. Period arithmetic rests on
 * firstOfPeriod and lastOfPeriod, which find the calendar month, quarter, half year or year
 * holding a date. The named first and last methods, getPreDate and validDateRange all go through
 * those two. All Calendar work uses the JVM's default time zone.
 */
package kd.taxc.bdtaxr.common.util.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date parsing, formatting and tax-period arithmetic. Period bounds are dates at 00:00, except
 * getDayLast, which gives the last millisecond of its day. A public instance is also placed in the
 * formula engine's context.
 */
public class DateUtils {
    public static final String YYYYMMDD = "yyyy-MM-dd";
    public static final String YYYYMM = "yyyyMM";
    public static final String YYYYMMDD_CHINESE = "yyyy年MM月dd日";
    public static final String YYYYMM_CHINESE = "yyyy年MM月";

    /** Patterns stringToDate2 tries, in order. */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", YYYYMMDD, "yyyy/MM/dd", "yyyyMMdd",
            YYYYMMDD_CHINESE, "yyyy-MM", YYYYMM_CHINESE};
    /**
     * A four-digit year, then a month, then an optional day, each run split by one or more
     * non-digits; trailing non-digits such as 日 are allowed.
     */
    private static final Pattern YMD = Pattern.compile("^\\s*(\\d{4})\\D+(\\d{1,2})(?:\\D+(\\d{1,2}))?\\D*$");

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Parses yyyy-MM-dd (one-digit month or day accepted); blank gives null, bad text throws. */
    public static Date stringToDate(String str) {
        return stringToDate(str, YYYYMMDD);
    }

    /** Parses with the pattern, strictly; blank gives null, bad text throws IllegalArgumentException. */
    public static Date stringToDate(String str, String pattern) {
        if (isBlank(str)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects impossible dates such as month 13 or February 30 instead of
        // rolling them over.
        format.setLenient(false);
        try {
            // parse(String) stops where the pattern ends, so text trailing a valid date is ignored
            // rather than rejected.
            return format.parse(str.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Unparseable date: " + str + " (" + pattern + ")", e);
        }
    }

    /** Parses the first of several patterns the whole text matches; blank gives null, bad text throws. */
    public static Date stringToDate2(String str) {
        if (isBlank(str)) {
            return null;
        }
        String text = str.trim();
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setLenient(false);
            // A ParsePosition lets a pattern count only when it consumes the whole text. A failed
            // pattern moves on to the next instead of throwing, so the first full match in
            // PATTERNS order wins.
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date date = format.parse(text, pos);
            if (date != null && pos.getIndex() == text.length()) {
                return date;
            }
        }
        throw new IllegalArgumentException("Unparseable date: " + str);
    }

    /** Reads year, month and day separated by any non-digits ("2024年1月5日", "2024.1.5", "2024-01"), or yyyyMMdd; null when it cannot. */
    public static Date stringToDateInAnyFormat(String str) {
        if (isBlank(str)) {
            return null;
        }
        String text = str.trim();
        // Eight bare digits get hyphens between year, month and day, so the regex can read them.
        if (text.matches("\\d{8}")) {
            text = text.substring(0, 4) + "-" + text.substring(4, 6) + "-" + text.substring(6);
        }
        // Text longer than ten characters with a space at index 10 is cut there, dropping a time
        // part after yyyy-MM-dd.
        Matcher m = YMD.matcher(text.length() > 10 && text.charAt(10) == ' ' ? text.substring(0, 10) : text);
        if (!m.matches()) {
            return null;
        }
        // A missing day means the first of the month.
        String day = m.group(3) == null ? "1" : m.group(3);
        try {
            // Going through stringToDate adds the strict calendar check; an impossible date gives
            // null instead of the exception.
            return stringToDate(m.group(1) + "-" + m.group(2) + "-" + day);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** yyyy-MM-dd; null for null. */
    public static String format(Date date) {
        return format(date, YYYYMMDD);
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    /** yyyy-MM. */
    public static String formatMonth(Date date) {
        return format(date, "yyyy-MM");
    }

    private static Calendar calendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    private static Date dayStart(Calendar c) {
        // Clearing the time fields makes two dates of the same day equal under equals.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public static Date addMonth(Date date, int months) {
        Calendar c = calendar(date);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }

    /** 00:00:00.000 of the day. */
    public static Date getDayFirst(Date date) {
        return dayStart(calendar(date));
    }

    /** 23:59:59.999 of the day, for inclusive upper bounds. */
    public static Date getDayLast(Date date) {
        // Steps one day past midnight and back one millisecond, which also handles month and year
        // ends.
        Calendar c = calendar(getDayFirst(date));
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MILLISECOND, -1);
        return c.getTime();
    }

    /** First day of the period of {@code months} months (1, 3, 6 or 12) that holds the date. */
    private static Date firstOfPeriod(Date date, int months) {
        Calendar c = calendar(date);
        // Integer division rounds the zero-based month down to the period's start. For a quarter,
        // index 7 (August) gives 7 / 3 * 3 = 6, which is July.
        c.set(Calendar.MONTH, c.get(Calendar.MONTH) / months * months);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return dayStart(c);
    }

    private static Date lastOfPeriod(Date date, int months) {
        // Goes to the next period's first day and back one day: a quarter starting July 1 ends
        // September 30.
        Calendar c = calendar(firstOfPeriod(date, months));
        c.add(Calendar.MONTH, months);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTime();
    }

    public static Date getFirstDateOfMonth(Date date) {
        return firstOfPeriod(date, 1);
    }

    public static Date getLastDateOfMonth(Date date) {
        return lastOfPeriod(date, 1);
    }

    public static Date getLastDateOfMonth1(Date date) {
        return getLastDateOfMonth(date);
    }

    public static Date getLastDateOfMonth2(Date date) {
        return getLastDateOfMonth(date);
    }

    public static Date getFirstDateOfSeason(Date date) {
        return firstOfPeriod(date, 3);
    }

    public static Date getLastDateOfSeason(Date date) {
        return lastOfPeriod(date, 3);
    }

    public static Date getFirstDateOfHalfYear(Date date) {
        return firstOfPeriod(date, 6);
    }

    public static Date getLastDateOfHalfYear(Date date) {
        return lastOfPeriod(date, 6);
    }

    public static Date getFirstDateOfYear(Date date) {
        return firstOfPeriod(date, 12);
    }

    public static Date getLastDateOfYear(Date date) {
        return lastOfPeriod(date, 12);
    }

    public static int getYearOfDate(Date date) {
        return calendar(date).get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public static int getMonthOfDate(Date date) {
        return calendar(date).get(Calendar.MONTH) + 1;
    }

    /** Calendar months from {@code start} to {@code end}: 0 for the same month, 2 for January to March. */
    public static int getMonthDiff(Date end, Date start) {
        // Only years and months count and days are ignored, so the 31st of one month to the 1st of
        // the next gives 1. The result is negative when end precedes start.
        return (getYearOfDate(end) - getYearOfDate(start)) * 12 + getMonthOfDate(end) - getMonthOfDate(start);
    }

    /** "month", "season", "halfyear" or "year" by the number of months the period spans; null for other spans. */
    public static String getTaxLimit(Date start, Date end) {
        // Adding one turns the difference into the number of months spanned: January to March
        // gives 2 + 1 = 3, so "season". Days are not checked, and any dates within those months
        // qualify.
        switch (getMonthDiff(end, start) + 1) {
            case 1:
                return "month";
            case 3:
                return "season";
            case 6:
                return "halfyear";
            case 12:
                return "year";
            default:
                return null;
        }
    }

    public static String getTaxLimit2(Date start, Date end) {
        return getTaxLimit(start, end);
    }

    /** The period of the same length just before [start, end]: its first and last day. */
    public static List<Date> getPreDate(Date start, Date end) {
        int months = getMonthDiff(end, start) + 1;
        List<Date> dates = new ArrayList<>(2);
        // Both ends move back by the span and snap to month bounds: April to June spans 3 months
        // and gives January 1 to March 31.
        dates.add(getFirstDateOfMonth(addMonth(start, -months)));
        dates.add(getLastDateOfMonth(addMonth(end, -months)));
        return dates;
    }

    /** True when the date lies strictly between start and end. */
    public static boolean isEffectiveDate(Date date, Date start, Date end) {
        // Both bounds are exclusive and compared to the millisecond; a null argument throws.
        return date.after(start) && date.before(end);
    }

    /** True for a date in January. */
    public static boolean isFirstMonthWithinYear(Date date) {
        return getMonthOfDate(date) == 1;
    }

    /**
     * True when [start, end] is one whole period of the tax limit: a calendar month, quarter,
     * half year or year ("month", "season", "halfyear", "year"), or a single day for "count".
     */
    public static boolean validDateRange(String taxLimit, Date start, Date end) {
        // Null inputs give false rather than throwing.
        if (taxLimit == null || start == null || end == null) {
            return false;
        }
        int months;
        switch (taxLimit) {
            case "month":
                months = 1;
                break;
            case "season":
                months = 3;
                break;
            case "halfyear":
                months = 6;
                break;
            case "year":
                months = 12;
                break;
            case "count":
                // For "count" only the day must match; times within it are ignored.
                return getDayFirst(start).equals(getDayFirst(end));
            default:
                return false;
        }
        // Both bounds come from start's period, so end must close that same period. For "season",
        // April 1 to June 30 passes, while April 2 to June 30 or April 1 to July 31 fails.
        return getDayFirst(start).equals(firstOfPeriod(start, months)) && getDayFirst(end).equals(lastOfPeriod(start, months));
    }
}
