/*
 * Builds a DataSet of one row from the fetched field values, so scenario and item conditions can
 * be tested against the bill.
 */
package kd.taxc.bdtaxr.common.refactor.tax.service.impl;

import java.util.Collections;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FieldsAndDataTypeVo;

/**
 * A one-row DataSet of the fetched bill values (column = field), for the scenario and item conditions to filter.
 */
public class TaxRuleAlgoService {
    public static DataSet service(List<FieldsAndDataTypeVo> list) {
        DynamicObject row = new DynamicObject();
        for (FieldsAndDataTypeVo vo : list) {
            // Each vo's field name becomes a column holding its value; an empty list sets nothing
            // on the row.
            row.set(vo.getFields(), vo.getValue());
        }
        return new DataSet(Collections.singletonList(row));
    }
}
