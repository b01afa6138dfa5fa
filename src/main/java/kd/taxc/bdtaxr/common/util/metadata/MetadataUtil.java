package kd.taxc.bdtaxr.common.util.metadata;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.SubEntryProp;
import kd.taxc.bdtaxr.common.refactor.tax.vo.FiledsPropertyVo;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityInfo;

/**
 * Entity metadata as the declaration code reads it: the fields of a table with their types.
 */
public class MetadataUtil {
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** The entity's fields (entries left out), in their metadata order. */
    public static EntityInfo getEntityById(String entityId) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
        EntityInfo info = new EntityInfo();
        info.setEntityId(entityId);
        info.setEntityName(type.getName());
        for (IDataEntityProperty prop : type.getProperties()) {
            if (!(prop instanceof DynamicCollectionProperty)) {
                info.getFieldList().add(toField(entityId, type.getName(), prop));
            }
        }
        return info;
    }

    private static EntityField toField(String entityId, String entityName, IDataEntityProperty prop) {
        EntityField field = new EntityField();
        field.setEntityId(entityId);
        field.setEntityName(entityName);
        field.setFieldId(prop.getName());
        field.setFieldName(prop.getDisplayName() == null ? prop.getName() : prop.getDisplayName().getLocaleValue());
        Class<?> cls = prop.getPropertyType();
        if (prop instanceof ComboProp) {
            field.setFieldType("Combo");
            field.setComboItems(((ComboProp) prop).getComboItems());
        } else if (prop instanceof BasedataProp) {
            field.setFieldType("Basedata");
            field.setBaseEntityId(((BasedataProp) prop).getBaseEntityId());
        } else if (prop instanceof DecimalProp || cls == BigDecimal.class) {
            field.setFieldType("Decimal");
            field.setScale(prop instanceof DecimalProp ? ((DecimalProp) prop).getScale() : 2);
        } else if (cls == Integer.class || cls == int.class) {
            field.setFieldType("Integer");
        } else if (cls == Long.class || cls == long.class) {
            field.setFieldType("Long");
        } else if (cls != null && Date.class.isAssignableFrom(cls)) {
            field.setFieldType("Date");
            field.setFormatStr(DATE_PATTERN);
            field.setFormat(new SimpleDateFormat(DATE_PATTERN));
        } else if (cls == Boolean.class || cls == boolean.class) {
            field.setFieldType("Boolean");
        } else {
            field.setFieldType("Text");
            field.setMaxLength(prop instanceof VarcharProp ? ((VarcharProp) prop).getMaxLength() : 0);
        }
        if (prop instanceof DynamicProperty) {
            field.setMustInput(((DynamicProperty) prop).isMustInput());
            field.setDefaultValue(((DynamicProperty) prop).getDefaultValue());
        }
        return field;
    }

    /** The property of the entity (or of one of its entries) with this name, or null. */
    public static IDataEntityProperty findProperty(String entityId, String fieldName) {
        return EntityMetadataCache.getDataEntityType(entityId).findProperty(fieldName);
    }

    /**
     * The org function of the org field (of the entity, or of its child entitykey), or null when the field
     * is not an org field.
     */
    public static String getOrgFun(String entityId, String entitykey, String orgFieldName) {
        String field = orgFieldName.startsWith(entitykey + ".") ? orgFieldName.substring(entitykey.length() + 1) : orgFieldName;
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
        IDataEntityProperty prop = type.findProperty(field);
        if (prop == null && !entityId.equals(entitykey)) {
            prop = type.findProperty(orgFieldName);
        }
        return prop instanceof OrgProp ? ((OrgProp) prop).getOrgFunc() : null;
    }

    /** Comma-separated names of the entity's fields, entries left out, for a query's select list. */
    public static String getAllFieldToQuery(String entityId) {
        return getAllFieldStringNoCollection(entityId);
    }

    public static String getAllFieldStringNoCollection(String entityId) {
        List<String> names = new ArrayList<>();
        for (IDataEntityProperty prop : EntityMetadataCache.getDataEntityType(entityId).getProperties()) {
            if (!(prop instanceof DynamicCollectionProperty)) {
                names.add(prop.getName());
            }
        }
        return String.join(",", names);
    }

    /**
     * The properties a dotted path (e.g. "entryentity.material.id") passes through, entries marked ENTRY or
     * SUB_ENTRY. names gets [entry, sub-entry, last field]. A basedata ends the walk unless intoBasedata.
     */
    public static List<LinkedList<FiledsPropertyVo>> queryProperty(String entityId, String property, String[] names,
            boolean intoBasedata) {
        LinkedList<FiledsPropertyVo> path = new LinkedList<>();
        DynamicObjectType type = EntityMetadataCache.getDataEntityType(entityId);
        for (String seg : property.split("\\.")) {
            IDataEntityProperty prop = type == null ? null : type.getProperty(seg);
            if (!(prop instanceof DynamicProperty)) {
                break;
            }
            if (prop instanceof EntryProp) {
                boolean sub = prop instanceof SubEntryProp;
                path.add(new FiledsPropertyVo(seg, (DynamicProperty) prop, null, sub ? FiledsPropertyVo.SUB_ENTRY : FiledsPropertyVo.ENTRY));
                names[sub ? 1 : 0] = seg;
                type = ((EntryProp) prop).getDynamicCollectionItemPropertyType();
                continue;
            }
            String base = prop instanceof BasedataProp ? ((BasedataProp) prop).getBaseEntityId() : null;
            path.add(new FiledsPropertyVo(seg, (DynamicProperty) prop, base));
            names[2] = seg;
            if (base == null || !intoBasedata) {
                break;
            }
            type = EntityMetadataCache.getDataEntityType(base);
        }
        List<LinkedList<FiledsPropertyVo>> list = new ArrayList<>();
        list.add(path);
        return list;
    }
}
