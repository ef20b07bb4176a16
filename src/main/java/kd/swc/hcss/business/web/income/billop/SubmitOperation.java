/*
 * Checks that an income-proof bill can be submitted, then applies all of SaveOperation's save
 * rules.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 提交收入证明单
 */
public class SubmitOperation extends SaveOperation {

    public SubmitOperation(BaseOperation baseOperation) {
        super(baseOperation);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        if (billData == null) {
            return BaseResult.success(null);
        }

        String name = billData.getDataEntityType().getName();
        // The workflow lookup uses the bill's entity type name, so a bill type without a process
        // definition cannot be submitted.
        Boolean existProcDef = WorkflowServiceHelper.existProcDefByEntityNumber(name);
        if (!existProcDef) {
            return BaseResult.fail(ResManager.loadKDString("无可用审批流程，无法提交，请联系管理员。", "SubmitOperation_0", "swc-hcss-business", new Object[0]));
        }

        // Status "B" is rejected as already submitted before the save rules run; those rules would
        // also reject it, since only "A" and "G" pass.
        if ("B".equals(billData.getString("billstatus"))) {
            return BaseResult.fail(ResManager.loadKDString("已提交，请勿重复提交。", "SubmitOperation_1", "swc-hcss-business", new Object[0]));
        }
        return super.validator(billData);
    }

}
