/*
 * Turns objects into JSON with fastjson and reads JSON back, either through the platform's
 * SerializationUtils for single objects or fastjson for lists.
 */
package kd.taxc.bdtaxr.common.util.json;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;

public class JsonUtil {

    public static String toJson(Object src){
       if(src != null){
           return JSONObject.toJSONString(src);
       }
       // A null source gives the JSON literal "null" rather than a Java null.
       return "null";
    }

    public static <T> T fromJson(String json, Class<T> clzz){
        return SerializationUtils.fromJsonString(json,clzz);
    }
    public static <T> List<T> fromJsonList(String json, Class<T> clzz){
        return JSONObject.parseArray(json, clzz);
    }
}
