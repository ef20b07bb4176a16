/*
 * Enable step for a template record. When a record with enable "0" and status "C" is about to be
 * enabled, validator asks the service for other audited and enabled records in the same
 * organization and returns a replace prompt naming the org if any exist. The list overload accepts
 * exactly one selected row, loads it by primary key and runs the same check. operation collects,
 * for each input record, the boids of those other records and passes them all to disableOrEnableBo
 * with true in one call.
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
 * @explain 薪酬福利-启用操作类
 */
public class EnableOperation extends TplBaseOperation {

    /**
     * This per-instance service handle is shared by validation and operation.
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
        // Zero or several rows are rejected, which keeps idList.get(0) in range.
        if (listSelectedData.size() != 1) {
            return BaseResult.fail(ResManager.loadKDString("不支持批量启用，请重新选择数据。", "EnableOperation_0", "swc-hcss-business", new Object[0]));
        }
        List<Long> idList = listSelectedData.stream().map(data -> (Long) data.getPrimaryKeyValue()).collect(Collectors.toList());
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
        // Records whose enable is not "0", or whose status is not "C", skip the lookup and succeed
        // without a prompt.
        if ("0".equals(enable) && "C".equals(status)) {
            //如果启用 该组织下有其它模板在使用
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"), data.getLong("boid"));
            if (array != null && array.length > 0) {
                return BaseResult.tips(String.format(Locale.ROOT
                        , ResManager.loadKDString("%s下存在已审核且可用数据，是否替换？被替换数据使用状态将更新为禁用，且不会再被使用。", "EnableOperation_1", "swc-hcss-business", new Object[0])
                        , data.getString("org.name")));
            }
        }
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
        List<Long> boList = new ArrayList<>(10);
        for (DynamicObject data : dataArray) {
            String status = data.getString("status");
            //如果不是已审核，不继续处理
            if (!"C".equals(status)) {
                break;
            }
            //找出已启用的数据  然后禁用
            Long boId = data.getLong("boid");

            // The record's own boid is passed with the org id, matching how validator calls the
            // same lookup for this record.
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"), boId);
            for (DynamicObject tplData : array) {
                boList.add(tplData.getLong("boid"));
            }
        }
        //禁用快照
        if (!boList.isEmpty()) {
            // The service is not called when no other records were found.
            incomeProofTplService.disableOrEnableBo(boList, true);
        }
        return BaseResult.success(null);
    }
}
