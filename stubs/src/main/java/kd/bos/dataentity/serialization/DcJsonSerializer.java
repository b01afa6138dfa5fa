// Stand-in for the host platform: turns a JSON map back into a bean of the first registered type.
package kd.bos.dataentity.serialization;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.metadata.IDataEntityType;

public class DcJsonSerializer {
    private final List<IDataEntityType> types;

    public DcJsonSerializer(List<IDataEntityType> types) {
        this.types = types;
    }

    public Object deserializeFromMap(Map<String, Object> map, Object target) {
        try {
            return JSON.parseObject(JSON.toJSONString(map), Class.forName(types.get(0).getName()));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
