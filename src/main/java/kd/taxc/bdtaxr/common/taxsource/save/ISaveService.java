/*
 * Each call receives the declaration id and the relation rows whose source data should be linked.
 * A separate method handles the temporary source data.
 */
package kd.taxc.bdtaxr.common.taxsource.save;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Links the source rows of the given relations (bdtaxr_source_relation rows) to a declaration.
 */
public interface ISaveService {

    void saveSourceData(Long sbbId, List<DynamicObject> sourceRelations);

    void saveTemporarySourceData(Long sbbId, List<DynamicObject> sourceRelations);
}
