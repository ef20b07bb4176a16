// Stand-in for the host platform's file name utility: attachment paths per tenant, account and upload id.
package kd.bos.util;

public class FileNameUtils {

    public static String getAttachmentFileName(String tenantId, String accountId, String uid, String fileName) {
        return tenantId + "/" + accountId + "/" + uid + "/" + fileName;
    }
}
