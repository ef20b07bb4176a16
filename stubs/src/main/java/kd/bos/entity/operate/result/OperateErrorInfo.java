// Stand-in for the host platform's error of an operation on one record; callers here read its error code and message.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {

    private String errorCode;
    private String message;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(String errorCode, String message, String errorLevel, Object pkValue) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setErrorLevel(String errorLevel) {
    }

    public String getErrorCode() {
        return errorCode;
    }
}
