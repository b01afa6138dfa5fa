/*
 * Builds ORM query filters for tax calculation. One path maps the declaring organizations to
 * related organizations through a relation map keyed by organization and function, then filters
 * the entity's organization field with "=" or "in". The other path takes the data-source mapping
 * from TaxOrgTakeRelationServiceHelper, keeps the business ids tagged with the current tax type,
 * and turns them into an "in" filter on the field's full path from the root entity.
 * getMappingResult must fill "intactfilterkey" and rewrite "mappingList" before the five-argument
 * getMappingQfilter can build a filter. Metadata checks throw KDBizException when the entity or
 * field is missing.
 */
package kd.taxc.bdtaxr.common.taxdeclare.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.LongProp;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.taxc.bdtaxr.common.tctb.helper.TaxOrgTakeRelationServiceHelper;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;
import kd.taxc.bdtaxr.common.util.json.JsonUtil;
import kd.taxc.bdtaxr.common.util.metadata.MetadataUtil;
import kd.taxc.bdtaxr.common.util.string.StringUtil;

/**
 * 通用计算过滤条件处理Service
 */
public class EngineCalcFilterService {


    private static final Log LOGGER = LogFactory.getLog(EngineCalcFilterService.class);

    /**
     * 获取组织字段的过滤
     *
     * @param orgRelationMap 组织的关联关系
     * @param cOrg           纳税申报组织
     * @param entityId  当前实体
     * @param entitykey 实体编号-例如：应交增值税主表为：mm_vatmtrpttax_main
     * @param orgFieldName   纳税申报组织的字段名，例如：org
     */
    public static QFilter getOrgQfilterByRelation(Map<String, List<Long>> orgRelationMap, Long cOrg, String entityId, String entitykey, String orgFieldName) {
        // Wraps the single organization in an immutable singleton list so the list-based path can
        // be reused.
        List<Long> cOrgs = Collections.singletonList(cOrg);
        return getOrgQfilterByList(orgRelationMap, cOrgs, entityId, entitykey, orgFieldName);
    }

    /**
     * 获取组织字段的过滤
     *
     * @param orgRelationMap 组织的关联关系
     * @param cOrgs           纳税申报组织
     * @param entityId  当前实体
     * @param entitykey 实体编号-例如：应交增值税主表为：mm_vatmtrpttax_main
     * @param orgFieldName   纳税申报组织的字段名，例如：org
     */
    public static QFilter getOrgQfilterByList(Map<String, List<Long>> orgRelationMap, List<Long> cOrgs, String entityId, String entitykey, String orgFieldName) {
        // The relation lookup uses the field name before it is given the child-entity prefix
        // below.
        List<Long> orgListByRelation = getOrgListByRelation(orgRelationMap, cOrgs, entityId, entitykey, orgFieldName);
        if (!Objects.equals(entityId, entitykey)) {
            //子单据
            orgFieldName = orgFieldName.startsWith(entitykey + ".") ? orgFieldName : entitykey + "." + orgFieldName;
        }
        // getOrgListByRelation falls back to cOrgs, so this branch is reached only when cOrgs
        // itself is empty.
        if (EmptyCheckUtils.isEmpty(orgListByRelation)) {
            return new QFilter(orgFieldName, "in", cOrgs);
        } else {
            // A single organization gets an "=" filter instead of "in".
            if (orgListByRelation.size() == 1) {
                return new QFilter(orgFieldName, "=", orgListByRelation.get(0));
            } else {
                return new QFilter(orgFieldName, "in", orgListByRelation);
            }
        }
    }

    /**
     * 获取组织字段的值
     *
     * @param orgRelationMap 组织的关联关系
     * @param cOrgs           纳税申报组织
     * @param entityId  当前实体
     * @param entitykey 实体编号-例如：应交增值税主表为：mm_vatmtrpttax_main
     * @param orgFieldName   纳税申报组织的字段名，例如：org
     */
    public static List<Long> getOrgListByRelation(Map<String, List<Long>> orgRelationMap, List<Long> cOrgs, String entityId, String entitykey, String orgFieldName) {
        // Without an organization function from metadata, or without a relation map, the input
        // list is returned as the same instance.
        String orgFun = MetadataUtil.getOrgFun(entityId, entitykey, orgFieldName);
        if (orgFun != null && orgRelationMap != null) {
            // A set removes organizations that are related to more than one declaring
            // organization.
            Set<Long> fitOrgs = new HashSet<>(cOrgs.size() * 2);
            for (Long cOrg : cOrgs) {
                List<Long> orgRelation = orgRelationMap.get(TaxOrgTakeRelationServiceHelper.getRelationMapKey(cOrg, orgFun));
                if (EmptyCheckUtils.isNotEmpty(orgRelation)) {
                    fitOrgs.addAll(orgRelation);
                }
            }
            if (!EmptyCheckUtils.isEmpty(fitOrgs)) {
                // The order follows HashSet iteration, not the order of cOrgs.
                return fitOrgs.stream().collect(Collectors.toList());
            }
        }
        // When no relation yields any organization, the declaring organizations themselves are
        // used.
        return cOrgs;
    }

    /**
     * 通过公式获取取数过滤条件
     *
     * @param taxId        报表类型
     * @param dataSourceId 对应取数公式
     * @param taxorgs           纳税申报组织
     */
    public static QFilter getMappingQfilter(Long taxId, Long dataSourceId, List<Long> taxorgs, Date start, Date end) {
        // Returns null when there is no mapping, when isMapping is false, or when every mapped
        // list is empty, so callers must handle a missing filter.
        Map<String, Object> dataSourceMapping = getMappingResult(taxId, dataSourceId, taxorgs, start, end);
        if (dataSourceMapping != null) {
            LOGGER.info("MappingResult:" + JsonUtil.toJson(dataSourceMapping));
            Boolean isMapping = (Boolean) dataSourceMapping.getOrDefault("isMapping", Boolean.FALSE);
            if (isMapping) {
                // "intactfilterkey" is set only by getMappingResult, so the filter uses the full
                // path from the root entity.
                String fieldkey = (String) dataSourceMapping.get("intactfilterkey");
                Map<Long, List<Object>> mappingList = (Map<Long, List<Object>>) dataSourceMapping.get("mappingList");
                if (EmptyCheckUtils.isNotEmpty(mappingList)) {
                    List<Object> objectList = new ArrayList<>(8);
                    mappingList.values().forEach(a -> objectList.addAll(a));
                    if (!objectList.isEmpty()) {
                        return new QFilter(fieldkey, "in", objectList);
                    }
                }
            }
        }
        return null;
    }


    public static QFilter getMappingQfilter(Map<String, Object> dataSourceMapping) {
        if (dataSourceMapping != null) {
            Boolean isMapping = (Boolean) dataSourceMapping.getOrDefault("isMapping", Boolean.FALSE);
            if (isMapping) {
                // This overload reads the raw "fieldkey" instead of "intactfilterkey", so the
                // field name it receives must already work from the queried entity.
                String fieldkey = (String) dataSourceMapping.get("fieldkey");
                Map<Long, List<Object>> mappingList = (Map<Long, List<Object>>) dataSourceMapping.get("mappingList");
                if (EmptyCheckUtils.isNotEmpty(mappingList)) {
                    List<Object> objectList = new ArrayList<>(8);
                    mappingList.values().forEach(a -> objectList.addAll(a));
                    if (!objectList.isEmpty()) {
                        return new QFilter(fieldkey, "in", objectList);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 通过公式获取取数映射结果
     *
     * @param taxId        报表类型
     * @param dataSourceId 对应取数公式
     * @param taxorgs           纳税申报组织
     */
    public static Map<String, Object> getMappingResult(Long taxId, Long dataSourceId, List<Long> taxorgs, Date start, Date end) {
        LOGGER.info("getMappingResult params:taxId:{},datasourceid:{},taxorgs:{},startL:{},end:{}", taxId, dataSourceId, JsonUtil.toJson(taxorgs), start, end);
        Map<String, Object> dataSourceMapping = TaxOrgTakeRelationServiceHelper.getDataSourceMappingListByTaxorg(dataSourceId, taxorgs, start, end);
        LOGGER.info("DataSourceMappingListByTaxorg start:" + (dataSourceMapping == null ? "null" : JsonUtil.toJson(dataSourceMapping)));
        if (dataSourceMapping != null) {
            // mappingList is replaced at the end even when isMapping is false, so it leaves this
            // method as an empty map in that case.
            Map<Long, List<Object>> orgMapping = new HashMap<>();
            Boolean isMapping = (Boolean) dataSourceMapping.getOrDefault("isMapping", Boolean.FALSE);
            if (isMapping) {
                if (dataSourceMapping.containsKey("mappingList")) {
                    Map<Long, List<Map<String, Object>>> mappingList = (Map<Long, List<Map<String, Object>>>) dataSourceMapping.get("mappingList");
                    if (EmptyCheckUtils.isNotEmpty(mappingList)) {
                        DynamicObject datasource = BusinessDataServiceHelper.loadSingleFromCache(dataSourceId, "tctb_custom_datasource");
                        String key_field = (String) dataSourceMapping.get("fieldkey");
                        String entityname = datasource.getString("entityname");

                        // Besides choosing the id type, this call throws KDBizException when the
                        // data-source entity or key field does not exist.
                        boolean longPk = isLongPk(entityname, key_field);

                        //获取完整的过滤字段，包含所有的父单据
                        String filterkey = buildIntactFilterKey(entityname, key_field);
                        dataSourceMapping.put("intactfilterkey", filterkey);


                        // For a flex field the per-organization conversion is skipped, so
                        // mappingList ends up empty and business stays null.
                        boolean flexProp = isFlexProp(entityname, key_field);
                        String business = null;
                        if (!flexProp) {
                            for (Map.Entry<Long, List<Map<String, Object>>> entry : mappingList.entrySet()) {
                                Long taxOrgid = entry.getKey();
                                List<Map<String, Object>> taxToBaseDatalist = entry.getValue();
                                // business comes from the first row of the first entry iterated,
                                // and its "id" property then decides whether ids are parsed as
                                // Long. get(0) requires every list to have at least one row.
                                if (EmptyCheckUtils.isEmpty(business)) {
                                    business = (String) taxToBaseDatalist.get(0).get("business");
                                    longPk = isLongPk(business, "id");
                                }
                                boolean isLongPk = longPk;
                                String taxids = String.valueOf(taxId.longValue());
                                List<Object> collect = taxToBaseDatalist.stream().filter(a -> {
                                    String taxcategory = (String) a.get("taxcategory");
                                    String[] split = taxcategory.split(",");
                                    // Keeps rows whose comma-separated taxcategory contains taxId
                                    // as an exact element: "1,3" matches taxId 3, while "13" does
                                    // not. A row with a null taxcategory throws
                                    // NullPointerException.
                                    return Arrays.asList(split).contains(taxids);
                                }).map(a -> a.get("businessid")).map(a -> {
                                    // Each businessid is expected to be a String; for a Long key
                                    // "1001" becomes 1001L, and any other key keeps the raw value.
                                    return isLongPk ? Long.valueOf(Long.parseLong((String) a)) : a;
                                }).collect(Collectors.toList());
                                orgMapping.put(taxOrgid, collect);
                            }
                        }
                        dataSourceMapping.put("business", business);
                    }
                }
            }
            dataSourceMapping.put("mappingList", orgMapping);
            LOGGER.info("DataSourceMappingListByTaxorg end:" + JsonUtil.toJson(dataSourceMapping));
        }
        return dataSourceMapping;
    }

    /**
     * Starts at the entity type that holds the first segment of the field and adds each parent
     * name in front until it reaches the root entity. For example, a field inside entry
     * "entryentity" becomes "entryentity.field". An unknown field is returned unchanged.
     */
    private static String buildIntactFilterKey(String entityname, String keyField) {
        String[] split = keyField.split("\\.");
        String filedName = split[0];
        IDataEntityProperty prop = MetadataUtil.findProperty(entityname, filedName);
        if (prop != null) {
            IDataEntityType parent = prop.getParent();
            String field = keyField;
            while (parent != null && (!entityname.equals(parent.getName()))) {
                field = parent.getName() + "." + field;
                parent = parent.getParent();
            }
            return field;
        }
        return keyField;
    }

    /**
     * 判断主数据Id 是否是 Long类型
     *
     * @param entityname 主数据命名
     * @param key_field  字段，可以是 表.表.字段 or 字段
     */
    public static boolean isLongPk(String entityname, String key_field) {
        // Only the first dotted segment is checked, so "material.id" looks up the property
        // "material".
        if (StringUtil.isEmpty(entityname)) {
            throw new KDBizException("The number of datasource is empty!");
        }
        if (StringUtil.isEmpty(key_field)) {
            throw new KDBizException("The field is empty!");
        }
        String[] split = key_field.split("\\.");
        String filedName = split[0];
        IDataEntityProperty prop = MetadataUtil.findProperty(entityname, filedName);
        if (prop == null) {
            throw new KDBizException(String.format("'%s' field in the '%s' does not exist!", key_field, entityname));
        }
        // Flex fields are treated as having Long ids.
        if (prop instanceof FlexProp) {
            return true;
        }
        if (prop instanceof BasedataProp) {
            // For a base-data field, the type of the referenced id property decides the result.
            IDataEntityProperty refIdProp = ((BasedataProp) prop).getRefIdProp();
            return refIdProp instanceof LongProp;
        }
        return prop instanceof LongProp;
    }

    /**
     * 判断 数据标识是否是 自定义的 FLexPanel-AP
     *
     * @param entityname 主数据命名
     * @param key_field  字段，可以是 表.表.字段 or 字段
     */
    public static boolean isFlexProp(String entityname, String key_field) {
        // Validates the same way as isLongPk and throws KDBizException on an empty entity name, an
        // empty field, or a missing property.
        if (StringUtil.isEmpty(entityname)) {
            throw new KDBizException("The number of datasource is empty!");
        }
        if (StringUtil.isEmpty(key_field)) {
            throw new KDBizException("The field is empty!");
        }
        String[] split = key_field.split("\\.");
        String filedName = split[0];
        IDataEntityProperty prop = MetadataUtil.findProperty(entityname, filedName);
        if (prop == null) {
            throw new KDBizException(String.format("'%s' field in the '%s' does not exist!", key_field, entityname));
        }
        if (prop instanceof FlexProp) {
            return true;
        }
        return false;
    }

}
