/*
 * Blocks the confirm-received action: validator rejects every bill with the same message whatever
 * its fields, and operation only delegates.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcss.common.util.BaseResult;

/**
 *  确认领取
 */
public class ReceivedOperation extends BaseOperationDecorator {

    public ReceivedOperation(BaseOperation operation) {
        super(operation);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        // 校验始终不通过
        return BaseResult.fail(ResManager.loadKDString(
                "单据状态不为待领取，无法确认领取。",
                "ReceivedOperation_0", "swc-hcss-business", new Object[0]));
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        // Passes the bills and key to the parent unchanged.
        return super.operation(billDataArray, operationKey);
    }
}
