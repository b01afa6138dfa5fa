/*
 * A field annotation kept at run time so reflection can read its single string, the format
 * pattern, which defaults to empty.
 */
package kd.taxc.bdtaxr.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Format pattern used when BeanUtils.dynamicToDto writes the field's value as text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BeanFieldFormatter {
    String value() default "";
}
