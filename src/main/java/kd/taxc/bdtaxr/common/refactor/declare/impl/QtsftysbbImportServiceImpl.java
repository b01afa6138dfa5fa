/*
 * Imports a general tax-and-surcharge declaration workbook. validExcelData checks the main sheet's
 * title cell for one template. validResultMap passes organisation-scoped checks on dates,
 * template, dynamic rows and zero declarations to QtsftysbbDeclareHelper, and turns a non-OK
 * zero-declaration result into a failure. initImportData scans the dynamic rows under
 * totf_sjfzsf_dtb for the earliest start and latest end date, writes them to the import object and
 * the tcvat_nsrxx header cells, and blanks zszm on rows whose zspm is neither ZspmEnum.DFSLJSJJ
 * nor ZspmEnum.GHJH.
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
import kd.taxc.bdtaxr.common.enums.ZspmEnum;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.refactor.declare.helper.QtsftysbbDeclareHelper;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

public class QtsftysbbImportServiceImpl implements ImportExcelHandler {

    private static final String QTSF_HNTYSBB = "QTSF_HNTYSBB";

    /**
     * Maps each localized zspm name to its zsxm name and is passed to checkDynRowImportData. Two
     * entries share one value and the other two share another, and keys only match cells that
     * carry the same localized text.
     */
    public static final Map<String, String> zspmAndzsxmMap = new HashMap<String,String>(){{
        put(ResManager.loadKDString("工会经费","QtsftysbbImportServiceImpl_0","taxc-bdtaxr-common",new Object[0]), ResManager.loadKDString("其他收入","QtsftysbbImportServiceImpl_1","taxc-bdtaxr-common",new Object[0]));
        put(ResManager.loadKDString("工会筹备金","QtsftysbbImportServiceImpl_2","taxc-bdtaxr-common",new Object[0]), ResManager.loadKDString("其他收入","QtsftysbbImportServiceImpl_1","taxc-bdtaxr-common",new Object[0]));
        put(ResManager.loadKDString("地方水利建设基金","QtsftysbbImportServiceImpl_3","taxc-bdtaxr-common",new Object[0]), ResManager.loadKDString("水利建设专项收入","QtsftysbbImportServiceImpl_4","taxc-bdtaxr-common",new Object[0]));
        put(ResManager.loadKDString("堤围防护费","QtsftysbbImportServiceImpl_5","taxc-bdtaxr-common",new Object[0]), ResManager.loadKDString("水利建设专项收入","QtsftysbbImportServiceImpl_4","taxc-bdtaxr-common",new Object[0]));
    }};


    @Override 
    public String getBillNo(String id, String month) {
        // The number comes only from the totf_tysb_declare_main sequence; id and month are
        // ignored.
        return DeclareServiceHelper.generateSBBNo("totf_tysb_declare_main");
    }

    @Override 
    public ValidDataResultVo validExcelData(Map<String,String> excelDataMap, DynamicObject templateContent) {
        ValidDataResultVo validDataResultVo = ValidDataResultVo.success();


        // Only template number QTSF_TYSBB gets the title check; any other template returns success
        // here.
        if ("QTSF_TYSBB".equals(templateContent.getString("number"))){
            // A mismatch throws KDBizException instead of returning a failed result, so the import
            // stops at once.
            if (!ResManager.loadKDString("通用申报表（税及附征税费）","QtsftysbbImportServiceImpl_6","taxc-bdtaxr-common", new Object[0]).equals(excelDataMap.get(getMainTitleCellKey()))){
                throw new KDBizException(ResManager.loadKDString("请确认sheet页名称为“主表”且表头为“通用申报表（税及附征税费）”。","QtsftysbbImportServiceImpl_7","taxc-bdtaxr-common", new Object[0]));
            }
        }

        return validDataResultVo;
    }

    @Override 
    public ValidDataResultVo validResultMap(ImportDataVo importDataVo, Map<String,String> resultMap, DynamicObject template) {
        // Without an org id every check below is skipped and success is returned.
        if(StringUtils.isEmpty(importDataVo.getOrgId())){
            return ValidDataResultVo.success();
        }
        //校验税款所属期起止日期是否正确
        QtsftysbbDeclareHelper.checkDate(importDataVo,template);
        QtsftysbbDeclareHelper.checkTemplate(importDataVo,template);
        //按征收品目与征收项目的对应关系校验动态行数据
        QtsftysbbDeclareHelper.checkDynRowImportData(resultMap, Long.parseLong(importDataVo.getOrgId()),zspmAndzsxmMap);

        //校验申报数据都为0的情况下是否允许生成零申报。
        BaseResult result = QtsftysbbDeclareHelper.checkZeroDeclareValues(resultMap,false);
        // Any code other than OK becomes a failure carrying the helper's message.
        if( !BaseResult.OK.equals(result.getCode())){
            return ValidDataResultVo.fail(result.getMessage());
        }

        return ValidDataResultVo.success();
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        //对已填报主表数据进行开始日期、结束日期处理
        Date startDate = null;
        Date endDate = null;
        // Keys have the form entity#row#field, so one pass sees the date and zszm cells of every
        // dynamic row.
        for(Map.Entry<String, String> entry : resultMap.entrySet()){
            String key = entry.getKey();
            String[] split = key.split("#");
            if (key.contains("totf_sjfzsf_dtb") && key.contains("startdate")){
                String value = entry.getValue();
                Date startDateTepm = QtsftysbbDeclareHelper.formatDateStr(value, ResManager.loadKDString("税（费） 款所属期起","QtsftysbbImportServiceImpl_8","taxc-bdtaxr-common",new Object[0]));
                // 比较 startDate 和 startDateTepm，并设置startDate
                startDate = startDate != null && (startDate == null || startDateTepm == null || startDate.compareTo(startDateTepm) <= 0) ? startDate : startDateTepm;
            }
            if (key.contains("totf_sjfzsf_dtb") && key.contains("enddate")){
                String value = entry.getValue();
                Date endDateTepm = QtsftysbbDeclareHelper.formatDateStr(value, ResManager.loadKDString("税（费） 款所属期止","QtsftysbbImportServiceImpl_9","taxc-bdtaxr-common",new Object[0]));
                // 比较 endDate 和 endDateTepm，并设置EndDate
                endDate = endDate != null && (endDate == null || endDateTepm == null || endDate.compareTo(endDateTepm) >= 0) ? endDate : endDateTepm;
            }

            //征收品目不是地方水利建设基金或工会筹备金时，清空已填的征收子目
            if (split.length == 3 && "zszm".equals(split[2])){
                // The zspm of the same row index split[1] is fetched directly, so the result does
                // not depend on whether its own entry was visited yet.
                String zszm = resultMap.get("totf_sjfzsf_dtb" + "#"+split[1]+'#'+"zszm");
                String zspm = resultMap.get("totf_sjfzsf_dtb" + "#"+split[1]+'#'+"zspm");
                if(!ZspmEnum.DFSLJSJJ.getName().equals(zspm) && !ZspmEnum.GHJH.getName().equals(zspm) && StringUtil.isNotBlank(zszm)){
                        resultMap.put("totf_sjfzsf_dtb" + "#"+split[1]+'#'+"zszm","");
                }
            }
        }

        // If no dynamic row carries a start or end date, the value stays null and is still set and
        // formatted.
        importDataVo.setStartDate(startDate);
        resultMap.put("tcvat_nsrxx"+"#"+1+'#'+"skssqq", DateUtils.format(startDate));

        importDataVo.setEndDate(endDate);
        resultMap.put("tcvat_nsrxx"+"#"+1+'#'+"skssqz", DateUtils.format(endDate));

    }

    private static String getMainTitleCellKey() {
        return ResManager.loadKDString("主表#0#0","QtsftysbbImportServiceImpl_10","taxc-bdtaxr-common",new Object[0]);
    }

    @Override
    public DynamicObject queryReportExistsId(kd.taxc.bdtaxr.common.vo.ImportDataVo vo) {
        return null;
    }
}
