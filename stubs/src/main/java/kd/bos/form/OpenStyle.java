// Stand-in for the host platform's open style of a shown form: its show type.
package kd.bos.form;

import java.util.Map;

public class OpenStyle {

    private ShowType showType;

    public ShowType getShowType() {
        return showType;
    }

    public void setShowType(ShowType showType) {
        this.showType = showType;
    }

    public void setCustParam(Map<String, String> custParam) {
    }
}
