/*
 * Lists the two supported tax categories, house property tax and urban land use tax. Each has a
 * numeric id, a short number ("7" or "9"), a padded number ("007" or "009") and a localized name.
 * The static helpers map a short number to either the display name or the constant's name.
 */
package kd.taxc.bdtaxr.common.enums;

import java.util.Arrays;
import java.util.Optional;

import kd.taxc.bdtaxr.common.i18n.MultiLangEnumBridge;

import org.apache.commons.lang3.StringUtils;

/**
 * 税种枚举
 * 税种id 7：房产税  9：城镇土地使用税
 *
 */
public enum TaxCategoryEnum {
    FCS(7L, "7", "007", new MultiLangEnumBridge("房产税", "TaxCategoryEnum_01", "taxc-bdtaxr-common")),
    CZTDSYS(9L, "9", "009", new MultiLangEnumBridge("城镇土地使用税", "TaxCategoryEnum_02", "taxc-bdtaxr-common")),
    ;
    private final Long id;
    private final String shortNumber;
    private final String number;
    private final MultiLangEnumBridge name;

    /**
     * 根据shortNumber获取税种名称
     * @param shortNumber
     * @return
     */
    public static String getNameByShortNumber(String shortNumber){
        // A blank input returns null here, unlike the empty string returned by
        // getEnumNameByShortNumber.
        if (StringUtils.isBlank(shortNumber)){
            return null;
        }
        // Only shortNumber is compared, so "007" finds nothing, while "7" matches FCS and yields
        // its name's description; no match gives null.
        Optional<MultiLangEnumBridge> optional = Arrays.stream(TaxCategoryEnum.values()).filter(e -> shortNumber.equals(e.getShortNumber())).map(TaxCategoryEnum::getName).findFirst();
        return optional.map(MultiLangEnumBridge::getDescription).orElse(null);
    }

    /**
     * 根据shortNumber获取枚举名称
     * @param shortNumber
     * @return
     */
    public static String getEnumNameByShortNumber(String shortNumber){
        if (StringUtils.isBlank(shortNumber)){
            return "";
        }
        // String.valueOf on a constant gives its enum name, so "9" returns "CZTDSYS". Both blank
        // and unmatched input return "".
        return Arrays.stream(TaxCategoryEnum.values()).filter(e -> shortNumber.equals(e.getShortNumber())).map(String::valueOf).findFirst().orElse("");
    }

    TaxCategoryEnum(Long id, String shortNumber, String number, MultiLangEnumBridge name) {
        this.id = id;
        this.shortNumber = shortNumber;
        this.number = number;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getShortNumber() {
        return shortNumber;
    }

    public String getNumber() {
        return number;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }
}
