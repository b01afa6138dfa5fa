/*
 * A field annotation kept at run time, carrying header parts and a column index.
 */
package kd.taxc.bdtaxr.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Excel column of a DTO field: header parts (joined with "-") and column order.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelProperty {
    /**
     * Defaults to a single empty part.
     */
    String[] value() default {""};

    /**
     * Defaults to -1, which lies outside the column indexes, since those start at 0.
     */
    int index() default -1;
}
