/*
 * Switches a TemplateVo's dynamic rows between compact and viewable form. When a dynamicRowCellMap
 * exists, encode drops the materialized dynamicRow lists, and decode rebuilds dynamicRow by
 * wrapping each map entry in a DynamicRowCellVisitor, which generates rows only when they are
 * read.
 */
package kd.taxc.bdtaxr.common.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.taxc.bdtaxr.common.refactor.template.domain.Cell;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.vo.TemplateVo;

public class DynamicRowCellEncoder {
    public static void encode(TemplateVo templateVo) {
        if (EmptyCheckUtils.isNotEmpty(templateVo.getDynamicRowCellMap())) {
            templateVo.setDynamicRow(null);
        }
    }

    public static void decode(TemplateVo templateVo) {
        if (EmptyCheckUtils.isNotEmpty(templateVo.getDynamicRowCellMap())) {
            Map<String, List<List<Cell>>> newDynamicRow = new HashMap<>(16);
            templateVo.getDynamicRowCellMap().forEach((k, v) -> {
                newDynamicRow.put(k, new DynamicRowCellVisitor(v));
            });
            templateVo.setDynamicRow(newDynamicRow);
        }
    }
}
