// Stand-in for the host platform's open style of a shown form: show type and its custom parameters.
package kd.bos.form;

import java.util.Map;

public class OpenStyle {

    private ShowType showType;
    private Map<String, String> custParam;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public Map<String, String> getCustParam() {
        return custParam;
    }

    public void setCustParam(Map<String, String> custParam) {
        this.custParam = custParam;
    }
}
