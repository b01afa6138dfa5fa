/*
 * Compares two cell-value maps keyed "entity#row#field" across every cell a tax template declares.
 * data1 holds the tax-bureau values and data2 the declaration values. compare loads the template's
 * field metadata, cell keys and dynamic-row settings. It then sends each key through isDiff,
 * either once or, for rows at or after a dynamic block's start row, once per row index found in
 * either map. isDiff records a CompareDetail per cell and decides equality by field type: numbers
 * are compared to two decimals, and text is compared with blank-like values treated as equal.
 */
package kd.taxc.bdtaxr.common.util;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.taxc.bdtaxr.common.declare.helper.TemplateFormulaServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.bean.CompareDetail;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;

/**
 * 对比工具类（税局/纳税申报数据对比）
 */
public class CompareUtils {

    public static final Log logger = LogFactory.getLog(CompareUtils.class);

    /**
     * Full cell keys that compare skips. Matching is exact on entity#row#field, so the same field
     * with another row number is still compared.
     */
    public static Set<String> noNeedCompareCell = new HashSet<String>(8){
        {
            // 经办人信息
            add("tcvat_ybnsr_zb#5#jbrdz");
            add("tcvat_ybnsr_zb#5#jbrysfzjlx");
            add("tcvat_ybnsr_zb#5#jbrmc");
            add("tcvat_ybnsr_zb#5#jbrysfzjhm");
        }
    };

    /**
     * Returns true only when no compared cell differs. It never stops at the first difference, so
     * a non-null compareDetailList receives an entry for every compared cell.
     */
    public static boolean compare(Long templateId, Map<String, String> data1, Map<String, String> data2, List<CompareDetail> compareDetailList) {
        Map<String, String> metaMap = TemplateFormulaServiceHelper.getMetaDataListByTmpId(templateId);
        Map<String, EntityField> entityFieldMap = TemplateUtils.getAllEntity(metaMap);
        Map<String, String> templateKeys = TemplateFormulaServiceHelper.getTemplateKeys(templateId);

        List<DynamicRowModel> dynRowSetList = DynamicRowService.getDynRowSetList(templateId);
        // Keys the dynamic-row settings by the text before the first # of getDynRowNo, i.e. the
        // entity. Two settings with the same entity make Collectors.toMap throw
        // IllegalStateException.
        Map<String, DynamicRowModel> dynamicRowModelMap = dynRowSetList.stream().collect(Collectors.toMap(d -> d.getDynRowNo().split("#")[0], d -> d));
        // Collects, per entity, the row numbers actually present in data1 or data2 at or after
        // that entity's start row. Dynamic rows are therefore compared by what the data holds
        // rather than by the template's own row keys.
        Map<String, Set<String>> dynRowKeyIndexMap = getDynRowKeyIndexMap(dynRowSetList, data1, data2);

        boolean isSame = true;
        for (String key : templateKeys.keySet()) {
            String[] split = key.split("#");
            String entity = split[0];
            String ewbxlh = split[1];
            String field = split[2];
            // Looked up with the template key, so expanded dynamic-row keys reuse the field type
            // of the template row.
            EntityField entityField = entityFieldMap.get(key);
            // 跳过纳税人信息及无需比对的单元格
            if("tcvat_nsrxx".equals(entity) || noNeedCompareCell.contains(key)){
                continue;
            }
            // 动态行
            if(isDynRowKey(dynamicRowModelMap, entity, ewbxlh)){
                if (EmptyCheckUtils.isNotEmpty(dynRowKeyIndexMap.get(entity))) {
                    for(String index : dynRowKeyIndexMap.get(entity)){
                        String newKey = entity + "#" + index + "#" + field;
                        if (isDiff(newKey, data1, data2, entityField, compareDetailList)){
                            isSame = false;
                        }
                    }
                }
                continue;
            }
            // 普通
            if (isDiff(key, data1, data2, entityField, compareDetailList)){
                isSame = false;
            }
        }
        return isSame;
    }

    /**
     * True when the entity has dynamic rows and the row part parses as a number at least equal to
     * the start row. A non-numeric row is logged and treated as an ordinary cell.
     */
    private static boolean isDynRowKey(Map<String, DynamicRowModel> dynamicRowModelMap, String entity, String ewbxlh) {
        try {
            return dynamicRowModelMap.get(entity) != null && Long.parseLong(ewbxlh) >= dynamicRowModelMap.get(entity).getStartRow();
        } catch (Exception e){
            logger.error(e);
        }
        return false;
    }

    private static Map<String, Set<String>> getDynRowKeyIndexMap(List<DynamicRowModel> dynRowSetList, Map<String, String> data, Map<String, String> data2) {
        Map<String, Set<String>> result = new HashMap<>();
        for (DynamicRowModel dynamicRowModel : dynRowSetList) {
            addIndex(data, result, dynamicRowModel);
            addIndex(data2, result, dynamicRowModel);
        }
        return result;
    }

    /**
     * Adds the row numbers of keys in data that match the model's entity and sit at or after its
     * start row. Keys with fewer than two parts or a non-numeric row throw inside the try; they
     * are logged and skipped.
     */
    private static void addIndex(Map<String, String> data, Map<String, Set<String>> result, DynamicRowModel dynamicRowModel) {
        String[] dynRowNos = dynamicRowModel.getDynRowNo().split("#");
        String entity = dynRowNos[0];
        for (String key : data.keySet()) {
            try {
                String[] split = key.split("#");
                if(split[0].equals(entity) && Long.parseLong(split[1]) >= dynamicRowModel.getStartRow()) {
                    Set<String> set = result.computeIfAbsent(entity, k -> new HashSet<>());
                    set.add(split[1]);
                }
            } catch (Exception e){
                logger.error(e);
            }
        }
    }

    /**
     * Returns true on a difference. Missing keys read as empty strings. value1 comes from data1
     * and is stored as the remote value; value2 is stored as the kd value.
     */
    public static boolean isDiff(String key, Map<String, String> data1, Map<String, String> data2, EntityField entityField, List<CompareDetail> compareDetailList) {
        CompareDetail compareDetail = new CompareDetail();
        compareDetail.setFieldName(key);
        boolean isEquals;
        String value1 = data1.getOrDefault(key, "");
        String value2 = data2.getOrDefault(key, "");
        if (entityField != null && ("Decimal".equals(entityField.getFieldType()) || "Double".equals(entityField.getFieldType()))) {
            // Thousands separators are stripped before parsing, e.g. "1,234.5" becomes "1234.5".
            BigDecimal decimal1 = BigDecimalUtil.toBigDecimal(value1.replaceAll("\\,", ""));
            BigDecimal decimal2 = BigDecimalUtil.toBigDecimal(value2.replaceAll("\\,", ""));
            isEquals = accuracyCalibration(decimal1, decimal2);
            compareDetail.setKdV(decimal2);
            compareDetail.setRemoteV(decimal1);
        } else {
            isEquals = equals(value1, value2);
            compareDetail.setKdV(value2);
            compareDetail.setRemoteV(value1);
        }
        compareDetail.setSame(isEquals);
        if(compareDetailList != null){
            compareDetailList.add(compareDetail);
        }
        if(!isEquals) {
            // Logs the raw map values, so a missing key shows as null here even though it was
            // compared as an empty string.
            logger.info(String.format("数据比对存在差异字段：【%1$s】，该字段税局的值为【%2$s】，纳税申报的值为【%3$s】", key, data1.get(key), data2.get(key)));
            return true;
        }
        return false;
    }

    /**
     * An exact match returns true first. Otherwise the values are equal only when both are
     * blank-like (empty, "0", "0.00" or "--"), so "" and "0.00" match while "0" and "0.0" do not.
     */
    private static boolean equals(String value1, String value2) {
        boolean equals = Objects.equals(value1, value2);
        if(!equals){
            return (EmptyCheckUtils.isEmpty(value1) || "0".equals(value1) || "0.00".equals(value1) || "--".equals(value1))
                    && (EmptyCheckUtils.isEmpty(value2) || "0".equals(value2) || "0.00".equals(value2) || "--".equals(value2));
        }
        return true;
    }

    /**
     * Compares the two-decimal string forms, e.g. 1234.5 and 1234.50 both give "1234.50". How ties
     * round is decided by BigDecimalUtil.setScale.
     */
    private static boolean accuracyCalibration(BigDecimal decimal1, BigDecimal decimal2) {
        // 均保留两位小数
        String format1 = BigDecimalUtil.setScale(decimal1, 2).toString();
        String format2 = BigDecimalUtil.setScale(decimal2, 2).toString();
        return format1.equals(format2);
    }

    /**
     * 判断字符串是否包含key按#拆分后的每一段
     */
    public static boolean judgeCellEqual(String para, String key) {
        // Uses plain substring checks per segment, ignoring order and position. For example, para
        // "A#12#b" contains every segment of key "b#2", so the result is true.
        final String[] split = key.split("#");
        for (final String str : split) {
            if (!para.contains(str)) {
                return false;
            }
        }
        return true;
    }
}
