/*
 * Wraps another BaseOperation and forwards the two-argument beforeOperation, operation and
 * afterOperation calls to it. Subclasses can add work before or after super.operation, and several
 * decorators can be chained. validator and the option/plugin and parameter-map overloads are not
 * forwarded: they use BaseOperation's defaults, which call back into this object's overridden
 * methods.
 */
package kd.swc.hcss.business.web.income.billop;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 收入证明装饰的基类
 *
 */
public abstract class BaseOperationDecorator extends BaseOperation {

    /**
     * Set once by the package-private constructor, so decorators can only be created inside this
     * package.
     */
    private BaseOperation baseOperation;

    BaseOperationDecorator(BaseOperation proxy) {
        this.baseOperation = proxy;
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject billData) {
        return baseOperation.beforeOperation(billData);
    }

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData) {
        return baseOperation.beforeOperation(listSelectedData);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] selectedData, String operationKey) {
        return this.baseOperation.operation(selectedData, operationKey);
    }

    @Override
    public BaseResult<?> afterOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        return this.baseOperation.afterOperation(afterDoOperationEventArgs);
    }

    @Override
    public BaseResult<?> afterOperation(OperationResult operationResult) {
        return this.baseOperation.afterOperation(operationResult);
    }
}
