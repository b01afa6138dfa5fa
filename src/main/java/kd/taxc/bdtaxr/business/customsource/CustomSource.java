/*
 * Plain holder of three entity names for a custom data source. Every field starts null and is
 * reached only through its getter and setter. No setter checks, trims or copies what it is given,
 * and setting one field never changes another.
 */
package kd.taxc.bdtaxr.business.customsource;

/**
 * A custom data source: its main entity, its sub-entity and the entity the selected field lives in.
 */
public class CustomSource {
    private String entityname;
    private String subname;
    private String selectKeyEntity;

    public String getEntityname() {
        return entityname;
    }

    public void setEntityname(String entityname) {
        this.entityname = entityname;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getSelectKeyEntity() {
        return selectKeyEntity;
    }

    public void setSelectKeyEntity(String selectKeyEntity) {
        this.selectKeyEntity = selectKeyEntity;
    }
}
