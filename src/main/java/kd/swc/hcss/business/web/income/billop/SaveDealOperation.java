/*
 * Decides whether an income proof bill may be saved. beforeOperation reloads the bill's deal
 * status by id and allows only statuses A and B. validator requires a law entity when the issue
 * type is "1".
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 *  保存数据
 */
public class SaveDealOperation extends SscOperation {

    private IncomeProofBillService incomeProofBillService =
            DomainFactory.getInstance(IncomeProofBillService.class);

    public SaveDealOperation(BaseOperation operation) {
        super(operation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        BaseResult result = super.beforeOperation(data);
        if (!result.isSuccess()) {
            return result;
        }
        // 查询单据
        Long id = data.getLong("id");
        // The status is read from the queried bill, so the check uses the status the query returns
        // rather than the one on the passed object.
        DynamicObject bill = this.incomeProofBillService.queryIncomeProofBill("dealstatus", id);
        if (bill == null) {
            // A bill that the query does not find fails with a fixed text rather than a localized
            // message.
            return BaseResult.fail("data is null");
        }
        String dealstatus = bill.getString("dealstatus");
        if ("A".equals(dealstatus) || "B".equals(dealstatus)) {
            return BaseResult.success(null);
        } else {
            return BaseResult.fail(ResManager.loadKDString(
                    "办理状态不为“待核定收入”或“已核定收入”，无法保存。",
                    "SaveDealOperation_0", "swc-hcss-business", new Object[0]));
        }
    }


    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        // 开具形式为“电子证明”时，证明开具单位为必填
        String issueType = billData.getString("issuetype");
        // For example, issuetype "1" with no lawentity fails, while issuetype "0" passes without
        // one.
        if ("1".equals(issueType) && billData.getDynamicObject("lawentity") == null) {
            return BaseResult.fail(ResManager.loadKDString(
                    "证明开具单位不能为空。",
                    "SaveDealOperation_1", "swc-hcss-business", new Object[0]));
        }
        return BaseResult.success(null);
    }
}
