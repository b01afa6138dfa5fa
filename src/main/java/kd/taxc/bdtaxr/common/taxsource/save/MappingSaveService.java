/*
 * Rebuilds the links between source records and a declaration from the mapping table. For each
 * relation, saveSourceData first resets sbbid to 0 on source records currently pointing at the
 * declaration, except for tdm_pollution_air_water. It then reads the mapping rows for that
 * declaration and source type and writes the declaration id onto the listed records.
 * saveTemporarySourceData does nothing.
 */
package kd.taxc.bdtaxr.common.taxsource.save;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.SourceRelationConstant;
import kd.taxc.bdtaxr.common.util.EmptyCheckUtils;

public class MappingSaveService implements ISaveService{
	
	@Override
	public void saveSourceData(Long sbbId, List<DynamicObject> sourceRelations) {
		for (DynamicObject sourceRelation : sourceRelations) {
			QFilter q1 = new QFilter("sbbid", "=", sbbId);
			String source = sourceRelation.getString("source");
			QFilter q2 = new QFilter("taxsourcetype", "=", source);
			// tdm_pollution_air_water skips the reset, so its records not listed in the mapping
			// keep their current sbbid.
			if (!"tdm_pollution_air_water".equals(source)) {
				//保存前把原映射数据清空
				DynamicObject[] mappingedTaxSources = BusinessDataServiceHelper.load(source, "sbbid", new QFilter[] { q1 });

				for (int i = 0; i < mappingedTaxSources.length; i++) {
					DynamicObject taxsource = mappingedTaxSources[i];
					taxsource.set("sbbid", 0L);
				}
				SaveServiceHelper.save(mappingedTaxSources);
			}

			// The mapping rows decide the final links: rows with taxsourceid 11 and 12 give
			// records 11 and 12 sbbid = sbbId, even if they were cleared above.
			DynamicObjectCollection collection = QueryServiceHelper.query(SourceRelationConstant.BDTAXR_SOURCE_MAPPING, "taxsourcetype,taxsourceid,sbbid", new QFilter[] { q1, q2 });
			//如果关系表中有数据，则回写源数据对应的申报表id
			if (EmptyCheckUtils.isNotEmpty(collection)) {
				List<Long> taxsourceid = collection.stream().map(d -> d.getLong("taxsourceid")).collect(Collectors.toList());
				QFilter qFilter = new QFilter("id", "in", taxsourceid);
				DynamicObject[] taxsources = BusinessDataServiceHelper.load(source, "sbbid", new QFilter[] { qFilter });
				for (int i = 0; i < taxsources.length; i++) {
					DynamicObject taxsource = taxsources[i];
					taxsource.set("sbbid", sbbId);
				}
				SaveServiceHelper.save(taxsources);
			}
		}
	}

	@Override
	public void saveTemporarySourceData(Long sbbId, List<DynamicObject> sourceRelations) {
	}
}
