/*
 * Validates and enriches financial-statement imports through a handler instance that carries state
 * between calls. validExcelData stores the template and, for template FR0011 only, checks that the
 * report dates read from the four statement sheets agree and have a YYYY-MM-DD shape.
 * initImportData then reads that stored template to fill declaration header fields in resultMap.
 * It also sets the amount-column labels for FR0003 and FR0008 by period type, and runs
 * organization, accounting-standard and existing-report checks through DeclareCheckFacility.
 */
package kd.taxc.bdtaxr.common.refactor.declare.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.refactor.declare.ImportExcelHandler;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.finance.DeclareCheckFacility;
import kd.taxc.bdtaxr.common.vo.ImportDataVo;
import kd.taxc.bdtaxr.common.vo.ValidDataResultVo;

import org.apache.commons.lang3.ObjectUtils;

public class FinanceImportHandlerImpl implements ImportExcelHandler {

    /**
     * Held per handler instance. validExcelData sets it and initImportData reads it, so
     * validExcelData must run first on the same handler path.
     */
    private DynamicObject template = null;
    /**
     * Keys into excelDataMap, one per statement sheet, each naming where that sheet's report date
     * is read; built through ResManager, so a key follows the resource text.
     */
    private static List<String> declareDate = new ArrayList<>(16);
    static {

        declareDate.add(ResManager.loadKDString("资产负债表#3#5","FinanceImportHandlerImpl_0","taxc-bdtaxr-common",new Object[0]));//sheet和开始行
        declareDate.add(ResManager.loadKDString("利润表#3#3","FinanceImportHandlerImpl_1","taxc-bdtaxr-common",new Object[0]));
        declareDate.add(ResManager.loadKDString("现金流量表#3#3","FinanceImportHandlerImpl_2","taxc-bdtaxr-common",new Object[0]));
        declareDate.add(ResManager.loadKDString("所有者权益变动表#3#12","FinanceImportHandlerImpl_3","taxc-bdtaxr-common",new Object[0]));
    }

    @Override
    public ValidDataResultVo validExcelData(Map<String, String> excelDataMap, DynamicObject templateContent) {
        template = templateContent;
        // A set, so sheets that repeat the same date collapse into one entry: three sheets giving
        // the same value and one blank sheet leave a size of 1.
        Set<String> reportDates=new HashSet<>();
        if ("FR0011".equalsIgnoreCase(templateContent.getString("number"))) {
            for (String s : declareDate) {//循环遍历得到对应申报日期
                if(!ObjectUtils.isEmpty(excelDataMap.get(s))){
                    reportDates.add(excelDataMap.get(s));
                }
            }
            // Two or more distinct dates fail the import, while an empty set, where no sheet gave
            // a date, passes and skips the format check below.
            if(reportDates.size() != 1 && !ObjectUtils.isEmpty(reportDates)){
                throw new KDBizException(ResManager.loadKDString("报送日期不唯一，请检查报送日期正确性。", "FinanceImportHandlerImpl_4", "taxc-bdtaxr-common", new Object[0]));
            }
            if(reportDates.size() == 1){
                String reportDate="";
                // The set holds exactly one element here, so the loop only takes that element.
                for (String date : reportDates) {
                    reportDate = date;

                }
                // Checks the shape only (four digits, dash, two digits, dash, two digits), so a
                // month or day out of range still matches.
                String regex="^\\d{4}-\\d{2}-\\d{2}$";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(reportDate);
                boolean matches = matcher.matches();
                if(!matches){
                    throw new KDBizException(ResManager.loadKDString("“报送日期”请改为YYYY-MM-DD的格式。", "FinanceImportHandlerImpl_5", "taxc-bdtaxr-common", new Object[0]));
                }
            }
        }
        // Templates other than FR0011 reach this point without any date check.
        return ValidDataResultVo.success();
    }

    @Override
    public void initImportData(ImportDataVo importDataVo, Map<String, String> resultMap) {
        // A filled header report date marks the record as declared, with the current user as
        // declarer and type 0; without one the record stays in editing status.
        String sbrq = resultMap.get("tcvat_nsrxx#1#sbrq");
        //表头申报日期非空
        if(!ObjectUtils.isEmpty(sbrq)){
            resultMap.put("tcvat_nsrxx#1#declaretype", "0");//0表示报税
            resultMap.put("tcvat_nsrxx#1#sbrq", sbrq);
            resultMap.put("tcvat_nsrxx#1#declarer", String.valueOf(RequestContext.get().getCurrUserId()));
            resultMap.put("tcvat_nsrxx#1#declarestatus", "declared");
        }else {
            resultMap.put("tcvat_nsrxx#1#declarestatus", "editing");
        }
        String orgid = importDataVo.getOrgId();
        String orgName = importDataVo.getOrgName();
        Date startDate = importDataVo.getStartDate();
        Date endDate = importDataVo.getEndDate();
        //设置明细年累计和本月数（金额）的字段名称
        String templateNumber = template.getString("number");
        if("FR0003".equals(templateNumber) || "FR0008".equals(templateNumber)){
            //按所属期判断期限类型：为年则按本年累计金额列，其他情况均按本月金额列
            String taxLimit = DateUtils.getTaxLimit2(startDate, endDate);
            //为年取上年金额否则取本年累计金额
            if ("year".equals(taxLimit)){
                // For a yearly period both labels move one step back from the monthly case: the
                // cumulative column reads the prior-year amount and the period column reads the
                // year-to-date amount.
                resultMap.put("tcvvt_finance_xqyjbxx#1#ljjemc",ResManager.loadKDString("上年金额","FinanceImportHandlerImpl_6","taxc-bdtaxr-common",new Object[0]));
                resultMap.put("tcvvt_finance_xqyjbxx#1#qsjemc",ResManager.loadKDString("本年累计金额","FinanceImportHandlerImpl_7","taxc-bdtaxr-common",new Object[0]));
            }else {
                resultMap.put("tcvvt_finance_xqyjbxx#1#ljjemc",ResManager.loadKDString("本年累计金额","FinanceImportHandlerImpl_7","taxc-bdtaxr-common",new Object[0]));
                resultMap.put("tcvvt_finance_xqyjbxx#1#qsjemc",ResManager.loadKDString("本月金额","FinanceImportHandlerImpl_8","taxc-bdtaxr-common",new Object[0]));
            }
        }
        // Checks run only when both a template and an org id are present, and the org id must
        // parse as a long or parseLong throws NumberFormatException; the period and
        // existing-report checks also need both dates.
        if(!ObjectUtils.isEmpty(template) && !ObjectUtils.isEmpty(orgid)){
            DeclareCheckFacility.checkAccountstandard(template.getString("number"), Long.parseLong(orgid));
            if (!ObjectUtils.isEmpty(startDate) && !ObjectUtils.isEmpty(endDate)) {
                DeclareCheckFacility.checkOrgAndDate(template, orgid, null, startDate, endDate);
                DeclareCheckFacility.queryExistsbb(Long.parseLong(orgid),orgName,startDate,endDate,template);
            }
        }
    }
}
