/*
 * Allows the income check only while the deal status is "A" or "B". The parent's before-check runs
 * first, and if it passes, this validator decides. operation does nothing with the bills and
 * returns success without calling the wrapped operation.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 核定收入操作
 *
 */
public class CheckApproveOperation extends SscOperation {

    public CheckApproveOperation(BaseOperation proxy) {
        super(proxy);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data, OperateOption option, AbstractFormPlugin plugin) {
        // A failure from the parent's check is returned as it is, so the status check runs only
        // after that check passes.
        BaseResult baseResult = super.beforeOperation(data, option, plugin);
        if (!baseResult.isSuccess()) { return baseResult; }
        return this.validator(data);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArr, String operationKey) {
        // 此处不处理单据数据，直接返回成功
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        String dealStatus = billData.getString("dealstatus");
        if ("A".equals(dealStatus) || "B".equals(dealStatus)) {
            return BaseResult.success(null);
        } else {
            return BaseResult.fail(ResManager.loadKDString("办理状态不为“待核定收入”或“已核定收入”，无法核定收入。", "CheckApproveOperation_1", "swc-hcss-business", new Object[0]));
        }
    }
}
