/*
 * Confirmation step for a snapshot change. validator asks the service for other audited and
 * enabled records in the same organization, keyed by the record's org id and boid, and returns a
 * replace prompt naming the org when any exist. operation repeats that lookup for each record in
 * the array and passes all the collected boids to disableOrEnableBo with true in a single call.
 * Unlike the audit step, there is no enable or status check and no list-selection overload, so the
 * base class's null-returning version applies there.
 */
package kd.swc.hcss.business.web.incometpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @explain: 快照变更-确认
 **/
public class ConfirmChangeOperation extends TplBaseOperation {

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
     * 数据校验
     *
     * @param data 数据
     */
    @Override
    public BaseResult<?> validator(DynamicObject data) {
        // The lookup runs whatever the record's enable or status values are.
        DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"), data.getLong("boid"));
        if (array != null && array.length > 0) {
            return BaseResult.tips(String.format(Locale.ROOT
                    , ResManager.loadKDString("%s下存在已审核且可用数据，是否替换？被替换数据使用状态将更新为禁用，且不会再被使用。", "AuditOperation_1", "swc-hcss-business", new Object[0])
                    , data.getString("org.name")));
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
        //找出已启用的数据  然后禁用
        for (DynamicObject data : dataArray) {
            DynamicObject[] array = incomeProofTplService.getAuditAndEnableOtherDataArrayByOrg(data.getLong("org.id"), data.getLong("boid"));
            // Boids from all input records go into one list, and duplicates are not removed before
            // the service call.
            for (DynamicObject tplData : array) {
                Long boId = tplData.getLong("boid");
                boList.add(boId);
            }
        }
        //禁用快照
        if (!boList.isEmpty()) {
            incomeProofTplService.disableOrEnableBo(boList, true);
        }
        return BaseResult.success(null);
    }

}
