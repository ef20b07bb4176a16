/*
 * Contract for person and employee lookups, obtained through the service factory under the simple
 * name IPersonService; each method returns a BaseResult wrapping the remote reply.
 */
package kd.swc.hcss.business.mservice.person;

import java.util.List;
import java.util.Map;

import kd.swc.hcss.business.mservice.ServiceFactory;
import kd.swc.hcss.common.util.BaseResult;

public interface IPersonService {

    static IPersonService getInstance() {
        return ServiceFactory.getService(IPersonService.class);
    }

    /**
     * Maps each given person id to its user id.
     */
    BaseResult<Map<Long,Long>> getUserIdByPersonInfo(List<Long> personIds);

    BaseResult<Map<String, Object>> getPersonInfo();

    BaseResult<Map<String, Object>> getPersonPrimaryEmpposorgrel(Long personId);

    /**
     * The three attachment lookups differ by key (one employee, one person, or a list of persons),
     * and each takes the attachment entity name.
     */
    BaseResult<List<Map<String, Object>>> getListEmployeeAttachs(Long employeeId, String attachEntityName);

    BaseResult<List<Map<String, Object>>> getListPersonAttachs(Long personId, String attachEntityName);

    BaseResult<List<Map<String, Object>>> getListBatchPersonAttachs(List<Long> personIds, String attachEntityName);
}
