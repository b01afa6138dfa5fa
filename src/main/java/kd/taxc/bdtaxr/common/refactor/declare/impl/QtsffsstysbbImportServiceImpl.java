/*
 * Imports the general non-tax revenue declaration (非税收入通用申报表) from Excel. It checks the main
 * sheet's header and derives the declaration period from every period-start and period-end cell in
 * the data. It then validates fee items against their projects and checks zero-declaration values
 * through QtsftysbbDeclareHelper. Bill numbers always come from the totf_sjfzsf_dtb sequence,
 * whatever id or month is passed in. queryReportExistsId always returns null, so no existing
 * report is ever matched.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.declare.helper.DeclareServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.refactor.declare.helper.QtsftysbbDeclareHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

/*
    非税收入通用申报表数据引入
 */
public class QtsffsstysbbImportServiceImpl implements ImportExcelHandler {

    /**
     * 征收品目映射征收项目
     */
    public static final Map<String, String> zspmAndzsxmMap = new HashMap<String, String>() {{
        // Keys are item names as they appear in the sheet and values are their project names; the
        // three 水土保持补偿费收入 sub-items and the bare item all map to the same project, and the whole
        // map is passed to checkDynRowData.
        put(ResManager.loadKDString("城镇垃圾处理费", "QtsffsstysbbImportServiceImpl_0", "taxc-bdtaxr-common", new Object[0]),
                ResManager.loadKDString("建设行政事业性收费收入", "QtsffsstysbbImportServiceImpl_1", "taxc-bdtaxr-common", new Object[0]));
        put(ResManager.loadKDString("地方水利建设基金", "QtsffsstysbbImportServiceImpl_2", "taxc-bdtaxr-common", new Object[0]),
                ResManager.loadKDString("水利建设专项收入", "QtsffsstysbbImportServiceImpl_3", "taxc-bdtaxr-common", new Object[0]));

        put(ResManager.loadKDString("水土保持补偿费收入", "QtsffsstysbbImportServiceImpl_9", "taxc-bdtaxr-common", new Object[0]),ResManager.loadKDString("水土保持补偿费收入", "QtsffsstysbbImportServiceImpl_9", "taxc-bdtaxr-common", new Object[0]));
        put(ResManager.loadKDString("水土保持补偿费收入-建设期收入", "QtsffsstysbbImportServiceImpl_10", "taxc-bdtaxr-common", new Object[0]),ResManager.loadKDString("水土保持补偿费收入", "QtsffsstysbbImportServiceImpl_9", "taxc-bdtaxr-common", new Object[0]));
        put(ResManager.loadKDString("水土保持补偿费收入-开采期收入", "QtsffsstysbbImportServiceImpl_11", "taxc-bdtaxr-common", new Object[0]),ResManager.loadKDString("水土保持补偿费收入", "QtsffsstysbbImportServiceImpl_9", "taxc-bdtaxr-common", new Object[0]));
        put(ResManager.loadKDString("水土保持补偿费收入-其他收入", "QtsffsstysbbImportServiceImpl_12", "taxc-bdtaxr-common", new Object[0]),ResManager.loadKDString("水土保持补偿费收入", "QtsffsstysbbImportServiceImpl_9", "taxc-bdtaxr-common", new Object[0]));

    }};

    /**
     * 生成单据编号
     *
     * @return 申报编号
     */
    @Override
    public String getBillNo(String id, String month) {
        return DeclareServiceHelper.generateSBBNo("totf_sjfzsf_dtb");
    }

    /**
     * 引入的数据结果校验
     * 1.征收品目与征收项目校验
     * 2.零申报数据校验
     *
     * @return 校验结果
     */
    @Override
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String, String> resultMap,DynamicObject template) {
        // An import without an org id passes at once, with neither the item check nor the
        // zero-declaration check run; otherwise the id must parse as a long.
        if (StringUtils.isEmpty(importDataVo.getOrgId())) {
            return ValidDataResultVo.success();
        }
        //征收品目与征收项目校验
        QtsftysbbDeclareHelper.checkDynRowData(resultMap, Long.parseLong(importDataVo.getOrgId()), zspmAndzsxmMap);
        //零申报数据校验
        BaseResult<Object> result = QtsftysbbDeclareHelper.checkZeroDeclareValues(resultMap,false);
        // Only a non-OK code from the zero-declaration check becomes a failed result carrying its
        // message.
        if (!BaseResult.OK.equals(result.getCode())) {
            return ValidDataResultVo.fail(result.getMessage());
        }
        return ValidDataResultVo.success();
    }

    /**
     * 模板编号为QTSF_FSSTYSBB时，校验引入文件“主表”的表头是否为“非税收入通用申报表”
     *
     * @param excelDataMap    引入的文件的内容
     * @param templateContent 模板的内容
     * @return 校验结果
     */
    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        ValidDataResultVo validDataResultVo = ValidDataResultVo.success();
        // Other template numbers always pass; for QTSF_FSSTYSBB, a missing or different header
        // cell throws instead of returning a failed result.
        if ("QTSF_FSSTYSBB".equals(templateContent.getString("number")) &&
                !ResManager.loadKDString("非税收入通用申报表", "QtsffsstysbbImportServiceImpl_4", "taxc-bdtaxr-common", new Object[0]).equals(excelDataMap.get(getSheetName1()))) {
            throw new KDBizException(ResManager.loadKDString("请确认sheet页名称为“主表”且表头为“非税收入通用申报表”。", "QtsffsstysbbImportServiceImpl_5", "taxc-bdtaxr-common", new Object[0]));
        }
        return validDataResultVo;
    }

    /**
     * 初始化引入数据的基本信息
     *
     * @param importDataVo 引入数据对象
     * @param resultMap    引入结果
     */
    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        Date startDate = null, endDate = null;
        // 只取 key 包含 totf_sjfzsf_dtb 的起止日期，所属期起取最早值，所属期止取最晚值
        for (Map.Entry<String, String> entry : resultMap.entrySet()) {
            String key = entry.getKey();
            // Only keys containing both totf_sjfzsf_dtb and startdate, or both totf_sjfzsf_dtb and
            // enddate, are used; each value that is not blank must parse, or formatDateStr's error
            // stops the import.
            if (key.contains("totf_sjfzsf_dtb") && key.contains("startdate")) {
                Date startDateTepm = QtsftysbbDeclareHelper.formatDateStr(entry.getValue(), ResManager.loadKDString("税（费） 款所属期起", "QtsffsstysbbImportServiceImpl_6", "taxc-bdtaxr-common", new Object[0]));
                // Keeps the earliest start: a null running value takes the new date, a null new
                // date keeps the running value, and otherwise the smaller one wins, so rows
                // starting in March and then January give January whatever order the map yields.
                startDate = startDate != null && (startDate == null || startDateTepm == null || startDate.compareTo(startDateTepm) <= 0) ? startDate : startDateTepm;
            }
            if (key.contains("totf_sjfzsf_dtb") && key.contains("enddate")) {
                Date endDateTepm = QtsftysbbDeclareHelper.formatDateStr(entry.getValue(), ResManager.loadKDString("税（费） 款所属期止", "QtsffsstysbbImportServiceImpl_7", "taxc-bdtaxr-common", new Object[0]));
                // Mirror of the start rule that keeps the latest end, so ends in June and then
                // April give June.
                endDate = endDate != null && (endDate == null || endDateTepm == null || endDate.compareTo(endDateTepm) >= 0) ? endDate : endDateTepm;
            }
        }
        importDataVo.setStartDate(startDate);
        resultMap.put("tcvat_nsrxx#1#skssqq", DateUtils.format(startDate));
        importDataVo.setEndDate(endDate);
        resultMap.put("tcvat_nsrxx#1#skssqz", DateUtils.format(endDate));
    }

    /**
     * 不查询已申报数据
     *
     * @param vo 前端传进来数据的封装对象
     * @return 始终返回null
     */
    @Override
    public DynamicObject queryReportExistsId(ImportDataVo vo) {
        return null;
    }
    /**
     * Key of the cell that must hold the header title on the sheet named 主表.
     */
    private static String getSheetName1() {
        return ResManager.loadKDString("主表#0#0", "QtsffsstysbbImportServiceImpl_8", "taxc-bdtaxr-common", new Object[0]);
    }
}
