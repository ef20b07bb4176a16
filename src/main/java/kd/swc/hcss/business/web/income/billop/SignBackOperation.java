/*
 * Records the outcome of an electronic signing callback on each bill, then passes the bills to the
 * wrapped operation's two-argument operation. Each bill's econtfailreason ends up empty on success
 * or holding failure text. StatusOperation reads that field for the signsuccess key.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 签署反馈业务操作
 */
public class SignBackOperation extends BaseOperationDecorator {

    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);


    public SignBackOperation(BaseOperation baseOperation) {
        super(baseOperation);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey, Map<String, String> variableValues) {
        // Any non-empty issignsuccess value counts as a successful signing. A missing key defaults
        // to empty, which marks every bill with the fixed failure text.
        String isSuccess = variableValues.getOrDefault("issignsuccess", "");
        for (DynamicObject billData : billDataArray) {
            dealSign(billData, SWCStringUtils.isNotEmpty(isSuccess));
        }
        return super.operation(billDataArray, operationKey);
    }

    private void dealSign(DynamicObject billData, boolean isSuccess) {
        if (isSuccess) {
            BaseResult<SignRespParam> baseResult = incomeProofBillService.dealSign(billData);
            if (baseResult.isSuccess()) {
                billData.set("econtfailreason", "");
            } else {
                String message = baseResult.getMessage();
                // Failure text is cut to its first 200 characters, so a 350-character message is
                // stored as 200.
                message = message.length() > 200 ? message.substring(0, 200) : message;
                billData.set("econtfailreason", message);
            }
        } else {
            billData.set("econtfailreason", "signNotify error");
        }
    }


}
