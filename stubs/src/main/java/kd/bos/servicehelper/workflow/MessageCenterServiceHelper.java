// Stand-in for the host platform's message center: each message sent is kept in the store (msg_message).
package kd.bos.servicehelper.workflow;

import java.util.Date;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class MessageCenterServiceHelper {

    /** Keeps the message with its receivers stored as ",id1,id2,"; returns its id. */
    public static Long sendMessage(MessageInfo info) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper("msg_message");
        DynamicObject row = helper.generateEmptyDynamicObject();
        row.set("title", info.getTitle());
        row.set("content", info.getContent());
        row.set("tag", info.getTag());
        row.set("userids", info.getUserIds().stream().map(String::valueOf).collect(Collectors.joining(",", ",", ",")));
        row.set("type", info.getType());
        row.set("entitynumber", info.getEntityNumber());
        row.set("bizdataid", info.getBizDataId());
        row.set("tplscene", info.getTplScene());
        row.set("notifytype", info.getNotifyType());
        row.set("sendtime", new Date());
        helper.save(new DynamicObject[]{row});
        return row.getLong("id");
    }
}
