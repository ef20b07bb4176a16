// Stand-in for the host platform's form show parameter: the form to open, how, and its custom parameters.
package kd.bos.form;

import java.util.HashMap;
import java.util.Map;

public class FormShowParameter {

    private String formId;
    private final OpenStyle openStyle = new OpenStyle();
    private Map<String, Object> customParams = new HashMap<>();

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Dropped here; the platform keeps the caption.
     */
    public void setCaption(String caption) {
    }

    public OpenStyle getOpenStyle() {
        return openStyle;
    }

    /**
     * Dropped here; the platform keeps the callback.
     */
    public void setCloseCallBack(CloseCallBack closeCallBack) {
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams == null ? new HashMap<>() : new HashMap<>(customParams);
    }

    public Object getCustomParam(String key) {
        return customParams.get(key);
    }

    public void setCustomParam(String key, Object value) {
        customParams.put(key, value);
    }
}
