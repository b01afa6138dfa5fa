package kd.taxc.bdtaxr.common.util.metadata.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An entity's id, caption and fields, read from the entity metadata.
 */
public class EntityInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String entityId;
    private String entityName;
    private List<EntityField> fieldList = new ArrayList<>();

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<EntityField> getFieldList() {
        return fieldList;
    }

    public void setFieldList(List<EntityField> fieldList) {
        this.fieldList = fieldList;
    }
}
