/*
 * Exposes person lookups on a DataHandle subclass. Each method forwards its arguments unchanged to
 * the service instance returned by IPersonService.getInstance() and hands back that service's
 * BaseResult as is, adding no checks, caching or state of its own.
 */
package kd.swc.hcss.business.handle.orm;

import java.util.List;
import java.util.Map;

import kd.swc.hcss.business.mservice.person.IPersonService;
import kd.swc.hcss.common.util.BaseResult;

public class PersonDataHandle extends DataHandle{

    public BaseResult<Map<String, Object>> getPersonInfo() {
        return IPersonService.getInstance().getPersonInfo();
    }

    public BaseResult<Map<Long, Long>> getUserIdByPersonInfo(List<Long> personIds) {
        return IPersonService.getInstance().getUserIdByPersonInfo(personIds);
    }

    public BaseResult<Map<String, Object>> getPersonPrimaryEmpposorgrel(Long personId) {
        return IPersonService.getInstance().getPersonPrimaryEmpposorgrel(personId);
    }

    public BaseResult<List<Map<String, Object>>> getListEmployeeAttachs(Long employeeId, String attachEntityName){
        return IPersonService.getInstance().getListEmployeeAttachs(employeeId, attachEntityName);
    }

    public BaseResult<List<Map<String, Object>>> getListPersonAttachs(Long personId, String attachEntityName){
        return IPersonService.getInstance().getListPersonAttachs(personId, attachEntityName);
    }

    /**
     * Takes a whole list of person ids in one call, where getListPersonAttachs takes a single id;
     * attachEntityName is passed through the same way in both.
     */
    public BaseResult<List<Map<String, Object>>> getListBatchPersonAttachs(List<Long> personIds, String attachEntityName){
        return IPersonService.getInstance().getListBatchPersonAttachs(personIds, attachEntityName);
    }


}
