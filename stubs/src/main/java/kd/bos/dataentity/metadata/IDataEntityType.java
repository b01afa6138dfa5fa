// Stand-in for the host platform: an entity type.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {
    String getName();

    DataEntityPropertyCollection getProperties();

    IDataEntityProperty getPrimaryKey();

    /** The type holding this one (an entry's parent), or null for a main entity. */
    IDataEntityType getParent();
}
