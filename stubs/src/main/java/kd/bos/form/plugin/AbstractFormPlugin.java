// Stand-in for the host platform's form plugin: gives the view it is attached to (the host attaches it).
package kd.bos.form.plugin;

import kd.bos.form.IFormView;

public class AbstractFormPlugin {

    private IFormView view;

    public AbstractFormPlugin() {
    }

    public AbstractFormPlugin(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }
}
