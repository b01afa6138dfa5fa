/*
 * Removes the links between source records and a declaration id. deleteSourceData resets the link
 * field on every source record pointing at the declaration, saves them, and then deletes the
 * matching rows from the mapping table. The temporary variants only delete mapping rows and can
 * skip one source entity. Each relation row gives the source entity in "source"; deleteSourceData
 * also reads the link field name from "mappingfield".
 */
package kd.taxc.bdtaxr.common.taxsource.delete;

import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.taxc.bdtaxr.common.constant.SourceRelationConstant;

public class MappingDeleteService implements IDeleteService{

	@Override
	public void deleteSourceData(Long sbbId, List<DynamicObject> sourceRelations) {
		for (DynamicObject sourceRelation : sourceRelations) {
			String sourceEntity = sourceRelation.getString("source");
			String sbbIdField = sourceRelation.getString("mappingfield");
			// Loads only the link field, plus islevy for tdm_pollution_air_water, so that
			// updateSpecialField has its field loaded.
			String selectField = appendSpecialField(sourceEntity, sbbIdField);
			DynamicObject[] sourceList = BusinessDataServiceHelper.load(sourceEntity, selectField,
					new QFilter[] { new QFilter(sbbIdField, "=", sbbId) });
			for (DynamicObject source : sourceList) {
				// 0L marks the record as not linked to any declaration.
				source.set(sbbIdField, 0L);
				// 污水数据特殊处理，将字段设置置空
				updateSpecialField(sourceEntity, source);
			}
			// Within each relation, the source records are saved before that relation's mapping
			// rows are deleted.
			SaveServiceHelper.save(sourceList);

			QFilter q1 = new QFilter("sbbid", "=", sbbId);
			QFilter q2 = new QFilter("taxsourcetype", "=", sourceEntity);
			//删除关系表数据
			DeleteServiceHelper.delete(SourceRelationConstant.BDTAXR_SOURCE_MAPPING, new QFilter[] { q1, q2 });
		}
	}
	
	/**
	 * Only tdm_pollution_air_water records also have islevy set to null; records of other entities
	 * are left as they are.
	 */
	private static void updateSpecialField(String sourceEntity, DynamicObject source) {
		if ("tdm_pollution_air_water".equals(sourceEntity)) {
			source.set("islevy", null);
		}
	}

	private static String appendSpecialField(String sourceEntity, String sbbIdField) {
		if ("tdm_pollution_air_water".equals(sourceEntity)) {
			return sbbIdField + ",islevy";
		}
		return sbbIdField;
	}

	@Override
	public void deleteTemporarySourceData(Long sbbId, List<DynamicObject> sourceRelations) {
		// Passing null excludes only relations whose "source" is null, because
		// Objects.equals(null, x) is true only when x is null.
		deleteTemporarySourceData(sbbId, sourceRelations, null);
		
	}
	@Override
	public void deleteTemporarySourceData(Long sbbId, List<DynamicObject> sourceRelations, String excludeEntity) {
		//不需要删除来源的数据
		for (DynamicObject sourceRelation : sourceRelations) {
			String sourceEntity = sourceRelation.getString("source");
			
			// Relations for the excluded entity keep their mapping rows.
			if (Objects.equals(excludeEntity, sourceEntity)) {
				continue;
			}
			
			QFilter q1 = new QFilter("sbbid", "=", sbbId);
			QFilter q2 = new QFilter("taxsourcetype", "=", sourceEntity);
			//删除关系表数据
			DeleteServiceHelper.delete(SourceRelationConstant.BDTAXR_SOURCE_MAPPING, new QFilter[] { q1, q2 });
		}
	}

}
