/*
 * Gathers the log data of one material line across the calculation. Each collect call adds to
 * final containers, and the getters return those live containers.
 */
package kd.taxc.bdtaxr.common.refactor.tax.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * What the tax calculation of one material line collected for its log: configs, fields and handler results.
 */
public class TaxLogMaterialLineDto {
    private final List<DynamicObject> billTaxConfigs = new ArrayList<>();
    private final List<FieldsAndDataTypeVo> billConfigsFieldList = new ArrayList<>();
    private final Map<String, Map<DynamicObject, Map<String, Object>>> fourPMap = new HashMap<>();

    public void collectBillTaxConfigs(DynamicObject[] configs) {
        // A null array is ignored, and duplicates are kept.
        if (configs != null) {
            billTaxConfigs.addAll(java.util.Arrays.asList(configs));
        }
    }

    public void collectBillConfigsFieldList(List<FieldsAndDataTypeVo> fields) {
        billConfigsFieldList.addAll(fields);
    }

    public void collectFourPList(Map<String, Map<DynamicObject, Map<String, Object>>> map) {
        // An entry with an existing handler key is replaced, so the later call wins for that
        // handler.
        fourPMap.putAll(map);
    }

    public List<DynamicObject> getBillTaxConfigs() {
        return billTaxConfigs;
    }

    public List<FieldsAndDataTypeVo> getBillConfigsFieldList() {
        return billConfigsFieldList;
    }

    public Map<String, Map<DynamicObject, Map<String, Object>>> getFourPMap() {
        return fourPMap;
    }
}
