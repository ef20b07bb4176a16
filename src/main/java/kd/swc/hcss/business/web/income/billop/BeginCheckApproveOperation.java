package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperateErrorInfo;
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
            // Only the first error's code is returned, and the wrapped operation is not run.
            return BaseResult.fail(((OperateErrorInfo) operationResult.getAllErrorInfo().get(0)).getErrorCode());
        } else {
            BaseResult<?> baseResult = super.operation(billDataArr, operationKey);
            return baseResult;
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
            // operationResult holds only the latest approval call, so a success on a later bill
            // can hide an earlier failure, and marking stops after a failure until a later
            // success.
            if (isUpload && inProcess) {
                operationResult = this.incomeProofBillService.consentBillActivity(billData, ResManager.loadKDString("员工上传自定义模板，无需进行收入核定。", "BeginCheckApproveOperation_0", "swc-hcss-business", new Object[0]));
            }
            if (operationResult.isSuccess()) { // 标记为已核定
                billData.set("ischeck", Boolean.TRUE);
            }
        }
        return operationResult;
    }
}
