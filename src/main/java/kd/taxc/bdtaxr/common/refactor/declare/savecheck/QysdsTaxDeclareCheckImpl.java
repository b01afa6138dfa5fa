/*
 * Validates an enterprise income tax declaration at two points. On save, the chosen items in two
 * dynamic-row groups have their dependent amounts or ratios range-checked first. Then changes to
 * the small-low-profit flag are checked against the reduction items chosen in the
 * "tccit_qysds_ext_dyn3" rows, and a changed operator number is checked against the 18-digit ID
 * pattern. On each edit of a "tccit_qysds_ext_dyn3" cell, item ids are resolved to item numbers
 * through "tpo_discount_tree" and conflicting combinations are rejected by throwing
 * KDBizException. The rows of organisations found in "tctb_org_group_latest" for the period are
 * exempt from that rejection.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class QysdsTaxDeclareCheckImpl implements TaxDeclareCheckHandler {

    /**
     * The pattern matches 18 characters: six digits for the region with a non-zero first digit, a
     * four-digit year starting 1-9, month 01-12, a two-digit day, three digits, and a final digit
     * or X/x.
     */
    public static final String REGEX_ID_CARD18 = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9Xx])$";


    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {

        // A null update map skips both checks, even when dynamic rows are present.
        if (updateMap == null) {
            return BaseResult.ok();
        }

        // Dynamic-row ranges are checked first, and their failure is returned before the flag and
        // operator checks run.
        BaseResult dynCheckResult = checkDynRowValues(responseModel, newDataMap);
        if (!BaseResult.OK.equals(dynCheckResult.getCode())) {
            return dynCheckResult;
        }
        return checkIsMinCompany(updateMap, newDataMap);
    }

    @Override
    public Boolean dynCheck(Map<String, String> data, String cellId, String number) {
        return checkDyn3(data, cellId, number);
    }

    private static final String SKSSQQ = "tcvat_nsrxx#1#skssqq";
    private static final String SKSSQZ = "tcvat_nsrxx#1#skssqz";

    /**
     * Returns true for null data and for any cell outside the dyn3 rows. Conflicts are reported by
     * throwing, never by returning false.
     */
    private Boolean  checkDyn3(Map<String, String> data, String cellId, String number) {
        if(null != data && cellId.startsWith("tccit_qysds_ext_dyn3")) {
            // 减免税额
            String orgid = data.get("tcvat_nsrxx#1#org");
            String skssqq = data.get(SKSSQQ);
            String skssqz = data.get(SKSSQZ);
            if(StringUtil.isBlank(orgid) || StringUtil.isBlank(skssqq) || StringUtil.isBlank(skssqz)) {
                throw new KDBizException(ResManager.loadKDString("申报表组织属期不能为空！", "QysdsTaxDeclareCheckImpl_0", "taxc-bdtaxr-common"));
            }
            // Long.parseLong throws NumberFormatException if the organisation value is not
            // numeric.
            boolean independenceOrg = isIndependenceOrg(Long.parseLong(orgid), DateUtils.stringToDate(skssqq),DateUtils.stringToDate(skssqz));
            if (independenceOrg) {
                return true;
            }

            // These are the only item numbers that may be paired with JMSE00601, and they may be
            // paired only with it.
            List<String> checkList = Arrays.asList("JMSE00301A", "JMSE00302A", "JMSE00303A", "JMSE00304A",
                    "JMSE00305A", "JMSE00308A", "JMSE00309A", "JMSE00302B", "JMSE00303B",
                    "JMSE00304B", "JMSE00306B", "JMSE00307B", "JMSE00308B", "JMSE00309B", "JMSE00602");

            // The cell being edited is excluded, so replacing a row's own item is not counted
            // against itself. Zero ids are kept here and only dropped at the count check.
            List<Long> collect = data.entrySet().stream()
                    .filter(e -> e.getKey().startsWith("tccit_qysds_ext_dyn3"))
                    .filter(e -> e.getKey().endsWith("item"))
                    .filter(e -> StringUtil.isNotEmpty(e.getValue()))
                    .filter(e -> !cellId.equals(e.getKey()))
                    .map(e -> Long.parseLong(e.getValue()))
                    .collect(Collectors.toList());

            DynamicObjectCollection numbers = QueryServiceHelper.query("tpo_discount_tree", "number", new QFilter[]{new QFilter("id", "in", collect)});

            //没有已有的减免所得税优惠明细的优惠项（同一个）
            if (numbers.size() <= 0) {
                return true;
            }


            // Two other rows with non-zero items plus the edited one would make three entries, so
            // more than one other entry is rejected.
            List<Long> existCount = collect.stream().filter(e -> 0L != e).collect(Collectors.toList());
            if (existCount.size() > 1) {
                throw new KDBizException(ResManager.loadKDString("该减免所得税额条目，不允许超过两条！", "QysdsTaxDeclareCheckImpl_1", "taxc-bdtaxr-common"));
            }
            // After the count check at most one other non-zero id remains, so the first returned
            // record supplies the existing row's item number.
            String oldNumber = numbers.get(0).getString("number");

            //已有可享受除小型微利企业外的全部税额减免优惠项目时，不允许再选其他项目
            if ("JMSE00100".equals(oldNumber) && !"JMSE00100".equals(number)) {
                throw new KDBizException(ResManager.loadKDString("存在相冲突的减免所得税额优惠项目，请重新选择。", "QysdsTaxDeclareCheckImpl_2", "taxc-bdtaxr-common"));
            }

            // Combined with the next two checks, each pairing is allowed only as follows:
            // JMSE00100 with JMSE00100, JMSE00601 with a list member, and a list member with
            // JMSE00601. An existing JMSE00601 and a new JMSE00302A pass all four checks.
            if ("JMSE00601".equals(oldNumber) && !checkList.contains(number)) {
                throw new KDBizException(ResManager.loadKDString("存在相冲突的减免所得税额优惠项目，请重新选择。", "QysdsTaxDeclareCheckImpl_2", "taxc-bdtaxr-common"));
            }

            if (checkList.contains(oldNumber) && !"JMSE00601".equals(number)) {
                throw new KDBizException(ResManager.loadKDString("存在相冲突的减免所得税额优惠项目，请重新选择。", "QysdsTaxDeclareCheckImpl_2", "taxc-bdtaxr-common"));
            }

            // Any existing item outside JMSE00100, JMSE00601 and the list forbids adding a second
            // item of any kind.
            if (!"JMSE00100".equals(oldNumber) && (!checkList.contains(oldNumber) && !"JMSE00601".equals(oldNumber))) {
                throw new KDBizException(ResManager.loadKDString("存在相冲突的减免所得税额优惠项目，请重新选择。", "QysdsTaxDeclareCheckImpl_2", "taxc-bdtaxr-common"));
            }


        }
        return true;
    }


    /**
     * The query checks whether a record exists for this organisation with tax type qysds,
     * billstatus "C" and status "2". The record must take effect on or before the period start and
     * have no invalid date, or one on or after the period end, so it covers the whole period.
     */
    private boolean isIndependenceOrg(long orgId, Date startDate, Date endDate) {

        QFilter q1 = new QFilter("orgrow.orgid", "=", orgId);
        QFilter q2 = new QFilter("taxtype", "=", "qysds");
        QFilter q3 = new QFilter("billstatus", "=", "C");
        QFilter q4 = new QFilter("effectdate", "<=", startDate);
        QFilter q5 = new QFilter("invaliddate", "is null", null)
                .or(new QFilter("invaliddate", ">=", endDate));
        QFilter q6 = new QFilter("status", "=", "2");

        return QueryServiceHelper.exists("tctb_org_group_latest", new QFilter[]{q1, q2, q3,q4,q5,q6});
    }




    /**
     * Both the plain and the "#1"-suffixed row numbers are recognised for each group. The first
     * failing group ends the loop, and groups with other numbers are ignored.
     */
    private BaseResult checkDynRowValues(DeclareResponseModel responseModel, Map<String, String> newDataMap) {
        if (responseModel == null || CollectionUtils.isEmpty(responseModel.getDynRowList())) {
            return BaseResult.ok();
        }


        for (DynamicRowModel dynamicRowModel : responseModel.getDynRowList()) {
            String dynRowNo = dynamicRowModel.getDynRowNo();
            List<Map<String, String>> rowList = dynamicRowModel.getRowList();
            if (rowList == null || rowList.size() == 0) {
                continue;
            }

            if ("tccit_qysds_a100000_dyn_a_1#1".equals(dynRowNo) || "tccit_qysds_a100000_dyn_a_1".equals(dynRowNo)) {
                //安置残疾人员,判断是否为0
                BaseResult result = checkDynARows(dynamicRowModel.getRowList(), newDataMap);
                if (!BaseResult.OK.equals(result.getCode())) {
                    return result;
                }
            } else if ("tccit_qysds_a100000_dyn_b_1#1".equals(dynRowNo) || "tccit_qysds_a100000_dyn_b_1".equals(dynRowNo)) {
                //西部鼓励类企业主营业务收入占比、个人股东持股比例
                BaseResult result = checkDynBRows(dynamicRowModel.getRowList(), newDataMap);
                if (!BaseResult.OK.equals(result.getCode())) {
                    return result;
                }
            }
        }
        return BaseResult.ok();
    }

    /**
     * The item key is taken from the row, but its value and the salary value are read from the new
     * data map. Only rows whose item equals the one target id are checked.
     */
    private BaseResult checkDynARows(List<Map<String, String>> rowList, Map<String, String> newDataMap) {
        String targetItem = "2154653731986232326";

        for (Map<String, String> row : rowList) {

            String itemKey = row.keySet().stream()
                    .filter(k -> k.endsWith("item"))
                    .findFirst()
                    .orElse("");

            if (StringUtil.isBlank(itemKey)) {
                continue;
            }

            String itemValue = newDataMap.get(itemKey);
            if (!targetItem.equals(itemValue)) {
                continue;
            }

            // Every "item" in the key becomes "salary", for example "x#1#item" becomes
            // "x#1#salary".
            String salaryKey = itemKey.replace("item", "salary");
            String salaryStr = newDataMap.get(salaryKey);

            if(StringUtil.isBlank(salaryStr)) {
                String msg = ResManager.loadKDString("《A100000》主表第22行分录行残疾人员数量异常\n" +
                        "享受安置残疾人员所支付的工资加计扣除政策，残疾人员数量应大于0", "QysdsTaxDeclareCheckImpl_6", "taxc-bdtaxr-common");
                return BaseResult.fail(msg);
            }

            try {
                // The value must be strictly positive, so "0" and "-1" both fail with the same
                // message as a blank value.
                if (new BigDecimal(salaryStr).compareTo(BigDecimal.ZERO) > 0) {
                    continue;
                }
                String msg = ResManager.loadKDString("《A100000》主表第22行分录行残疾人员数量异常\n" +
                        "享受安置残疾人员所支付的工资加计扣除政策，残疾人员数量应大于0", "QysdsTaxDeclareCheckImpl_6", "taxc-bdtaxr-common");
                return BaseResult.fail(msg);

            } catch (NumberFormatException e) {
                String msg = ResManager.loadKDString("安置残疾人员所支付的工资加计扣除人员数量格式不正确", "QysdsTaxDeclareCheckImpl_7", "taxc-bdtaxr-common");
                return BaseResult.fail(msg);
            }
        }
        return BaseResult.ok();
    }

    private BaseResult checkDynBRows(List<Map<String, String>> rowList, Map<String, String> newDataMap) {
        // The first id requires a ratio from 0.6 to 1 and the second a ratio from 0 to 1. Rows
        // with any other item are skipped.
        List<String> targetItems = Arrays.asList("2154657766906680331", "2154658912127832074");

        for (Map<String, String> row : rowList) {

            String itemKey = row.keySet().stream()
                    .filter(k -> k.endsWith("item"))
                    .findFirst()
                    .orElse("");

            if (StringUtil.isBlank(itemKey)) {
                continue;
            }

            String itemValue = newDataMap.get(itemKey);
            if (!targetItems.contains(itemValue)) {
                continue;
            }

            String rateKey = itemKey.replace("item", "rate");
            String rateStr = newDataMap.get(rateKey);

            try {
                if ("2154657766906680331".equals(itemValue)) {
                    if (StringUtil.isBlank(rateStr)) {
                        String msg = ResManager.loadKDString("《A100000》主表第31行分录行主营业务收入占比异常\n" +
                                "西部鼓励类企业享15%税率，主营业务收入占比需在 60%-100%区间", "QysdsTaxDeclareCheckImpl_9", "taxc-bdtaxr-common");
                        return BaseResult.fail(msg);
                    }

                    BigDecimal rate = new BigDecimal(rateStr);

                    // Both bounds are inclusive: "0.6" and "1" pass, while "0.55" fails here but
                    // would pass for the second id.
                    if (rate.compareTo(new BigDecimal("0.6")) >= 0 && rate.compareTo(BigDecimal.ONE) <= 0) {
                        continue;
                    }
                    String msg = ResManager.loadKDString("《A100000》主表第31行分录行主营业务收入占比异常\n" +
                            "西部鼓励类企业享15%税率，主营业务收入占比需在 60%-100%区间", "QysdsTaxDeclareCheckImpl_9", "taxc-bdtaxr-common");
                    return BaseResult.fail(msg);
                }

                if (StringUtil.isBlank(rateStr)) {
                    String msg = ResManager.loadKDString("《A100000》主表第31行分录行个人股东持股比例异常\n" +
                            "个人股东持股比例须在0%至100%区间", "QysdsTaxDeclareCheckImpl_10", "taxc-bdtaxr-common");
                    return BaseResult.fail(msg);
                }

                BigDecimal rate = new BigDecimal(rateStr);

                if (rate.compareTo(BigDecimal.ZERO) >= 0 && rate.compareTo(BigDecimal.ONE) <= 0) {
                    continue;
                }
                String msg = ResManager.loadKDString("《A100000》主表第31行分录行个人股东持股比例异常\n" +
                        "个人股东持股比例须在0%至100%区间", "QysdsTaxDeclareCheckImpl_10", "taxc-bdtaxr-common");
                return BaseResult.fail(msg);

            } catch (NumberFormatException e) {
                // A non-numeric ratio for either target item returns this format failure instead
                // of a range message.
                String msg = ResManager.loadKDString("该优惠项目的税率格式不正确", "QysdsTaxDeclareCheckImpl_11", "taxc-bdtaxr-common");
                return BaseResult.fail(msg);
            }
        }
        return BaseResult.ok();
    }

    /**
     * Both checks run only for keys present in the update map, so unchanged fields are not
     * revalidated.
     */
    private BaseResult checkIsMinCompany(Map<String, String> updateMap, Map<String, String> newData) {
        //校验减免所得税额优惠明细 是否是 可享受全部优惠明细  联动
        Optional<Map.Entry<String, String>> any = updateMap.entrySet().stream().filter(e -> "tccit_qysds_zb#1#xxwlqy".equals(e.getKey())).findAny();
        if (any.isPresent()) {
            String value = any.get().getValue();
            List<Long> dynList = newData.entrySet().stream()
                    .filter(e -> e.getKey().startsWith("tccit_qysds_ext_dyn3"))
                    .filter(e -> e.getKey().endsWith("item"))
                    .filter(e -> StringUtil.isNotEmpty(e.getValue()))
                    .map(e -> Long.parseLong(e.getValue()))
                    .filter(e -> 0L != e)
                    .collect(Collectors.toList());

            // When the flag changed but no non-zero item is selected, this returns success before
            // the operator number is examined.
            if(dynList.size() == 0) {return BaseResult.ok();}
            DynamicObjectCollection checkList = QueryServiceHelper.query("tpo_discount_tree", "number", new QFilter[]{new QFilter("id", "in", dynList)});
            String number = checkList.get(0).getString("number");

            // && binds tighter than ||. With flag "1", exactly one item is allowed, and it must be
            // JMSE00100: two items fail, and one JMSE00601 item fails.
            if ("1".equals(value) && dynList.size() > 1 || "1".equals(value) && !"JMSE00100".equals(number)) {
                return BaseResult.fail(ResManager.loadKDString("动态行13行存在相冲突的减免所得税额优惠项目，请重新选择。", "QysdsTaxDeclareCheckImpl_3", "taxc-bdtaxr-common"));
            }
            // With flag "0", JMSE00100 is not allowed. Other flag values pass without checks.
            if ("0".equals(value) && "JMSE00100".equals(number)) {
                return BaseResult.fail(ResManager.loadKDString("动态行13行存在相冲突的减免所得税额优惠项目，请重新选择。", "QysdsTaxDeclareCheckImpl_3", "taxc-bdtaxr-common"));
            }
        }

        //校验 经办人身份证
        Optional<Map.Entry<String, String>> optional = updateMap.entrySet().stream().filter(e -> "tcvat_nsrxx#1#operatorno".equals(e.getKey())).findAny();
        if (optional.isPresent()) {
            Map.Entry<String, String> entry = optional.get();
            String operatorno = entry.getValue();
            // An empty operator number is accepted, and only a non-empty value must match the
            // pattern.
            if (StringUtil.isNotEmpty(operatorno) && !isIDCard18(operatorno)) {
                return BaseResult.fail(ResManager.loadKDString("经办人身份证不合法。", "QysdsTaxDeclareCheckImpl_4", "taxc-bdtaxr-common"));
            }
        }

        return BaseResult.ok();
    }

    /**
     * The pattern is compiled on each call, and matches() requires the whole input to fit, so
     * leading or trailing characters fail.
     */
    public static boolean isIDCard18(CharSequence input) {
        Matcher matcher = Pattern.compile(REGEX_ID_CARD18).matcher(input);
        return matcher.matches();
    }
}
