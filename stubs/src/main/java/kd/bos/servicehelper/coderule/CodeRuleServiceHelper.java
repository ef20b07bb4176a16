// Stand-in for the host platform's code rule service: recycled numbers kept in the store (bos_coderule_recycle).
package kd.bos.servicehelper.coderule;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class CodeRuleServiceHelper {

    /** Keeps the number for reuse by the entity (and org); false when it is empty or already kept. */
    public static boolean recycleNumber(String entityName, DynamicObject data, String orgId, String number) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("bos_coderule_recycle");
        QFilter filter = new QFilter("entitynumber", "=", entityName).and(new QFilter("number", "=", number));
        if (number == null || number.isEmpty() || helper.isExists(new QFilter[]{filter})) {
            return false;
        }
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("entitynumber", entityName);
        row.set("orgid", orgId);
        row.set("number", number);
        helper.save(new DynamicObject[]{row});
        return true;
    }
}
