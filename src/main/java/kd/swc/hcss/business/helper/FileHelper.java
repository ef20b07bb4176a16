/*
 * Puts a file into the attachment file service and attaches it to a business record. A caller can
 * build a storage path with getUploadFileRelativePatch, upload the stream to that path with
 * uploadFileGetUrl, and describe the stored file with getUploadAttachemntParam using the returned
 * url. A list of such maps then goes to uploadAttachemnts. Tenant, account and user name are read
 * from the current RequestContext, so these methods expect a request context on the calling
 * thread.
 */
package kd.swc.hcss.business.helper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.context.RequestContext;
import kd.bos.fileservice.FileItem;
import kd.bos.fileservice.FileService;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.util.FileNameUtils;

public class FileHelper {

    private static final Log LOGGER = LogFactory.getLog(FileHelper.class);

    /**
     * 生成上传文件的相对路径
     *
     * @return java.lang.String
     */
    public static String getUploadFileRelativePatch(String fileName) {

        RequestContext requestContext = RequestContext.get();
        // A fresh random UUID goes into every path, so uploading the same file name twice yields
        // two distinct paths.
        return FileNameUtils.getAttachmentFileName(requestContext.getTenantId(),
            requestContext.getAccountId(), UUID.randomUUID().toString(), fileName);
    }

    /**
     * 上传文件到附件文件服务并返回url
     *
     * @param input
     * @param fileName
     * @param filePath
     * @return java.lang.String
     */
    public static String uploadFileGetUrl(InputStream input, String fileName, String filePath) {

        FileService fileService = FileServiceFactory.getAttachmentFileService();
        FileItem item = new FileItem(fileName, filePath, input);
        // Returns the string that the file service's upload gives back, which the javadoc treats
        // as the file's url.
        return fileService.upload(item);
    }

    /**
     * 获取附件上传的参数
     *
     * @param entityName 实体
     * @param attachKey  附件控件
     * @param name       上传附件名称
     * @param url        上传附件路径
     * @param size       上传附件大小
     * @param entityId   业务实体主键
     * @return java.util.Map<java.lang.String, java.lang.Object>
     */
    public static Map<String, Object> getUploadAttachemntParam(String entityName, String attachKey, String name,
                                                               String url, int size, Object entityId) {

        Map<String, Object> attach = new HashMap<>(16);
        // lastModified and createdate come from two separate clock reads, so they can differ by a
        // millisecond.
        attach.put("lastModified", System.currentTimeMillis());
        attach.put("name", name);
        String uId = UUID.randomUUID().toString();
        // 去掉横线并截取前30位
        uId = uId.replace("-", "");
        // A UUID string has 36 characters; dropping its four hyphens leaves 32, which is then cut
        // to the first 30.
        uId = uId.length() > 30 ? uId.substring(0, 30) : uId;
        attach.put("uid", uId);
        attach.put("url", url);
        attach.put("entityNum", entityName);
        attach.put("billPkId", entityId);
        attach.put("size", size);
        attach.put("status", "success");
        attach.put("fattachmentpanel", attachKey);
        attach.put("createdate", System.currentTimeMillis());
        attach.put("creator", RequestContext.get().getUserName());
        return attach;
    }

    /**
     * 上传附件到业务实体的附件控件
     *
     * @param entityName      实体
     * @param attachKey       附件控件
     * @param entityId        业务实体主键
     * @param attachmentDatas 附件参数
     */
    public static void uploadAttachemnts(String entityName, String attachKey, Object entityId, List<Map<String, Object>> attachmentDatas) {

        // The helper takes the entity id before the attachment control key, the reverse of this
        // method's parameter order.
        AttachmentServiceHelper.upload(entityName, entityId, attachKey, attachmentDatas);
    }


}
