/*
 * A field annotation kept at run time, holding one type-name string that defaults to empty and is
 * read by reflection.
 */
package kd.taxc.bdtaxr.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declared value type of a DTO field for BeanUtils.dynamicToDto.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BeanFieldType {
    String value() default "";
}
