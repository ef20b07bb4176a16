/*
 * Guards and completes the custom template download for income proof bills. validator admits only
 * bills flagged as having an uploaded custom template. afterOperation turns the primary keys that
 * the operation reports as successful into download addresses through the bill service.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 下载自定义模板
 */
public class DownCustomAttOperation extends BaseOperationDecorator {

    private IncomeProofBillService incomeProofBillService =
            DomainFactory.getInstance(IncomeProofBillService.class);

    public DownCustomAttOperation(BaseOperation operation) {
        super(operation);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        // A bill without the isuploadtpl flag fails here, so the download runs only on bills with
        // an uploaded template.
        boolean isUploadTpl = billData.getBoolean("isuploadtpl");
        if (!isUploadTpl) {
            return BaseResult.fail(ResManager.loadKDString(
                    "只能对上传自定义模板的数据操作下载自定义模板。",
                    "DownCustomAttOperation_0", "swc-hcss-business", new Object[0]));
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> afterOperation(AfterDoOperationEventArgs args) {

        OperationResult operationResult = args.getOperationResult();
        List<Object> successIds = operationResult.getSuccessPkIds();
        if (successIds.isEmpty()) {
            // 理论不存在，为安全获取成功数据
            return BaseResult.fail("op fail");
        }
        // Addresses are looked up for the successful ids only, and the list is handed back as the
        // success payload.
        List<String> downUrls = this.incomeProofBillService.getDownUrls(successIds);
        return BaseResult.success(downUrls);
    }
}
