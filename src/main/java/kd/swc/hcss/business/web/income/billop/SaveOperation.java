/*
 * Validates an income-proof bill before it is saved, as a decorator around another BaseOperation.
 * beforeOperation reloads the stored bill status by id and runs the shared status check. When a
 * custom template is flagged, it also requires at least one attachment in the form's attachment
 * panel. validator runs the same status check on the given data, then gathers every missing-field
 * message into one list so the user sees all gaps at once. SubmitOperation extends this class and
 * reuses validator after its own checks.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * @Description 保存收入证明单
 */
public class SaveOperation extends BaseOperationDecorator {

    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    public SaveOperation(BaseOperation baseOperation) {
        super(baseOperation);
    }


    @Override
    public BaseResult<?> beforeOperation(DynamicObject data, OperateOption option, AbstractFormPlugin plug) {
        // Status is read from the stored bill rather than the form data. A null result from this
        // lookup passes, because beforeValidator treats null as success.
        DynamicObject bill = incomeProofBillService.getSaveIncomeProofBillDataById("billstatus", data.getLong("id"));
        BaseResult<?> baseResult = beforeValidator(bill);
        if (!baseResult.isSuccess()) {
            return baseResult;
        }

        boolean isUpload = data.getBoolean("isuploadtpl");
        if (isUpload) {
            // The custom template lives in the attachment panel, not in a bill field, so an empty
            // attachment list fails the save.
            AttachmentPanel attachment = (AttachmentPanel) plug.getView().getControl("attachmentpanel");
            List<Map<String, Object>> attachmentData = attachment.getAttachmentData();
            if (attachmentData.isEmpty()) {
                return BaseResult.fail(ResManager.loadKDString("请填写“自定义模板”。", "SaveOperation_1", "swc-hcss-business", new Object[0]));
            }
        }

        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        BaseResult<?> baseResult = beforeValidator(billData);
        if (!baseResult.isSuccess()) {
            return baseResult;
        }

        List<String> messages = new ArrayList<>(10);

        boolean isUpload = billData.getBoolean("isuploadtpl");
        // A print template is required only when no custom template is uploaded; with isuploadtpl
        // true, printtpl may stay empty.
        if (!isUpload && billData.getDynamicObject("printtpl") == null) {
            messages.add(ResManager.loadKDString("请填写“打印模板”。", "SubmitOperation_2", "swc-hcss-business", new Object[0]));
        }
        String issueType = billData.getString("issuetype");
        if ("0".equals(issueType)) {
            if (billData.getDynamicObject("receiveway") == null) {
                messages.add(ResManager.loadKDString("请填写“领取方式”。", "SubmitOperation_3", "swc-hcss-business", new Object[0]));
            }
        }
        // The recipient fields are checked whenever the receive way equals RECEIVEWAY_MAIL,
        // whatever the issue type.
        Long receiveWayId = billData.getLong("receiveway.id");
        if (receiveWayId.equals(RECEIVEWAY_MAIL)) {
            if (SWCStringUtils.isEmpty(billData.getString("recipient"))) {
                messages.add(ResManager.loadKDString("请填写“收件人”。", "SubmitOperation_4", "swc-hcss-business", new Object[0]));
            }

            if (SWCStringUtils.isEmpty(billData.getString("recipientphone"))) {
                messages.add(ResManager.loadKDString("请填写“手机号码”。", "SubmitOperation_5", "swc-hcss-business", new Object[0]));
            }

            if (billData.get("recipientaddress") == null) {
                messages.add(ResManager.loadKDString("请填写“收件地址”。", "SubmitOperation_6", "swc-hcss-business", new Object[0]));
            }

        }
        // failCol returns all collected messages together; for example, a mail bill missing both
        // recipient and phone yields two messages.
        if (!messages.isEmpty()) {
            return BaseResult.failCol(messages);
        }
        return BaseResult.success(null);
    }

    /**
     * Null data passes. Otherwise only bill status "A" or "G" may be saved, and any other status,
     * for example "B", fails with a single message.
     */
    private BaseResult<?> beforeValidator(DynamicObject billData) {
        if (billData == null) {
            return BaseResult.success(null);
        }

        String billStatus = billData.getString("billstatus");
        if (!"A".equals(billStatus) && !"G".equals(billStatus)) {
            return BaseResult.fail(ResManager.loadKDString("审批状态不为“暂存”或“待重新提交”,无法保存。", "SaveOperation_0", "swc-hcss-business", new Object[0]));
        }
        return BaseResult.success(null);
    }


}
