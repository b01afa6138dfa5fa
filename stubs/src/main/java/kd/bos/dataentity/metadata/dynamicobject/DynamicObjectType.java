// Stand-in for the host platform: an entity type (its name and properties).
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType {
    private String name;
    private String displayName;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private IDataEntityProperty primaryKey;
    private IDataEntityType parent;

    public DynamicObjectType() {
    }

    public DynamicObjectType(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The caption: the "name" of the type in the scenario, else the entity name. */
    public kd.bos.dataentity.entity.LocaleString getDisplayName() {
        return new kd.bos.dataentity.entity.LocaleString(displayName != null ? displayName : name);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtendName() {
        return name;
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public DynamicProperty getProperty(String name) {
        return (DynamicProperty) properties.get(name);
    }

    public void addProperty(IDataEntityProperty property) {
        IDataEntityProperty old = properties.get(property.getName());
        if (old != null) {
            properties.remove(old);
        }
        properties.add(property);
        if (property instanceof DynamicProperty) {
            ((DynamicProperty) property).setParent(this);
        }
    }

    @Override
    public IDataEntityProperty getPrimaryKey() {
        return primaryKey != null ? primaryKey : properties.get("id");
    }

    public void setPrimaryKey(IDataEntityProperty primaryKey) {
        this.primaryKey = primaryKey;
    }

    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    /** Finds a property here or, by its name, in any entry type below. */
    public IDataEntityProperty findProperty(String name) {
        return getAllFields().get(name);
    }

    /** Every field by name, those of the entries included. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> all = new LinkedHashMap<>();
        collect(this, all);
        return all;
    }

    private static void collect(DynamicObjectType type, Map<String, IDataEntityProperty> all) {
        for (IDataEntityProperty p : type.getProperties()) {
            all.putIfAbsent(p.getName(), p);
            if (p instanceof DynamicCollectionProperty) {
                collect(((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType(), all);
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
