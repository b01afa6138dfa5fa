/*
 * Builds the next tax-line log number from a prefix, the current day as yyyyMMdd and a four-digit
 * count.
 */
package kd.taxc.bdtaxr.common.refactor.tax.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * Numbers of tax-line logs: prefix, date and the count of the day's logs of the bill entity.
 */
public class TaxLogUtils {
    public static String getLogNumber(String prefix, String entity) {
        String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Counts this entity's logs whose number starts with prefix plus day; with three found,
        // the suffix is 0004. %04d pads the count but does not cap it.
        int count = QueryServiceHelper.query("bdtaxr_taxlinelog", "id", new QFilter[]{
                new QFilter("billlname", "=", entity), new QFilter("lognumber", "like", prefix + day + "%")}).size();
        return prefix + day + String.format("%04d", count + 1);
    }
}
