// Stand-in for the host platform: another app's service, bdtaxr/DefaultAdvanceConfService, the default advanced-config code of an amount field.
package stubs.services;

import kd.taxc.bdtaxr.common.constant.AdvanceConfDefaultsEnum;

public class DefaultAdvanceConfService {
    /** The default code (tobegin, toend, total...) of the table's column; entity and item do not change it here. */
    public String getDefaultValue(String entityName, String itemNumber, String tableName, String fieldName) {
        return AdvanceConfDefaultsEnum.getDefaultValue(tableName, fieldName);
    }
}
