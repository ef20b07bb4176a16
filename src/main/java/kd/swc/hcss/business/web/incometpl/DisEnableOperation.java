/*
 * Disable step. validator returns a confirmation prompt when a record has enable "1" and status
 * "C", warning that its organization may be left with no usable scheme, and returns success
 * otherwise. The list overload loads every selected record by id and stops at the first one whose
 * validation result is not success. There is no operation override here, so the base class
 * version, which returns null, is the one used.
 */
package kd.swc.hcss.business.web.incometpl;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;

/**
 * @explain 薪酬福利-禁用操作类
 */
public class DisEnableOperation extends TplBaseOperation{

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
        // Unlike the audit and enable steps, any number of selected rows is accepted here.
        List<Long> idList = listSelectedData.stream().map(data -> (Long) data.getPrimaryKeyValue()).collect(Collectors.toList());
        DynamicObjectCollection collection = incomeProofTplService.getIncomeProofTplByIds(idList);
        for (DynamicObject dataTpl : collection) {
            BaseResult<?> baseResult = validator(dataTpl);
            // The first non-success result is returned and later records are not checked; an empty
            // collection yields success.
            if (!baseResult.isSuccess()) {
                return baseResult;
            }
        }
        return BaseResult.success(null);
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
        // There is no service lookup here, so the prompt depends only on the record's own fields.
        if ("1".equals(enable) && "C".equals(status)) {
            return BaseResult.tips(ResManager.loadKDString("所选数据存在已审核且可用数据。若禁用成功，"
                    + "对应薪酬管理组织下将没有方案可被使用，确定继续？", "DisEnableOperation_0", "swc-hcss-business", new Object[0]));
        } else {
            return BaseResult.success(null);
        }
    }
}
