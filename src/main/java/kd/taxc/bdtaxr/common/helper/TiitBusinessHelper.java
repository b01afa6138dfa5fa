/*
 * Checks that an organisation's personal income tax record holds an entry for the collection item
 * tied to an income item, with an effective period that covers a given period, and supports a
 * report with numbered dynamic rows. Cell values live in string maps under keys built as row
 * prefix, "#", a 1-based row index, and a column or suffix. findMappingRow returns the indices of
 * rows whose two heading cells match. calcSum totals chosen columns over those rows and writes
 * each total back into the pending-change map. The column lists in the static maps are the usual
 * input to calcSum.
 */
package kd.taxc.bdtaxr.common.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.tiit.GrsdsZspmEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxcmain.TaxcMainDataServiceHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

public class TiitBusinessHelper {

    /**
     * Constants starting with "#" are suffixes that follow a row prefix and index; for example,
     * row 3 of prefix "zhsdsbb_kj_1" reads its heading cell under "zhsdsbb_kj_1#3#zhsdsbb_gg_xm".
     */
    public static final String ZHSDSBB_JM_JMSE = "#zhsdsbb_jm_jmse";
    public static final String ZHSDSBB_KJ_JMSE = "#zhsdsbb_kj_jmse";
    public static final String ZHSDSBB_KJ_YNSE = "#zhsdsbb_kj_ynse";
    public static final String ZHSDSBB_GG_XM = "#zhsdsbb_gg_xm";
    public static final String ZHSDSBB_GG_SDXM = "#zhsdsbb_gg_sdxm";
    /**
     * Row prefixes passed as rowNO; the two constants after these add the trailing "#" that
     * separates a prefix from the index.
     */
    public static final String ZHSDSBB_JM_ROW = "zhsdsbb_jm_1";
    public static final String ZHSDSBB_KJ_ROW = "zhsdsbb_kj_1";
    public static final String ZHSDSBB_JM_1 = "zhsdsbb_jm_1#";
    public static final String ZHSDSBB_KJ_1 = "zhsdsbb_kj_1#";
    /**
     * Count keys that index the column-list maps below.
     */
    public static final String ZHSDSBB_KJ_COUNT = "zhsdsbb_kj_count";
    public static final String ZHSDSBB_JM_COUNT = "zhsdsbb_jm_count";
    /**
     * Columns to total for each count key; each list is fixed-size because Arrays.asList backs it
     * with an array.
     */
    public static final Map<String, List<String>> COlUMN_MAP = new HashMap<String, List<String>>() {
        {
            put(ZHSDSBB_KJ_COUNT, Arrays.asList(
                    "zhsdsbb_kj_sr",
                    "zhsdsbb_kj_fy",
                    "zhsdsbb_kj_mfsr",
                    "zhsdsbb_kj_jcfy",
                    "zhsdsbb_kj_jbylbxf",
                    "zhsdsbb_kj_jbylbxfy",
                    "zhsdsbb_kj_sybxf",
                    "zhsdsbb_kj_zfgjj",
                    "zhsdsbb_kj_nj",
                    "zhsdsbb_kj_syjkbx",
                    "zhsdsbb_kj_syylbx",
                    "zhsdsbb_kj_ccyz",
                    "zhsdsbb_kj_yxkcdsf",
                    "zhsdsbb_kj_qt",
                    "zhsdsbb_byzykcdjze",
                    "zhsdsbb_byqtkc_jmse",
                    "zhsdsbb_kj_ljsre",
                    "zhsdsbb_kj_ljkcfy",
                    "zhsdsbb_kj_ljzxkc",
                    "zhsdsbb_kj_znjy",
                    "zhsdsbb_kj_sylr",
                    "zhsdsbb_kj_zfdklx",
                    "zhsdsbb_kj_zfzj",
                    "zhsdsbb_kj_jxjy",
                    "zhsdsbb_kj_ssyxyyrzh",
                    "zhsdsbb_kj_ljgrylj",
                    "zhsdsbb_kj_ljqtkc",
                    "zhsdsbb_kj_zykcdjze",
                    "zhsdsbb_kj_ynssde",
                    "zhsdsbb_kj_ynse",
                    "zhsdsbb_kj_jmse",
                    "zhsdsbb_kj_yjse",
                    "zhsdsbb_kj_ybtse"
            ));
            put(ZHSDSBB_JM_COUNT, Arrays.asList(
                    "zhsdsbb_jm_jmse"
            ));
        }
    };
    /**
     * A shorter selection of the same kj columns, with the same single jm column.
     */
    public static final Map<String, List<String>> NARROW_COlUMN_MAP = new HashMap<String, List<String>>() {
        {
            put(ZHSDSBB_KJ_COUNT, Arrays.asList(
                    "zhsdsbb_kj_fy",
                    "zhsdsbb_kj_jcfy",
                    "zhsdsbb_kj_ljsre",
                    "zhsdsbb_kj_ljkcfy",
                    "zhsdsbb_kj_ljzxkc",
                    "zhsdsbb_kj_ljqtkc",
                    "zhsdsbb_kj_zykcdjze",
                    "zhsdsbb_kj_ynssde",
                    "zhsdsbb_kj_ynse",
                    "zhsdsbb_kj_ybtse"
            ));
            put(ZHSDSBB_JM_COUNT, Arrays.asList(
                    "zhsdsbb_jm_jmse"
            ));
        }
    };
    /**
     * Links each income item id to a collection item; two ids share each item, and insertion order
     * is kept.
     */
    private static final LinkedHashMap<String, GrsdsZspmEnum> SRXM_2_ZSPM = new LinkedHashMap<String, GrsdsZspmEnum>() {{
        put("2152190005123113984", GrsdsZspmEnum.ZSPM_GZXJ);
        put("2152190005123113985", GrsdsZspmEnum.ZSPM_GZXJ);
        put("2152190005123113986", GrsdsZspmEnum.ZSPM_LWBC);
        put("2152190005123113987", GrsdsZspmEnum.ZSPM_LWBC);
    }};

    /**
     * Returns ok only when the first tax-subject record for orgid has at least one entry for the
     * mapped collection item whose effective range holds both period dates; otherwise it returns a
     * failure carrying a localised message. orgid must parse as a long, or Long.parseLong throws
     * NumberFormatException.
     */
    public static BaseResult<Object> checkGrsdsZspm(String orgid, String skssqq, String skssqz, String itemofincomeid) {
        GrsdsZspmEnum grsdsZspmEnum = SRXM_2_ZSPM.get(itemofincomeid);
        String zspmid = grsdsZspmEnum.getId().toString();
        Date start = DateUtils.stringToDateInAnyFormat(skssqq);
        Date end = DateUtils.stringToDateInAnyFormat(skssqz);
        boolean isExist = false;
        // The query is given a one-element list, so at most the organisation's own records come
        // back.
        TaxResult<List<DynamicObject>> taxResult = TaxcMainDataServiceHelper.queryTaxcMainGrsdsByOrgId(Collections.singletonList(Long.parseLong(orgid)));
        // A failed call, null data and empty data all give the same failure.
        if (!taxResult.isSuccess() || taxResult.getData() == null || taxResult.getData().size() <= 0) {
            return BaseResult.fail(ResManager.loadKDString("获取纳税主体信息失败，请前往纳税主体信息-个人所得税种卡片进行维护。",
                    "GrsdsZhsdSrjjcbDeclareCheckImpl_2", "taxc-bdtaxr-common", new Object[0]));
        } else if (taxResult.isSuccess()) {
            // Only the first returned record is examined, both for the name in messages and for
            // its entries.
            String orgname = taxResult.getData().get(0).getString("orgid.name");
            List<DynamicObject> categoryentryentity = taxResult.getData().get(0).getDynamicObjectCollection("grsdsentity");
            // A missing entry collection gets the same message as a collection with no matching
            // entry.
            if (categoryentryentity == null) {
                return BaseResult.fail(String.format(ResManager.loadKDString("\u201C\u7A0E\u52A1\u7EC4\u7EC7：%1$s\u201D尚未维护\u201C征收品目：%2$s\u201D，请前往纳税主体信息-个人所得税种卡片进行维护。",
                        "GrsdsZhsdSrjjcbDeclareCheckImpl_1", "taxc-bdtaxr-common", new Object[0]), orgname, grsdsZspmEnum.getName().loadKDString()));
            } else {
                // Entries are matched by comparing the string form of the collection item id.
                List<DynamicObject> list = categoryentryentity.stream()
                        .filter(item -> zspmid.equals(item.getString("grsdscollectrate.id")))
                        .collect(Collectors.toList());
                if (list.size() <= 0) {
                    return BaseResult.fail(String.format(ResManager.loadKDString("\u201C\u7A0E\u52A1\u7EC4\u7EC7：%1$s\u201D尚未维护\u201C征收品目：%2$s\u201D，请前往纳税主体信息-个人所得税种卡片进行维护。",
                            "GrsdsZhsdSrjjcbDeclareCheckImpl_1", "taxc-bdtaxr-common", new Object[0]), orgname, grsdsZspmEnum.getName().loadKDString()));
                } else {
                    // only entries of the requested collection item count for the validity check
                    for (DynamicObject object : list) {
                        // Example: an entry effective from the start of month 1 with no end
                        // accepts a period covering months 3 to 5, but rejects a period that
                        // starts before month 1.
                        Date grsdseffectivestart = object.getDate("grsdseffectivestart");
                        Date grsdseffectiveend = object.getDate("grsdseffectiveend");
                        // An entry with no effective end is open-ended, and a period on the
                        // effective start or end still passes; one matching entry is enough.
                        if ((grsdseffectiveend == null || !end.after(grsdseffectiveend))
                                && !start.before(grsdseffectivestart)) {
                            isExist = true;
                        }
                    }
                    // Reached only when no entry in the filtered list covered the whole period.
                    if (!isExist) {
                        return BaseResult.fail(String.format(ResManager.loadKDString(
                                "所属期起止不在\u201C\u7A0E\u52A1\u7EC4\u7EC7：%1$s\u201D的\u201C征收品目：%2$s\u201D有效期起止范围内，请检查。", "GrsdsZhsdSrjjcbDeclareCheckImpl_0", "taxc-bdtaxr-common", new Object[0]), orgname, grsdsZspmEnum.getName().loadKDString()));
                    }
                }
            }
        }
        // Success is also returned after a match, since no branch before this point returns ok.
        return BaseResult.ok();
    }

    /**
     * Scans rows 1 to rowSize and returns the 1-based indices, as strings, of rows whose xm and
     * sdxm cells equal the arguments. A missing cell reads as "0", so asking for "0" matches rows
     * without that cell. A rowSize of zero or less gives an empty list.
     */
    public static ArrayList<String> findMappingRow(Map<String, String> currentData, int rowSize, String xm, String sdxm, String rowNO) {
        ArrayList<String> kjrow = new ArrayList<>(16);
        for (int i = 1; i <= rowSize; i++) {
            String xm0 = currentData.getOrDefault(rowNO + "#" + i + ZHSDSBB_GG_XM, "0");
            String sdxm0 = currentData.getOrDefault(rowNO + "#" + i + ZHSDSBB_GG_SDXM, "0");
            if (Objects.equals(xm, xm0) && Objects.equals(sdxm, sdxm0)) {
                kjrow.add(i + "");
            }
        }
        return kjrow;
    }

    /**
     * For each column, adds the cells of rows 1 to dynRowSize and stores the total in changeCells
     * under sumPrefix + "#" + column, replacing any earlier total. Example: with cells "10", "abc"
     * and "2.5", the total is "12.5". If delrow is true and currentRow is "2", row 2 is skipped
     * and the total is "10".
     */
    public static void calcSum(Map<String, String> newData, Map<String, String> changeCells, int dynRowSize, String rowNO, String sumPrefix, List<String> columns, String currentRow, boolean delrow) {
        for (String column : columns) {
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 1; i <= dynRowSize; i++) {
                // currentRow must be the exact decimal form of the index, so a value like "02"
                // never matches.
                if (Objects.equals(currentRow, i + "") && delrow) {
                    continue;
                }
                // 如果当前行正在删除，则不参与求和
                String key = rowNO + "#" + i + "#" + column;
                // A pending edit in changeCells takes precedence over the value in newData; a cell
                // absent from both counts as zero.
                String orDefault = changeCells.containsKey(key) ? changeCells.get(key) : newData.getOrDefault(key, "0");
                try {
                    BigDecimal cellValue = new BigDecimal(orDefault);
                    sum = sum.add(cellValue);
                } catch (Exception e) {
                    // ignore
                }
            }
            // toPlainString keeps exponent notation out of the cell, so a total of 1E+3 is written
            // as "1000".
            changeCells.put(sumPrefix + "#" + column, sum.toPlainString());
        }
    }
}
