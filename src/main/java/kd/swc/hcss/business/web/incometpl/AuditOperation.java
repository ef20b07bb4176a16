/*
 * Audit step for an income-proof template record. Before auditing, it checks whether the record's
 * organization already has other records that the service reports as audited and enabled; if so,
 * it returns a replace prompt built from the org name. Both beforeOperation overloads end in
 * validator, and the list overload first loads the single selected record by primary key.
 * operation then gathers the boid of every such other record and passes the whole list to the
 * service in one disableOrEnableBo call. The service field is shared by all three steps.
 */
package kd.swc.hcss.business.web.incometpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @explain 薪酬福利-审核操作类
 */
public class AuditOperation extends TplBaseOperation{

    /**
     * The service is obtained once per instance through DomainFactory, and every lookup and the
     * final bulk update go through it.
     */
    private IncomeProofTplService incomeProofTplService = DomainFactory.getInstance(IncomeProofTplService.class);

    /**
     * 单条数据预处理操作
     *
     * @param data 数据
     */
    @Override
    public BaseResult<?> beforeOperation(DynamicObject data) {
        return validator(data);
    }

    /**
     * 批量数据预处理操作
     *
     * @param listSelectedData 数据
     */
    @Override
    public BaseResult<?> beforeOperation(ListSelectedRowCollection listSelectedData) {
        // Exactly one selected row is allowed, and zero rows also fail here, so idList.get(0)
        // below always has an element.
        if (listSelectedData.size() != 1) {
            return BaseResult.fail(ResManager.loadKDString("不支持批量审核，请重新选择数据。", "AuditOperation_0", "swc-hcss-business", new Object[0]));
        }
        List<Long> idList = listSelectedData.stream().map(data -> (Long) data.getPrimaryKeyValue()).collect(Collectors.toList());
        // A list row carries only a key, so the full record is loaded to give validator the
        // enable, status, org and boid fields.
        DynamicObject dataTpl = incomeProofTplService.getIncomeProofTplById(idList.get(0));
        return validator(dataTpl);
    }

    /**
     * 数据校验
     *
     * @param data 数据
     */
    @Override
    public BaseResult<?> validator(DynamicObject data) {
        String enable = data.getString("enable");
        String status = data.getString("status");
        // The conflict lookup runs only when enable is "1" and status is "B"; any other
        // combination, including missing values, goes straight to success.
        if ("1".equals(enable) && "B".equals(status)) {
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"), data.getLong("boid"));
            if (array != null && array.length > 0) {
                return BaseResult.tips(String.format(Locale.ROOT
                        , ResManager.loadKDString("%s下存在已审核且可用数据，是否替换？被替换数据使用状态将更新为禁用，且不会再被使用。", "AuditOperation_1", "swc-hcss-business", new Object[0])
                        , data.getString("org.name")));
            }
        }
        // A success result with a null payload means no prompt is shown.
        return BaseResult.success(null);
    }

    /**
     * 具体业务操作
     *
     * @param dataArray    数据
     * @param operationKey key
     */
    @Override
    public BaseResult<?> operation(DynamicObject[] dataArray, String operationKey) {
        // The capacity of 10 is only an initial size; the list grows as needed.
        List<Long> boList = new ArrayList<>(10);
        for (DynamicObject data : dataArray) {
            String enable = data.getString("enable");
            //已禁用 不继续处理
            if (!"1".equals(enable)) {
                break;
            }
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"), data.getLong("boid"));
            for (DynamicObject tplData : array) {
                boList.add(tplData.getLong("boid"));
            }
        }

        if (!boList.isEmpty()) {
            // One bulk call with true covers every collected boid, and it is skipped when nothing
            // was found, so the service is never called with an empty list.
            incomeProofTplService.disableOrEnableBo(boList, true);
        }
        return BaseResult.success(null);
    }

}
