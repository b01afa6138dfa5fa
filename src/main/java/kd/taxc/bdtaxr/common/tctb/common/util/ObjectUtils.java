/*
 * Turns a cell value into text by its runtime type, tested in order: null, BigDecimal, Date,
 * DynamicObject, then anything else through String.valueOf.
 */
package kd.taxc.bdtaxr.common.tctb.common.util;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * Text forms of cell values.
 */
public class ObjectUtils {

    /** A number without exponent, a date as yyyy-MM-dd, a reference as its id, else the value's own text. */
    public static String getStringByType(Object value) {
        // Null gives an empty string, where String.valueOf would give the text "null".
        if (value == null) {
            return "";
        }
        if (value instanceof BigDecimal) {
            // toPlainString never uses an exponent, so a value like 1E+3 comes out as "1000".
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof Date) {
            return DateUtils.format((Date) value);
        }
        if (value instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) value).getPkValue());
        }
        return String.valueOf(value);
    }
}
