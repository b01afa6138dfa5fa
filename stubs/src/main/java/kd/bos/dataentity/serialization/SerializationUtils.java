// Stand-in for the host platform: JSON (de)serialization.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

public class SerializationUtils {
    public static String toJsonString(Object o) {
        // a row is written as its plain values (its type refers back to itself)
        return JSON.toJSONString(o instanceof kd.bos.dataentity.entity.DynamicObject || o instanceof kd.bos.dataentity.entity.DynamicObjectCollection
                ? host.Json.plain(o) : o,
                SerializerFeature.DisableCircularReferenceDetect);
    }

    public static <T> T fromJsonString(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
