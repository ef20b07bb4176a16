/*
 * Moves income-proof bills to new bill, audit and deal statuses for an operation key, then saves
 * them all in one call. IncomeProofStatusEnum supplies the candidate statuses for the key. With
 * one candidate, every bill gets it; with several, the key and bill fields choose among them. The
 * signing keys read econtfailreason, so an empty reason means success and any text means failure.
 * Withdrawal keys also hand the bills to the service's task handling before any status changes.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.enums.IncomeProofStatusEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * @Description更新表单状态
 */
public class StatusOperation extends BaseOperation {

    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        List<IncomeProofStatusEnum> operationEnumList = IncomeProofStatusEnum.getOperationEnumList(operationKey);

        // 撤回操作时处理相关任务
        if ("unsubmit".equals(operationKey) || "unsubmitmob".equals(operationKey)) {
            // This runs before the empty-candidate return below, so task handling for a withdrawal
            // happens even when no status applies.
            incomeProofBillService.sscTaskDeal(billDataArray);
        }

        for (DynamicObject billData : billDataArray) {
            if (operationEnumList.isEmpty()) {
                // With no candidate status, the method returns in the first iteration, before any
                // bill is saved. With an empty bill array, the loop is skipped and the save below
                // still runs.
                return BaseResult.success("statusEnum is null");
            }
            if (operationEnumList.size() == 1) {
                IncomeProofStatusEnum incomeProofStatusEnum = operationEnumList.get(0);
                incomeProofBillSetStatus(billData, incomeProofStatusEnum);
            } else {

                if ("begincheckapprove".equals(operationKey)) {
                    boolean isUpload = billData.getBoolean("isuploadtpl");
                    if (isUpload) {
                        // Bills with an uploaded custom template take the custom begin-check
                        // status. continue skips the plain status set just below.
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.BEGIN_CHECK_APPROVE_CUSTOM);
                        continue;
                    }
                    incomeProofBillSetStatus(billData, IncomeProofStatusEnum.BEGIN_CHECK_APPROVE);
                }

                // 自动签名结果
                if ("autosign".equals(operationKey)) {
                    if (SWCStringUtils.isEmpty(billData.getString("econtfailreason"))) {
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.AUTO_SIGN_SUCCESS);
                    } else {
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.AUTO_SIGN_FAIL);
                    }
                }

                if ("resign".equals(operationKey)) {
                    if (SWCStringUtils.isEmpty(billData.getString("econtfailreason"))) {
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.RE_SIGN_SUCCESS);
                    } else {
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.RE_SIGN_FAIL);
                    }
                }

                // 电子合同签名状态
                if ("signsuccess".equals(operationKey)) {
                    if (SWCStringUtils.isEmpty(billData.getString("econtfailreason"))) {
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.SIGNBACK_SUCCESS);
                    } else {
                        incomeProofBillSetStatus(billData, IncomeProofStatusEnum.SIGNBACK_FAIL);
                    }
                }

            }
        }
        // Saved once after the loop, covering every bill, including any left unchanged because its
        // key matched no branch.
        incomeProofBillService.saveOrUpdateIncomeBillData(billDataArray);
        return BaseResult.success(null);
    }

    private void incomeProofBillSetStatus(DynamicObject billData, IncomeProofStatusEnum incomeProofStatusEnum) {
        String billStatus = incomeProofStatusEnum.getBillStatus();
        String auditStatus = incomeProofStatusEnum.getAuditStatus();
        String dealStatus = incomeProofStatusEnum.getDealStatus();

        // The value "default_status" marks a field the enum leaves as is; for example, an enum
        // with only a deal status changes dealstatus and keeps billstatus and auditstatus.
        if (!"default_status".equals(billStatus)) {
            billData.set("billstatus", billStatus);
        }

        if (!"default_status".equals(auditStatus)) {
            billData.set("auditstatus", auditStatus);
        }

        if (!"default_status".equals(dealStatus)) {
            billData.set("dealstatus", dealStatus);
        }
    }

}
