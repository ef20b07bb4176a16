package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 打印操作
 */
public class IssueOperation extends BaseOperationDecorator {

    private IncomeProofBillService incomeProofBillService =
            DomainFactory.getInstance(IncomeProofBillService.class);

    public IssueOperation(BaseOperation operation) {
        super(operation);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        String dealStatus = billData.getString("dealstatus");
        boolean isUpload = billData.getBoolean("isuploadtpl");
        String issueType = billData.getString("issuetype");

        // All three conditions must hold: status K with issuetype "0" and no uploaded template
        // passes, but the same bill with issuetype "1" or with isuploadtpl true fails.
        boolean isIssue = !isUpload && ("I".equals(dealStatus) || "K".equals(dealStatus)) && "0".equals(issueType);
        if (!isIssue) {
            return BaseResult.fail(ResManager.loadKDString(
                    "办理状态为“待开具”或“已开具”、开具形式为“纸质证明”、非上传自定义模板的数据才能打印纸质证明。",
                    "IssueOperation_1", "swc-hcss-business", new Object[0]));
        }

        // This is checked after the status rule, so a bill that fails both gets the status
        // message.
        DynamicObject printTpl = billData.getDynamicObject("printtpl");
        if (printTpl == null) {
            // 打印模板不存在
            return BaseResult.fail(ResManager.loadKDString("打印模板已被删除，请联系系统管理员。",
                    "IssueOperation_2", "swc-hcss-business", new Object[0]));
        }
        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey) {
        // 记录日志
        incomeProofBillService.saveIncomeProofBillIssuedLog(billDataArray);
        // The log is saved before the delegated operation runs, so writing it does not depend on
        // that operation's result.
        return super.operation(billDataArray, operationKey);
    }

    @Override
    public BaseResult<?> afterOperation(AfterDoOperationEventArgs args) {
        OperationResult operationResult = args.getOperationResult();
        // Both afterOperation entry points share one handling by passing the result into the
        // overload below.
        return afterOperation(operationResult);
    }

    @Override
    public BaseResult<?> afterOperation(OperationResult operationResult) {
        List<Object> successIds = operationResult.getSuccessPkIds();
        if (successIds.isEmpty()) {
            // 理论不存在，为安全获取成功数据
            return BaseResult.fail("op fail");
        } else {
            // 返回的数据包含成功单据的打印模板id与单据id
            DynamicObject[] billArray = this.incomeProofBillService
                    .queryIncomeProofBillCol(successIds.stream().map(id -> (Long) id).collect(Collectors.toList()));

            Map<String, List<Object>> printBillMap = getPrintBillMap(billArray);

            // Empty here means none of the successful bills still has a template id, because
            // getPrintBillMap leaves such bills out.
            if (printBillMap.isEmpty()) {
                // 没有可用的打印模板
                return BaseResult.fail(ResManager.loadKDString("打印模板已被删除，请联系系统管理员。",
                        "IssueOperation_2", "swc-hcss-business", new Object[0]));
            }

            return BaseResult.success(printBillMap);
        }
    }

    /**
     * 获取打印模板与单据id关系map集合，用于前台打印
     */
    private Map<String, List<Object>> getPrintBillMap(DynamicObject[] billArray) {
        // 没有打印模板的单据不放入集合
        Map<String, List<Object>> printBillMap = new HashMap<>(16);
        // Ids are grouped per template: bills 1 and 2 on template 10 and bill 3 on template 11
        // give {"10": [1, 2], "11": [3]}.
        for (DynamicObject billData : billArray) {
            Long id = billData.getLong("id");
            String printTplId = billData.getString("printtpl.id");
            if(SWCStringUtils.isNotEmpty(printTplId)) {
                // getOrDefault yields a new list the first time a template id appears, and the put
                // below stores it; later ids put back the same list.
                List<Object> billIds = printBillMap.getOrDefault(printTplId, new ArrayList<>(10));
                billIds.add(id);
                printBillMap.put(printTplId, billIds);
            }
        }
        return printBillMap;
    }
}
