/*
 * A String-to-EntityField map that passes every call to a backing map, except that a failed lookup
 * is retried with a second key built by DeclareCellKeyService.newStaticCellKey. Only get and
 * containsKey apply that retry; size, keySet, values, entrySet and the write methods see the
 * backing map alone. The backing map is held by reference through the constructor or setTypeMap,
 * so changes made on either side show on the other. containsValue, putIfAbsent and the replace,
 * compute and merge methods throw UnsupportedOperationException.
 */
package kd.taxc.bdtaxr.common.domain;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import kd.taxc.bdtaxr.common.refactor.template.dynamic.DeclareCellKeyService;
import kd.taxc.bdtaxr.common.util.metadata.domain.EntityField;

/**
 * 属性类型缓存
 */
public class EntityFieldVisitor implements Map<String, EntityField> {

    /**
     * Backing map used by the no-argument constructor.
     */
    private Map<String, EntityField> typeMap = new HashMap<>(16);

    public EntityFieldVisitor(){}

    public EntityFieldVisitor(Map<String, EntityField> typeMap){
        // Keeps the given map itself; a null map makes later lookups throw NullPointerException.
        this.typeMap = typeMap;
    }

    @Override
    public EntityField get(Object key) {
        // The key is cast to String, so a key of any other type throws ClassCastException.
        return getFieldsType((String) key);
    }

    // 找不到时按静态单元格key再查一次
    private EntityField getFieldsType(String cellKey) {
        // A key that is stored with a null value also falls through to the second lookup.
        EntityField field = typeMap.get(cellKey);
        if(field == null){
            // For an absent key "k", the result is whatever is stored under newStaticCellKey("k"),
            // or null if that is absent too.
            String staticCellKey = DeclareCellKeyService.newStaticCellKey(cellKey);
            field = typeMap.get(staticCellKey);
        }
        return field;
    }

    @Override
    public int size() {
        return typeMap.size();
    }

    @Override
    public boolean isEmpty() {
        return typeMap.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        // Uses the fallback lookup, so this can be true for a key that keySet() does not contain.
        return get(key) != null;
    }

    @Override
    public boolean containsValue(Object value) {
        throw new UnsupportedOperationException();
    }

    public Map<String, EntityField> getTypeMap() {
        return typeMap;
    }

    public void setTypeMap(Map<String, EntityField> typeMap) {
        this.typeMap = typeMap;
    }

    @Override
    public EntityField put(String key, EntityField value) {
        return typeMap.put(key, value);
    }

    @Override
    public EntityField remove(Object key) {
        return typeMap.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ? extends EntityField> m) {
        typeMap.putAll(m);
    }

    @Override
    public void clear() {
        typeMap.clear();
    }

    @Override
    public Set<String> keySet() {
        // This is the backing map's own view, so removing through it changes the map.
        return typeMap.keySet();
    }

    @Override
    public Collection<EntityField> values() {
        return typeMap.values();
    }

    @Override
    public Set<Entry<String, EntityField>> entrySet() {
        return typeMap.entrySet();
    }

    @Override
    public EntityField getOrDefault(Object key, EntityField defaultValue) {
        // Reads the backing map directly without the static-key retry, so get(k) can return a
        // field while getOrDefault(k, d) returns d.
        return typeMap.getOrDefault(key,defaultValue);
    }

    @Override
    public EntityField putIfAbsent(String key, EntityField value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object key, Object value) {
        return typeMap.remove(key, value);
    }

    @Override
    public boolean replace(String key, EntityField oldValue, EntityField newValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityField replace(String key, EntityField value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityField computeIfAbsent(String key, Function<? super String, ? extends EntityField> mappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityField computeIfPresent(String key, BiFunction<? super String, ? super EntityField, ? extends EntityField> remappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityField compute(String key, BiFunction<? super String, ? super EntityField, ? extends EntityField> remappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EntityField merge(String key, EntityField value, BiFunction<? super EntityField, ? super EntityField, ? extends EntityField> remappingFunction) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void replaceAll(BiFunction<? super String, ? super EntityField, ? extends EntityField> function) {
        throw new UnsupportedOperationException();
    }
}
