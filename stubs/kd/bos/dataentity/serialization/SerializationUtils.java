/* Stand-in of the host platform: objects to plain JSON and back, handed to fastjson. */
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class SerializationUtils {
    public static String toJsonString(Object value) {
        return JSON.toJSONString(plain(value));
    }

    /** A list comes back as plain ordered maps, as the host's serializer gives it. */
    @SuppressWarnings("unchecked")
    public static <T> T fromJsonString(String json, Class<T> type) {
        if (List.class.equals(type)) {
            return (T) JSON.parseObject(json, new TypeReference<List<LinkedHashMap<String, Object>>>() { });
        }
        return JSON.parseObject(json, type);
    }

    private static Object plain(Object value) {
        if (value instanceof DynamicObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            ((DynamicObject) value).getValues().forEach((key, field) -> map.put(key, plain(field)));
            return map;
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            ((Collection<?>) value).forEach(item -> list.add(plain(item)));
            return list;
        }
        return value;
    }
}
