/*
 * Each call receives the declaration id and the relation rows whose source data should be
 * unlinked. The temporary variants can also take an entity to leave out.
 */
package kd.taxc.bdtaxr.common.taxsource.delete;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Unlinks the source rows of the given relations (bdtaxr_source_relation rows) from a declaration.
 */
public interface IDeleteService {

    void deleteSourceData(Long sbbId, List<DynamicObject> sourceRelations);

    /**
     * Works on the temporary source data of the declaration, as opposed to deleteSourceData.
     */
    void deleteTemporarySourceData(Long sbbId, List<DynamicObject> sourceRelations);

    void deleteTemporarySourceData(Long sbbId, List<DynamicObject> sourceRelations, String excludeEntity);
}
