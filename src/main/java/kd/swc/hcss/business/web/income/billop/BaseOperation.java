/*
 * Gives every operation hook a neutral default: each before, validate, operate and after method
 * returns a success result with no data. The overloads taking an option and a form plugin delegate
 * to the simpler ones, and the map-taking operation delegates to the two-argument one. Subclasses
 * therefore only need to override the basic forms to change every call path.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.swc.hcss.business.web.IBaseOperation;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 操作类的基础实现，提供接口方法的默认实现，避免接口里面定义的方法在子类中必须再次声明实现
 *
 */
public abstract class BaseOperation implements IBaseOperation, IncomeProofCommon {


    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData) {
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data, OperateOption option, AbstractFormPlugin plugin) {
        // Option and plugin are dropped here, so overriding beforeOperation(DynamicObject) in a
        // subclass also changes this overload.
        return beforeOperation(data);
    }

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData, OperateOption option, AbstractFormPlugin plugin) {
        return beforeOperation(listSelectedData);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] selectedData, String operationKey) {
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] selectedData, String operationKey, Map<String, String> paramMap) {
        // paramMap is ignored here, so a subclass that needs it must override this overload.
        return this.operation(selectedData, operationKey);
    }

    @Override
    public BaseResult<?> afterOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> afterOperation(OperationResult operationResult) {
        return BaseResult.success(null);
    }
}
