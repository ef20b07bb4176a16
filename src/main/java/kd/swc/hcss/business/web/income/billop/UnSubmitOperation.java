/*
 * Declares no behavior of its own; all its methods come from BaseOperationDecorator, built around
 * the given operation.
 */
package kd.swc.hcss.business.web.income.billop;

/**
 * @Description 撤回收入证明单
 */
public class UnSubmitOperation extends BaseOperationDecorator {

    public UnSubmitOperation(BaseOperation baseOperation) {
        super(baseOperation);
    }
}
