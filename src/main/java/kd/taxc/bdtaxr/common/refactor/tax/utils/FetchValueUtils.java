/*
 * Finds the row a field is read from: the bill itself or the first row of a source bill entity. It
 * then turns the field's value into a FieldsAndDataTypeVo. rowOf serves both fetchValue and
 * calEntryValue, and read is shared with FilterGetValueUtils, so both describe values the same
 * way.
 */
package kd.taxc.bdtaxr.common.refactor.tax.utils;

import java.util.LinkedList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.utils.StringUtils;
import kd.taxc.bdtaxr.common.refactor.tax.vo.BillTaxVo;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FieldsAndDataTypeVo;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FiledsPropertyVo;

/**
 * Reads field values for the tax calculation from the bill itself or from one of its source bills.
 */
public class FetchValueUtils {

    /** The field of the bill (entity blank or the bill's own) or of the first source row of that entity; null when absent. */
    public static FieldsAndDataTypeVo fetchValue(BillTaxVo billTaxVo, String entity, String field) {
        DynamicObject row = rowOf(billTaxVo, entity);
        // A blank field or a missing row gives null, and the field name is trimmed before reading.
        return row == null || StringUtils.isEmpty(field) ? null : read(row, field.trim());
    }

    /** [header, entry row] of the source bill along the path; the entry row only when the path starts in an entry. */
    public static DynamicObject[] calEntryValue(BillTaxVo billTaxVo, String entity, LinkedList<FiledsPropertyVo> path) {
        DynamicObject main = rowOf(billTaxVo, entity);
        if (main == null) {
            return null;
        }
        // An empty path, or one whose first step is not ENTRY, returns the header alone, so
        // callers get an array of length 1 or 2.
        if (path.isEmpty() || !FiledsPropertyVo.ENTRY.equals(path.getFirst().getIsEntry())) {
            return new DynamicObject[]{main};
        }
        DynamicObjectCollection entry = main.getDynamicObjectCollection(path.getFirst().getFiled());
        // getFiled of the first step names the entry collection. Only its first row is taken, and
        // a missing or empty entry leaves the second slot null.
        return new DynamicObject[]{main, entry == null || entry.isEmpty() ? null : entry.get(0)};
    }

    static DynamicObject rowOf(BillTaxVo billTaxVo, String entity) {
        // The entity name is matched without regard to case, and getDos may load the bill at this
        // point. Other entities use only their first source row, and having none gives null.
        if (StringUtils.isEmpty(entity) || entity.equalsIgnoreCase(billTaxVo.getEntityNumber())) {
            return billTaxVo.getDos();
        }
        DynamicObjectCollection rows = billTaxVo.getSourceData().get(entity);
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    /** A reference is given as its id with type "DynamicObject"; other values with their class's simple name. */
    static FieldsAndDataTypeVo read(DynamicObject row, String field) {
        Object value = row.get(field);
        if (value instanceof DynamicObject) {
            // A reference keeps only its primary key, not the object itself.
            return new FieldsAndDataTypeVo(field, "DynamicObject", ((DynamicObject) value).getPkValue());
        }
        if (value instanceof LocaleString) {
            return new FieldsAndDataTypeVo(field, "ILocaleString", value.toString());
        }
        // A null value is typed String, and a BigDecimal value is typed BigDecimal.
        return new FieldsAndDataTypeVo(field, value == null ? "String" : value.getClass().getSimpleName(), value);
    }
}
