/*
 * Checks an income-item declaration before save, but only when newDataMap is non-null; otherwise
 * it returns ok at once. It first passes org, period start, period end and income item to
 * TiitBusinessHelper.checkGrsdsZspm and returns that result if it failed. It then walks the detail
 * rows under the income item's table prefix. Each row must have a non-zero name id that no other
 * row repeats, and a positive qt amount requires a remark. The first failing row ends the check.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.taxc.bdtaxr.common.constant.TiitIncomeTypeConstant;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.helper.TiitBusinessHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.number.BigDecimalUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

public class GrsdsZhsdSrjjcbDeclareCheckImpl implements TaxDeclareCheckHandler {

    /**
     * Main-table keys have no row segment ("table#field"), unlike detail keys ("table#row#field").
     */
    private static final String orgIdKey = "tpo_declare_main_tsc#org";
    private static final String skssqqKey = "tpo_declare_main_tsc#skssqq";
    private static final String skssqzKey = "tpo_declare_main_tsc#skssqz";
    private static final String itemofincomeKey = "tpo_declare_main_tsc#itemofincome";

    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {
        if (newDataMap != null) {
            // The header values may come from the response model, but checkUniq below always reads
            // newDataMap.
            Map<String, String> resultMap = EmptyCheckUtils.isNotEmpty(newDataMap) ? newDataMap : responseModel.getData();
            String orgid = resultMap.get(orgIdKey);
            String skssqq = resultMap.get(skssqqKey);
            String skssqz = resultMap.get(skssqzKey);
            String itemofincomeid = resultMap.get(itemofincomeKey);
            BaseResult<Object> orgname = TiitBusinessHelper.checkGrsdsZspm(orgid, skssqq, skssqz, itemofincomeid);
            // The helper's result object is returned unchanged, so its own message reaches the
            // caller.
            if (BaseResult.FAIL.equals(orgname.getCode())) {
                return orgname;
            }
            //校验姓名唯一
            BaseResult checkUniq = checkUniq(newDataMap, itemofincomeid);
            if (!checkUniq.getCode().equals(BaseResult.OK)) {
                return checkUniq;
            }
        }

        return BaseResult.ok();
    }

    private BaseResult checkUniq(Map<String, String> newDataMap, String itemofincomeid) {
        // itemofincomeid must map to a prefix. A null prefix would make startsWith throw
        // NullPointerException.
        String prefix = TiitIncomeTypeConstant.PREFIX_MAP.get(itemofincomeid);
        if (newDataMap != null) {
            // datatype为2时，显示行号要加1
            String datatype = newDataMap.getOrDefault("tpo_declare_main_tsc#datatype", "1");
            HashSet<String> uniqKeys = new HashSet<>();
            HashSet<String> rowSet = new HashSet<>();
            for (Map.Entry<String, String> entry : newDataMap.entrySet()) {
                String key = entry.getKey();
                String[] split = key.split("#");
                int len = 3;
                // Only three-part keys under the prefix are detail cells. rowSet makes each row be
                // checked once, although the map holds several cells per row.
                if (split.length == len && key.startsWith(prefix) && !rowSet.contains(split[1])) {
                    // 申报行数
                    int i = "2".equals(datatype) ? Integer.parseInt(split[1]) + 1 : Integer.parseInt(split[1]);

                    // A missing name id defaults to "0", which is handled the same as empty and
                    // fails below.
                    String xmid = newDataMap.getOrDefault(prefix + "#" + split[1] + "#srjjcb_xm", "0");
                    if (!StringUtil.isEmpty(xmid) && !"0".equals(xmid)) {
                        // The first row seen keeps the id. The duplicate is reported at whichever
                        // row the map's iteration order reaches second.
                        if (!uniqKeys.contains(xmid)) {
                            uniqKeys.add(xmid);
                        } else {
                            return BaseResult.fail(String.format(ResManager.loadKDString("第%s行“姓名”列不能重复。", "GrsdsZhsdSrjjcbDeclareCheckImpl_3", "taxc-bdtaxr-common"), i));
                        }

                        String qt = newDataMap.getOrDefault(prefix + "#" + split[1] + "#srjjcb_qt", "0");
                        BigDecimal qtBig = BigDecimalUtil.toBigDecimal(qt);
                        // A positive "other" amount requires a remark. A blank or non-numeric qt
                        // counts as zero.
                        if (qtBig.compareTo(BigDecimal.ZERO) > 0) {
                            String bz = newDataMap.get(prefix + "#" + split[1] + "#srjjcb_bz");
                            if (StringUtil.isEmpty(bz)) {
                                return BaseResult.fail(String.format(ResManager.loadKDString("第%s行“备注”列不能为空。", "GrsdsZhsdSrjjcbDeclareCheckImpl_5", "taxc-bdtaxr-common"), i));
                            }
                        }
                        // A row is marked done only after it passes, since every failure returns
                        // immediately.
                        rowSet.add(split[1]);
                    } else {
                        return BaseResult.fail(String.format(ResManager.loadKDString("第%s行“姓名”列不能为空。", "GrsdsZhsdSrjjcbDeclareCheckImpl_4", "taxc-bdtaxr-common"), i));
                    }
                }
            }
        }
        return BaseResult.ok();
    }

}
