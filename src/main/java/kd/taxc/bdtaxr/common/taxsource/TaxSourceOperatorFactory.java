/*
 * Maps a relation type to its ITaxSourceOperator and throws for any other type. Only "mapping" is
 * known; its operator returns the mapping save and delete services.
 */
package kd.taxc.bdtaxr.common.taxsource;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.taxc.bdtaxr.common.taxsource.delete.IDeleteService;
import kd.taxc.bdtaxr.common.taxsource.delete.MappingDeleteService;
import kd.taxc.bdtaxr.common.taxsource.save.ISaveService;
import kd.taxc.bdtaxr.common.taxsource.save.MappingSaveService;

/**
 * The operator of a relation type (bdtaxr_source_relation.relationtype). "mapping": the sources are linked through
 * the mapping table bdtaxr_source_mapping.
 */
public class TaxSourceOperatorFactory {
    public static final String MAPPING = "mapping";

    public static ITaxSourceOperator createService(String relationType) {
        if (MAPPING.equals(relationType)) {
            // Each call returns a new operator, and each create call returns a new service
            // instance, so none of them is shared between callers.
            return new ITaxSourceOperator() {
                @Override
                public ISaveService createSaveService() {
                    return new MappingSaveService();
                }

                @Override
                public IDeleteService createDeleteService() {
                    return new MappingDeleteService();
                }
            };
        }
        // Any other type, null included, throws a business exception that names the type in its
        // localized message.
        throw new KDBizException(String.format(ResManager.loadKDString("不支持的来源关联类型：%s", "TaxSourceOperatorFactory_0",
                "taxc-bdtaxr-common"), relationType));
    }
}
