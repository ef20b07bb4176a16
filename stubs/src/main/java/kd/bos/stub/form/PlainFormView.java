// Part of the host platform stand-in: a plain form view over one data object that keeps what was
// asked of it (visibility, enabled states, controls, notifications, confirmations, shown forms).
package kd.bos.stub.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.control.Control;
import kd.bos.form.field.FieldEdit;
import kd.bos.stub.store.Metadata;

public class PlainFormView implements IFormView {

    private static final String[] CONTROL_PACKAGES = {"kd.bos.form.control.", "kd.bos.form.field.",
        "kd.bos.form.cardentry.", "kd.bos.workflow.component."};

    /** One confirmation asked of the view. */
    public static class Confirm {
        public String message;
        public String detail;
        public Map<Integer, String> btnNames;
    }

    private final FormShowParameter formShowParameter;
    private final AbstractFormDataModel model;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enable = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final List<String> updatedKeys = new ArrayList<>();
    private final List<String> tips = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<Confirm> confirms = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> invokedOperations = new ArrayList<>();
    private final List<IFormView> sentFormActions = new ArrayList<>();

    public PlainFormView(String formId, DynamicObject data) {
        this(new FormShowParameter(), data);
        formShowParameter.setFormId(formId);
    }

    /** A view opened with the given parameter (a list view takes a ListShowParameter). */
    public PlainFormView(FormShowParameter parameter, DynamicObject data) {
        this.formShowParameter = parameter;
        this.model = new AbstractFormDataModel(data) { };
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /** A control declared with the form in the metadata, else a FieldEdit for a field of the entity, else null. */
    @Override
    public Control getControl(String key) {
        Control control = controls.get(key);
        if (control != null) {
            return control;
        }
        String className = Metadata.formControls(formShowParameter.getFormId()).get(key);
        if (className != null) {
            control = newControl(className);
        } else if (model.getDataEntity() != null && model.getDataEntity().containsProperty(key)) {
            control = new FieldEdit();
        } else {
            return null;
        }
        control.setKey(key);
        control.setView(this);
        controls.put(key, control);
        return control;
    }

    private static Control newControl(String simpleName) {
        for (String pkg : CONTROL_PACKAGES) {
            try {
                return (Control) Class.forName(pkg + simpleName).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no control class " + simpleName);
    }

    @Override
    public void setVisible(Boolean isVisible, String... keys) {
        for (String key : keys) {
            visible.put(key, isVisible);
        }
    }

    @Override
    public void setEnable(Boolean isEnable, String... keys) {
        for (String key : keys) {
            enable.put(key, isEnable);
        }
    }

    @Override
    public void setEnable(Boolean isEnable, int row, String... keys) {
        for (String key : keys) {
            enable.put(key + "#" + row, isEnable);
        }
    }

    /** Null when never set. */
    public Boolean getVisible(String key) {
        return visible.get(key);
    }

    /** Null when never set. */
    public Boolean getEnable(String key) {
        return enable.get(key);
    }

    /** Null when never set for that entry row. */
    public Boolean getEnable(String key, int row) {
        return enable.get(key + "#" + row);
    }

    @Override
    public void updateView(String key) {
        // The key is only recorded for getUpdatedKeys; unlike the platform, which refreshes that
        // control on the client, nothing is redrawn.
        updatedKeys.add(key);
    }

    public List<String> getUpdatedKeys() {
        return updatedKeys;
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    @Override
    public void showTipNotification(String message) {
        // Tips and errors are only collected for getTips and getErrors; unlike the platform, no
        // notification is shown to anyone.
        tips.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        errors.add(message);
    }

    public List<String> getTips() {
        return tips;
    }

    public List<String> getErrors() {
        return errors;
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
                            ConfirmCallBackListener callBack, Map<Integer, String> btnNames) {
        showConfirm(message, detail, options, type, callBack, btnNames, null);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
                            ConfirmCallBackListener callBack, Map<Integer, String> btnNames, String customValue) {
        // Options, type, callback and custom value are dropped, so the callback listener never
        // hears an answer here, unlike the platform, which calls it when the user chooses a
        // button.
        Confirm confirm = new Confirm();
        confirm.message = message;
        confirm.detail = detail;
        confirm.btnNames = btnNames;
        confirms.add(confirm);
    }

    public List<Confirm> getConfirms() {
        return confirms;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        // The parameter is only recorded; unlike the platform, no form is opened and no view is
        // created for it.
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /** The plain view runs no operation engine: it keeps the keys of the operations asked for. */
    @Override
    public void invokeOperation(String operateKey) {
        invokedOperations.add(operateKey);
    }

    public List<String> getInvokedOperations() {
        return invokedOperations;
    }

    @Override
    public void sendFormAction(IFormView otherView) {
        // The other view is only recorded; unlike the platform, none of its actions reach the
        // client.
        sentFormActions.add(otherView);
    }

    public List<IFormView> getSentFormActions() {
        return sentFormActions;
    }
}
