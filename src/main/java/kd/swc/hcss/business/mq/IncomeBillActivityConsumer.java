/*
 * Handles a queue message that binds an activity instance to income proof bills. It reads the bill
 * id and the instance id from the message body and loads the saved bills for that id. It points
 * each bill at the activity instance and reports the binding to the remote activity service. It
 * then runs the begincheckapprove operation on the bills. A failed operation result is only
 * logged, while an exception denies the message to the acker and is logged.
 */
package kd.swc.hcss.business.mq;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mq.MessageAcker;
import kd.bos.mq.MessageConsumer;
import kd.hr.hbp.business.servicehelper.HRMServiceHelper;
import kd.hr.hbp.common.util.DomainFactory;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.util.DynamicTransformUtils;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.util.BaseResult;

public class IncomeBillActivityConsumer implements MessageConsumer, IncomeProofCommon {
    private static final Log LOGGER = LogFactory.getLog(IncomeBillActivityConsumer.class);
    /**
     * Obtained once for each consumer instance from the domain factory; it is used both to load
     * the bills and to run the operation on them.
     */
    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);


    @Override
    public void onMessage(Object message, String messageId, boolean resend, MessageAcker messageAcker) {
        LOGGER.info(MessageFormat.format("ActivityConsumer.onMessage---start---message:{0}", message));
        Map<String, Object> messageMap = HRJSONUtils.convertJSONObjectToMap(message);
        // Both ids come from the parsed message map under the keys bizBillId and instanceId; the
        // field list passed below limits which properties are loaded for each bill.
        Long bizBillId = HRJSONUtils.getLongValOfCustomParam(messageMap.get("bizBillId"));
        Long activityInstanceId = HRJSONUtils.getLongValOfCustomParam(messageMap.get("instanceId"));
        DynamicObject[] billDataArray = incomeProofBillService.getSaveIncomeProofBillDataByIds("billno,billstatus,auditstatus,dealstatus,activityins,isuploadtpl,ischeck", Collections.singletonList(bizBillId));
        for (DynamicObject billData : billDataArray) {
            // The activityins field is set on the loaded object before the operation below runs,
            // so the operation sees the bill already bound to the instance; the remote call passes
            // the instance id with the bill's id and number.
            billData.set("activityins", DynamicTransformUtils.getDynamicObjectById("hrcs_activityins", activityInstanceId));
            HRMServiceHelper.invokeHRMPService("hrcs", "IHRCSActivityService", "updateTaskBindBillInfo", new Object[]{activityInstanceId, billData.get("id"), billData.get("billno")});
        }
        try {
            BaseResult<?> baseResult = incomeProofBillService.operateIncomeProofBill(billDataArray, "begincheckapprove", null);
            if (!baseResult.isSuccess()) {
                LOGGER.info(MessageFormat.format("operation.onMessage---error---message:{0}", baseResult.getMessage()));
            }
        } catch (Exception e) {
            // Only the exception path calls the acker here; the success path and the failed-result
            // path return without touching it.
            messageAcker.deny(messageId);
            LOGGER.info(MessageFormat.format("ActivityConsumer.onMessage---error---exception:{0}", e));
            LOGGER.info(MessageFormat.format("ActivityConsumer.onMessage---error---message:{0}", message));

        }

    }
}
