/*
 * Keeps the risk items stored for a declaration in step with formula-check and risk-control
 * results, and gives the declaration page a few helpers around it. createYbnsr hands the request
 * to the handler the factory picks by template id; checkTable and isDelKey test cell keys against
 * the template's tables and its deleted dynamic rows. queryTctrcResult returns maps keyed id,
 * tctrcriskname and tctrcriskdesc, the keys saveRiskItem reads from riskResultList, so its output
 * can go straight into saveRiskItem. saveRiskItem deletes before it inserts, so each call replaces
 * the stored items rather than adding to them.
 */
package kd.taxc.bdtaxr.common.declare.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.HashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.DeclareConstant;
import kd.taxc.bdtaxr.common.declare.handler.NsrDeclareServiceFactory;
import kd.taxc.bdtaxr.common.declare.model.request.DeclareRequestModel;
import kd.taxc.bdtaxr.common.refactor.template.TemplateUtils;
import kd.taxc.bdtaxr.common.refactor.template.dynamic.DynamicRowService;
import kd.taxc.bdtaxr.common.tctb.common.vo.formula.DynamicRowModel;
import kd.taxc.bdtaxr.common.util.date.DateUtils;

/**
 * Declaration main record, template and risk items (bdtaxr_declare_risk) of one declaration.
 */
public class DeclareService {
    /** saveType: 1 refreshes only the risk-control items, 2 all items. */
    public static final int ONLY_RISK = 1;
    public static final int ALL_RISK = 2;

    /** The main record of the request through the handler of its template's main table. */
    public Map<String, String> createYbnsr(DeclareRequestModel model, boolean isCreate) {
        // The id and org id are passed as strings because the handler takes them that way; the
        // template id goes in twice, once to pick the handler and once as its last argument.
        return NsrDeclareServiceFactory.create(model.getTemplateId()).createDeclareMain(String.valueOf(model.getId()), model.getBillNo(),
                model.getTemplateType(), String.valueOf(model.getOrgId()), model.getSkssqq(), model.getSkssqz(), isCreate,
                model.getExtendParams(), model.getTemplateId());
    }

    /** True when the key's table (the part before the first '#') is one of the template's tables. */
    public boolean checkTable(Map<String, String> metaMap, String key) {
        // Example: key "tab1#3#5" splits to "tab1", and a key with no '#' is tested whole. A null
        // metaMap gives false, but a null key throws NullPointerException.
        return metaMap != null && metaMap.containsKey(key.split("#")[0]);
    }

    public boolean isDelKey(List<DynamicRowModel> dynRowList, String key) {
        // A null list returns false without calling DynamicRowService.
        return dynRowList != null && DynamicRowService.isDelKey(dynRowList, key);
    }

    public Long getTemplateId(DeclareRequestModel model) {
        DynamicObject template = TemplateUtils.getTemplateObjectByConfig(model);
        // Null when no template matches the request's configuration.
        return template == null ? null : template.getLong("id");
    }

    /** Replaces the declaration's risk items with the formula-check results and the risk-control results. */
    public void saveRiskItem(String sbbid, List<Map<String, String>> checkResultList, List<Map<String, String>> riskResultList, int saveType) {
        // An empty id or one at or below zero means the declaration is not saved yet, so nothing
        // is touched; a non-numeric id throws NumberFormatException here.
        if (StringUtils.isEmpty(sbbid) || Long.parseLong(sbbid) <= 0) {
            return;
        }
        Long id = Long.valueOf(sbbid);
        QFilter filter = new QFilter("sbbid", "=", id);
        // With ONLY_RISK only itemtype "2" rows are deleted, so the stored formula-check rows
        // (itemtype "1") survive and checkResultList is ignored. Any saveType other than ONLY_RISK
        // deletes every row of the declaration.
        if (saveType == ONLY_RISK) {
            filter.and("itemtype", "=", "2");
        }
        // The delete runs even when both lists are null or empty, which leaves the declaration
        // with no items of the selected types.
        DeleteServiceHelper.delete(DeclareConstant.ENTITY_RISK_BILL, filter.toArray());
        List<DynamicObject> rows = new ArrayList<>();
        // Formula-check rows are rebuilt only for ALL_RISK; any other saveType that is not
        // ONLY_RISK still deletes them above without adding them back.
        if (saveType == ALL_RISK && checkResultList != null) {
            for (Map<String, String> map : checkResultList) {
                rows.add(newRiskItem(id, "1", null, map.get("title"), map.get("content")));
            }
        }
        // Example: ALL_RISK with two check results and one risk result saves three rows, two of
        // itemtype "1" and one of itemtype "2".
        if (riskResultList != null) {
            for (Map<String, String> map : riskResultList) {
                rows.add(newRiskItem(id, "2", map.get("id"), map.get("tctrcriskname"), map.get("tctrcriskdesc")));
            }
        }
        // Skips the save call when there is nothing to insert.
        if (!rows.isEmpty()) {
            SaveServiceHelper.save(rows.toArray(new DynamicObject[0]));
        }
    }

    private DynamicObject newRiskItem(Long sbbid, String itemType, String resolveId, String name, String desc) {
        DynamicObject item = BusinessDataServiceHelper.newDynamicObject(DeclareConstant.ENTITY_RISK_BILL);
        item.set("sbbid", sbbid);
        item.set("itemtype", itemType);
        // Null for formula-check items; risk items carry the id of their risk-control result.
        item.set("riskresolveid", resolveId);
        item.set("itemname", name);
        item.set("riskdesc", desc);
        // The creator is the user of the current request context.
        item.set("creater", RequestContext.get().getCurrUserId());
        return item;
    }

    public void deleteRiskItem(Set<Object> sbbids) {
        // A null or empty set deletes nothing.
        if (sbbids != null && !sbbids.isEmpty()) {
            DeleteServiceHelper.delete(DeclareConstant.ENTITY_RISK_BILL, new QFilter[]{new QFilter("sbbid", "in", sbbids)});
        }
    }

    /** Open risk-control results of the template type for the org and period that are shown on declarations. */
    public List<Map<String, String>> queryTctrcResult(String orgId, String templateType, String startdate, String enddate) {
        List<Map<String, String>> result = new ArrayList<>();
        // The template type is looked up by its number; an unknown number yields an empty list
        // rather than an error.
        DynamicObject type = QueryServiceHelper.queryOne("tpo_template_type", "id", new QFilter[]{new QFilter("number", "=", templateType)});
        if (type == null) {
            return result;
        }
        // Keeps results whose status is "0" or "2", or whose status is "1" with dealresult "3";
        // or() and and() add to the filters they are called on.
        QFilter status = new QFilter("status", "in", Arrays.asList("0", "2"));
        status.or(new QFilter("status", "=", "1").and(new QFilter("dealresult", "=", "3")));
        // The period widens to whole months: the start is moved to the first day of its month and
        // the end to the last day of its month. Only levels 1, 2 and 3 are kept, and a non-numeric
        // orgId throws NumberFormatException.
        QFilter[] filters = {new QFilter("risk.sbbtype.fbasedataid", "=", type.getString("id")), new QFilter("risk.issbshow", "=", "1"),
                new QFilter("startdate", ">=", DateUtils.getFirstDateOfMonth(DateUtils.stringToDate(startdate))),
                new QFilter("enddate", "<=", DateUtils.getLastDateOfMonth(DateUtils.stringToDate(enddate))),
                new QFilter("rlevel.id", "in", Arrays.asList(1, 2, 3)), status, new QFilter("runorg.id", "=", Long.parseLong(orgId))};
        for (DynamicObject row : BusinessDataServiceHelper.load("tctrc_handle_list", "id,risk.name,riskdesc", filters)) {
            Map<String, String> map = new HashMap<>(4);
            map.put("id", row.getString("id"));
            // The risk name goes into the localized "%s异常" pattern, whose Chinese default appends
            // the word for abnormal to the name.
            map.put("tctrcriskname", String.format(ResManager.loadKDString("%s异常", "DeclareService_0", "taxc-bdtaxr-common", new Object[0]), row.getString("risk.name")));
            map.put("tctrcriskdesc", row.getString("riskdesc"));
            result.add(map);
        }
        return result;
    }
}
