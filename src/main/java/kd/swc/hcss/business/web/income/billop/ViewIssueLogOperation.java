/*
 * Turns a list selection of income-proof bills into a filter for the issue log list. Selected ids
 * are first narrowed to those the data-rule lookup permits, then to those with at least one issue
 * log. The result is an in-filter on incomeproofbill holding the ids that remain. An empty
 * selection returns success with a null filter.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 查看打印日志
 */
public class ViewIssueLogOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);

    public ViewIssueLogOperation(BaseOperation baseOperation) {
        super(baseOperation);
    }

    @Override
    public BaseResult<QFilter> beforeOperation(ListSelectedRowCollection selectedData, OperateOption option, AbstractFormPlugin plug) {
        if (selectedData.isEmpty()) {
            return BaseResult.success(null);
        }
        List<Long> idList = selectedData.stream().map(selectedRow -> (Long) selectedRow.getPrimaryKeyValue()).collect(Collectors.toList());
        List<Long> havePermBillIds;
        // The hstc business app uses the service overload with an extra first argument; other apps
        // use the two-argument form with the same last string.
        if ("hstc".equals(option.getVariableValue("currbizappid", ""))) {
            havePermBillIds = incomeProofBillService.getHavePermBillIds("40A+670S4LST", idList, "36=VMN4/QZT8");
        } else {
            havePermBillIds = incomeProofBillService.getHavePermBillIds(idList, "36=VMN4/QZT8");
        }
        // This check comes first so missing permission gets its own message; for example, five
        // selected bills with none permitted give the permission message, never the no-log one.
        if (havePermBillIds.isEmpty()) {
            return BaseResult.fail(ResManager.loadKDString("您没有“收入证明办理”“查看打印日志”的数据规则权限，请联系管理员。", "ViewIssueLogOperation_1", "swc-hcss-business", new Object[0]));
        }
        List<Long> logBillIds = incomeProofBillService.getHaveIssuedLogBillIds(havePermBillIds);
        if (logBillIds.isEmpty()) {
            return BaseResult.fail(ResManager.loadKDString("所选单据无关联日志记录。", "ViewIssueLogOperation_0", "swc-hcss-business", new Object[0]));
        }
        // Only ids that are both permitted and logged reach the filter; if two of five selected
        // bills pass both steps, the filter holds just those two ids.
        return BaseResult.success(new QFilter("incomeproofbill", "in", logBillIds));
    }
}
