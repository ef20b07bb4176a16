package kd.bos.workflow.engine.msg.info;

public class MessageInfo {
}
