/*
 * Converts a row to nested maps and JSON, and rebuilds a row from that JSON.
 * transferDynamicObjectToMap walks every property, recursing into entry collections and cutting
 * references down to their primary key. serializeDynamicObjToStr turns that map into JSON.
 * serializeToDataEntity goes the other way: fill walks the new row's properties, adds an entry row
 * for each element of a JSON array, and reloads each reference by its id.
 */
package kd.taxc.bdtaxr.common.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.DateProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Turns a row (with its references and entries) into JSON or a map and back.
 */
public class DynamicObjectUtils {

    public static String serializeDynamicObjToStr(DynamicObject obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        transferDynamicObjectToMap(obj, map);
        // WriteDateUseDateFormat writes dates as formatted text rather than milliseconds; fill
        // later reads them back with getDate.
        return JSON.toJSONString(map, SerializerFeature.WriteDateUseDateFormat);
    }

    /** Builds a new row of entity formId from the JSON that serializeDynamicObjToStr wrote. */
    public static DynamicObject serializeToDataEntity(String json, String formId) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(formId);
        fill(obj, JSON.parseObject(json));
        return obj;
    }

    /** Puts each property of the row into map: a reference as its id, an entry as a list of maps. */
    public static void transferDynamicObjectToMap(DynamicObject obj, Map<String, Object> map) {
        for (IDataEntityProperty prop : obj.getDynamicObjectType().getProperties()) {
            Object value = obj.get(prop.getName());
            // Each entry row becomes its own map through recursion, so entries nested inside
            // entries are kept as well.
            if (value instanceof DynamicObjectCollection) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    Map<String, Object> rowMap = new LinkedHashMap<>();
                    transferDynamicObjectToMap(row, rowMap);
                    rows.add(rowMap);
                }
                value = rows;
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            map.put(prop.getName(), value);
        }
    }

    private static void fill(DynamicObject obj, JSONObject json) {
        for (IDataEntityProperty prop : obj.getDynamicObjectType().getProperties()) {
            String name = prop.getName();
            // A property that is absent from the JSON, or null there, is skipped and keeps the new
            // row's own value.
            if (!json.containsKey(name) || json.get(name) == null) {
                continue;
            }
            Object value = json.get(name);
            if (value instanceof JSONArray) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(name);
                for (Object row : (JSONArray) value) {
                    fill(rows.addNew(), (JSONObject) row);
                }
            } else if (prop instanceof BasedataProp) {
                // The JSON holds only a reference's id, so the referenced row is loaded again from
                // its base entity.
                obj.set(name, BusinessDataServiceHelper.loadSingle(value, ((BasedataProp) prop).getBaseEntityId()));
            } else if (prop instanceof DateProp) {
                obj.set(name, json.getDate(name));
            } else {
                obj.set(name, value);
            }
        }
    }
}
