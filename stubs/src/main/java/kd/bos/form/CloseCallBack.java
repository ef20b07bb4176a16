// Stand-in for the host platform's close callback of a shown form; the plain view closes no form, so it keeps nothing.
package kd.bos.form;

public class CloseCallBack {

    public CloseCallBack(Object plugin, String actionId) {
    }
}
