/*
 * Runs automatic legal-entity e-contract signing for bills whose issue type is "1" and bill status
 * is "C". Those bills first go through the wrapped operation with the "signing" key. Each then
 * gets a contract request whose number or failure reason is written onto it, and they pass through
 * the wrapped operation again with the caller's key. After that, bills holding a contract number
 * get a second signing call, and only the bills that fail it are passed on once more. A failing
 * wrapped call stops the sequence and returns its result, and non-matching bills are never passed
 * on.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * @Description 有合同系统 法人自动签批
 *
 */
public class AutoSignOperation extends BaseOperationDecorator {

    private static final Log LOGGER = LogFactory.getLog(AutoSignOperation.class);
    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    public AutoSignOperation(BaseOperation proxy) {
        super(proxy);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArr, String operationKey) {
        List<DynamicObject> autoSignIncomeList = new ArrayList<>(billDataArr.length);
        for (DynamicObject income : billDataArr) {
            boolean isAutoSign = this.isNeedAutoSign(income);
            if (isAutoSign) {
                autoSignIncomeList.add(income);
            }
        }
        // Only matching bills continue; if none match, each wrapped call still runs with an empty
        // array.
        DynamicObject[] signIncomeArr = autoSignIncomeList.toArray(new DynamicObject[0]);
        // 先以单独事务执行签署中操作
        try (TXHandle requiresNew = TX.requiresNew()) {
            // Each of the first two wrapped calls runs in its own new transaction, closed at the
            // end of its try block. This finishes the signing step on its own before the contract
            // requests start.
            BaseResult<?> baseResult = super.operation(signIncomeArr, "signing");
            if (!baseResult.isSuccess()) { return baseResult; }
        }
        for (DynamicObject billData : signIncomeArr) {
            this.autoSign(billData);
        }
        try (TXHandle requiresNew = TX.requiresNew()) {
            BaseResult<?> baseResult = super.operation(signIncomeArr, operationKey);
            if (!baseResult.isSuccess()) { return baseResult; }
        }
        List<DynamicObject> signFailIncomeList = new ArrayList<>(billDataArr.length);
        for (DynamicObject billData : signIncomeArr) {
            // sign returns true for a bill with no contract number, so bills whose first request
            // failed are not added here. They were already passed, with their failure reason, in
            // the call above.
            boolean isSignSuc = this.sign(billData);
            if (isSignSuc) { continue; } // 签署成功的单据无需再次保存
            signFailIncomeList.add(billData);
        }
        // 保存签署失败的单据
        return super.operation(signFailIncomeList.toArray(new DynamicObject[0]), operationKey);
    }

    private boolean isNeedAutoSign(DynamicObject billData) {
        String billStatus = billData.getString("billstatus");
        String issueType = billData.getString("issuetype");
        return "1".equals(issueType) && "C".equals(billStatus);
    }

    /**
     * On success, stores the returned contract number and clears the reason. On failure, stores
     * the message cut to 200 characters and clears the number, so sign later skips this bill.
     */
    private void autoSign(DynamicObject billData) {
        Long lawEntityId = billData.getLong("lawentity.id");
        BaseResult<SignRespParam> baseResult = this.incomeProofBillService.encontractSign(billData, lawEntityId, true);
        if (baseResult.isSuccess()) {
            SignRespParam data = baseResult.getData();
            billData.set("econnumber", data.getContractNo());
            billData.set("econtfailreason", "");
        } else {
            String message = baseResult.getMessage();
            message = message.length() > 200 ? message.substring(0, 200) : message;
            billData.set("econtfailreason", message);
            billData.set("econnumber", "");
        }
    }
    
    /**
     * 重新发起法人签署
     * @param billData 收入证明单据
     * @return 是否签署成功
     */
    private boolean sign(DynamicObject billData) {
        // 合同编号不为空，才有重新签法人操作
        if (SWCStringUtils.isNotEmpty(billData.getString("econnumber"))) {
            // On failure, the message cut to 200 characters replaces the reason, the number is
            // cleared, and the bill is reported as failed so the caller saves it again.
            Long lawEntityId = billData.getLong("lawentity.id");
            BaseResult<SignRespParam> baseResult = this.incomeProofBillService.signNew(billData, lawEntityId);
            if (!baseResult.isSuccess()) {
                String message = baseResult.getMessage();
                message = message.length() > 200 ? message.substring(0, 200) : message;
                billData.set("econtfailreason", message);
                billData.set("econnumber", "");
            }
            return baseResult.isSuccess();
        }
        return true;
    }
}
