/*
 * Declares the salary-side lookups the module calls through getInstance: an adjustment file by
 * person, and decided-salary rows by employee and item, each wrapped in a BaseResult.
 */
package kd.swc.hcss.business.mservice.salarymamager;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

/**
 * 薪酬福利影响接口
 */

public interface ISalaryManagerService {

    /**
     * Resolves the implementation through ServiceFactory by this interface's class, so callers
     * need not name the implementing class.
     */
    static ISalaryManagerService getInstance() {
        return ServiceFactory.getService(ISalaryManagerService.class);
    }

    /**
     * 根据personId获取对应人员定调薪档案信息
     *
     * @param selectProperties 字段
     * @param personId         当前人员id
     */
    BaseResult<DynamicObject> getAdjFileInfo(String selectProperties, Long personId);

    /**
     * 根据员工id查询定调薪信息
     *
     * @param employeeId 员工id
     * @param itemId     项目id
     */
    BaseResult<DynamicObjectCollection> getDecideSalaryByEmployeeId(Long employeeId, Long itemId);
}
