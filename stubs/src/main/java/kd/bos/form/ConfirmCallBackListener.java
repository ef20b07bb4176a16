// Stand-in for the host platform's confirmation callback; the plain view answers no confirm box, so it keeps nothing.
package kd.bos.form;

public class ConfirmCallBackListener {

    public ConfirmCallBackListener(String callBackId, Object plugin) {
    }
}
