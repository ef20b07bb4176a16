package kd.swc.hcss.business.handle.action;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.list.IListColumn;
import kd.swc.hcss.common.common.HcssCommon;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.datachanged.BizChangedHelper;

/**
 * Every method has a default that does nothing and returns success, so an implementation overrides
 * only what it supports.
 */
public interface IViewHandle extends HcssCommon {

    /**
     * 获取视图filterContainer
     *
     * @param param 入参
     * {
     *      currentView 主视图
     * }
     * @return 过滤面板
     */
    default BaseResult<?> getFilter(Map<String, Object> param) {
        // The default returns success with null data and no filter panel.
        return BaseResult.success(null);
    }

    /**
     * 设置字段是否可见
     *
     * @param view      当前视图
     * @param fields    设置字段的key列表
     * @param isVisible 是否可见 true: 可见 false:不可见
     * @return 成功: success
     */
    default BaseResult<?> setVisible(IFormView view, List<String> fields, Boolean isVisible) {
        // The default changes nothing, so callers get success even when no field visibility was
        // changed.
        return BaseResult.success(null);
    }

    /**
     * 设置字段是否可编辑
     *
     * @param view    当前视图
     * @param fields  设置字段的key列表
     * @param isEnable 是否可编辑 true: 可编辑 false:不可编辑
     * @return 成功: success
     */
    default BaseResult<?> setEnable(IFormView view, List<String> fields, Boolean isEnable) {
        // The default leaves the fields' editability unchanged.
        return BaseResult.success(null);
    }

    /**
     * 设置字段是否必录
     *
     * @param view          当前视图
     * @param fields        设置字段的key列表
     * @param isMustInput   是否必录 true:必录 false: 非必录
     * @return 成功: success
     */
    default BaseResult<?> setMustInput(IFormView view, List<String> fields, Boolean isMustInput) {
        // The default leaves the must-input state unchanged.
        return BaseResult.success(null);
    }

    /**
     * 设置LabelEdit显示值
     *
     * @param view  当前视图
     * @param labKey    标签Key值
     * @param value     显示值
     * @return 成功: success
     */
    default BaseResult<?> setLabValue(IFormView view, String labKey, String value) {
        // The default does not set the label value.
        return BaseResult.success(null);
    }

    /**
     * 校验字段必录, 必录字段校验失败，跳转校验失败页签
     *
     * @param view      当前视图
     * @param fields    必录字段的key列表
     * @return 成功: success
     */
    default BaseResult<?> checkMustInput(IFormView view, List<String> fields) {
        // The default does no checking and always passes, so required fields are not enforced
        // unless this is overridden.
        return BaseResult.success(null);
    }

    /**
     * 设置平台列表字段冻结
     *
     * @param view   当前视图
     * @param columns 列表所有的列
     * @param fields 设置字段的key列表
     * @return 成功: success
     */
    default BaseResult<?> setFixed(IFormView view, List<IListColumn> columns, List<String> fields) {
        // The default freezes no columns.
        return BaseResult.success(null);
    }


    /**
     * 给当前视图字段赋值
     *
     * @param view     当前视图
     * @param fieldKey 赋值字段的字段key
     * @param value    对应的值，类型与字段类型对应
     * @param isChanged 是否触发字段变更并更新视图
     * @return 成功: success
     */
    default BaseResult<?> setValue(IFormView view, String fieldKey, Object value, Boolean isChanged) {
        // The default ignores the value; setValueNotChanged depends on the override of this
        // method.
        return BaseResult.success(null);
    }

    default BaseResult<?> setValueNotChanged(IFormView view, String fieldKey, Object value) {
        // Passing FALSE asks the implementation to set the value without firing change handling.
        return setValue(view, fieldKey, value, Boolean.FALSE);
    }

    /**
     * 将字段处理为模型修改
     * @param view 视图
     * @param fieldCol 字段keys
     * @param operateEnum 操作——新增、编辑、删除、替换
     * @return BaseResult<?>
     */
    default BaseResult<?> setModelDataChange(IFormView view, Collection<String> fieldCol, BizChangedHelper.OperateEnum operateEnum) {
        // The default records no model change.
        return BaseResult.success(null);
    }

    /**
     * 字段清除数值
     *
     * @param view      当前视图
     * @param fields    需要清除的字段key列表
     * @return 成功: success
     */
    default BaseResult<?> clearValue(IFormView view, List<String> fields) {
        return BaseResult.success(null);
    }

    /**
     * The default clears nothing.
     */
    default BaseResult<?> clearDisabledBaseDataValue(IFormView view, Boolean isChanged) {
        return BaseResult.success(null);
    }

    /**
     * 二次确认弹窗
     *
     * @param view             当前视图
     * @param title            标题
     * @param confirmCallBacks 确定回调事件
     * @param customValue      自定义参数
     * @return 成功: success
     */
    default BaseResult<?> showSecondConfirm(IFormView view, String title, ConfirmCallBackListener confirmCallBacks, String customValue) {
        // The default shows no confirm dialog, so the confirm callback is never called.
        return BaseResult.success(null);
    }

    /**
     * 展示form
     *
     * @param parameter 原始的展示参数
     * @param formId  展示的表单
     * @param showType  打开方式
     * @param closeCallBack 回调
     * @param customParam 自定义参数
     * @return
     */
    default BaseResult<?> showForm(FormShowParameter parameter, String formId, ShowType showType, CloseCallBack closeCallBack, Map<String, Object> customParam) {
        // The default returns null data, so callers that read the returned parameter get null.
        return BaseResult.success(null);
    }

    /**
     * 展示操作结果
     *
     * @param view        当前视图
     * @param level       错误级别
     * @param operateName 操作名称
     * @param title       标题--单元格根据错误级别展示图标
     * @param failList    失败清单
     * @return 成功: success
     */
    default BaseResult<?> showOperationResultForm(IFormView view, ErrorLevel level, String operateName, String title, List<String> failList) {
        // The default shows no failures.
        return BaseResult.success(null);
    }

    /**
     * 调用其他视图的操作
     * @param curView 当前视图
     * @param otherView  其他视图
     * @param operateName  调用操作
     * @return 成功: success
     */
    default BaseResult<?> invokeOtherViewOperation(IFormView curView, IFormView otherView, String operateName) {
        // The default does not invoke the operation on the other view.
        return BaseResult.success(null);
    }

    /**
     * 在视图中展示深层树形控件(根据父节点进行初始化)
     *
     * @param treeNodes 树集合
     * @return 业务返回
     */
    default BaseResult<?> getTreeView(List<TreeNode> treeNodes) {
        // The default returns null data instead of a tree.
        return BaseResult.success(null);
    }

    /**
     * 删除字段key对应的分录，传入rows 按照所给的索引值进行删除
     *
     * @param model    数据视图
     * @param entryKey 分录字段key
     * @param rows     按索引删除的索引值
     * @return
     */
    default BaseResult<?> deleteEntry(IDataModel model, String entryKey, int[] rows) {
        // The default deletes no rows.
        return BaseResult.success(null);
    }

    /**
     * 分录批量创建新行
     *
     * @param view  当前视图
     * @param entryKey 分录字段key
     * @param fieldMapList  字段名和值的映射关系
     * @return BaseResult
     */
    default BaseResult<?> batchCreateNewEntryRow(IFormView view, String entryKey, List<Map<String, Object>> fieldMapList) {
        // The default creates no rows.
        return BaseResult.success(null);
    }

    /**
     * 卡片分录控制分录内子控件的显示与隐藏
     * @param entry 卡片分录对象
     * @param ctlKeys 实体的子控件keys
     */
    default BaseResult<?> setCardEntryChildVisible(CardEntry entry, boolean isVisible, int rowIndex, String... ctlKeys) {
        // The default leaves child controls as they are.
        return BaseResult.success(null);
    }
}
