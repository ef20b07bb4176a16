// Stand-in for the host platform's local operation service: runs the platform's standard operations on stored
// records (save; submit, unsubmit, audit, unaudit on the status field; enable, disable on the enable field).
package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class OperationServiceImpl {

    /** A bill's status field is billstatus, base data's is status; an operation the record cannot take is its error. */
    public OperationResult localInvokeOperation(String opName, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        result.setSuccess(true);
        for (DynamicObject data : dataEntities) {
            String statusField = data.containsProperty("billstatus") ? "billstatus" : "status";
            String field = opName.endsWith("able") ? "enable" : statusField;
            String value;
            switch (opName) {
                case "save":
                    value = data.getString(statusField) == null ? "A" : data.getString(statusField);
                    break;
                case "submit":
                    value = "B";
                    break;
                case "audit":
                    value = "C";
                    break;
                case "unsubmit":
                case "unaudit":
                    value = "A";
                    break;
                case "enable":
                    value = "1";
                    break;
                case "disable":
                    value = "0";
                    break;
                default:
                    value = null;
            }
            if (value == null || !data.containsProperty(field)) {
                result.addErrorInfo(new OperateErrorInfo("", "operation " + opName + " is not defined for "
                        + data.getDataEntityType().getName(), ErrorLevel.Error.name(), data.getPkValue()));
                continue;
            }
            data.set(field, value);
            new SWCDataServiceHelper(data.getDataEntityType().getName()).save(new DynamicObject[]{data});
            result.getSuccessPkIds().add(data.getPkValue());
        }
        return result;
    }
}
