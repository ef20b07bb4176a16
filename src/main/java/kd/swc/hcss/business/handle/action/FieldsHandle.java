/*
 * Does the form-field work for IViewHandle: visibility, enabling, required flags, values, labels,
 * styles, multi-select combo text, required checks, fixed list columns, approval records and
 * clearing base data that is disabled or unaudited. Each method works on the view and model it is
 * given. Each returns BaseResult.success(null), except when checkMustInput fails. Values are
 * written in one of two ways, chosen by changeData. Either they go straight through the model,
 * which fires change handling. Or they are set inside beginInit/endInit and followed by
 * updateView. setValue, setMultiValue, the combo helpers and clearDisabledBaseDataValue all depend
 * on this choice.
 */
package kd.swc.hcss.business.handle.action;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.component.ApprovalRecord;
import kd.bos.workflow.component.approvalrecord.IApprovalRecordGroup;
import kd.swc.hcss.business.helper.CueHelper;
import kd.swc.hcss.business.mservice.tips.ITipsService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.datachanged.BizChangedHelper;
import kd.swc.hsbp.common.util.SWCStringUtils;

import org.apache.commons.collections.CollectionUtils;

/**
 * 页面字段处理
 */
public class FieldsHandle implements IViewHandle {

    /**
     * 固定
     */
    private static final String PARAM_ISFIXED = "param_isfixed";

    /**
     * A null or empty list does nothing; otherwise one call applies the flag to every listed key.
     */
    @Override
    public BaseResult<?> setVisible(IFormView view, List<String> fields, Boolean isVisible) {
        if (!CollectionUtils.isEmpty(fields)) {
            view.setVisible(isVisible, fields.toArray(new String[0]));
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> setEnable(IFormView view, List<String> fields, Boolean isEnable) {
        if (!CollectionUtils.isEmpty(fields)) {
            view.setEnable(isEnable, fields.toArray(new String[0]));
        }
        return BaseResult.success(null);
    }

    /**
     * Each map key is an entry row index, and its list holds the fields to toggle in that row. The
     * map must not be null; an empty map does nothing.
     */
    public BaseResult<?> setEntryEnable(IFormView view, Map<Integer, List<String>> rowFieldMap, Boolean isEnable) {
        rowFieldMap.forEach((row, fields) -> view.setEnable(isEnable, row, fields.toArray(new String[0])));
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> setMustInput(IFormView view, List<String> fields, Boolean mustInput) {
        // Only controls that are FieldEdit receive the flag; unknown keys and other kinds of
        // control are skipped without an error.
        if (!CollectionUtils.isEmpty(fields)) {
            fields.forEach(field -> {
                Control control = view.getControl(field);
                if (control instanceof FieldEdit) {
                    ((FieldEdit) control).setMustInput(mustInput);
                }
            });
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> setValue(IFormView view, String field, Object value, Boolean changeData) {
        // changeData is unboxed, so it must not be null. True writes through the model normally.
        // False writes inside beginInit/endInit and then refreshes only this field.
        if (changeData) {
            view.getModel().setValue(field, value);
        } else {
            AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
            model.beginInit();
            model.setValue(field, value);
            model.endInit();
            view.updateView(field);
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> setModelDataChange(IFormView view, Collection<String> fields, BizChangedHelper.OperateEnum operateEnum) {
        IDataModel model = view.getModel();
        // The entity is fetched with getDataEntity(true) and given to BizChangedHelper together
        // with the fields and the operation.
        BizChangedHelper.operateBizChangedSet(model.getDataEntity(true), fields, operateEnum);
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> setLabValue(IFormView view, String labelKey, String value) {
        Control control = view.getControl(labelKey);
        // Nothing happens when the key does not belong to a Label.
        if (control instanceof Label) {
            Label label = (Label) control;
            label.setText(value);
        }
        return BaseResult.success(null);
    }

    public BaseResult<?> setControlCustomStyles(IFormView view, String fieldKey, String customStyles){
        Control control = view.getControl(fieldKey);
        // A missing control counts as success, and nothing changes.
        if(control == null) {
            return BaseResult.success(null);
        }
        control.setCustomeStyles(customStyles);
        // The metadata patch sends the lowercased key as id and the styles as cstyles;
        // updateControlMetadata passes it to the view for this field.
        Map<String, Object> ctl = new HashMap<>(16);
        if(control.getKey() != null) {
            ctl.put("id", control.getKey().toLowerCase());
        }

        if(control.getCustomeStyles() != null){
            ctl.put("cstyles", control.getCustomeStyles());
        }
        view.updateControlMetadata(fieldKey,ctl);
        return BaseResult.success(null);
    }


    public BaseResult<?> setMultiValue(IFormView view, Map<String, ?> dataMap, Boolean changeData) {
        // Same two modes as setValue, but for many fields at once. In the silent mode every value
        // is set in one init block, and then each key is refreshed.
        if (changeData) {
            dataMap.forEach((field, value) -> view.getModel().setValue(field, value));
        } else {
            AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
            model.beginInit();
            dataMap.forEach(model::setValue);
            model.endInit();
            dataMap.keySet().forEach(view::updateView);
        }
        return BaseResult.success(null);
    }

    public BaseResult<?> setTipValue(IFormView view, String labelKey) {
        IDataModel model = view.getModel();
        List<String> promptStrings =
                ITipsService.getInstance().queryPromptForString(model.getDataEntityType().getName(), labelKey, model.getDataEntity()).getData();
        String tipsValue = "";
        // Only the last prompt is kept; with no prompts, the label is set to an empty string.
        for (String prompt : promptStrings) {
            tipsValue = prompt;
        }
        return setLabValue(view, labelKey, tipsValue);
    }

    public BaseResult<?> addMulComboValue(IFormView view, String fieldKey, String mulComboValue) {
        DynamicObject dataEntity = view.getModel().getDataEntity();
        // The field must hold a non-null string. Example: a stored value of ",b,a," plus "c"
        // becomes ",b,a,c". This splits to "", b, a and c. After duplicates are removed, the
        // pieces are sorted and empty pieces dropped, leaving "a,b,c".
        String mulKey = dataEntity.getString(fieldKey);
        mulComboValue = mulKey.endsWith(",") ? mulKey + mulComboValue : mulKey + "," + mulComboValue;
        String[] splitMul = mulComboValue.split(",");
        HashSet<String> set = new HashSet<>(Arrays.asList(splitMul));
        splitMul = set.toArray(new String[0]);
        Arrays.sort(splitMul);
        StringJoiner joiner = new StringJoiner(",");
        for (String split : splitMul) {
           if (SWCStringUtils.isNotEmpty(split)) {
                joiner.add(split);
            }
        }
        return setValue(view, fieldKey, joiner.toString(), false);
    }

    public BaseResult<?> subMulComboValue(IFormView view, String fieldKey, String subValue) {
        DynamicObject dataEntity = view.getModel().getDataEntity();
        String mulKey = dataEntity.getString(fieldKey);
        // Every copy of subValue is removed, and empty pieces are removed too. The remaining order
        // is kept, with no sorting. Example: ",a,b,a," minus "a" gives "b".
        String[] splitArray = mulKey.split(",");
        String[] array = Stream.of(splitArray)
                .filter(data -> !SWCStringUtils.equals(data, subValue) && SWCStringUtils.isNotEmpty(data))
                .toArray(String[]::new);
        return setValue(view, fieldKey, String.join(",", array), false);
    }

    @Override
    public BaseResult<?> checkMustInput(IFormView view, List<String> fields) {
        // A field counts as missing only when it is a property of the entity and its value is
        // null. Unknown keys are skipped, and empty strings pass.
        if (!CollectionUtils.isEmpty(fields)) {
            List<String> error = new ArrayList<>(10);
            DynamicObject dataEntity = view.getModel().getDataEntity();
            DataEntityPropertyCollection properties = view.getModel().getDataEntityType().getProperties();
            fields.forEach(field -> {
                IDataEntityProperty property = properties.get(field);
                if (property != null && dataEntity.get(field) == null) {
                    error.add(property.getDisplayName().getLocaleValue());
                }
            });
            // When any field is missing, the user sees a tip that lists the display names, and the
            // failure carries those names as a JSON array.
            if (!error.isEmpty()) {
                view.showTipNotification(CueHelper.splicingCue(ResManager.loadKDString("请按要求填写%s。",
                        "FieldsHandle_0", "swc-hcss-business", new Object[0]), error));
                return BaseResult.fail(JSON.toJSONString(error));
            }
        }
        return BaseResult.success(null);
    }


    @Override
    public BaseResult<?> setFixed(IFormView view, List<IListColumn> columns, List<String> fields) {
        // The view must be a list; its show parameter is cast to ListShowParameter.
        ListShowParameter listShowParameter = (ListShowParameter)view.getFormShowParameter();
        // Lists opened for lookup are left unchanged. Otherwise, each column whose list field key
        // is in fields is marked as fixed.
        if (listShowParameter.isLookUp()) {
            return BaseResult.success(null);
        }
        columns.stream().filter(column -> fields.contains(column.getListFieldKey())).forEach(data -> data.setFixed(true));
        return BaseResult.success(null);
    }

    public BaseResult<?> approvalRecordHideChat(IFormView view, String recordKey, String billId){
        // recordKey must name an ApprovalRecord control. The record groups for billId come from
        // the workflow service.
        ApprovalRecord approvalRecord = (ApprovalRecord) view.getControl(recordKey);
        List<IApprovalRecordGroup> allApprovalRecord = WorkflowServiceHelper.getAllApprovalRecord(billId);
        Map<String, Object> parameters = new HashMap<>(16);
        // These four display parameters are set on the control before the record data is assigned.
        parameters.put("hideMoreChat", true);
        parameters.put("hideChat", "");
        parameters.put("isPC", "true");
        parameters.put("approvalIsNew", false);
        approvalRecord.setParameters(parameters);
        approvalRecord.setArData(allApprovalRecord);
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> clearValue(IFormView view, List<String> fields) {
        // Each field is set to null through the model, the same path setValue takes when
        // changeData is true.
        fields.forEach(field -> view.getModel().setValue(field, null));
        return BaseResult.success(null);
    }

    /**
     * 处理禁用基础资料字段值
     * @param view 页面
     * @param changeData 是否触发值改变
     */
    @Override
    public BaseResult<?> clearDisabledBaseDataValue(IFormView view, Boolean changeData) {
        DynamicObject entity = view.getModel().getDataEntity();
        // 遍历所有基础资料字段，基础资料未启用或未审核时清空字段值
        DynamicObjectType dynamicObjectType = entity.getDynamicObjectType();
        DataEntityPropertyCollection properties = dynamicObjectType.getProperties();
        properties.forEach(property -> {
            // Only properties that hold a base data object are checked. A base data type that
            // lacks an enable or a status property is skipped.
            if (entity.get(property) instanceof  DynamicObject) {
            DynamicObject baseData = entity.getDynamicObject(property.getName());
            IDataEntityType baseDataType = baseData.getDataEntityType();
            if (baseDataType.getProperties().get("enable") ==  null || baseDataType.getProperties().get("status") == null) {
                return;
            }
            // A value is kept only when enable is "1" and status is "C"; otherwise it is cleared
            // through setValue, with changeData choosing the write mode.
            if (!"1".equals(baseData.getString("enable")) || !"C".equals(baseData.getString("status"))) {
                setValue(view, property.getName(), null, changeData);
            }
        }
        });
        return BaseResult.success(null);

    }

}
