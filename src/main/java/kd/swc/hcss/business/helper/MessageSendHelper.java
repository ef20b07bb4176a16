/*
 * Sends one platform message to a list of users. initMessageInfo fills a MessageInfo with the
 * title, content, tag, recipients, business entity, data id and template scene. It also sets the
 * type to "message" and joins the channel keys into one comma-separated notify type; sendMessage
 * then passes the result to MessageCenterServiceHelper.
 */
package kd.swc.hcss.business.helper;

import java.util.List;
import java.util.StringJoiner;

import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

/**
 * 消息发送助手
 */
public class MessageSendHelper {


    /**
     * 发送消息
     * @param scene 发送场景
     * @param userList 接收用户ID
     * @param channels 消息渠道标识
     * @param entityNumber 业务实体标识
     * @param bizDataId 业务数据ID
     * @param msgTitle 消息标题
     * @param msgContent 消息内容
     * @param msgTag 消息标签
     */
    public static void sendMessage(String scene, List<Long> userList, List<String> channels, String entityNumber, Long bizDataId, String msgTitle, String msgContent, String msgTag) {
        // One MessageInfo carries every recipient, so all users get the same message in a single
        // call.
        MessageInfo msgInfo = initMessageInfo(scene, userList, channels, entityNumber, bizDataId, msgTitle, msgContent, msgTag);
        MessageCenterServiceHelper.sendMessage(msgInfo);
    }

    private static MessageInfo initMessageInfo(String scene, List<Long> userList, List<String> channels, String entityNumber, Long bizDataId, String msgTitle, String msgContent, String msgTag) {
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.setTitle(msgTitle);
        msgInfo.setContent(msgContent);
        msgInfo.setTag(msgTag);
        msgInfo.setUserIds(userList);
        msgInfo.setType("message");
        msgInfo.setEntityNumber(entityNumber);
        msgInfo.setBizDataId(bizDataId);
        msgInfo.setTplScene(scene);
        // Channels ["a","b"] give "a,b", and an empty list gives "". The channels list must not be
        // null, because the loop dereferences it.
        StringJoiner notifyType = new StringJoiner(",");
        // 消息渠道以逗号拼接
        for (String channel: channels) {
            notifyType.add(channel);
        }
        msgInfo.setNotifyType(notifyType.toString());
        return msgInfo;
    }
}
