/*
 * Turns a declaration record into the parameter map that a declaration page is opened with. It
 * also builds a JSON request model and stores it under declareRequestData. buildCustomParams fills
 * the shared map from the record's fields. Then, by type, it overlays values from a prepayment
 * bill or a main-record id, and ends by calling one of the two setDeclareRequestData variants. The
 * two-argument variant builds the model and writes its JSON; the three-argument variant calls it
 * first, adjusts the model and writes the JSON again, so its version wins. Two entity names count
 * as multi-table records, whose type and template come from reference objects rather than plain
 * fields.
 */
package kd.taxc.bdtaxr.common.declare.helper;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.dto.TaxResult;
import kd.taxc.bdtaxr.common.helper.totf.TotfDeclareDetailServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

import org.apache.commons.lang3.ObjectUtils;

public class DeclareCustomParamsHelper {

    /**
     * Returns an empty map when the record is null. Otherwise the record must have an org
     * reference and, for multi-table entities, a templatetype reference, because both are
     * dereferenced without checks.
     */
    public static Map<String, Object> buildCustomParams(DynamicObject nsrxx) {
        Map<String, Object> customParams = new HashMap<>(30);
        if (nsrxx != null) {
            String entityName = nsrxx.getDynamicObjectType().getName();
            customParams.put("sbbid", nsrxx.getString("id"));
            customParams.put("billno", nsrxx.getString("billno"));
            DynamicObject org = nsrxx.getDynamicObject("org");
            customParams.put("orgid", org.getString("id"));
            customParams.put("taxorg", org.getString("id"));
            customParams.put("orgname", org.getString("name"));
            Date skssqq = nsrxx.getDate("skssqq");
            Date skssqz = nsrxx.getDate("skssqz");
            String type = isMultiTable(entityName) ? nsrxx.getDynamicObject("templatetype").getString("number") : nsrxx.getString("type");
            customParams.put("type", type);
            customParams.put("templatetype", type);
            customParams.put("taxPayerType", type);
            // deadLine only tells monthly apart from everything else: month gives aysb, while
            // season, year or any other value gives ajsb. reporttype below differs, mapping year
            // to ansb.
            customParams.put("deadLine", "month".equals(nsrxx.getString("taxlimit")) ? "aysb" : "ajsb");
            String start = DateUtils.format(skssqq, "yyyy-MM-dd");
            String end = DateUtils.format(skssqz, "yyyy-MM-dd");
            customParams.put("skssqq", start);
            customParams.put("skssqz", end);
            customParams.put("taxlimit", DateUtils.getTaxLimit(skssqq, skssqz));
            // Cutting the yyyy-MM-dd start date to its first seven characters leaves the yyyy-MM
            // month in which the period starts.
            customParams.put("taxperiod", start.substring(0, 7));
            customParams.put("readonly", Boolean.TRUE);

            customParams.put("from", "history");
            customParams.put("draftpurpose", "nssb");
            customParams.put("modifytime", nsrxx.getDate("modifytime"));
            String dataType = nsrxx.getString("datatype");
            customParams.put("datatype", dataType);
            DataEntityPropertyCollection properties = nsrxx.getDataEntityType().getProperties();
            // Optional fields are read only when the entity type declares them, so an entity
            // without declaredate or taxauthority leaves those keys absent instead of failing.
            if (properties.get("declaredate") != null){
               customParams.put("declaredate", nsrxx.getDate("declaredate"));
            }
            if (properties.get("taxauthority") != null){
                customParams.put("taxauthority", nsrxx.getLong("taxauthority.id"));
            }
            String taxLimit = nsrxx.getString("taxlimit");
            String reportType = getReportType(taxLimit);
            customParams.put("reporttype", reportType);
            customParams.put("isHyperLinkClick",  "Y");
            // 申报表记录与主表数据id关联
            if ("ccxws".equals(type)){
                // Looks up the main record whose sbbid equals this record's id; with no match,
                // maindataid is left out of the map.
                DynamicObject mainObject = QueryServiceHelper.queryOne("tcret_declare_main", "id,declaredate,billno,taxauthority",
                        new QFilter[] {new QFilter("sbbid", "=", nsrxx.getLong("id"))});
                if(mainObject != null){
                    customParams.put("maindataid", mainObject.getLong("id"));
                }
            }
            // 增值税预缴
            if ("zzsyjskb".equals(type)){
                // Overwrites several keys set above (orgid, taxorg, orgname, templatetype, skssqq,
                // skssqz) with values from the prepayment bill that has this record's id.
                doSetZzsYjCustomParams(nsrxx.get("id"), customParams);
            }
            // Only these two types get the three-argument variant, which adds the model id and
            // clears the template id of declared records; all other types get the plain request
            // model.
            if ("dkdj".equals(type)||"kjqysds".equals(type)){
                setDeclareRequestData(nsrxx, customParams, type);
            } else {
                setDeclareRequestData(nsrxx, customParams);
            }
        }
        return customParams;
    }

    /**
     * Loads the prepayment bill by the declaration record's id and expects its accountorg, org and
     * prepayproject references to be present. orgid and orgname come from accountorg while taxorg
     * comes from org, so the two ids can differ.
     */
    private static void doSetZzsYjCustomParams(Object id, Map<String, Object> customParams) {
        DynamicObject prepayBill = BusinessDataServiceHelper.loadSingle(id,"tcvat_prepay_declare_bill");
        customParams.put("datasource", "hyperlink");
        customParams.put("orgid", prepayBill.getDynamicObject("accountorg").getString("id"));
        customParams.put("taxorg", prepayBill.getDynamicObject("org").getString("id"));
        customParams.put("sblx", "2");
        customParams.put("orgname", prepayBill.getDynamicObject("accountorg").getString("name"));
        customParams.put("declareserialno", prepayBill.getString("declareserialno"));
        customParams.put("projectid", prepayBill.getDynamicObject("prepayproject").getString("id"));
        Date skssqq = prepayBill.getDate("skssqq");
        Date skssqz = prepayBill.getDate("skssqz");
        customParams.put("templatetype", "zzsyjskb");
        String startDate = DateUtils.format(skssqq, "yyyy-MM-dd");
        customParams.put("skssqq", startDate);
        customParams.put("skssqz", DateUtils.format(skssqz, "yyyy-MM-dd"));
        customParams.put("readonly", Boolean.TRUE);
        DynamicObject application = QueryServiceHelper.queryOne("tcvat_prepay_application", "id",
                new QFilter[] {new QFilter("declarenumber", "=", prepayBill.getString("declareserialno"))});
        // When no application matches the bill's declareserialno, application is null and applyid
        // is stored as null.
        customParams.put("applyid", ObjectUtils.isNotEmpty(application) ? application.getString("id") : application);
    }

    /**
     * The inner call already writes declareRequestData, and writing it again at the end replaces
     * that JSON with the adjusted model. With a null record the inner call returns an empty model,
     * which is still serialized into the map.
     */
    public static void setDeclareRequestData(DynamicObject nsrxx, Map<String, Object> customParams, String type) {
        DeclareRequestModel requestModel = setDeclareRequestData(nsrxx, customParams);
        if (nsrxx != null) {
            String entityName = nsrxx.getDynamicObjectType().getName();
            // Non-multi-table records get model id 0, as does a multi-table record when no TSC001
            // model exists.
            requestModel.setModelId(isMultiTable(entityName) ? getModelId() :0L);
            // 如果是已申报的，则每次都强制使用最新的模版
            if ("declared".equals(nsrxx.getString("declarestatus"))) {
                requestModel.setTemplateId(null);
            }
        }
        customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
    }

    /**
     * Sets the sheet name from the detail rows of types 1 and 3, and type 1 is checked first. So
     * when both isshow values are "0", only the advertising sheet names are used. Type and isshow
     * are compared as the strings "1", "3" and "0", so values of other classes never match and
     * leave the sheet name unset.
     */
    public static void setWhsyjsfDeclareRequestData(DynamicObject nsrxx, DeclareRequestModel requestModel) {
        StringBuilder sb = new StringBuilder();
        if (nsrxx != null){
            TaxResult<List<Map<String, Object>>> result = TotfDeclareDetailServiceHelper.getWhsyjsfDetailBySbbId(Collections.singletonList(nsrxx.getLong("id")));
            if(result != null && EmptyCheckUtils.isNotEmpty(result.getData())) {
                List<Map<String, Object>> infos = result.getData();
                List<Map<String, Object>> groups = infos.stream()
                        .filter(o -> "1".equals(o.get("ewblxh"))|| "3".equals(o.get("ewblxh")))
                        .collect(Collectors.toList());
                // The accumulator writes a key only if it is absent, so the first isshow met for
                // each ewblxh is kept. The Map::putAll combiner only comes into play for parallel
                // streams.
                Map<Object, Object> sbbIsShows= groups.stream().collect(() -> new HashMap<Object, Object>(), (m, d) -> { if (!m.containsKey(d.get("ewblxh"))) { m.put(d.get("ewblxh"), d.get("isshow")); } }, Map::putAll);
                if ("0".equals(sbbIsShows.get("1"))){
                    sb.append(ResManager.loadKDString("文化事业建设费申报（广告服务）,应税服务减除项目清单（广告服务）", "DeclareCustomParamsHelper_0", "taxc-bdtaxr-common", new Object[0]));
                }else if ("0".equals(sbbIsShows.get("3"))){
                    sb.append(ResManager.loadKDString("文化事业建设费申报（娱乐服务）", "DeclareCustomParamsHelper_1", "taxc-bdtaxr-common", new Object[0]));
                }
                if (sb.length() > 0){
                    requestModel.setSheetName(sb.toString());
                }
            }
        }
    }

    /**
     * Returns the built model and also stores its JSON in customParams. With a null record it
     * returns a fresh empty model and leaves the map untouched.
     */
    public static DeclareRequestModel setDeclareRequestData(DynamicObject nsrxx, Map<String, Object> customParams) {
        if (nsrxx != null) {
            String entityName = nsrxx.getDynamicObjectType().getName();
            DeclareRequestModel requestModel = new DeclareRequestModel();
            requestModel.setId(nsrxx.getLong("id"));
            Long templateId = null;
            // Multi-table records hold the template as a reference object, which may be null and
            // then leaves templateId null. Other records hold the id directly in a long field.
            if (isMultiTable(entityName)) {
                if (nsrxx.getDynamicObject("templateid") != null) {
                    templateId = nsrxx.getDynamicObject("templateid").getLong("id");
                }
            } else {
                templateId = nsrxx.getLong("templateid");
            }
            requestModel.setTemplateId(templateId);
            DynamicObject org = nsrxx.getDynamicObject("org");
            requestModel.setOrgId(org.getLong("id"));
            requestModel.setBillNo(nsrxx.getString("billno"));
            String type = isMultiTable(entityName) ? nsrxx.getDynamicObject("templatetype").getString("number") : nsrxx.getString("type");
            requestModel.setTemplateType(type);
            requestModel.setSkssqq(DateUtils.format(nsrxx.getDate("skssqq")));
            requestModel.setSkssqz(DateUtils.format(nsrxx.getDate("skssqz")));
            requestModel.setOperation("read");
            // 扩展字段
            DynamicObjectType dynamicObjectType = nsrxx.getDynamicObjectType();
            Map<String, Object> extendParams = new HashMap<>();
            // The formatted declaredate goes both into the business value declaremonth and into
            // extendParams.
            if (Objects.nonNull(dynamicObjectType.getProperty("declaredate"))){
                String declaredate = DateUtils.format(nsrxx.getDate("declaredate"));
                requestModel.addBusinessValue("declaremonth",  declaredate);
                extendParams.put("declaredate", declaredate);
            }
            // taxauthority must be declared on the type and also set on this record, unlike
            // buildCustomParams, which reads taxauthority.id whenever the property exists.
            if (Objects.nonNull(dynamicObjectType.getProperty("taxauthority")) && nsrxx.getDynamicObject("taxauthority") != null){
                extendParams.put("taxauthority", nsrxx.getDynamicObject("taxauthority").getLong("id"));
            }
            requestModel.setExtendParams(extendParams);

            // 文化事业建设费申报（广告服务和娱乐服务）
            if ("whsyjsf".equals(type)){
               setWhsyjsfDeclareRequestData(nsrxx, requestModel);
            }
            customParams.put("declareRequestData", SerializationUtils.toJsonString(requestModel));
            return requestModel;
        }
        return new DeclareRequestModel();
    }

    private static boolean isMultiTable(String entityName) {
        return "tpo_declare_main_tsc".equals(entityName) || "tpo_declare_main_tsd".equals(entityName);
    }

    /**
     * Maps season, year and month to ajsb, ansb and aysb. Any other value, null included, yields a
     * single space rather than null or an empty string.
     */
    private static String getReportType(String taxlimit) {
        if ("season".equals(taxlimit)) {
            return "ajsb";
        } else if ("year".equals(taxlimit)) {
            return "ansb";
        } else if ("month".equals(taxlimit)) {
            return "aysb";
        }
        return " ";
    }

    /**
     * Looks up the TSC001 model through the cache and returns 0 when none exists, so callers never
     * receive null.
     */
    private static Long getModelId(){
        String modelNumber = "TSC001";
        QFilter qFilter = new QFilter("number", "=", modelNumber);
        DynamicObject model = BusinessDataServiceHelper.loadSingleFromCache("tpo_model", "id", qFilter.toArray());
        if (model == null) {
            return 0L;
        }
        return model.getLong("id");
    }
}
