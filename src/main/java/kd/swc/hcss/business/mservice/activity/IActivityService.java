/*
 * Contract for activity-instance calls, looked up through the service factory under the simple
 * name IActivityService.
 */
package kd.swc.hcss.business.mservice.activity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

public interface IActivityService {

    /**
     * Each call goes through the factory's table, which maps this interface to
     * ActivityServiceImpl.
     */
    static IActivityService getInstance() {
        return ServiceFactory.getService(IActivityService.class);
    }

    BaseResult<DynamicObject[]> getActivityInsByBizBillId(String selectProperties, String billId);

    BaseResult<OperationResult> batchConsentTask(List<Long> activityInsIdList, String auditMessage);
}
