/*
 * Notifies bill creators that their income proofs can be collected, and the validator accepts only
 * deal status "K". operation first runs the parent operation chain. Then, whatever its result, it
 * sends one message per bill over the channel and scene set on the bill's income template.
 * Templates are loaded once for all distinct template ids before the per-bill loop.
 */
package kd.swc.hcss.business.web.income.billop;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.helper.MessageSendHelper;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 领取操作
 *
 */
public class ClaimedOperation extends SscOperation {

    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);

    public ClaimedOperation(BaseOperation proxy) {
        super(proxy);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data, OperateOption option, AbstractFormPlugin plugin) {
        return super.beforeOperation(data, option, plugin);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        String dealStatus = billData.getString("dealstatus");
        if ("K".equals(dealStatus)) {
            return BaseResult.success(null);
        } else {
            return BaseResult.fail(ResManager.loadKDString("办理状态为“已开具”，才能通知领取。", "ClaimedOperation_0", "swc-hcss-business", new Object[0]));
        }
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArr, String operationKey) {
        BaseResult<?> baseResult = super.operation(billDataArr, operationKey);
        // Messages are sent even when the result is a failure, and the parent's result is returned
        // unchanged.
        this.sendMessage(billDataArr);
        return baseResult;
    }

    private void sendMessage(DynamicObject[] billDataArr){
        // Collecting ids in a set means a template shared by many bills is loaded only once.
        Set<Long> tplIdSet = new HashSet<>(billDataArr.length);
        for (DynamicObject billData : billDataArr) {
            tplIdSet.add(billData.getLong("incometpl.id"));
        }
        Map<Long, DynamicObject> tplMsgMap = this.incomeProofTplService.getTplMsgMap(tplIdSet);
        List<Long> userList = new ArrayList<>(1);
        for (DynamicObject billData : billDataArr) {
            long userId = billData.getLong("creator.id");
            // Bills with no creator id (0) get no message.
            if(userId == 0){
                continue;
            }
            userList.add(userId);
            DynamicObject msgTpl = tplMsgMap.get(billData.getLong("incometpl.id"));
            // Channel and scene come from the message template linked to the bill's income
            // template.
            String channel = msgTpl.getString("msgtpl.msgchannel");
            String scene = msgTpl.getString("msgtpl.msgscene");
            // 消息标题
            String msgTitle = ResManager.loadKDString("收入证明领取通知", "ClaimedOperation_3", "swc-hcss-business", new Object[0]);
            // 消息内容
            String msgContent = MessageFormat.format(ResManager.loadKDString("{0},您申请的收入证明（单据编号：{1}）已完成开具。请及时领取。", "ClaimedOperation_4",
                    "swc-hcss-business", new Object[0]), billData.getString("person.name"), billData.getString("billno"));
            MessageSendHelper.sendMessage(scene, userList, Collections.singletonList(channel), "hcss_incomeproofhandle",
                    billData.getLong("id"), msgTitle, msgContent, msgTitle);
            // userList is reused for each bill and cleared after sending, so each message goes
            // only to that bill's creator.
            userList.clear();
        }
    }


}
