// Stand-in for the host HR platform's e-signing request: the law entity, signing template and the file to sign.
package kd.hr.hbp.common.model.econtract;

public class SignReqParam {

    private final Long lawEntityId;
    private Long templateId;
    private String fileName;
    private String filePath;
    private boolean autoSign;
    private String appNum;

    public SignReqParam(Long signerId, Long lawEntityId) {
        this.lawEntityId = lawEntityId;
    }

    public Long getLawEntityId() {
        return lawEntityId;
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isAutoSign() {
        return autoSign;
    }

    public void setAutoSign(boolean autoSign) {
        this.autoSign = autoSign;
    }

    public String getAppNum() {
        return appNum;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public void setCloud(String cloud) {
    }
}
