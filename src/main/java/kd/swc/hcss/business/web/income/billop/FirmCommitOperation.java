package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 *  确认提交
 */
public class FirmCommitOperation extends SscOperation {

    private IncomeProofBillService incomeProofBillService =
            DomainFactory.getInstance(IncomeProofBillService.class);

    public FirmCommitOperation(BaseOperation operation) {
        super(operation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        // The parent's check runs first; then the same status check as validator, so a bill not in
        // status B is rejected before the operation, and otherwise the confirmation tip is returned.
        BaseResult result = super.beforeOperation(data);
        if (!result.isSuccess()) {
            return result;
        }
        return validator(data);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        //办理状态校验：办理状态需要是“已核定收入”，才能点击确认提交按钮
        String dealStatus = billData.getString("dealstatus");
        if (!"B".equals(dealStatus)) {
            return BaseResult.fail(ResManager.loadKDString(
                    "办理状态为“已核定收入”，才能确认提交。",
                    "FirmCommitOperation_0", "swc-hcss-business", new Object[0]));
        }
        // Passing validation yields a tips result rather than success, so the user is asked to
        // confirm before income data becomes unmodifiable.
        return BaseResult.tips(ResManager.loadKDString(
                    "确认后，将无法修改收入信息。确认继续？",
                    "FirmCommitOperation_1", "swc-hcss-business", new Object[0]));
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        // Workflow approval for bills still in process is consented first; if that fails, the
        // submit is not attempted at all.
        OperationResult finishRes = finishCheckApprove(billDataArray);
        if (!finishRes.isSuccess()) {
            // Only the first error's code is returned, so later errors in the same result are not
            // shown.
            return BaseResult.fail(finishRes.getAllErrorInfo().get(0).getErrorCode());
        }
        return super.operation(billDataArray, operationKey);
    }

    private OperationResult finishCheckApprove(DynamicObject[] billDataArray) {
        OperationResult res = new OperationResult();
        res.setSuccess(true);
        // Each in-process bill's approval is consented; the first failure is kept, so a later
        // success does not hide it. Bills not in a process leave the result untouched.
        for (DynamicObject billData : billDataArray) {
            Long billId = billData.getLong("id");
            boolean inProcess  = WorkflowServiceHelper.inProcess(String.valueOf(billId));
            if (inProcess) {
                OperationResult consentRes = incomeProofBillService.consentBillActivity(billData, null);
                res = res.isSuccess() ? consentRes : res;
            }
        }
        return res;
    }
}
