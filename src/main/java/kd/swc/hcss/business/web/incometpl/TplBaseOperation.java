/*
 * Abstract base that implements each IBaseOperation method shown with a body returning null, so
 * each concrete template operation overrides only the hooks it needs. The subclasses here override
 * validator, one or both of the single-record and list beforeOperation variants, and in some cases
 * the two-argument operation. Any hook a subclass leaves alone yields null rather than a
 * BaseResult.
 */
package kd.swc.hcss.business.web.incometpl;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcss.business.web.IBaseOperation;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @explain 薪酬福利-单据基础类
 */
public abstract class TplBaseOperation implements IBaseOperation {

    /**
     * 单条数据预处理操作
     *
     * @param data 数据
     */
    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        // Every subclass shown routes this overload to validator, so the pre-check and the
        // validation prompt share one code path.
        return null;
    }

    /**
     * 批量数据预处理操作
     *
     * @param listSelectedData 数据
     */
    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData) {
        return null;
    }

    /**
     * 状态变更前实现该方法
     *
     * @param data   数据
     * @param option 操作选项
     * @param plugin 标准操作插件实例，可以获取其他值或插入参数
     */
    @Override
    public BaseResult<?> beforeOperation(DynamicObject data, OperateOption option, AbstractFormPlugin plugin) {
        // No subclass shown overrides the variants that take an OperateOption and a form plugin,
        // so they return null.
        return null;
    }

    /**
     * 状态变更前实现该方法
     *
     * @param listSelectedData 数据
     * @param option           操作选项
     * @param plugin           标准操作插件实例，可以获取其他值或插入参数
     */
    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData, OperateOption option, AbstractFormPlugin plugin) {
        return null;
    }

    /**
     * 数据校验
     *
     * @param data 数据
     */
    @Override
    public BaseResult<?> validator(DynamicObject data) {
        return null;
    }

    /**
     * 具体业务操作
     *
     * @param dataArray    数据
     * @param operationKey key
     */
    @Override
    public BaseResult<?> operation(DynamicObject[] dataArray, String operationKey) {
        // The audit, confirm and enable steps override this; the disable step keeps this null
        // result.
        return null;
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] dataArray, String operationKey, Map<String, String> variableValues) {
        // None of the classes shown override the variableValues variant.
        return null;
    }

    @Override
    public BaseResult<?> afterOperation(AfterDoOperationEventArgs args) {
        // None of the shown subclasses override either afterOperation hook, so both return null.
        return null;
    }

    @Override
    public BaseResult<?> afterOperation(OperationResult operationResult) {
        return null;
    }
}
