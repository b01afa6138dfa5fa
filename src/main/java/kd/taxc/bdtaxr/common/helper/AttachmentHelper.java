/*
 * Groups static helpers for attachment handling on declaration forms. Template types are
 * classified against a show list that is built once at class load from TemplateTypeConstant's type
 * map, and app ids are checked against a fixed draft list. Permission checks return "1" or "0" as
 * strings. updateAttachmentField synchronises an attachment entry collection with the attachment
 * data sent from the page: it saves those attachments, moves temporary files to permanent storage,
 * rebuilds the collection, deletes attachments that no longer match, and saves the attachment
 * records.
 */
package kd.taxc.bdtaxr.common.helper;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.attachment.AttachmentFieldServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.taxc.bdtaxr.common.constant.TemplateTypeConstant;
import kd.taxc.bdtaxr.common.tctb.common.util.PermissionUtils;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

/**
 * 附件权限工具类
 */
public class AttachmentHelper {

    /**
     * Table name passed when deleting unmatched attachments by primary key.
     */
    private static final String T_TCTB_DECLARE_MAIN_ATT = "t_tctb_declare_main_att";
    public static final String BD_ATTACHMENT = "bd_attachment";

    // 草稿附件使用的应用编号
    private static final List<String> DRAFT_ATTACHMENT_APP = Lists.newArrayList(new String[]{"tcvat",
            "tccit"});

    private static final List<String> ATTACHMENT_BLACK_TYPE = Lists.newArrayList();
    private static final Set<String> ATTACHMENT_SHOW_LIST = new HashSet<>();

    static{
        // Only the type-map entries whose keys are in this list contribute. Each value is an array
        // of template types, and the arrays are flattened into the show set. For example, a key
        // "zzs" mapped to two template types adds both of them.
        List<String> ATTACHMENT_SHOW_TYPES = Lists.newArrayList("zzs","qysds","yhs","fjsf","fcs","fcscztdsys","cztdsys","xfs","tcept","tcrt",
                "yys","tcvvt","ccxws","tcwat","tvpt","tcnfep","qtsf_ty","whsyjsf","totf_cjrjybzj","cwbs","jzjt_tssqb");
        Set<String> collect = TemplateTypeConstant.getTypeMap().entrySet().stream()
                .filter(e -> ATTACHMENT_SHOW_TYPES.contains(e.getKey()))
                .map(e -> e.getValue())
                .flatMap(a -> Arrays.stream(a)).collect(Collectors.toSet());
        ATTACHMENT_SHOW_LIST.addAll(collect);
    }
    /**
     * 返回是否是明细表附件
     */
    public static boolean isDeclareAttachmentType(String templateType){
        // A null type counts as a declare attachment type. Any type starting with "draft" is
        // rejected even if it is in the show list.
        if(templateType == null) return true;
        if(templateType.startsWith("draft")) return false;
        if(!ATTACHMENT_SHOW_LIST.contains(templateType)){
            return false;
        }
        return true;
    }
    /**
     * 返回手工新建附件应用标识
     */
    public static boolean isDraftAttachmentType(String appid){
        return DRAFT_ATTACHMENT_APP.contains(appid);
    }
    /**
     * 返回不需要附件控件的报表
     */
    public static boolean isAttachmentBlackType(String templateType){
        // Nothing in this class adds to the list, so this returns false for every input.
        return ATTACHMENT_BLACK_TYPE.contains(templateType);
    }

    /**
     * 判断是否有权限
     * @param permItemId
     * @param userId
     * @param appid
     * @param formId
     * @return
     */
    public static String queryPermission(String permItemId,Long userId, String appid, String formId){
        Boolean hasPermOrgResult = PermissionServiceHelper.hasSpecificPerm(userId,appid,formId, permItemId);
        // A null permission result is treated as no permission.
        return hasPermOrgResult != null && hasPermOrgResult?"1":"0";
    }

    /**
     * 判断是否有组织权限
     * @param permItemId
     * @param userId
     * @param orgId
     * @param appid
     * @param formId
     * @return
     */
    public static String queryPermissionByOrg(String permItemId,Long userId,Long orgId, String appid, String formId){
        return PermissionUtils.getPermByUserIdOrg(orgId, userId, appid, formId, permItemId)?"1":"0";
    }

    /**
     * 保存附件filed
     * @param attachments 前台返回的数据
     * @param attCol 字段
     * @param appId 宿主的应用id
     * @param formId 表单id,
     * @param pkId 主键
     */
    public static void updateAttachmentField(List<Map<String, Object>> attachments,
                                             DynamicObjectCollection attCol,
                                             String appId,
                                             String formId,
                                             Object pkId) {
        
        // 创建附件对象，唯一标识是uid
        List<DynamicObject> bdAttachments = AttachmentFieldServiceHelper.saveAttachments(formId, "", attachments);
        // 所有附件的uid
        Set<String> uidSet = bdAttachments.stream().map(a -> a.getString("uid")).collect(Collectors.toSet());
        // 加载所有的附件信息
        DynamicObject[] dyColl = BusinessDataServiceHelper.load(BD_ATTACHMENT,
                "id,name,status,sort,uid,url,creator,description,createtime,tempfile,", new QFilter[] { new QFilter("uid", "in", uidSet) });
        // Maps the uid of each bd_attachment record found by the uid query to that record.
        // Existing entry rows are matched against this map further below.
        HashMap<String, DynamicObject> uidHashMap = new HashMap<>();
        if (!EmptyCheckUtils.isEmpty(dyColl)) {
            // 将uid对应的附件存储
            for (DynamicObject bdAttachment:dyColl){
                // 将附件的temp文件转为正式文件
                String tempfile = bdAttachment.getString("tempfile");
                String uid = bdAttachment.getString("uid");
                // A tempfile value of "0" marks a temporary upload. It is moved to the file
                // service and its url and flag are updated in memory, and these changes are
                // persisted only by the final save.
                if("0".equalsIgnoreCase(tempfile)){// 标识为临时文件改为正式文件
                    String url = bdAttachment.getString("url");
                    String fileName= bdAttachment.getString("name");
                    String persistenceUrl = AttachmentServiceHelper.saveTempToFileService(url, appId, formId, pkId,fileName,false,false);
                    bdAttachment.set("url",persistenceUrl);
                    bdAttachment.set("tempfile",1);
                }
                uidHashMap.put(uid,bdAttachment);
            }
        }
        // The page data is indexed by uid. When the same uid appears twice, the first entry is
        // kept.
        Map<Object, Map<String, Object>> infoMap = attachments.stream().collect(Collectors.toMap(a -> a.get("uid"), b -> b, (m, n) -> m));

        // 根据 uid 更新实体表,去重.
        Iterator<DynamicObject> iterator = attCol.iterator();
        List<Object> deleteList = new ArrayList<>();
        // Every existing row is removed, matched or not. A row whose attachment uid was not loaded
        // has its attachment id queued for deletion, while a matched one takes its name and
        // description from the page data, defaulting to an empty string.
        while (iterator.hasNext()) {
            DynamicObject dynamicObject = iterator.next();
            // 从附件对象找信息
            DynamicObject fbasedataid = dynamicObject.getDynamicObject("fbasedataid");
            if (fbasedataid != null) {
                // 用当前数据的附件信息进行匹配
                String uid = fbasedataid.getString("uid");
                // 没有匹配上,则删除
                if (!uidHashMap.containsKey(uid)) {
                    deleteList.add(fbasedataid.get("id") );
                } else {// 如果匹配到了，则用前台数据覆盖名称和描述
                    DynamicObject att = uidHashMap.get(uid);
                    Map<String, Object> objectMap = infoMap.get(uid);
                    if(att!=null&& objectMap!=null){
                        att.set("name",objectMap.getOrDefault("name",""));
                        att.set("description",objectMap.getOrDefault("description",""));
                    }
                }
            }
            // 删除当前的数据，保证去重
            iterator.remove();
        }
        
        // 重新把所有的添加,保证都是最新的数据
        if (!EmptyCheckUtils.isEmpty(dyColl)) {
            // 将所有的附件添加到实体对象
            Arrays.stream(dyColl).forEach(a -> {
                // Adds one new row per loaded attachment, so the collection ends up holding
                // exactly the loaded set. When nothing was loaded, the collection is simply left
                // empty, and no deletion or save takes place.
                attCol.addNew().set("fbasedataid", a.get("id"));
            });
            // 删除没有匹配到的附件
            AttachmentFieldServiceHelper.removeAttachmentsByAttPkIds(formId, T_TCTB_DECLARE_MAIN_ATT, deleteList.toArray());
            // 保存附件数据
            SaveServiceHelper.save(dyColl);
        }
    }
    
}
