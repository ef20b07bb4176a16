/*
 * Abandons the running workflow of each selected bill, then reloads the bills whose abandon step
 * worked and passes them to the wrapped operation. Each bill's abandon runs in its own new
 * transaction, so one failure rolls back only that bill. Failed bills are kept out of the reload,
 * and each gets a localized error message keyed by its id. If any bill failed, the wrapped
 * operation still runs for the others, but its result is dropped and the failure map is returned
 * instead.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 放弃审批!
 *
 */
public class AbandonOperation extends BaseOperationDecorator {

    private static final Log LOGGER = LogFactory.getLog(AbandonOperation.class);
    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    public AbandonOperation(BaseOperation proxy) {
        super(proxy);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArr, String operationKey) {
        List<Long> billIdList = new ArrayList<>(10);
        Map<Long, String> failIncomeMap = new HashMap<>(16);
        for (DynamicObject billData : billDataArr) {
            boolean isAbandonSuc = this.abandonIncomeBill(billData);
            if (isAbandonSuc) {
                billIdList.add(billData.getLong("id"));
            } else {
                failIncomeMap.put(billData.getLong("id"), ResManager.loadKDString("废弃失败，流程异常，请联系管理员。", "AbandonOperation_0", "swc-hcss-business", new Object[0]));
            }
        }
        // Reloads only the successful ids with the listed fields, so the wrapped operation works
        // on freshly read data and not on the passed-in objects. The id list is empty when every
        // bill failed.
        DynamicObject[] saveBillDataArr = this.incomeProofBillService.getSaveIncomeProofBillDataByIds("billno,billstatus,auditstatus,dealstatus,isuploadtpl,ischeck"
            , billIdList);
        BaseResult<?> baseResult = super.operation(saveBillDataArr, operationKey);
        if (failIncomeMap.isEmpty()) {
            return baseResult;
        } else {
            return BaseResult.failMap(failIncomeMap);
        }
    }

    private boolean abandonIncomeBill(DynamicObject billData) {
        // A bill that is not in a workflow counts as success. Any exception marks the new
        // transaction for rollback, is logged at info level and yields false. The finally block
        // closes the handle on both paths.
        TXHandle requiresNew = TX.requiresNew();
        boolean isSuccess;
        try {
            String businessKey = billData.getString("id");
            if (WorkflowServiceHelper.inProcess(businessKey)) {
                WorkflowServiceHelper.abandonByBusienssKey(businessKey);
            }
            isSuccess = true;
        } catch (Exception exception) {
            requiresNew.markRollback();
            LOGGER.info("abandonIncomeBill error :{}", exception.getMessage());
            return false;
        } finally {
            requiresNew.close();
        }
        return isSuccess;
    }
}
