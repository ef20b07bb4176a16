package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcss.common.util.BaseResult;

/**
 *  确认已开具
 */
public class ReceivedDealOperation extends SscOperation
                                    {

    public ReceivedDealOperation(BaseOperation operation) {
        super(operation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data, OperateOption option, AbstractFormPlugin plugin) {
        // There is no extra check here; the parent's result is returned unchanged.
        return super.beforeOperation(data, option, plugin);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        /*
        单据状态：C（审批通过）、办理状态：I（待开具）、上传模板为true
         */
        String billStatus = billData.getString("billstatus");
        String dealStatus = billData.getString("dealstatus");
        boolean isUpload = billData.getBoolean("isuploadtpl");

        if (!isUpload || !"I".equals(dealStatus) || !"C".equals(billStatus)) {
            return BaseResult.fail(ResManager.loadKDString(
                    "只能对办理状态为“待开具”、审批状态为“审批通过”且上传自定义模板的数据操作确认已开具。",
                    "ReceivedDealOperation_0", "swc-hcss-business", new Object[0]));
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        return super.operation(billDataArray, operationKey);
    }
}
