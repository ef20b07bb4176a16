// Stand-in for the HR common service's activity service: activity instances (hrcs_activityins) kept in the store.
package kd.bos.stub.mservice.hrcs;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class IHRCSActivityService {

    private static SWCDataServiceHelper helper() {
        return new SWCDataServiceHelper("hrcs_activityins");
    }

    public static DynamicObject[] getActivityInsByBizBillId(String selectProperties, String billId) {
        return helper().query(selectProperties, new QFilter[]{new QFilter("bizbillid", "=", Long.valueOf(billId))});
    }

    /** Consents each pending activity instance with the message; missing or handled ones are reported. */
    public static OperationResult batchConsentTask(List<Long> activityInsIds, String auditMessage) {
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        for (Long id : activityInsIds) {
            DynamicObject ins = helper().queryOne(id);
            if (ins == null || !"pending".equals(ins.getString("taskstatus"))) {
                String message = "activity instance " + id + (ins == null ? " does not exist" : " is not pending");
                result.addErrorInfo(new OperateErrorInfo(message, message, "Error", id));
                continue;
            }
            ins.set("taskstatus", "consented");
            ins.set("auditmsg", auditMessage);
            helper().save(new DynamicObject[]{ins});
        }
        return result;
    }

    public static void updateTaskBindBillInfo(Long activityInsId, Object billId, Object billNo) {
        DynamicObject ins = helper().queryOne(activityInsId);
        if (ins != null) {
            ins.set("bizbillid", billId);
            ins.set("billno", billNo);
            helper().save(new DynamicObject[]{ins});
        }
    }
}
