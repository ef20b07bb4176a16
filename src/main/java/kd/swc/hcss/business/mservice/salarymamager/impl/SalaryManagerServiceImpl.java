/*
 * Implements the salary lookups by forwarding each call to the hcdm application's
 * IAdjFileApplicationService through SWCMServiceUtils.invokeSWCService, with the arguments passed
 * by position in an Object array. The untyped reply is cast to the expected entity type. A null
 * reply becomes a failed BaseResult with no payload, and any other reply is wrapped as success.
 */
package kd.swc.hcss.business.mservice.salarymamager.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.swc.hcss.business.mservice.salarymamager.ISalaryManagerService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

/**
 * 薪酬福利远程服务impl
 */

public class SalaryManagerServiceImpl implements ISalaryManagerService {

    /**
     * 根据personId获取对应人员定调薪档案信息
     *
     * @param selectProperties 字段
     * @param personId         当前人员id
     */
    @Override
    public BaseResult<DynamicObject> getAdjFileInfo(String selectProperties, Long personId) {
        // The cast throws ClassCastException if the remote method returns something other than a
        // DynamicObject, and the array order must match the parameters of queryAdjFileByPersonId.
        DynamicObject adjFileInfo = (DynamicObject) SWCMServiceUtils.invokeSWCService("hcdm",
                "IAdjFileApplicationService",
                "queryAdjFileByPersonId",
                new Object[]{selectProperties, personId});
        if (adjFileInfo != null) {
            return BaseResult.success(adjFileInfo);
        }
        return BaseResult.fail(null);
    }

    /**
     * 根据员工id查询定调薪信息
     *
     * @param employeeId 员工id
     * @param itemId     项目id
     */
    @Override
    public BaseResult<DynamicObjectCollection> getDecideSalaryByEmployeeId(Long employeeId, Long itemId) {
        DynamicObjectCollection decideSalaryInfo = (DynamicObjectCollection) SWCMServiceUtils.invokeSWCService("hcdm",
                "IAdjFileApplicationService",
                "queryDecideSalaryByEmployeeId",
                new Object[]{employeeId, itemId});
        // An empty collection is not null, so it still counts as success; only a null reply is
        // reported as failure.
        if (decideSalaryInfo != null) {
            return BaseResult.success(decideSalaryInfo);
        }
        return BaseResult.fail(null);
    }
}
