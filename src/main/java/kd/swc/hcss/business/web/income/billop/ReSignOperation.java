/*
 * Drives the re-signing of electronic income proofs. Both beforeOperation overloads open the modal
 * form hcss_dealresign with the selected bill ids and a law entity id, and register the calling
 * plugin as the close callback. operation then works through the bills in stages. It first
 * requests a contract for each bill and saves the results through the parent inside a new
 * transaction. It then calls new signing for bills that hold a contract number and saves again
 * those that failed. Errors from both stages go into one map keyed by bill id.
 */
package kd.swc.hcss.business.web.income.billop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.model.econtract.SignRespParam;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCStringUtils;

/**
 * 重新签名
 */
public class ReSignOperation extends SscOperation {

    private static final Log LOGGER = LogFactory.getLog(ReSignOperation.class);

    private IncomeProofBillService incomeProofBillService =
            DomainFactory.getInstance(IncomeProofBillService.class);

    public ReSignOperation(BaseOperation operation) {
        super(operation);
    }

    @Override
    public BaseResult<?> beforeOperation(DynamicObject data, OperateOption option, AbstractFormPlugin plugin) {
        BaseResult result = super.beforeOperation(data, option, plugin);
        if (!result.isSuccess()) {
            return result;
        }

        // 打开数据处理界面(列表操作必须是支持多选的，所以表单操作也使用同一个表单)
        FormShowParameter formShowParameter = new FormShowParameter();
        // When the current app variable is "hstc", the custom params of the opening view are
        // copied first, and lawentity and id are set on top of them afterwards.
        if ("hstc".equals(option.getVariableValue("currbizappid", ""))) {
            formShowParameter.setCustomParams(plugin.getView().getFormShowParameter().getCustomParams());
        }
        formShowParameter.setCustomParam("lawentity", data.getLong("lawentity.id"));
        formShowParameter.setCustomParam("id", Collections.singletonList(data.getLong("id")));
        formShowParameter.setFormId("hcss_dealresign");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        // 当前插件

        formShowParameter.setCloseCallBack(new CloseCallBack(plugin, "hcss_dealresign"));
        return BaseResult.form(formShowParameter);
    }

    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData, OperateOption option, AbstractFormPlugin plugin) {
        BaseResult result = super.beforeOperation(listSelectedData, option, plugin);
        if (!result.isSuccess()) {
            return result;
        }

        // 查询单据，仅包含两个字段：id、 lawentity
        List<Long> idList = listSelectedData.stream()
                .map( u -> (Long) u.getPrimaryKeyValue())
                .collect(Collectors.toList());

        QFilter qFilter = new QFilter("id", "in", idList);
        DynamicObjectCollection rows = incomeProofBillService.queryIncomeProofBillHandleCol("id,lawentity.id", qFilter, "");
        Long lawEntityId = 0L;
        // The form gets one law entity only when every row agrees: rows 5, 5 give 5; rows 5, 7
        // stop at the second row with 0; and no rows leave 0.
        for (DynamicObject row : rows) {
            Long rowLawEntityId = row.getLong("lawentity.id");
            /**
             * 法人实体为零 表示存在多个不同的值。
             * 或者第一次循环 lawEntityId为0
             * 其他情况就是一样的值
             */
            if (lawEntityId != 0L && !lawEntityId.equals(rowLawEntityId)) {
                lawEntityId = 0L;
                break;
            }
            lawEntityId = rowLawEntityId;
        }
        FormShowParameter formShowParameter = new FormShowParameter();
        if ("hstc".equals(option.getVariableValue("currbizappid", ""))) {
            formShowParameter.setCustomParams(plugin.getView().getFormShowParameter().getCustomParams());
        }
        formShowParameter.setCustomParam("lawentity", lawEntityId);
        formShowParameter.setCustomParam("id", idList);
        formShowParameter.setFormId("hcss_dealresign");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCloseCallBack(new CloseCallBack(plugin, "hcss_dealresign"));
        return BaseResult.form(formShowParameter);
    }

    @Override
    public BaseResult<?> validator(DynamicObject billData) {
        // 重新签名的单据，开具形式为电子证明,且待开具和签名失败的数据才能重新签名
        String issueType = billData.getString("issuetype");
        String dealStatus = billData.getString("dealstatus");
        boolean isResign = "1".equals(issueType) && ("I".equals(dealStatus) || "F".equals(dealStatus));
        if (!isResign) {
            return BaseResult.fail(ResManager.loadKDString(
                    "办理状态为“待开具”或“签署失败”、开具形式为“电子证明”的数据才能重新签署。",
                    "ReSignOperation_0", "swc-hcss-business", new Object[0]));
        }

        return BaseResult.success(null);
    }

    @Override
    public BaseResult<?> operation(DynamicObject[] billDataArray, String operationKey, Map<String, String> variableValues) {

        String strLawEntityId = variableValues.getOrDefault("lawentity", "0");
        // The law entity chosen in the form arrives as a string. When it is absent it becomes 0,
        // and a non-numeric value makes parseLong throw NumberFormatException.
        Long lawEntityId = Long.parseLong(strLawEntityId);
        Map<Long, String> errorMap = new HashMap<>(16);
        /**
         * 1.调用领取合同接口。
         * 2.领取合同执行完成后使用独立事务保存领取的合同信息。
         * 3.对已领取合同编号的单据调用新签约接口。
         */
        for (DynamicObject billData : billDataArray) {
            // Each bill goes through sign before anything is saved, so when the first save runs
            // every bill carries either a contract number or a failure reason.
            sign(billData, lawEntityId, errorMap);
        }



        // 使用独立事务提交领取的合同信息。
        // 此事务仅为了保存领取的合同信息,提交事务
        TXHandle txHandle = TX.requiresNew();
        try {
            // If this first save fails, its result is returned at once and no new signing is
            // attempted.
            BaseResult<?> submitRes = super.operation(billDataArray, operationKey);
            if (!submitRes.isSuccess()) {
                return submitRes;
            }
        } finally {
            // The handle is closed on every path, including the early return and any exception
            // from the save.
            txHandle.close();
        }

        List<DynamicObject> signList = new ArrayList<>(billDataArray.length);
        // 已领取电子合同编号的单据，调用新签约接口。
        for (DynamicObject billData : billDataArray) {
            // A bill whose contract request failed had its econnumber cleared in sign. signNew
            // therefore returns true for it and it is not saved a second time, since its reason
            // already went out with the first save.
            boolean isSign = signNew(billData, lawEntityId, errorMap);
            if (!isSign) {
                // 签约失败的单据需保存失败原因。
                signList.add(billData);
            }
        }
        // Only bills whose new signing failed are saved here, carrying the reason and the cleared
        // contract number that signNew wrote.
        BaseResult<?> op = super.operation(signList.toArray(new DynamicObject[0]), operationKey);

        // A failure in either stage turns the whole result into the per-bill error map, even when
        // this second save succeeded.
        if (errorMap.isEmpty()) {
            return op;
        } else {
            return BaseResult.failMap(errorMap);
        }
    }

    /**
     * 电子合同签名
     */
    private void sign(DynamicObject billData, Long lawEntityId, Map<Long, String> errorMap) {
        // On success, the contract number and law entity are written onto the bill object and any
        // earlier failure reason is cleared. operation saves that object afterwards.
        BaseResult<SignRespParam> signRes = this.incomeProofBillService.encontractSign(billData, lawEntityId, true);
        if (signRes.isSuccess()) {
            SignRespParam signRespParam = signRes.getData();
            // 领取的合同编号
            billData.set("econnumber", signRespParam.getContractNo());
            // 法人实体
            billData.set("lawentity", lawEntityId);

            // 清空签署失败原因
            billData.set("econtfailreason", "");
        } else {
            String errMsg = signRes.getMessage();
            // A message longer than 200 characters keeps only its first 200; for example, a
            // 250-character message is stored as its first 200 characters.
            if (errMsg.length() > 200) {
                errMsg = errMsg.substring(0, 200);
            }
            // 保存出错原因
            billData.set("econtfailreason", errMsg);
            // 法人实体
            billData.set("lawentity", lawEntityId);
            // 清空已领取的合同编号
            billData.set("econnumber", "");
            // 记录签名失败信息
            String billNo =  billData.getString("billno");
            // Each entry reads as the bill number, a full-width colon, then the message. Because
            // the map is keyed by bill id, a bill holds at most one entry.
            errorMap.put(billData.getLong("id"), billNo +"：" + errMsg);
        }


    }

    /**
     *  新签约
     */
    private boolean signNew(DynamicObject billData, Long lawEntityId, Map<Long, String> errorMap) {
        // A bill with an empty contract number is skipped and reported as successful, so it never
        // joins the second save.
        if (SWCStringUtils.isNotEmpty(billData.getString("econnumber"))) {
            BaseResult<SignRespParam> signRes = this.incomeProofBillService.signNew(billData, lawEntityId);
            // On failure, the reason is stored and the contract number is cleared, so the second
            // save writes both onto the bill.
            if (!signRes.isSuccess()) {
                String errMsg = signRes.getMessage();
                if (errMsg.length() > 200) {
                    errMsg = errMsg.substring(0, 200);
                }
                // 保存出错原因
                billData.set("econtfailreason", errMsg);
                // 清空已领取的合同编号
                billData.set("econnumber", "");
                // 记录签名失败信息
                String billNo =  billData.getString("billno");
                errorMap.put(billData.getLong("id"), billNo +"：" + errMsg);
            }
            return signRes.isSuccess();
        }

        return true;
    }
}
