/*
 * Runs the shared-service pre-check on income-proof bills before an operation, and skips it when
 * the current business app is hstc. The single-bill path goes through the simple beforeOperation
 * overload. That overload calls the wrapped operation's check, then passes the bill to the service
 * as a one-element array. The list path loads id and billno of every selected row in one query and
 * checks them all together in one service call.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

public class SscOperation extends BaseOperationDecorator {
    private static final Log logger = LogFactory.getLog(SscOperation.class);
    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    SscOperation(BaseOperation baseOperation) {
        super(baseOperation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data, OperateOption option, AbstractFormPlugin plug) {
        // 当前业务应用为 hstc 时跳过校验
        if ("hstc".equals(option.getVariableValue("currbizappid", ""))) {
            return BaseResult.success(null);
        }

        // Goes through the simple form, so subclasses overriding it keep their checks.
        return this.beforeOperation(data);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject dynamicObject) {
        super.beforeOperation(dynamicObject);

        return this.beforeSscOperation(dynamicObject);
    }

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData, OperateOption option, AbstractFormPlugin plug) {
        // 当前业务应用为 hstc 时跳过校验
        if ("hstc".equals(option.getVariableValue("currbizappid", ""))) {
            return BaseResult.success(null);
        }

        // Primary keys are cast to Long, so selected rows must carry Long keys; three selected
        // rows become one in-filter holding three ids.
        List<Long> idList = listSelectedData.stream().map(selectedRow -> (Long)selectedRow.getPrimaryKeyValue()).collect(Collectors.toList());
        QFilter filter = new QFilter("id", "in", idList);
        DynamicObjectCollection collection = this.incomeProofBillService.queryIncomeProofBillHandleCol("id,billno", filter, "");
        return this.incomeProofBillService.beforeSscOperation(collection.toArray(new DynamicObject[0]));
    }

    /**
     * Wraps one bill in an array so the single and list paths share the service's array-based
     * check.
     */
    private BaseResult<?> beforeSscOperation(DynamicObject dynamicObject) {
        return this.incomeProofBillService.beforeSscOperation(new DynamicObject[]{dynamicObject});
    }
}
