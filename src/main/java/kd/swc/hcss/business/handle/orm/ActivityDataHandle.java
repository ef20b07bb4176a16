/*
 * Passes a list of activity ids and an audit message to the activity service's batch consent call
 * and returns its result unchanged.
 */
package kd.swc.hcss.business.handle.orm;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hcss.business.mservice.activity.IActivityService;
import kd.swc.hcss.common.util.BaseResult;

public class ActivityDataHandle implements IDataHandle {
    public BaseResult<OperationResult> consentBillActivityNode(List<Long> activityIdList, String auditMessage) {
        IActivityService service = IActivityService.getInstance();
        return service.batchConsentTask(activityIdList, auditMessage);
    }
}
