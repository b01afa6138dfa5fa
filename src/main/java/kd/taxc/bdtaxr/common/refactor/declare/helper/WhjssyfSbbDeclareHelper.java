/*
 * Checks a declaration's flattened cell values, keyed as table#row#field, for an org before
 * saving. It first reads the license check and the org's zero-declaration parameter, and it fails
 * when a license check is requested and neither flag allows the save. For a zero-declaring org it
 * then requires every configured zero field to be empty or 0, and any row other than "1" in the
 * deduction-list table is rejected.
 */
package kd.taxc.bdtaxr.common.refactor.declare.helper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.enums.ZspmEnum;
import kd.taxc.bdtaxr.common.helper.tctb.taxclicense.TaxcLicenseCheckDataServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;

public class WhjssyfSbbDeclareHelper {
    /**
     * The org id is read from row 1 of the taxpayer-info table.
     */
    private static final String ORG_KEY = "tcvat_nsrxx#1#org";
    
    public static BaseResult<Object> checkZeroDeclareValues(Map<String, String> resultMap, boolean checkLicense) {
        // The org key must be present and numeric, or parseLong throws.
        Long orgId = Long.parseLong(resultMap.get(ORG_KEY));
        String orgName = resultMap.get("tcvat_nsrxx#1#nsrmc");
        
        TaxResult<Boolean> licenseResult = TaxcLicenseCheckDataServiceHelper.check(orgId, "totf");
        boolean hasLicense = Boolean.FALSE.equals(licenseResult.getData());
        ZspmEnum zspmEnum = ZspmEnum.WHSYJSF;
        String zeroDeclareName = zspmEnum.getParamKey();
        boolean zerodeclare = SystemParamUtil.getZeroDeclareParameter("totf", zeroDeclareName, orgId);

        // Failure here needs all three conditions to hold, so passing checkLicense as false skips
        // this gate.
        if (checkLicense && !hasLicense && !zerodeclare) {
            return BaseResult.fail(String.format(ResManager.loadKDString("组织“%s”许可尚未激活且非核定零申报，保存失败。",
                    "WhjssyfSbbDeclareHelper_1", "taxc-bdtaxr-common", new Object[0]), orgName));
        }

        if (zerodeclare) {
            List<String> zeroFields = zspmEnum.getZeroFields();
            HashMap<String, Set<String>> zeroFieldMap = new HashMap<>(4);
            for (String zeroField : zeroFields) {
                // Zero-field entries such as "tab#fld" are grouped by table; entries without "#"
                // are ignored, and parts after the second are ignored too.
                if (zeroField.contains("#")) {
                    String[] split = zeroField.split("#");
                    String table = split[0];
                    String field = split[1];

                    if (!EmptyCheckUtils.isNotEmpty(table) || !EmptyCheckUtils.isNotEmpty(field)) {
                        continue;
                    }

                    // getOrDefault followed by put adds the field to that table's existing set, or
                    // to a new set for a new table.
                    Set<String> orDefault = zeroFieldMap.getOrDefault(table, new HashSet<>(4));
                    orDefault.add(field);
                    zeroFieldMap.put(table, orDefault);
                }
            }

            // 零申报字段是否全部为0或为空
            boolean allZero = true;
            // 是否存在动态行（行次非 1）
            boolean haveDynRow = false;
            for (Map.Entry<String, String> entry : resultMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!key.contains("#")) {
                    continue;
                }
                String[] split = key.split("#");
                String table = split[0];
                // Only keys of exactly three parts (table, row, field) are checked; other keys are
                // skipped.
                if (split.length != 3) {
                    continue;
                }
                // A zero field fails the check only when it has a non-empty value that is not
                // numerically 0, so "0.00" still counts as zero.
                if (zeroFieldMap.containsKey(table) && allZero) {
                    if (zeroFieldMap.get(table).contains(split[2])) {
                        if (EmptyCheckUtils.isNotEmpty(value)) {
                            if (BigDecimalUtil.toBigDecimal(value).compareTo(BigDecimal.ZERO) != 0) {
                                allZero = false;
                            }
                        }
                    }
                }
                // Any row other than "1" in the deduction-list table counts as a dynamic row,
                // whatever its values are.
                if ("totf_whsyjsf_ysfwjcxmqd".equals(table)
                        && !haveDynRow && !"1".equals(split[1])) {
                    haveDynRow = true;
                }

                // The loop stops at the first violation, because one is enough to reject the save.
                if (haveDynRow || !allZero) {
                    break;
                }
            }
            if (haveDynRow || !allZero) {
                return BaseResult.fail(String.format(
                        ResManager.loadKDString("“税务组织：%s”文化事业建设费为“核定零申报”，申报表中“主表”的金额全部为0或为空，且“应税服务减除项目清单”为空。",
                                "WhjssyfSbbDeclareHelper_2", "taxc-bdtaxr-common", new Object[0]), orgName));
            }
        }
        // Orgs that are not zero-declaring reach this point once they pass the license gate.
        return BaseResult.ok();
    }
}
