/*
 * Stores draft risk items in "bdtaxr_draft_risk" and keeps the riskcontent column of the matching
 * draft table in line with them. The calc methods gather consistency-check results from
 * FormulaService.checkFormula and risk-control results from DeclareService.queryTctrcResult. They
 * pick the table through getDraftTable and pass both lists to saveRiskItem, which replaces the
 * stored items in one transaction. saveRiskItem then sets riskcontent to "abnormal" when any item
 * remains and to "normal" otherwise. A draft id comes either from the caller or from
 * StatusUtils.queryOne. queryRiskInfo reads items back, split by itemtype, under the same map keys
 * that saveRiskItem reads.
 */
package kd.taxc.bdtaxr.common.draft;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.ShowType;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.declare.service.DeclareService;
import kd.taxc.bdtaxr.common.formula.biz.FormulaService;
import kd.taxc.bdtaxr.common.taxdeclare.draft.StatusUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

/**
 * @Description 纳税草稿服务
 */
public class DraftService {
    /**
     * Codes stored in the draft table's riskcontent column.
     */
    private static final String ABNORMAL = "abnormal";
    private static final String NORMAL = "normal";
    private static Log LOGGER = LogFactory.getLog(DraftService.class);

    /**
     * Loads the localized label on every call rather than caching it.
     */
    public static String getRiskContentNormalStr() {
        return ResManager.loadKDString("正常", "DraftService_2", "taxc-bdtaxr-common", new Object[0]);
    }

    public static String getRiskContentAbnormalStr() {
        return ResManager.loadKDString("异常", "DraftService_3", "taxc-bdtaxr-common", new Object[0]);
    }

    /**
     * Maps both ways: stored code to localized label, and label back to code. It is filled once in
     * the static block with the labels loaded at class initialisation.
     */
    public static Map<String, String> RISK_CONTENT_MAP = new HashMap<>(4);
    /**
     * Lists.newArrayList returns a mutable ArrayList, so the list contents can still be changed
     * even though the field is final.
     */
    public static final List<String> DRAFT_RISK_TYPES = Lists.newArrayList("draft_zzsybnsr_sjjt"
            ,"draft_zzsybnsr"
            ,"draft_zzsxgmnsr_sjjt"
            ,"draft_zzsxgmnsr"

            ,"draft_zzsybnsr_yz_zjg_sjjt"
            ,"draft_zzsybnsr_yz_fzjg_Sjjt"
            ,"draft_zzsybnsr_ybhz_sjjt"
            ,"draft_zzsybnsr_hz_zjg_sjjt");
    static{
        // Holds four entries as long as the two labels differ from each other and from the codes.
        RISK_CONTENT_MAP.put(NORMAL, getRiskContentNormalStr());
        RISK_CONTENT_MAP.put(ABNORMAL, getRiskContentAbnormalStr());
        RISK_CONTENT_MAP.put(getRiskContentNormalStr(), NORMAL);
        RISK_CONTENT_MAP.put(getRiskContentAbnormalStr(), ABNORMAL);
    }

    /**
     * saveType 取值
     * 1 只刷新风控风险事项
     * 2 刷新全部风险事项
     */
    public static final int ONLY_RISK = 1;
    /**
     * Other values are not rejected: for example a 3 skips the check items as 1 does, but deletes
     * every item type as 2 does.
     */
    public static final int ALL_RISK = 2;

    /**
     * 保存风险事项数据，并刷新草稿表的风险内容
     *
     * @param draftTable       草稿表
     * @param draftId          草稿id
     * @param sbbid            申报表id
     * @param checkResultList  草稿-一致性校验风险
     * @param riskResultList   风险事项
     * @param saveType         1-只保存风控风险事项 2-保存全部风险事项
     */
    public boolean saveRiskItem(String draftTable, String draftId, String sbbid,
                             List<Map<String, String>> checkResultList, List<Map<String, String>> riskResultList,
                             int saveType) {
        // Returns false only when the transactional block throws; an empty id and a missing draft
        // both count as success.
        LOGGER.info("保存风险事项的draftId：{}", draftId);

        // An empty id or "0" means no saved draft, so nothing is written.
        if(StringUtils.isEmpty(draftId) || "0".equals(draftId)) {
            return true;
        }

        // A non-numeric id throws NumberFormatException here, outside the try, so it reaches the
        // caller.
        Long draftidvalue = Long.valueOf(draftId);
        // 待保存风险事项
        DynamicObjectCollection dynamicObjectColl = new DynamicObjectCollection();
        // Items are built before the transaction. When both lists are empty the collection stays
        // empty, but the delete below still runs, which clears the old items.
        if (EmptyCheckUtils.isNotEmpty(checkResultList) || EmptyCheckUtils.isNotEmpty(riskResultList)) {
            long currUserId = RequestContext.getOrCreate().getCurrUserId();
            // 创建新的风险事项
            if (saveType == ALL_RISK && EmptyCheckUtils.isNotEmpty(checkResultList)) {
                for (Map<String, String> map : checkResultList) {
                    DynamicObject dynamicObject = new DynamicObject(EntityMetadataCache.getDataEntityType("bdtaxr_draft_risk"));
                    dynamicObject.set("draftid", draftidvalue);
                    dynamicObject.set("sbbid", sbbid);
                    // Type "1" items take "title" and "content", the same keys queryRiskInfo
                    // writes back.
                    dynamicObject.set("itemtype", "1");//增值税草稿一致性校验结果存疑风险
                    dynamicObject.set("drafttable", draftTable);
                    dynamicObject.set("itemname", map.get("title"));
                    dynamicObject.set("riskdesc", map.get("content"));
                    dynamicObject.set("creater", currUserId);
                    dynamicObjectColl.add(dynamicObject);
                }
            }

            if (EmptyCheckUtils.isNotEmpty(riskResultList)) {
                for (Map<String, String> map : riskResultList) {
                    DynamicObject dynamicObject = new DynamicObject(EntityMetadataCache.getDataEntityType("bdtaxr_draft_risk"));
                    dynamicObject.set("draftid", draftidvalue);
                    dynamicObject.set("sbbid", sbbid);
                    // Type "2" items take "id", "tctrcriskname" and "tctrcriskdesc".
                    dynamicObject.set("itemtype", "2");//增值税草稿风控风险申请
                    dynamicObject.set("drafttable", draftTable);
                    dynamicObject.set("riskresolveid", map.get("id"));
                    dynamicObject.set("itemname", map.get("tctrcriskname"));
                    dynamicObject.set("riskdesc", map.get("tctrcriskdesc"));
                    dynamicObject.set("creater", currUserId);
                    dynamicObjectColl.add(dynamicObject);
                }
            }
        }

        // TX.required makes the delete, the save and the riskcontent update commit or roll back
        // together.
        try (TXHandle txHandle = TX.required()) {
            try {
                LOGGER.info("更新风险异常状态的draftId：{} table:{}", draftidvalue,draftTable);
                QFilter qfilter = new QFilter("id", "=", draftidvalue);
                DynamicObject draft = BusinessDataServiceHelper.loadSingle(
                    draftTable,
                    "id,riskcontent",
                    new QFilter[]{qfilter});
                // When the draft row is absent it returns before deleting, so stored items for
                // that id are left as they are.
                if (null == draft) {
                    return true;
                }

                QFilter qFilter = new QFilter("draftid", "=", draftidvalue)
                    .and("drafttable", "=", draftTable);

                // The delete runs before the save so it cannot remove the new items. With
                // ONLY_RISK only type "2" rows go and type "1" rows survive.
                if (saveType == ONLY_RISK) {
                    //只刷新风控规则的内容
                    qFilter.and("itemtype", "=", "2");
                }
                // 删除原有信息
                DeleteServiceHelper.delete("bdtaxr_draft_risk", qFilter.toArray());

                if (dynamicObjectColl.size() > 0) {// 保存新的风险事项
                    SaveServiceHelper.save(dynamicObjectColl.toArray(new DynamicObject[dynamicObjectColl.size()]));
                }

                //更新草稿表的异常状态
                QFilter qFilter1 = new QFilter("draftid", "=", draftidvalue)
                    .and("drafttable", "=", draftTable);
                // The check covers every item type after the save. For example, ONLY_RISK with an
                // empty risk list still gives "abnormal" if one type "1" row remains.
                boolean exists = QueryServiceHelper.exists("bdtaxr_draft_risk", qFilter1.toArray());

                String curruntRisksContent = exists ? ABNORMAL : NORMAL;
                String riskcontent = draft.getString("riskcontent");
                //如果新保存的风险事项中异常/正常，与表中结果不一致，则更新表中异常/正常风险
                if (!curruntRisksContent.equals(riskcontent)) {
                    draft.set("riskcontent", curruntRisksContent);
                    SaveServiceHelper.update(draft);
                }
            } catch (Throwable ex) {
                // The rollback also undoes the delete, so old items are kept when the save fails.
                txHandle.markRollback();
                LOGGER.error("保存风险事项单异常的draftId：" + draftId + " table:"+draftTable, ex);
                return false;
            }
        }
        return true;
    }

    /**
     * 批量删除风险事项
     *
     * @param draftTable 草稿表
     * @param draftids   草稿id
     */
    public void deleteRiskItem(String draftTable, Set<Object> draftids) {
        // Does nothing for an empty set or when MetadataDao.checkNumber for the risk entity is
        // false. It removes every item type and leaves riskcontent unchanged.
        if (EmptyCheckUtils.isNotEmpty(draftids) && MetadataDao.checkNumber("bdtaxr_draft_risk")) {
            QFilter qFilter = new QFilter("draftid", "in", draftids).and("drafttable", "=", draftTable);
            DeleteServiceHelper.delete("bdtaxr_draft_risk", qFilter.toArray());
        }
    }

    /**
     * @Description 草稿 - 添加无纳税申报草稿 情况下 默认写入不存在纳税总览表
     * @param draftpurpose 草稿用途
     * @param orgId 企业
     * @param startdate 开始日期
     * @param enddate 结束日期
     * @param templatetype 草稿模板
     */
    public void setDefaultRiskInfoNoZlb(String draftpurpose,String orgId,String startdate,String enddate,String templatetype){
        // Does nothing when no draft matches these template, org, date and purpose values.
        DynamicObject statusBill = StatusUtils.queryOne(templatetype,orgId,startdate,enddate,draftpurpose);
        if (statusBill != null) {
            String draftId = statusBill.getString("id");
            setDefaultRiskInfoNoZlb(draftId,draftpurpose);
        }
    }

    //写入未生成纳税总览表的默认风险事项
    public void setDefaultRiskInfoNoZlb(String draftId,String draftpurpose){
        // Writes one type "1" item with sbbid "0". Under ALL_RISK it replaces every stored item,
        // so riskcontent ends as "abnormal". The boolean result is ignored.
        String draftTable = getDraftTable(draftpurpose);
        List<Map<String, String>> checkFormulaList = new ArrayList<>(4);
        HashMap<String, String> map = new HashMap<>(4);
        map.put("title", ResManager.loadKDString("纳税总览表异常", "DraftService_0", "taxc-bdtaxr-common", new Object[0]));
        map.put("content", ResManager.loadKDString("未生成纳税总览表", "DraftService_1", "taxc-bdtaxr-common", new Object[0]));
        checkFormulaList.add(map);
        saveRiskItem(draftTable, draftId, "0", checkFormulaList, null, ALL_RISK);
    }

    /**
     * 草稿中风险事项处理
     * 计算一致性风险存疑、风控风险存疑事项并保存
     * 风险事项保存后会刷新草稿主表的风险内容
     *
     * @param draftId            草稿id
     * @param draftpurpose       草稿用途 -- draftpurpose
     * @param orgId              组织
     * @param startdate          申报开始日期 -- 草稿开始
     * @param enddate            申报结束日期 -- 草稿结束
     * @param zlbSbbTemplateType 申报表模板
     * @param resultMap          申报表计算结果
     * @param pageCache          页面缓存
     */
    public void calcDraftRiskInfoHasDraft(String draftId,
                               String draftpurpose, String orgId,
                               String startdate, String enddate, String zlbSbbTemplateType,
                               Map<String, String> resultMap,IPageCache pageCache) {
        // A "0" id passes this check and is then skipped inside saveRiskItem. Save failures are
        // only logged, because the result is ignored.
        if(EmptyCheckUtils.isNotEmpty(draftId)) {
            // 一致性校验风险
            List<Map<String, String>> checkFormulaList = FormulaService.checkFormula(pageCache);
            // 风控风险
            List<Map<String, String>> tctrcResult = new DeclareService().queryTctrcResult(orgId, zlbSbbTemplateType, startdate, enddate);
            String draftTable = getDraftTable(draftpurpose);
            // A missing key gives a null sbbid, which is stored as is.
            String sbbid = resultMap.get("tcvat_nsrxx#1#id");
            saveRiskItem(draftTable, draftId, sbbid, checkFormulaList, tctrcResult, ALL_RISK);
        }
    }


    /**
     * 草稿中风险事项处理
     * 计算一致性风险存疑、风控风险存疑事项并保存
     * 风险事项保存后会刷新草稿主表的风险内容
     *
     * @param orgid              组织
     * @param startdate          申报开始日期 -- 草稿开始
     * @param enddate            申报结束日期 -- 草稿结束
     * @param draftpurpose       草稿用途 -- draftpurpose
     * @param draftTemplateType  草稿模板
     * @param zlbSbbTemplateType 申报表模板
     * @param resultMap          申报表计算结果
     * @param cache              页面缓存
     */
    public void calcDraftRiskInfo(String orgid,
                             String startdate, String enddate,
                             String draftpurpose, String draftTemplateType, String zlbSbbTemplateType,
                             Map<String, String> resultMap,IPageCache cache) {
        // Same flow as calcDraftRiskInfoHasDraft, except that the draft id is taken from the
        // status bill found by queryOne.
        DynamicObject statusBill = StatusUtils.queryOne(draftTemplateType, orgid, startdate, enddate, draftpurpose);
        if (statusBill != null) {
            // 一致性校验风险
            List<Map<String, String>> checkFormulaList = FormulaService.checkFormula(cache);
            // 风控风险
            List<Map<String, String>> tctrcResult = new DeclareService().queryTctrcResult(orgid, zlbSbbTemplateType, startdate, enddate);
            String draftTable = getDraftTable(draftpurpose);
            String sbbid = resultMap.get("tcvat_nsrxx#1#id");
            String draftId = statusBill.getString("id");
            saveRiskItem(draftTable, draftId, sbbid, checkFormulaList, tctrcResult, ALL_RISK);
        }
    }


    /**
     * 草稿中风险事项处理
     * 根据草稿重新查询数据库草稿id 然后删除风险事项
     * 删除风险事项后设置草稿表风险内容为正常
     *
     * @param orgid              组织
     * @param startdate          申报开始日期 -- 草稿开始
     * @param enddate            申报结束日期 -- 草稿结束
     * @param draftpurpose       草稿用途 -- draftpurpose
     * @param draftTemplateType  草稿模板
     */
    public void deleteRiskInfoByQueryDraft(String orgid,
                                       String startdate, String enddate,
                                       String draftpurpose, String draftTemplateType) {
        // Does nothing without a template type or a matching draft.
        if(EmptyCheckUtils.isNotEmpty(draftTemplateType)) {
            String draftTable = getDraftTable(draftpurpose);
            DynamicObject statusBill = StatusUtils.queryOne(draftTemplateType, orgid, startdate, enddate, draftpurpose);
            if (statusBill != null) {
                // The item delete and the riskcontent reset share one transaction; a failure rolls
                // both back and is only logged, so the caller is not told.
                try (TXHandle txHandle = TX.required()) {
                    Object draftId = statusBill.get("id");
                    try {
                        // If deleteRiskItem skips because of its metadata check, riskcontent is
                        // still set to "normal".
                        this.deleteRiskItem(draftTable, Collections.singleton(draftId));
                        QFilter qfilter = new QFilter("id", "=", draftId);
                        DynamicObject draft = BusinessDataServiceHelper.loadSingle(
                            draftTable,
                            "id,riskcontent",
                            new QFilter[]{qfilter});
                        if(draft != null) {
                            draft.set("riskcontent", NORMAL); //默认正常
                            SaveServiceHelper.update(draft);
                        }
                    } catch (Throwable ex) {
                        txHandle.markRollback();
                        LOGGER.error("保存风险事项单异常的draftId：" + draftId + " table:" + draftTable, ex);
                    }
                }
            }
        }
    }


    /**
     * 查看风险提示
     *
     * @param draftid 草稿id
     * @param entityId 当前单据
     * @param view 视图
     */
    public static void showRiskDialog(String draftid,String entityId, IFormView view) {
        String draftTable = "";
        // Only these two entity ids have a draft table; any other id returns without opening a
        // form.
        if("tcvat_query_ybnsr".equals(entityId)){
             draftTable = "tctb_draft_main";
        } else if("tcvat_sjjt_draft_query".equals(entityId)){
            draftTable = "tpo_declare_main_tsd";
        } else{
            return;
        }

        FormShowParameter param = new FormShowParameter();
        param.setFormId("bdtaxr_draft_risk_view");
        Map<String, Object> customParams = new HashMap<>(4);
        customParams.put("draftid", draftid);
        customParams.put("drafttable", draftTable);
        // The risk view form receives the draft id and table as custom parameters.
        param.setCustomParams(customParams);
        param.getOpenStyle().setShowType(ShowType.Modal);
        view.showForm(param);
    }

    /**
     * 根据草稿用途获取草稿表名
     *
     * @param draftPurpose 草稿用途
     *                     draftpurpose
     * @return 草稿表名
     */
    public static String getDraftTable(String draftPurpose) {
        // Only "nssb" selects tctb_draft_main; any other value, null included, gives
        // tpo_declare_main_tsd.
        return "nssb".equals(draftPurpose) ? "tctb_draft_main" : "tpo_declare_main_tsd";
    }

    /**
     *
     * @Description 查询草稿中风险事项
     * @param draftId
     * @param draftTable
     * @return
     */
    public Map<String, List<Map<String,String>>> queryRiskInfo(String draftId, String draftTable){
        // Both keys, "riskwarning" and "tctrcwarning", are always present, holding empty lists
        // when the id is empty or "0" or nothing is stored.
        Map<String, List<Map<String,String>>> map = new HashMap<>(16);
        List<Map<String,String>> checkFormulaList = new ArrayList<>(16);
        List<Map<String,String>> tctrcwarningList = new ArrayList<>(16);
        if(StringUtils.isNotEmpty(draftId) && !"0".equals(draftId)) {
            Long draftidvalue = Long.valueOf(draftId);
            QFilter qFilter = new QFilter("draftid", "=", draftidvalue)
              .and("drafttable", "=", draftTable);
             DynamicObjectCollection query = QueryServiceHelper.query("bdtaxr_draft_risk", "itemtype,itemname,riskdesc,riskresolveid", qFilter.toArray());

             for(DynamicObject object : query){
                 String itemtype = object.getString("itemtype");
                 Map<String,String> itemInfo = new HashMap<>(16);
                 // Rows whose itemtype is neither "1" nor "2" are dropped. The keys match those
                 // saveRiskItem reads, so the lists can be passed back to it.
                 if("1".equals(itemtype)){
                     itemInfo.put("title",object.getString("itemname"));
                     itemInfo.put("content",object.getString("riskdesc"));
                     checkFormulaList.add(itemInfo);
                 }

                 if("2".equals(itemtype)){
                     itemInfo.put("id",object.getString("riskresolveid"));
                     itemInfo.put("tctrcriskname",object.getString("itemname"));
                     itemInfo.put("tctrcriskdesc",object.getString("riskdesc"));
                     tctrcwarningList.add(itemInfo);
                 }
             }
        }

        map.put("riskwarning",checkFormulaList);
        map.put("tctrcwarning",tctrcwarningList);
        return map;

    }
}
