// Stand-in for the host platform's error of an operation on one record; callers here read its error code.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {

    private String errorCode;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(String errorCode, String message, String errorLevel, Object pkValue) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
    }

    public void setErrorLevel(String errorLevel) {
    }

    public String getErrorCode() {
        return errorCode;
    }
}
