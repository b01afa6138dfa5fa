/*
 * A field annotation kept at run time so reflection can read its single string, value, which
 * defaults to empty.
 */
package kd.taxc.bdtaxr.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Suffix appended to the property name a DTO field is read from (BeanUtils.dynamicToDto).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BeanFieldExpandName {
    String value() default "";
}
