/*
 * Contract for resolving an HR business unit from the manage-employee strategy, obtained through
 * the service factory under the simple name IStrategyService.
 */
package kd.swc.hcss.business.mservice.person;

import java.util.Map;

import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

public interface IStrategyService {

    static IStrategyService getInstance() {
        return ServiceFactory.getService(IStrategyService.class);
    }

    BaseResult<Map<String, Object>> getHrBuFromManageEmpStrategy(Long orgId , Long personId, Long businessField, Long perGroupId);
}
