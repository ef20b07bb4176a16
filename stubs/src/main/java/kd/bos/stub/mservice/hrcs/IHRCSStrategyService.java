// Stand-in for the hrcs application's remote strategy service: the HR business unit managing an admin org, from the store.
package kd.bos.stub.mservice.hrcs;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class IHRCSStrategyService {

    /** {hrbu: the business unit} for the admin org and business field; an empty map when no strategy holds it. */
    public static Map<String, Object> getHrbuFromManageEmpStrategy(Long orgId, Long personId, Long businessField, Long perGroupId) {
        QFilter filter = new QFilter("adminorg", "=", orgId).and(new QFilter("bizfield", "=", businessField));
        DynamicObject strategy = new SWCDataServiceHelper("hrcs_empstrategy").queryOne("", new QFilter[]{filter});
        Map<String, Object> result = new HashMap<>();
        if (strategy != null && strategy.getDynamicObject("hrbu") != null) {
            result.put("hrbu", strategy.getDynamicObject("hrbu"));
        }
        return result;
    }
}
