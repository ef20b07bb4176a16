/*
 * Resolves an HR business unit by forwarding the organization, person, business field and person
 * group ids to the remote IHRCSStrategyService in the hrcs application.
 */
package kd.swc.hcss.business.mservice.person.impl;

import java.util.Map;

import kd.swc.hcss.business.mservice.person.IStrategyService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

public class StrategyServiceImpl implements IStrategyService{

    @Override
    public BaseResult<Map<String, Object>> getHrBuFromManageEmpStrategy(Long orgId, Long personId, Long businessField, Long perGroupId) {
        // The reply map is returned as success only when it is non-null and non-empty; otherwise
        // the result is a failure with a null message.
        Map<String, Object> data = (Map<String, Object>) SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSStrategyService", "getHrbuFromManageEmpStrategy", new Object[]{orgId, personId, businessField, perGroupId});
        if(data != null && !data.isEmpty()) {
            return BaseResult.success(data);
        }
        return BaseResult.fail(null);
    }
}
