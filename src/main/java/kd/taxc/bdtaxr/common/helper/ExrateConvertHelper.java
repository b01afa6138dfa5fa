/*
 * Works out an exchange rate for a period from a JSON conversion configuration. calcExrate
 * deserialises the configuration and checks its required fields. It then queries enabled rate
 * records for the table and currency pair whose effective date falls within the whole months from
 * start to end, sorted by effective date. Depending on exratelogic it returns the earliest rate,
 * the latest rate, or the average of each month's latest rate. In every fallback case the result
 * is zero.
 */
package kd.taxc.bdtaxr.common.helper;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.dto.ExrateConvertDto;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 汇率转换帮助类
 */
public class ExrateConvertHelper {

    private static final Log logger = LogFactory.getLog(ExrateConvertHelper.class);

    public static final String EXRATE_FIELD_NAME = "exrate";

    //汇率表
    private static final String EXRATE_TABLE_FORMID = "bd_exratetable";

    //汇率维护
    private static final String EXRATE_FORMID = "bd_exrate_tree";

    private static final String EXCVAL = "excval";

    private static final String INDIRECTEXRATE = "indirectexrate";

    private static final String SELECT_FIELDS = "exctable, cur, orgcur, precision, excval, indirectexrate, effectdate";

    private static final String EXRATELOGIC_ENDAVG = "endavg";

    private static final String EXRATELOGIC_END = "end";

    private static final String EXRATELOGIC_START = "start";

    /**
     * 计算汇率
     */
    public static BigDecimal calcExrate(String exrateJson, Date start, Date end){
        BigDecimal result = BigDecimal.ZERO;
        if(StringUtil.isNotBlank(exrateJson)){
            ExrateConvertDto exrateConvertDto = getExrateConvertDto(exrateJson);
            if (exrateConvertDto != null) {
                String exratelogic = exrateConvertDto.getExratelogic();
                String exratetype = exrateConvertDto.getExratetype();
                String targetcoin = exrateConvertDto.getTargetcoin();
                String originalcoin = exrateConvertDto.getOriginalcoin();
                String exratetable = exrateConvertDto.getExratetable();
                // Returns zero when conversion is turned off or when any table, currency, type or
                // logic value is blank.
                if (!exrateConvertDto.getConvertrate() || StringUtil.isEmpty(exratetable)
                        || StringUtil.isEmpty(originalcoin)
                        || StringUtil.isEmpty(targetcoin)
                        || StringUtil.isEmpty(exratetype)
                        || StringUtil.isEmpty(exratelogic)) {
                    return result;
                }
                // The range is widened to whole months. For example, a period from mid-March to
                // early May queries from the first day of March to the last day of May.
                Date startDate = DateUtils.getFirstDateOfMonth(start);
                Date endDate = DateUtils.getLastDateOfMonth(end);
                QFilter effectdate = new QFilter("effectdate", ">=", startDate).and("effectdate", "<=", endDate);
                // The table and currency ids are parsed as longs, so a non-numeric value throws
                // NumberFormatException here.
                QFilter qFilter = new QFilter("exctable", "=", Long.parseLong(exratetable))
                        .and("orgcur", "=", Long.parseLong(originalcoin))
                        .and("cur", "=", Long.parseLong(targetcoin)).and(effectdate);
                qFilter.and("enable", "=", "1");
                DynamicObjectCollection records = QueryServiceHelper.query(EXRATE_FORMID,
                        SELECT_FIELDS, qFilter.toArray(),"effectdate asc");
                if(records.size()>0){
                    // "direct", compared without regard to case, reads excval. Any other type
                    // reads indirectexrate.
                    String exrateProp = exratetype.equalsIgnoreCase("direct") ? EXCVAL : INDIRECTEXRATE;
                    // Logic values are matched case-sensitively, and an unknown value leaves the
                    // result at zero.
                    switch (exratelogic){
                        case EXRATELOGIC_START:
                            DynamicObject dynamicObject = records.get(0);
                            result =dynamicObject.getBigDecimal(exrateProp).setScale(6, BigDecimal.ROUND_HALF_UP);
                            break;
                        case EXRATELOGIC_END:
                            DynamicObject dynamicObject1 = records.get(records.size()-1);
                            result =dynamicObject1.getBigDecimal(exrateProp).setScale(6, BigDecimal.ROUND_HALF_UP);
                            break;
                        case EXRATELOGIC_ENDAVG:
                            int num = 0;
                            BigDecimal sum = BigDecimal.ZERO;
                            // Groups the records by year-month and takes each month's latest
                            // record. For example, a March last rate of 7.10 and an April last
                            // rate of 7.20, with no May records, average to 7.150000. Months
                            // without records are not counted.
                            Map<String, List<DynamicObject>> group = records.stream()
                                    .collect(Collectors.groupingBy(a -> DateUtils.format(a.getDate("effectdate"), "yyyy-MM")));
                            for(Map.Entry<String, List<DynamicObject>> entry : group.entrySet()){
                                List<DynamicObject> reds = entry.getValue();
                                DynamicObject record;
                                if(reds.size()>0){
                                    Collections.sort(reds, Comparator.comparing(c -> c.getDate("effectdate")));
                                    record = reds.get(reds.size() - 1);
                                }else{
                                    continue;
                                }
                                num += 1;
                                sum = sum.add(record.getBigDecimal(exrateProp));
                            }
                            if(num>0){
                                // The raw rates are summed and only the average is rounded to 6
                                // places, half up.
                                result = sum.divide(new BigDecimal(num), 6, BigDecimal.ROUND_HALF_UP);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A parse failure is logged and returns null, which calcExrate turns into a zero result.
     */
    private static ExrateConvertDto getExrateConvertDto(String exrateJson) {
        try {
            return SerializationUtils.fromJsonString(
                    exrateJson, ExrateConvertDto.class);
        } catch (Exception e) {
            logger.error(e);
            logger.error("getExrateConvertDto error :{}", exrateJson);
        }
        return null;
    }


}
