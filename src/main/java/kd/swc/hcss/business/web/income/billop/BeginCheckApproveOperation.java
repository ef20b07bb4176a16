/*
 * Starts the income check for each bill. Bills that have an uploaded custom template and are still
 * in a workflow have their current workflow step approved with a fixed note. Each bill whose
 * approval worked, or was not needed, is flagged as checked. If any approval failed, the wrapped
 * operation is skipped and the error code of the first error in the kept result is returned;
 * otherwise every bill goes on to the wrapped operation.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 开始办理操作(开始核定)
 *
 */
public class BeginCheckApproveOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    public BeginCheckApproveOperation(BaseOperation proxy) {
        super(proxy);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArr, String operationKey) {
        OperationResult operationResult = this.finishCheckApprove(billDataArr);
        if (!operationResult.isSuccess()) {
            // Only the first entry of getAllErrorInfo is reported. Bills already flagged as
            // checked in memory are not passed on in this case.
            return BaseResult.fail(operationResult.getAllErrorInfo().get(0).getErrorCode());
        } else {
            return super.operation(billDataArr, operationKey);
        }
    }

    /**
     * 开始核定，完成提交操作
     */
    private OperationResult finishCheckApprove(DynamicObject[] billDataArr) {
        OperationResult operationResult = new OperationResult();
        operationResult.setSuccess(true);
        for (DynamicObject billData : billDataArr) {
            Long billId = billData.getLong("id");
            boolean isUpload = billData.getBoolean("isuploadtpl");
            boolean inProcess = WorkflowServiceHelper.inProcess(String.valueOf(billId));
            // The first failed approval is kept for the batch; each bill is marked when its own
            // approval succeeded or none was needed.
            boolean consented = true;
            if (isUpload && inProcess) {
                OperationResult consentResult = this.incomeProofBillService.consentBillActivity(billData, ResManager.loadKDString("员工上传自定义模板，无需进行收入核定。", "BeginCheckApproveOperation_0", "swc-hcss-business", new Object[0]));
                consented = consentResult.isSuccess();
                // Once operationResult is a failure, the ternary keeps it. For example, if the
                // second and third of three bills fail, the second bill's result is what gets
                // returned.
                operationResult = operationResult.isSuccess() ? consentResult : operationResult;
            }
            if (consented) { // 标记为已核定
                billData.set("ischeck", Boolean.TRUE);
            }
        }
        return operationResult;
    }
}
