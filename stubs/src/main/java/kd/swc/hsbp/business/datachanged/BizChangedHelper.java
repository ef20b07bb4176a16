// Stand-in for the salary cloud's business-change helper: marks fields of a data object with the change
// operation (edited), kept per data object as the host keeps them for its save.
package kd.swc.hsbp.business.datachanged;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import kd.bos.dataentity.entity.DynamicObject;

public class BizChangedHelper {

    public enum OperateEnum {
        EDIT
    }

    private static final Map<DynamicObject, Map<String, OperateEnum>> CHANGES =
        Collections.synchronizedMap(new WeakHashMap<>());

    public static void operateBizChangedSet(DynamicObject data, Collection<String> fields, OperateEnum operateEnum) {
        Map<String, OperateEnum> changes = CHANGES.computeIfAbsent(data, k -> new LinkedHashMap<>());
        fields.forEach(field -> changes.put(field, operateEnum));
    }
}
