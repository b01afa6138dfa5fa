/*
 * Drives saving and deleting of tax source data for one declaration form id (sbbid). Most methods
 * look up the source-relation records for a template type, already grouped by relation type. For
 * each group, they get an operator from TaxSourceOperatorFactory and hand the group to that
 * operator's save or delete service. Two methods instead load a single relation by its number and
 * delete through that relation's operator. Deleting temporary data across all groups runs in one
 * transaction that is marked for rollback on any exception. The mapping methods write and read
 * BDTAXR_SOURCE_MAPPING rows that link a source type and source ids to a form id.
 */
package kd.taxc.bdtaxr.common.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.taxc.bdtaxr.common.constant.SourceRelationConstant;
import kd.taxc.bdtaxr.common.taxsource.ITaxSourceOperator;
import kd.taxc.bdtaxr.common.taxsource.TaxSourceOperatorFactory;
import kd.taxc.bdtaxr.common.taxsource.delete.IDeleteService;
import kd.taxc.bdtaxr.common.taxsource.save.ISaveService;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * 来源保存和删除工具类
 *
 */
public class SourceOperateHelper {
    private static final Log LOGGER = LogFactory.getLog(SourceOperateHelper.class);

    /**
     * 保存来源数据
     *
     * @param templateType 申报类型
     * @param sbbid        申报表id
     */
    public static void saveSourceEntity(String templateType, String sbbid) {
        // An empty sbbid makes this a no-op. Otherwise sbbid must be numeric text, since
        // Long.parseLong throws NumberFormatException for anything else.
        if (EmptyCheckUtils.isNotEmpty(sbbid)) {
            Map<String, List<DynamicObject>> relationsMap = SourceRelationHelper.queryRelationsGroupByRelationType(templateType);
            for (Map.Entry<String, List<DynamicObject>> entry : relationsMap.entrySet()) {
                String relationType = entry.getKey();
                // A new operator is created for each relation type, so each group is handled by
                // the service that belongs to its own type.
                ITaxSourceOperator sourceOperator = TaxSourceOperatorFactory.createService(relationType);
                ISaveService saveService = sourceOperator.createSaveService();
                List<DynamicObject> dynamicObjects = entry.getValue();
                // Each group of relations is saved separately, with no shared transaction, so a
                // failure in a later group leaves earlier groups saved.
                saveService.saveSourceData(Long.parseLong(sbbid), dynamicObjects);
            }
        }
    }

    /**
     * 保存来源临时数据
     *
     * @param templateType 申报类型
     * @param sbbid        申报表id
     */
    public static void saveSourceTemporaryEntity(String templateType, String sbbid) {
        if (EmptyCheckUtils.isNotEmpty(sbbid)) {
            Map<String, List<DynamicObject>> relationsMap = SourceRelationHelper.queryRelationsGroupByRelationType(templateType);
            for (Map.Entry<String, List<DynamicObject>> entry : relationsMap.entrySet()) {
                String relationType = entry.getKey();
                ITaxSourceOperator sourceOperator = TaxSourceOperatorFactory.createService(relationType);
                ISaveService saveService = sourceOperator.createSaveService();
                List<DynamicObject> dynamicObjects = entry.getValue();
                // This follows the same path as saveSourceEntity but calls the temporary-save
                // method of each service.
                saveService.saveTemporarySourceData(Long.parseLong(sbbid), dynamicObjects);
            }
        }
    }


    /**
     * 删除来源数据
     * @param templateType
     * @param sbbid
     */
    public static void deleteSourceEntity(String templateType, Long sbbid) {
        // sbbid is already a Long here, so no parsing is needed. Each relation type is deleted in
        // turn, without a transaction around the loop.
        if (EmptyCheckUtils.isNotEmpty(sbbid)) {
            Map<String, List<DynamicObject>> relationsMap = SourceRelationHelper.queryRelationsGroupByRelationType(templateType);
            for (Map.Entry<String, List<DynamicObject>> entry : relationsMap.entrySet()) {
                String relationType = entry.getKey();
                ITaxSourceOperator sourceOperator = TaxSourceOperatorFactory.createService(relationType);
                IDeleteService deleteService = sourceOperator.createDeleteService();
                List<DynamicObject> dynamicObjects = entry.getValue();
                deleteService.deleteSourceData(sbbid, dynamicObjects);
            }
        }
    }

    /**
     * 删除来源提交的临时数据
     * @param templateType
     * @param sbbid
     */
    public static void deleteSourceTpEntity(String templateType, Long sbbid) {
        // null is passed as excludeEntity, so no template entity is named for exclusion.
        deleteSourceTpEntity(templateType, sbbid, null);
    }

    /**
     * 排除部分模板实体删除
     *
     * @param templateType
     * @param sbbid
     * @param excludeEntity
     */
    public static void deleteSourceTpEntity(String templateType, Long sbbid, String excludeEntity) {
        if (EmptyCheckUtils.isNotEmpty(sbbid)) {
            Map<String, List<DynamicObject>> relationsMap = SourceRelationHelper.queryRelationsGroupByRelationType(templateType);
            // 加个事务，有异常回滚
            try (TXHandle txHandle = TX.required()) {
                try {
                    for (Map.Entry<String, List<DynamicObject>> entry : relationsMap.entrySet()) {
                        String relationType = entry.getKey();
                        ITaxSourceOperator sourceOperator = TaxSourceOperatorFactory.createService(relationType);
                        IDeleteService deleteService = sourceOperator.createDeleteService();
                        List<DynamicObject> dynamicObjects = entry.getValue();
                        // excludeEntity is passed unchanged to every relation type's delete
                        // service.
                        deleteService.deleteTemporarySourceData(sbbid, dynamicObjects, excludeEntity);
                    }
                } catch (Exception exception) {
                    // The exception is logged and not rethrown, so callers get a normal return
                    // even when the deletes were rolled back.
                    LOGGER.error(ExceptionUtils.getExceptionStackTraceMessage(exception));
                    // txHandle.close() 会自动提交，有异常的话标记回滚
                    txHandle.markRollback();
                }
            }
        }
    }

    /**
     * 通过关联编号删除数据
     *
     * @param relationNumber
     * @param sbbid
     */
    public static void deleteSourceEntityByNumber(String relationNumber, Long sbbid) {
        // The relation is looked up by its unique number through the cache. When no relation has
        // that number, the method does nothing.
        DynamicObject sourceRelation = BusinessDataServiceHelper.loadSingleFromCache("bdtaxr_source_relation", new QFilter[]{
                new QFilter("number", "=", relationNumber)
        });
        if (sourceRelation != null) {

            String relationType = sourceRelation.getString("relationtype");
            ITaxSourceOperator sourceOperator = TaxSourceOperatorFactory.createService(relationType);
            IDeleteService deleteService = sourceOperator.createDeleteService();
            // The single relation is wrapped in an immutable one-element list to match the
            // service's list parameter.
            deleteService.deleteSourceData(sbbid, Collections.singletonList(sourceRelation));
        }
    }

    /**
     * 通过关联编号删除临时数据
     *
     * @param relationNumber
     * @param sbbid
     */
    public static void deleteSourceTpEntityByNumber(String relationNumber, Long sbbid) {
        DynamicObject sourceRelation = BusinessDataServiceHelper.loadSingleFromCache("bdtaxr_source_relation", new QFilter[]{
                new QFilter("number", "=", relationNumber)
        });
        if (sourceRelation != null) {

            String relationType = sourceRelation.getString("relationtype");
            ITaxSourceOperator sourceOperator = TaxSourceOperatorFactory.createService(relationType);
            IDeleteService deleteService = sourceOperator.createDeleteService();
            // This uses the two-argument temporary delete, so no entity is excluded and no
            // transaction is opened here.
            deleteService.deleteTemporarySourceData(sbbid, Collections.singletonList(sourceRelation));
        }
    }

    /**
     * 保存申报来源-来源映射
     *
     * @param taxsourcetype
     * @param sbbid
     * @param sourceList
     */
    public static void saveMappingData(String taxsourcetype, Long sbbid, List<DynamicObject> sourceList) {
        // With taxtype null, the mapping rows are saved without a taxtype value.
        saveMappingData(taxsourcetype, null, sbbid, sourceList);
    }

    /**
     * 保存申报来源-来源映射
     *
     * @param taxsourcetype
     * @param taxtype
     * @param sbbid
     * @param sourceList
     */
    public static void saveMappingData(String taxsourcetype, String taxtype, Long sbbid, List<DynamicObject> sourceList) {
        // A null or empty sourceList writes nothing. Otherwise each source object's id becomes one
        // mapping row, so duplicate ids produce duplicate rows.
        if (CollectionUtils.isNotEmpty(sourceList)) {
            Object[] ids = sourceList.stream().map(s -> s.getLong("id")).toArray();
            List<DynamicObject> mappingList = new ArrayList<>(ids.length);
            for (Object id : ids) {
                DynamicObject mappingObj = BusinessDataServiceHelper.newDynamicObject(SourceRelationConstant.BDTAXR_SOURCE_MAPPING);
                mappingObj.set("taxsourcetype", taxsourcetype);
                mappingObj.set("taxsourceid", id);
                mappingObj.set("sbbid", sbbid);
                // taxtype is set only when it is non-empty, leaving the field at its default
                // otherwise.
                if (EmptyCheckUtils.isNotEmpty(taxtype)) {
                    mappingObj.set("taxtype", taxtype);
                }
                mappingList.add(mappingObj);
            }
            // All mapping rows are saved in a single save call rather than one call per row.
            SaveServiceHelper.save(mappingList.toArray(new DynamicObject[0]));
        }
    }

    /**
     * 查询来源表主键id
     *
     * @param taxsourcetype
     * @param sbbid
     */
    public static List<Long> queryTaxSourceIds(String taxsourcetype,Long sbbid) {
        // Both conditions must match, so the result holds only the source ids mapped to this form
        // under this source type; it is an empty list when no rows match.
        QFilter q1 = new QFilter("sbbid","=", sbbid);
        QFilter q2 = new QFilter("taxsourcetype","=", taxsourcetype);
        DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(SourceRelationConstant.BDTAXR_SOURCE_MAPPING,
                "taxsourcetype,taxsourceid,sbbid", new QFilter[]{q1, q2});
        return dynamicObjects.stream().map(d -> d.getLong("taxsourceid")).collect(Collectors.toList());
    }
}
