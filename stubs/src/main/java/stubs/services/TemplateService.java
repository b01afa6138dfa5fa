// Stand-in for the host platform: another app's service, bdtaxr/TemplateService, the template metadata read from the store.
package stubs.services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import host.Store;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.ComboProp;

public class TemplateService {
    private static final List<String> BASE_FIELDS = Arrays.asList("id", "ewblxh", "ewblname", "sbbid");

    /** The template's tables: entity id -> entity name, from its template type's entries in seq order. */
    public Map<String, String> getMetadata(Long templateId) {
        Map<String, String> result = new LinkedHashMap<>();
        DynamicObject template = templateId == null ? null : Store.find("bdtaxr_template_main", templateId);
        Object typeRef = template == null ? null : template.get("type");
        Object typeId = typeRef instanceof DynamicObject ? ((DynamicObject) typeRef).getPkValue() : typeRef;
        DynamicObject type = typeId == null ? null : Store.find("tpo_template_type", typeId);
        if (type == null) {
            return result;
        }
        List<DynamicObject> entries = new ArrayList<>(type.getDynamicObjectCollection("entryentity"));
        entries.sort((a, b) -> Integer.compare(a.getInt("seq"), b.getInt("seq")));
        for (DynamicObject e : entries) {
            String entityId = e.getString("entityid");
            if (entityId != null && !entityId.isEmpty()) {
                result.put(entityId, e.getString("entityname"));
            }
        }
        return result;
    }

    /** Same as getMetadata, for the request's template id. */
    public Map<String, String> getDeclareMetadata(Object requestModel) throws ReflectiveOperationException {
        return getMetadata((Long) requestModel.getClass().getMethod("getTemplateId").invoke(requestModel));
    }

    /** Every saved cell of the template: entity#row#field -> field, the rows being the items of each table's ewblxh combo. */
    public Map<String, String> getTemplateKeys(Long templateId) {
        Map<String, String> result = new LinkedHashMap<>();
        for (String entity : getMetadata(templateId).keySet()) {
            for (String row : rows(entity)) {
                for (IDataEntityProperty p : Store.type(entity).getProperties()) {
                    if (!BASE_FIELDS.contains(p.getName())) {
                        result.put(entity + "#" + row + "#" + p.getName(), p.getName());
                    }
                }
            }
        }
        return result;
    }

    /** Per table of the template, its row keys "entity#row#". */
    public Map<String, Set<String>> getMetadataRowList(Long templateId) {
        Map<String, Set<String>> result = new LinkedHashMap<>();
        for (String entity : getMetadata(templateId).keySet()) {
            Set<String> keys = new LinkedHashSet<>();
            for (String row : rows(entity)) {
                keys.add(entity + "#" + row + "#");
            }
            result.put(entity, keys);
        }
        return result;
    }

    private static List<String> rows(String entity) {
        List<String> rows = new ArrayList<>();
        IDataEntityProperty p = Store.type(entity).getProperties().get("ewblxh");
        if (p instanceof ComboProp) {
            for (ValueMapItem item : ((ComboProp) p).getComboItems()) {
                rows.add(item.getValue());
            }
        }
        return rows;
    }
}
