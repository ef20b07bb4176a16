/*
 * Builds the data needed to open a bill's flow chart: a JSON object holding the bill name resolved
 * from the bill's datasource value, plus the bill id. The form overload reads both from the given
 * bill. The list overload requires exactly one selected row and reloads that bill's datasource by
 * its key.
 */
package kd.swc.hcss.business.web.income.billop;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @Description 查看流程图
 */
public class ViewFlowChartOperation extends BaseOperationDecorator {
    private IncomeProofBillService incomeProofBillService = DomainFactory.getInstance(IncomeProofBillService.class);


    public ViewFlowChartOperation(BaseOperation baseOperation) {
        super(baseOperation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        JSONObject json = new JSONObject();
        json.put("datasource", incomeProofBillService.getBillNameByDataSource(data.getString("datasource")));
        json.put("id", data.getLong("id"));
        return BaseResult.success(json);
    }

    @Override
    public BaseResult<Object> beforeOperation(ListSelectedRowCollection selectedData) {
        // Any count but one fails with a tip showing the count; for example, three selected rows
        // give "请选择一行数据，您当前选择了3行。". Locale.ROOT keeps the number format independent of the user's
        // locale.
        if (selectedData.size() != 1) {
            return BaseResult.failTip(String.format(Locale.ROOT, ResManager.loadKDString("请选择一行数据，您当前选择了%s行。", "ViewFlowChartOperation_0", "swc-hcss-business", new Object[0]), selectedData.size()));
        }

        DynamicObject data = incomeProofBillService.getSaveIncomeProofBillDataById("datasource", (Long) selectedData.get(0).getPrimaryKeyValue());
        // A key with no stored bill fails before the JSON is built, so getString is never called
        // on null.
        if (data == null) {
            return BaseResult.fail("bill is null");
        }
        JSONObject json = new JSONObject();
        json.put("datasource", incomeProofBillService.getBillNameByDataSource(data.getString("datasource")));
        json.put("id", data.getLong("id"));
        return BaseResult.success(json);
    }
}
