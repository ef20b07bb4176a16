// Stand-in for the salary cloud's business-change helper: the host marks changed fields of a data object for its
// own save; nothing in this module reads the marks back, so the stand-in keeps none.
package kd.swc.hsbp.business.datachanged;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class BizChangedHelper {

    public enum OperateEnum {
        EDIT
    }

    public static void operateBizChangedSet(DynamicObject data, Collection<String> fields, OperateEnum operateEnum) {
    }
}
