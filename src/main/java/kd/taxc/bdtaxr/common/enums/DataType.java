/*
 * Lists how a value is fetched or converted, each constant pairing a stored code with a localized
 * caption. buildDataType turns constants into combo items, with the code as value and the caption
 * as text. The order of declaration decides item order, so BHSJHSHSJ comes last even though its
 * resource id DataType_6 precedes that of GJQS. Codes are plain strings stored in data, so
 * renaming one breaks matches with saved values.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.field.ComboItem;
import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

public enum DataType {

    ZJQS("zjqs", new MultiLangEnumBridge("直接取数","DataType_0","taxc-bdtaxr-common")),

    JSFLQS("jsflqs", new MultiLangEnumBridge("含税价换算不含税价","DataType_1","taxc-bdtaxr-common")),

    CYSLDSQS("cysldsqs", new MultiLangEnumBridge("税额换算不含税价","DataType_2","taxc-bdtaxr-common")),

    SEHSHSJ("sehshsj", new MultiLangEnumBridge("税额换算含税价","DataType_3","taxc-bdtaxr-common")),
    HSJHSSE("hsjhsse", new MultiLangEnumBridge("含税价换算税额","DataType_4","taxc-bdtaxr-common")),
    BHSJHSSE("bhsjhsse", new MultiLangEnumBridge("不含税价换算税额","DataType_5","taxc-bdtaxr-common")),
    GJQS("gjqs", new MultiLangEnumBridge("高级取数","DataType_7","taxc-bdtaxr-common")),
    BHSJHSHSJ("bhsjhshsj", new MultiLangEnumBridge("不含税价换算含税价","DataType_6","taxc-bdtaxr-common"));

    private String code;

    private MultiLangEnumBridge bridge;

    DataType(String code, MultiLangEnumBridge bridge) {
        this.code = code;
        this.bridge = bridge;
    }

    public String getCode() {
        return code;
    }

    public MultiLangEnumBridge getBridge() {
        return bridge;
    }

    /**
     * Builds combo items from the DataType enum, not from this enum's constants. A null list
     * includes every DataType. Otherwise items follow DataType declaration order, not the order of
     * the given list.
     */
    public static List<ComboItem> buildDataType(List<DataType> dataTypes) {
        List<ComboItem> result = new ArrayList<>();
        for (DataType dataType : DataType.values()) {
            // Example: passing [GJQS, ZJQS] yields the ZJQS item and then the GJQS item. An empty
            // list gives no items, and duplicates in the list add nothing extra.
            if (dataTypes == null || dataTypes.contains(dataType)) {
                ComboItem comboItem = new ComboItem();
                comboItem.setValue(dataType.getCode());
                // The caption is resolved when the item is built, so it is in the language of the
                // current request.
                comboItem.setCaption(new LocaleString(dataType.getBridge().getDescription()));
                result.add(comboItem);
            }
        }
        return result;
    }

}
