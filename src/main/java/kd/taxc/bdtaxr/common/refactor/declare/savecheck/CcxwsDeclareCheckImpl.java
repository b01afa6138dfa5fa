/*
 * Checks a ccxws declaration before save, reading the form data from newDataMap or, when that is
 * null, from the response model. First, if the org's zero-declare parameter is on, every
 * stamp-duty row must have no positive amount fields. Then each summary row in tcret_ccxws_zb_hb,
 * except vehicle-and-vessel tax rows, is compared with other ccxws declarations of the same org
 * and tax authority. A match on sm and exact start and end dates fails. The first failure is
 * returned; otherwise the result is ok.
 */
package kd.taxc.bdtaxr.common.refactor.declare.savecheck;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.db.DataSaveService;
import kd.taxc.bdtaxr.common.declare.model.response.DeclareResponseModel;
import kd.taxc.bdtaxr.common.declare.model.result.BaseResult;
import kd.taxc.bdtaxr.common.util.date.DateUtils;
import kd.taxc.bdtaxr.common.util.param.SystemParamUtil;

import org.apache.commons.collections.CollectionUtils;

public class CcxwsDeclareCheckImpl implements TaxDeclareCheckHandler {

    @Override
    public BaseResult beforeSaveCheck(Map<String, String> updateMap, Map<String, String> newDataMap, DeclareResponseModel responseModel) {
        // A row counts as stamp duty when any of its fields holds this localized label as its
        // value.
        String typevalue = ResManager.loadKDString("印花税", "CcxwsDeclareCheckImpl_0", "taxc-bdtaxr-common", new Object[0]);
        Map<String, String> data = newDataMap;
        if (newDataMap == null) {
            data = responseModel.getData();
        }
        String orgid = data.get("tcvat_nsrxx#1#org");
        String nsrmc = data.get("tcvat_nsrxx#1#nsrmc");
        // The org id must be present and numeric, or parseLong throws before any check runs.
        boolean zeroDeclare = SystemParamUtil.getZeroDeclareParameter("tcret","zerodeclare",Long.parseLong(orgid));
        if (zeroDeclare) {
            List<String> keys = Arrays.asList("jsyj", "ynse", "jmse", "yjse", "ybse");
            // Keys have the form "table#row#field". Cutting at the last "#" leaves the row prefix,
            // so a key "t#3#type" whose value is the label yields "t#3".
            List<String> yhstypes = data.entrySet().stream().filter(e -> typevalue.equals(e.getValue())).map(e -> e.getKey().substring(0, e.getKey().lastIndexOf("#"))).collect(Collectors.toList());
            for (String yhstype : yhstypes) {
                // The trailing "#" keeps prefix "t#3" from also matching row "t#30". Only the five
                // amount fields named in keys are gathered.
                List<String> values = data.entrySet().stream().filter(e -> e.getKey().startsWith(yhstype + "#")).filter(e -> keys.contains(e.getKey().substring(e.getKey().lastIndexOf("#") + 1))).map(Map.Entry::getValue).collect(Collectors.toList());
                // checkZero returns true as soon as one value is above zero, and that means
                // failure. Zero and negative amounts pass.
                if (checkZero(values)) {
                    return BaseResult.fail(ResManager.loadKDString("此组织的印花税为零申报，“计税依据”、“应纳税额”、“减免税额”、“已缴税额”、“应补退税额”必须为零。", "CcxwsDeclareCheckImpl_1", "taxc-bdtaxr-common", new Object[0]));
                }
            }
        }

        // 验重
        Map<String, DynamicObjectCollection> collectionMap = DataSaveService.mapToTable("tcvat_nsrxx", data, data);
        String currentSbbid = data.get("tcvat_nsrxx#1#id");
        // Excluding the current declaration's own id stops a re-save from matching its own stored
        // rows.
        QFilter idFilter = new QFilter("id", "!=", Long.valueOf(Long.parseLong(currentSbbid)));
        QFilter orgFilter = new QFilter("org", "=", Long.valueOf(Long.parseLong(orgid)));
        String taxauthority = data.get("tcvat_nsrxx#1#taxauthority");
        QFilter taxauthorityFilter = new QFilter("taxauthority", "=", Long.valueOf(Long.parseLong(taxauthority)));
        QFilter typeFilter = new QFilter("type", "=", "ccxws");
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query("tcvat_nsrxx", "id,datatype", new QFilter[] {idFilter, orgFilter, taxauthorityFilter, typeFilter });
        // The ids of the other matching declarations become the sbbid set used in every per-row
        // existence query.
        List<String> sbbids = (List<String>)dynamicObjects.stream().map(s -> s.getLong("id") + "").distinct().collect(Collectors.toList());
        QFilter sbbidFilter = new QFilter("sbbid", "in", sbbids);
        DynamicObjectCollection zbhbList = collectionMap.get("tcret_ccxws_zb_hb");
        if (CollectionUtils.isNotEmpty(zbhbList)) {
            for (DynamicObject zbhb : zbhbList) {
                String taxtype = zbhb.getString("taxtype");
                String ccsTaxtype = ResManager.loadKDString("车船税", "CcxwsDeclareCheckImpl_3", "taxc-bdtaxr-common", new Object[0]);
                // Rows whose taxtype equals the localized vehicle-and-vessel tax label are never
                // checked for duplicates.
                if (ccsTaxtype.equals(taxtype))
                    continue;
                QFilter smFilter = new QFilter("sm", "=", zbhb.getString("sm"));
                QFilter sksssqFilter = (new QFilter("startdate", "=", zbhb.getDate("startdate"))).and(new QFilter("enddate", "=", zbhb.getDate("enddate")));
                // A duplicate needs the same sm and identical start and end dates. Overlapping but
                // unequal periods do not match.
                boolean exists = QueryServiceHelper.exists("tcret_ccxws_zb_hb", new QFilter[] {sbbidFilter, smFilter, sksssqFilter });
                if (exists) {
                    // The tax authority record is loaded only to put its name into the error
                    // message.
                    DynamicObject taxorgan = BusinessDataServiceHelper.loadSingle(Long.valueOf(Long.parseLong(taxauthority)), "bastax_taxorgan");
                    String msg = String.format(ResManager.loadKDString("已存在组织为“%1$s”、税务机关为“%2$s”、所属税期为“%3$s至%4$s”、税种为“%5$s”的相同申报数据。", "CcxwsDeclareCheckImpl_2", "taxc-bdtaxr-common", new Object[0]), new Object[] { nsrmc,
                            taxorgan.getString("name"), DateUtils.format(zbhb.getDate("startdate")), DateUtils.format(zbhb.getDate("enddate")), zbhb.get("taxtype") });
                    return BaseResult.fail(msg);
                }
            }
        }
        return BaseResult.ok();
    }

    /**
     * Null entries are skipped. A non-numeric string makes the BigDecimal constructor throw
     * NumberFormatException. For example, ["0", "-5", "12.3"] returns true at "12.3".
     */
    private boolean checkZero(List<String> values) {
        for (String value : values) {
            if (value != null &&
                    (new BigDecimal(value)).compareTo(BigDecimal.ZERO) > 0)
                return true;
        }
        return false;
    }
}
