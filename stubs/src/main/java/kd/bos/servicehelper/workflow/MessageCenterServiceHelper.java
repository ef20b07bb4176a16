package kd.bos.servicehelper.workflow;

public class MessageCenterServiceHelper {
}
