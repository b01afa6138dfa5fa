/*
 * Builds a tctb_tax_change_record object for an organization and start date from the tax record
 * version data returned for the "zzs" tax type. The queried values are cached as JSON in the
 * distributed cache, so repeat calls for the same org and date skip the service until the entry
 * expires. The three-argument overload only logs endDate and then delegates to the two-argument
 * method. Null is returned when the query fails or finds nothing.
 */
package kd.taxc.bdtaxr.common.taxdeclare.draft.org;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.DistributeCacheHelper;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainTaxRecordServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * @description 组织变更记录工具
 */
public class OrgChangeRecordUtil {

    private static final Log logger = LogFactory.getLog(OrgChangeRecordUtil.class);


    @Deprecated
    public static DynamicObject loadChangeRecord(String orgId, Date startDate, Date endDate) {
        DynamicObject changeRecord = loadChangeRecord(orgId, startDate);
        logger.info("loadChangeRecord param:orgId={},startDate={},endDate={},changeRecord={}", orgId, startDate, endDate, SerializationUtils.toJsonString(changeRecord));
        return changeRecord;
    }

    public static DynamicObject loadChangeRecord(String orgId, Date startDate) {
        // The key joins the parsed org id and the formatted date, for example
        // "loadChangeRecord-100" plus the date text. orgId must be numeric, or Long.valueOf throws
        // NumberFormatException.
        String key = "loadChangeRecord-" + Long.valueOf(orgId) + DateUtils.format(startDate);
        String jsonStr = DistributeCacheHelper.get(key);
        Map<String, Object> values = new HashMap<>(16);
        if (StringUtils.isNotEmpty(jsonStr)) {
            values = JsonUtil.fromJson(jsonStr, Map.class);
            // A cached empty map records an earlier successful query that found nothing, so null
            // is returned without querying again.
            if (CollectionUtils.isEmpty(values)) {
                return null;
            }
        } else {
            TaxResult<Map> mapTaxResult = TaxcMainTaxRecordServiceHelper.queryRecordVer(Long.valueOf(orgId), "zzs", startDate);
            if (mapTaxResult.isSuccess()) {
                values = mapTaxResult.getData() == null ? new HashMap<>(16) : mapTaxResult.getData();
                // Null data is cached as an empty map so misses are remembered too; a failed query
                // is never cached and is retried on the next call.
                DistributeCacheHelper.put(key, JsonUtil.toJson(values), 60);
            }
            if (!mapTaxResult.isSuccess() || CollectionUtils.isEmpty(mapTaxResult.getData())) {
                return null;
            }
        }
        DynamicObject changeRecord = BusinessDataServiceHelper.newDynamicObject("tctb_tax_change_record");
        // Only keys that match a property of the entity are copied; any other keys in the map are
        // dropped silently.
        for (Map.Entry<String, Object> stringObjectEntry : values.entrySet()) {
            if (changeRecord.containsProperty(stringObjectEntry.getKey())) {
                changeRecord.set(stringObjectEntry.getKey(), stringObjectEntry.getValue());
            }
        }
        return changeRecord;
    }
}
