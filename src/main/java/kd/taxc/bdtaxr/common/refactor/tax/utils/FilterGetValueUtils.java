/*
 * Reads each requested field from the bill itself, never from source bills, and logs the resulting
 * list with the scene name.
 */
package kd.taxc.bdtaxr.common.refactor.tax.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.refactor.tax.vo.BillTaxVo;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FieldsAndDataTypeVo;

/**
 * The bill's values of the fields that filter conditions read.
 */
public class FilterGetValueUtils {
    private static final Log logger = LogFactory.getLog(FilterGetValueUtils.class);

    /** One value per non-blank field, read on the bill; scene names what the fields are read for (logged). */
    public static List<FieldsAndDataTypeVo> fetchValue(BillTaxVo billTaxVo, String[] fields, String scene) {
        List<FieldsAndDataTypeVo> list = new ArrayList<>();
        // getDos is called once before the loop, so any lazy load happens at most once. With no
        // bill, or only blank fields, the list is empty; its order follows the fields array.
        DynamicObject bill = billTaxVo.getDos();
        for (String field : fields) {
            if (bill != null && StringUtils.isNotEmpty(field)) {
                list.add(FetchValueUtils.read(bill, field.trim()));
            }
        }
        logger.info("tax-fetchValue " + scene + ": " + list);
        return list;
    }
}
