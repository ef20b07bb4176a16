// Stand-in for the host platform's error of an operation on one record.
package kd.bos.entity.operate.result;

public class OperateErrorInfo {

    private String message;
    private String errorLevel;
    private String errorCode;
    private Object pkValue;

    public OperateErrorInfo() {
    }

    public OperateErrorInfo(String errorCode, String message, String errorLevel, Object pkValue) {
        this.errorCode = errorCode;
        this.message = message;
        this.errorLevel = errorLevel;
        this.pkValue = pkValue;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setErrorLevel(String errorLevel) {
        this.errorLevel = errorLevel;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object getPkValue() {
        return pkValue;
    }
}
