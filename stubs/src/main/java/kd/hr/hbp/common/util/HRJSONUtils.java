// Stand-in for the host's HR JSON utility: JSON text or maps to maps, and loose numbers to Long.
package kd.hr.hbp.common.util;

import java.util.Map;

import com.alibaba.fastjson.JSON;

public class HRJSONUtils {

    @SuppressWarnings("unchecked")
    public static Map<String, Object> convertJSONObjectToMap(Object json) {
        if (json instanceof Map) {
            return (Map<String, Object>) json;
        }
        return JSON.parseObject(String.valueOf(json));
    }

    public static Long getLongValOfCustomParam(Object value) {
        if (value == null || "".equals(value)) {
            return null;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
    }
}
