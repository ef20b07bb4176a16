/*
 * Implements the activity contract by forwarding each call to the remote IHRCSActivityService in
 * the hrcs application and wrapping the cast reply in a BaseResult.
 */
package kd.swc.hcss.business.mservice.activity.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.swc.hcss.business.mservice.activity.IActivityService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

public class ActivityServiceImpl implements IActivityService {

    @Override
    public BaseResult<DynamicObject[]> getActivityInsByBizBillId(String selectProperties, String billId) {
        // A non-null array counts as success even when it is empty; only a null reply becomes a
        // failure, and that failure has a null message.
        DynamicObject[] data = (DynamicObject[])SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSActivityService",
                "getActivityInsByBizBillId",new Object[]{selectProperties ,billId});
        if(data != null) {
            return BaseResult.success(data);
        }else {
            return BaseResult.fail(null);
        }
    }


    @Override
    public BaseResult<OperationResult> batchConsentTask(List<Long> activityInsIdList, String auditMessage) {
        // The returned OperationResult is wrapped as it is, so any non-null result counts as
        // success here whatever its own outcome says.
        OperationResult data = (OperationResult) SWCMServiceUtils.invokeHRMPService("hrcs", "IHRCSActivityService",
                "batchConsentTask", new Object[]{activityInsIdList, auditMessage});
        if(data != null) {
            return BaseResult.success(data);
        }else {
            return BaseResult.fail(null);
        }
    }
}
