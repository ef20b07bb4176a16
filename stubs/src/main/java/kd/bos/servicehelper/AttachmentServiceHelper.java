package kd.bos.servicehelper;

public class AttachmentServiceHelper {
}
