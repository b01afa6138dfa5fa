/*
 * Defines the hooks an Excel declaration import uses for row mapping, dynamic-row extraction,
 * validation and lookups, with a default body for every one of them. Most defaults are neutral:
 * they return empty maps or lists, a success result, false, or their input unchanged, so an
 * implementer overrides only what its template needs. Only a few defaults do real work:
 * validExcelType matches the template id stored in the sheet data, parseDeclareMainInfos pulls the
 * tax period cells, queryReportExistsId delegates to TemplateUtils, and checkPayRecord rejects
 * periods that already have vouchered or paid payment records.
 */
package kd.taxc.bdtaxr.common.refactor.declare;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public interface ImportExcelHandler {

    /**
     * Key in the parsed Excel map that holds the template id; validExcelType compares its value
     * with the selected template's id.
     */
    String TEMPLATE_ID_KEY = "TEMPLATE_ID#0#0";

    /**
     * 获取动态行和静态行的映射关系
     * key:静态行 value:动态行
     *
     * @param dynRowNoList
     * @return
     */
    default Map<String, String> getDynMapper(String sheetName, List<Map.Entry<String, EntityField>> datas, List<String> dynRowNoList) {
        // An empty map means no static row is mapped to a dynamic row. The templateNumber overload
        // below does not call this one, so an implementer must override whichever one its caller
        // uses.
        return new HashMap<>(16);
    }

    /**
     * 获取动态行和静态行的映射关系
     * key:静态行 value:动态行
     *
     * @param dynRowNoList
     * @return
     */
    default Map<String, String> getDynMapper(String sheetName, List<Map.Entry<String, EntityField>> datas, List<String> dynRowNoList, String templateNumber) {
        return new HashMap<>(16);
    }

    /**
     * 获取动态行
     *
     * @param mapper
     * @return
     */
    default List<String> getDynRows(Map<String, String> mapper) {
        return new ArrayList<>();
    }

    /**
     * 获取动态行的对应的起始行号
     *
     * @param sheetName
     * @param excelDataMap
     * @param dynRows
     * @return
     */
    default List<Map.Entry<String, String>> getDynStartRows(String sheetName, Map<String, String> excelDataMap, List<String> dynRows) {
        return new ArrayList<>();
    }

    /**
     * Independent of the three-argument overload; the default ignores templateNumber and returns
     * an empty list.
     */
    default List<Map.Entry<String, String>> getDynStartRows(String sheetName, Map<String, String> excelDataMap, List<String> dynRows, String templateNumber) {
        return new ArrayList<>();
    }

    /**
     * 校验动态行数据
     *
     * @param dynRowDatas
     * @return
     */
    default ValidDataResultVo checkDynData(Map<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>> dynRowDatas, String sheetName) {
        return ValidDataResultVo.success();
    }

    /**
     * 校验Excel模板中的数据是否正确
     *
     * @param excelDataMap
     * @return
     */
    default ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        return ValidDataResultVo.success();
    }

    /**
     * 校验引入的数据的合理性
     *
     * @param importDataVo
     * @param resultMap
     * @param template
     * @return
     */
    default ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap, DynamicObject template) {
        return ValidDataResultVo.success();
    }

    /**
     * 初始化引入数据
     *
     * @param importDataVo
     * @param resultMap
     */
    default void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
    }

    /**
     * 是否由外部处理平铺行数据
     *
     * @return
     */
    default boolean isHandleGetDynData() {
        // Returns false by default; overriding getDynDatas alone does not change this flag.
        return false;
    }

    /**
     * 获取动态行的数据
     * 适用于非常规模板的处理
     *
     * @param excelDataMap
     * @return List<Values>
     */
    default Map<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>> getDynDatas(Map<String, String> excelDataMap, String sheetName) {
        return new HashMap<>(4);
    }

    /**
     * 获取动态行的数据
     * 适用于非常规模板的处理
     *
     * @param excelDataMap
     * @return List<Values>
     */
    default Map<String, List<Map.Entry<String, List<Map.Entry<String, String>>>>> getDynDatas(Map<String, String> excelDataMap, String sheetName, String templateNumber) {
        // Like the two-argument version, this ignores its arguments and returns an empty map;
        // neither overload calls the other.
        return new HashMap<>(4);
    }

    /**
     * 获取模板对应的静态行的偏移
     *
     * @param templateId
     * @param sheetsMaps
     * @param excelDataMap
     * @return
     */
    default Map<String, Integer> getOffsetsWithTemplate(Long templateId, Map<String, List<Map.Entry<String, EntityField>>> sheetsMaps, Map<String, String> excelDataMap, DynamicObject templateContent) {
        // Every cell key of every sheet is set to offset 0, and the other arguments are unused.
        // Keys repeated across sheets collapse into one entry, e.g. sheets {S1:[A1,A2], S2:[A1]}
        // give {A1:0, A2:0}.
        Map<String, Integer> offsets = new HashMap<>(32);
        sheetsMaps.entrySet().stream().forEach(s -> s.getValue().forEach(ss -> {
            Integer integer = offsets.put(ss.getKey(), 0);
        }));
        return offsets;
    }

    /**
     * 校验引入数据类型与模板类型一致
     *
     * @param excelDataMap
     * @param templateContent
     * @return
     */
    default ValidDataResultVo validExcelType(Map<String, String> excelDataMap, DynamicObject templateContent) {
        // The template's id must not be null. If the Excel map has no TEMPLATE_ID_KEY entry, get
        // returns null, equals is false and the fail result is returned.
        if (templateContent.getString("id").equals(excelDataMap.get(TEMPLATE_ID_KEY))) {
            return ValidDataResultVo.success();
        }
        return ValidDataResultVo.fail(ResManager.loadKDString("请确保引入的申报表和选择的模版类型一致。", "ImportExcelHandler_0", "taxc-bdtaxr-common", new Object[0]));
    }

    /**
     * 获取模板对应的billNo
     *
     * @param id
     * @param skssqz
     * @return
     */
    default String getBillNo(String id, String skssqz) {
        // The default bill number is the id itself; skssqz is ignored.
        return id;
    }

    /**
     * 查询是否存在重复的申报表
     *
     * @param vo 参数
     */
    default DynamicObject queryReportExistsId(ImportDataVo vo) {
        return TemplateUtils.queryReportExistsId(vo.getOrgId(), vo.getTemplateTypeId(), vo.getStartDate(), vo.getEndDate(), vo.getTaxLimit());
    }

    /**
     * 由外部提供处理平铺数据的能力
     *
     * @param sheetName
     * @return
     */
    default Supplier<Function<Map.Entry<String, String>, String>> getSupplier(String sheetName) {
        // Identity mapping: each supplied function returns the entry's value unchanged, so
        // flattened rows keep their raw cell text.
        return () -> s -> s.getValue();
    }

    default Map<String, Object> parseDeclareMainInfos(Map<String, String> importExcelDataMap,
                                                      Map<String, List<Map.Entry<String, EntityField>>> sheetsMaps, String typeId) {
        Map<String, Object> resultMap = new HashMap<>(16);
        // Only cells whose field id is one of these two period fields are copied into the result.
        List<String> columns = Lists.newArrayList("skssqq", "skssqz");
        for (Map.Entry<String, List<Map.Entry<String, EntityField>>> entry : sheetsMaps.entrySet()) {
            String sheet = entry.getKey();
            List<Map.Entry<String, EntityField>> cells = entry.getValue();
            {
                // The value is looked up by the cell key, so a cell missing from the Excel map is
                // stored as null. If several cells share a field id, the one visited last in
                // sheetsMaps iteration order wins.
                cells.stream().filter(cell -> columns.contains(cell.getValue().getFieldId()))
                        .forEach(cell -> resultMap.put(cell.getValue().getFieldId(), importExcelDataMap.get(cell.getKey())));
            }
        }
        // templateType is always present, even when no period cell was found.
        resultMap.put("templateType", typeId);
        return resultMap;
    }

    /**
     * 校验是否存在已生成凭证的申报数据
     * 或者是否存在已缴纳的申报数据
     *
     * @param orgid
     * @param startDate
     * @param endDate
     * @param nsrtype
     */
    default void checkPayRecord(String orgid, Date startDate, Date endDate, String nsrtype) {
        // 校验缴款单生成凭证
        QFilter orgFilter = new QFilter("org", "=", Long.parseLong(orgid));
        QFilter nsrtypeFilter = new QFilter("nsrtype", "=", nsrtype);
        // Both dates must match exactly, so a payment record with a different or overlapping
        // period is not matched.
        QFilter dateFilter = new QFilter("skssqq", "=", startDate).and(new QFilter("skssqz", "=", endDate));
        QFilter voucherFilter = new QFilter("isvoucher", "=", "1");
        // The voucher check runs first, so when both conditions hold, the voucher message is the
        // one thrown.
        boolean isVoucher = QueryServiceHelper.exists("bdtaxr_pay_record", new QFilter[]{orgFilter, dateFilter, nsrtypeFilter, voucherFilter});
        if (isVoucher) {
            throw new KDBizException(ResManager.loadKDString("引入失败，当前税务组织在相同的税期下已存在缴款单生成凭证的申报表，请先删除凭证或通过更正申报修正数据。", "ImportExcelHandler_1", "taxc-bdtaxr-common", new Object[0]));
        }
        // 校验当前申报表是否已缴纳
        QFilter paystatusFilter = new QFilter("paystatus", "=", "1");
        // Reuses the org, period and nsrtype filters and swaps the voucher condition for the
        // paid-status condition.
        boolean payed = QueryServiceHelper.exists("bdtaxr_pay_record", new QFilter[]{orgFilter, dateFilter, nsrtypeFilter, paystatusFilter});
        if (payed) {
            throw new KDBizException(ResManager.loadKDString("引入失败，当前申报表已缴款，请先取消缴款或通过更正申报修正数据。", "ImportExcelHandler_2", "taxc-bdtaxr-common", new Object[0]));
        }
    }
}
