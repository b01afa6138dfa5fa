// Stand-in for the host platform: the in-memory store of entities (types and rows) behind the ORM helpers.
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.orm.query.QFilter;

public final class Store {
    private static final Map<String, MainEntityType> TYPES = new LinkedHashMap<>();
    private static final Map<String, List<DynamicObject>> ROWS = new LinkedHashMap<>();
    private static final List<String> WRITTEN = new ArrayList<>();
    /**
     * A single counter serves every entity and both numeric and text keys. clear() does not reset
     * it, so ids keep rising for the life of the JVM.
     */
    private static final AtomicLong IDS = new AtomicLong(1_000_000_000L);
    private static final int DEPTH = 3;

    private Store() {
    }

    public static synchronized void clear() {
        TYPES.clear();
        ROWS.clear();
        WRITTEN.clear();
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    /** What was written, one line each: "save entity id" or "delete entity id". */
    public static List<String> written() {
        return WRITTEN;
    }

    // ---------------------------------------------------------------- types

    /** The type of an entity: declared in the scenario, else built from its rows, else one with only an id. */
    public static synchronized MainEntityType type(String entity) {
        MainEntityType t = TYPES.get(entity);
        if (t == null) {
            t = new MainEntityType(entity);
            t.addProperty(new LongProp("id"));
            TYPES.put(entity, t);
        }
        return t;
    }

    public static boolean hasType(String entity) {
        return TYPES.containsKey(entity);
    }

    /** Declares a type from JSON: {"appId": "...", "pk": "text", "fields": {"name": "text" | {"type": ..., ...}}}. */
    public static synchronized void defineType(String entity, JSONObject def) {
        MainEntityType t = new MainEntityType(entity);
        t.setAppId(def.getString("appId"));
        t.setDisplayName(def.getString("name"));
        IDataEntityProperty pk = "text".equals(def.getString("pk")) ? new VarcharProp("id") : new LongProp("id");
        t.addProperty(pk);
        t.setPrimaryKey(pk);
        addFields(t, def.getJSONObject("fields"), false);
        TYPES.put(entity, t);
    }

    private static void addFields(DynamicObjectType t, JSONObject fields, boolean inEntry) {
        if (fields == null) {
            return;
        }
        for (Map.Entry<String, Object> f : fields.entrySet()) {
            JSONObject def = f.getValue() instanceof JSONObject ? (JSONObject) f.getValue() : new JSONObject();
            String kind = f.getValue() instanceof String ? (String) f.getValue() : def.getString("type");
            t.addProperty(property(f.getKey(), kind == null ? "text" : kind, def, inEntry));
        }
    }

    private static DynamicProperty property(String name, String kind, JSONObject def, boolean inEntry) {
        switch (kind) {
            case "long":
            case "int":
            case "integer":
                return new LongProp(name);
            case "decimal":
            case "amount":
                return new DecimalProp(name, def.getIntValue("scale") == 0 && !def.containsKey("scale") ? 2 : def.getIntValue("scale"));
            case "date":
            case "datetime":
                return new DateProp(name);
            case "boolean":
                return new DynamicProperty(name, Boolean.class);
            case "multilang":
                return new DynamicProperty(name, LocaleString.class);
            case "combo":
                ComboProp combo = new ComboProp(name);
                JSONObject items = def.getJSONObject("items");
                if (items != null) {
                    items.forEach((v, caption) -> combo.getComboItems().add(new ValueMapItem(v, new LocaleString(String.valueOf(caption)))));
                }
                return combo;
            case "basedata":
                return new BasedataProp(name, def.getString("ref"));
            case "org":
                return new OrgProp(name, def.getString("ref") == null ? "bos_org" : def.getString("ref"), def.getString("orgFunc"));
            case "flex":
                return new FlexProp(name, def.getString("ref"));
            case "mulbasedata": {
                DynamicObjectType item = new DynamicObjectType(name);
                item.addProperty(new LongProp("id"));
                item.addProperty(new BasedataProp("fbasedataid", def.getString("ref")));
                return new EntryProp(name, item);
            }
            case "entry":
            case "subentry": {
                DynamicObjectType item = new DynamicObjectType(name);
                item.addProperty(new LongProp("id"));
                item.addProperty(new LongProp("seq"));
                addFields(item, def.getJSONObject("fields"), true);
                return inEntry || "subentry".equals(kind) ? new SubEntryProp(name, item) : new EntryProp(name, item);
            }
            default:
                return new VarcharProp(name, def.getIntValue("maxLength"));
        }
    }

    /** Adds to a type the properties a JSON row shows and the type lacks. */
    public static void inferFields(DynamicObjectType t, JSONObject row) {
        for (Map.Entry<String, Object> e : row.entrySet()) {
            if (t.getProperty(e.getKey()) != null || e.getKey().startsWith("$")) {
                continue;
            }
            Object v = e.getValue();
            DynamicProperty p;
            if ("id".equals(e.getKey())) {
                p = v instanceof String ? new VarcharProp("id") : new LongProp("id");
            } else if (v instanceof Integer || v instanceof Long) {
                p = new LongProp(e.getKey());
            } else if (v instanceof BigDecimal || v instanceof Double || v instanceof Float) {
                p = new DecimalProp(e.getKey(), 2);
            } else if (v instanceof Boolean) {
                p = new DynamicProperty(e.getKey(), Boolean.class);
            } else if (v instanceof String && ((String) v).matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}:\\d{2})?")) {
                p = new DateProp(e.getKey());
            } else if (v instanceof JSONObject && ((JSONObject) v).containsKey("$entity")) {
                p = new BasedataProp(e.getKey(), ((JSONObject) v).getString("$entity"));
            } else if (v instanceof JSONObject) {
                p = new DynamicProperty(e.getKey(), LocaleString.class);
            } else if (v instanceof JSONArray) {
                DynamicObjectType item = new DynamicObjectType(e.getKey());
                item.addProperty(new LongProp("id"));
                item.addProperty(new LongProp("seq"));
                for (Object r : (JSONArray) v) {
                    if (r instanceof JSONObject) {
                        inferFields(item, (JSONObject) r);
                    }
                }
                p = new EntryProp(e.getKey(), item);
            } else {
                p = new VarcharProp(e.getKey());
            }
            t.addProperty(p);
            if ("id".equals(e.getKey())) {
                t.setPrimaryKey(p);
            }
        }
    }

    // ---------------------------------------------------------------- loading a scenario

    /** Loads the "types" and "data" sections of a scenario. */
    public static synchronized void load(JSONObject scenario) {
        JSONObject types = scenario.getJSONObject("types");
        if (types != null) {
            types.forEach((name, def) -> defineType(name, (JSONObject) def));
        }
        JSONObject data = scenario.getJSONObject("data");
        if (data != null) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                MainEntityType t = type(e.getKey());
                for (Object r : (JSONArray) e.getValue()) {
                    if (!TYPES.containsKey(e.getKey()) || !types.containsKey(e.getKey())) {
                        inferFields(t, (JSONObject) r);
                    }
                }
                for (Object r : (JSONArray) e.getValue()) {
                    DynamicObject row = fromJson(t, (JSONObject) r);
                    assignIds(row);
                    put(row);
                }
            }
        }
    }

    /** A row of a type from JSON: references given by id (or {"id": ..}), entries as arrays, multi-language texts as maps. */
    public static DynamicObject fromJson(DynamicObjectType t, JSONObject json) {
        DynamicObject o = new DynamicObject(t);
        for (Map.Entry<String, Object> e : json.entrySet()) {
            if (e.getKey().startsWith("$")) {
                continue;
            }
            IDataEntityProperty p = t.getProperty(e.getKey());
            Object v = e.getValue();
            if (p instanceof DynamicCollectionProperty && v instanceof JSONArray) {
                DynamicObjectCollection rows = o.getDynamicObjectCollection(e.getKey());
                DynamicObjectType item = ((DynamicCollectionProperty) p).getDynamicCollectionItemPropertyType();
                for (Object r : (JSONArray) v) {
                    JSONObject rj = r instanceof JSONObject ? (JSONObject) r : new JSONObject(Collections.singletonMap("fbasedataid", r));
                    DynamicObject row = fromJson(item, rj);
                    row.setParent(o);
                    if (row.containsProperty("seq") && row.getLong("seq") == 0) {
                        row.set("seq", rows.size() + 1);
                    }
                    rows.add(row);
                }
            } else if (p instanceof BasedataProp && v instanceof JSONObject) {
                o.set(e.getKey(), ((JSONObject) v).get("id"));
            } else if (v instanceof JSONObject) {
                o.set(e.getKey(), LocaleString.of((JSONObject) v));
            } else {
                o.set(e.getKey(), v);
            }
        }
        return o;
    }

    // ---------------------------------------------------------------- rows

    public static synchronized List<DynamicObject> rows(String entity) {
        // Reading an entity with no rows still adds an empty list under its name, so the entity
        // then also appears in snapshot().
        return ROWS.computeIfAbsent(entity, k -> new ArrayList<>());
    }

    private static void put(DynamicObject raw) {
        String entity = raw.getDataEntityType().getName();
        List<DynamicObject> rows = rows(entity);
        Object pk = raw.getPkValue();
        for (int i = 0; i < rows.size(); i++) {
            if (Values.compare(rows.get(i).getPkValue(), pk) != null && Values.compare(rows.get(i).getPkValue(), pk) == 0) {
                rows.set(i, raw);
                return;
            }
        }
        rows.add(raw);
    }

    /** A stored row by primary key, as a fresh copy with its references read; null when absent. */
    public static synchronized DynamicObject find(String entity, Object pk) {
        return find(entity, pk, DEPTH);
    }

    private static DynamicObject find(String entity, Object pk, int depth) {
        for (DynamicObject raw : rows(entity)) {
            Integer c = Values.compare(raw.getPkValue(), pk);
            if (c != null && c == 0) {
                return copy(raw, depth);
            }
        }
        return null;
    }

    /** The value a reference field takes for an id: the stored row, or a row of the type holding only the id. */
    public static synchronized DynamicObject reference(String entity, Object pk) {
        if (entity == null) {
            DynamicObject stub = new DynamicObject(new DynamicObjectType());
            stub.set("id", pk);
            return stub;
        }
        MainEntityType t = type(entity);
        Object id = t.getPrimaryKey() instanceof VarcharProp ? String.valueOf(pk) : DynamicObject.toLong(pk);
        DynamicObject found = find(entity, id, 1);
        if (found != null) {
            return found;
        }
        DynamicObject stub = new DynamicObject(t);
        stub.set("id", id);
        return stub;
    }

    /** A deep copy with references read afresh from the store, depth levels down. */
    public static DynamicObject copy(DynamicObject raw, int depth) {
        DynamicObject o = new DynamicObject(raw.getDynamicObjectType());
        o.setParent(raw.getParent());
        for (Map.Entry<String, Object> e : raw.values().entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection src = (DynamicObjectCollection) v;
                DynamicObjectCollection rows = new DynamicObjectCollection(src.getDynamicObjectType(), o);
                for (DynamicObject r : src) {
                    DynamicObject c = copy(r, depth);
                    c.setParent(o);
                    rows.add(c);
                }
                o.values().put(e.getKey(), rows);
            } else if (v instanceof DynamicObject) {
                DynamicObject ref = (DynamicObject) v;
                String refEntity = ref.getDataEntityType().getName();
                // References are re-read from the stored rows at most DEPTH levels down. Past that
                // depth, or when the referenced row is absent, the field keeps a shallow copy of
                // the values it already held.
                DynamicObject read = depth > 0 && refEntity != null ? find(refEntity, ref.getPkValue(), depth - 1) : null;
                o.values().put(e.getKey(), read != null ? read : shallow(ref));
            } else if (v instanceof LocaleString) {
                o.values().put(e.getKey(), LocaleString.of((LocaleString) v));
            } else {
                o.values().put(e.getKey(), v);
            }
        }
        return o;
    }

    private static DynamicObject shallow(DynamicObject ref) {
        DynamicObject o = new DynamicObject(ref.getDynamicObjectType());
        o.values().putAll(ref.values());
        return o;
    }

    /** Saves rows: new ones (and new entry rows) get ids; a row with a known id replaces the stored one. */
    public static synchronized DynamicObject[] save(DynamicObject[] objs) {
        for (DynamicObject o : objs) {
            if (o == null) {
                continue;
            }
            assignIds(o);
            put(copy(o, 0));
            WRITTEN.add("save " + o.getDataEntityType().getName() + " " + o.getPkValue());
        }
        return objs;
    }

    private static void assignIds(DynamicObject o) {
        if (Values.isEmpty(o.getPkValue()) || Values.compare(o.getPkValue(), 0) == 0) {
            // A text primary key gets the counter value as a string, so text and numeric ids come
            // from the same sequence.
            o.set("id", o.getDataEntityType().getPrimaryKey() instanceof VarcharProp ? String.valueOf(newId()) : newId());
        }
        for (Object v : o.values().values()) {
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject r : (DynamicObjectCollection) v) {
                    if (r.containsProperty("id")) {
                        assignIds(r);
                    }
                }
            }
        }
    }

    public static synchronized int delete(String entity, QFilter[] filters) {
        List<DynamicObject> rows = rows(entity);
        int n = 0;
        for (DynamicObject raw : new ArrayList<>(rows)) {
            if (Query.matches(copy(raw, DEPTH), filters)) {
                rows.remove(raw);
                WRITTEN.add("delete " + entity + " " + raw.getPkValue());
                n++;
            }
        }
        return n;
    }

    /** Stored rows, read afresh, that pass the filters, in the given order ("a desc, b"). */
    public static synchronized List<DynamicObject> select(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject raw : rows(entity)) {
            DynamicObject row = copy(raw, DEPTH);
            if (Query.matches(row, filters)) {
                out.add(row);
            }
        }
        Query.sort(out, orderBy, (row, path) -> row.get(path));
        return out;
    }

    /** A copy of all rows, for a transaction that may roll back. */
    public static synchronized Object snapshot() {
        Map<String, List<DynamicObject>> copy = new LinkedHashMap<>();
        ROWS.forEach((k, v) -> {
            List<DynamicObject> rows = new ArrayList<>();
            // Rows are copied with depth 0, so references inside the snapshot are shallow copies
            // and are not re-read.
            v.forEach(r -> rows.add(copy(r, 0)));
            copy.put(k, rows);
        });
        return copy;
    }

    @SuppressWarnings("unchecked")
    public static synchronized void restore(Object snapshot) {
        // This swaps in the whole row map from the snapshot and leaves WRITTEN untouched. Unlike a
        // database rollback, which undoes only the rolled-back transaction's writes, it discards
        // every row change made since the snapshot by any caller.
        ROWS.clear();
        ROWS.putAll((Map<String, List<DynamicObject>>) snapshot);
    }

    static Comparator<Object> order() {
        return (a, b) -> {
            Integer c = Values.compare(a, b);
            if (c != null) {
                return c;
            }
            // When Values.compare gives null, a null value sorts before a non-null one, and two
            // nulls count as equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        };
    }
}
