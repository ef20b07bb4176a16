/*
 * Implements person and employee lookups by calling remote services in the hrpi application
 * (IHRPIPersonService or IHRPIEmployeeService) and wrapping the replies in BaseResult. Two methods
 * unwrap a success/data envelope from the returned map. The others wrap the reply directly and
 * treat a null reply as failure, and for list replies an empty list as well.
 */
package kd.swc.hcss.business.mservice.person.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.swc.hcss.business.mservice.person.IPersonService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.common.util.SWCMServiceUtils;

public class PersonServiceImpl implements IPersonService {

    @Override
    public BaseResult<Map<String, Object>> getPersonInfo() {
        // Calls the remote getPersonModelId method with no arguments and expects a map holding
        // success and data entries.
        Map<String, Object> map = (Map<String, Object>) SWCMServiceUtils.invokeHRMPService("hrpi",
                "IHRPIPersonService", "getPersonModelId", new Object[]{});
        // A missing "success" entry fails like a false one; a missing "data" entry gives an
        // empty map.
        if (map == null || !Boolean.TRUE.equals(map.get("success"))) {
            return BaseResult.fail(null);
        }
        return BaseResult.success ((Map<String, Object>) map.getOrDefault("data", Collections.emptyMap()));
    }

    @Override
    public BaseResult<Map<Long,Long>> getUserIdByPersonInfo(List<Long> personIds) {
        // Result map keyed by person id; 16 is only the initial capacity.
        Map<Long,Long> personUserRelMap = new HashMap<>(16);
        Map<String, List<Long>> idMaps = new HashMap<>(16);
        // The remote method expects the ids under the key person inside a map, not as a bare list.
        idMaps.put("person", personIds);
        Map<String, Object> resultMap = (Map<String, Object>) SWCMServiceUtils.invokeHRMPService("hrpi", "IHRPIPersonService", "getUserIdByPersonInfo", new Object[]{idMaps});
        // A null response or a missing "success" entry fails like a false one.
        if (resultMap != null && Boolean.TRUE.equals(resultMap.get("success"))) {
            Map<Long, Map<String, Object>> data = (Map<Long, Map<String, Object>>) resultMap.get("data");
            // Each reply entry is keyed by person id and holds an info map whose user entry is
            // cast to Long; for example, {1001: {user: 55}} becomes {1001: 55}.
            data.forEach((personId, userInfo) -> personUserRelMap.put(personId, (Long) userInfo.get("user")));
            return BaseResult.success(personUserRelMap);
        }else {
            // This failure carries an empty string as its message, unlike the null message used by
            // the other methods.
            return BaseResult.fail("");
        }
    }

    @Override
        public BaseResult<Map<String, Object>> getPersonPrimaryEmpposorgrel(Long personId) {
            // Any non-null map counts as success, even an empty one.
            Map<String, Object> data = (Map<String, Object>) SWCMServiceUtils.invokeHRMPService("hrpi", "IHRPIPersonService","getPrimaryEmpposorgrel", new Object[]{personId});
            if(data != null) {
                return BaseResult.success(data);
            }
            return BaseResult.fail(null);
    }

    @Override
    public BaseResult<List<Map<String, Object>>> getListEmployeeAttachs(Long employeeId, String attachEntityName) {
        List<Map<String,Object>> data = (List<Map<String,Object>>)SWCMServiceUtils.invokeHRMPService("hrpi", "IHRPIEmployeeService", "listEmployeeAttachs", new Object[]{employeeId,attachEntityName});
        // An empty list fails the same way as a null reply, so a successful result always holds at
        // least one attachment.
        if(data != null && !data.isEmpty()) {
            return BaseResult.success(data);
        }else {
            return BaseResult.fail(null);
        }
    }

    @Override
    public BaseResult<List<Map<String,Object>>> getListPersonAttachs(Long personId, String attachEntityName) {
        List<Map<String, Object>> data = (List<Map<String, Object>>) SWCMServiceUtils.invokeHRMPService("hrpi", "IHRPIPersonService", "listPersonAttachs", new Object[]{personId, attachEntityName});
        if(data != null && !data.isEmpty() ) {
            return BaseResult.success(data);
        }else {
            return BaseResult.fail(null);
        }
    }

    @Override
    public BaseResult<List<Map<String, Object>>> getListBatchPersonAttachs(List<Long> personIds, String attachEntityName) {
        // The remote method takes three arguments, and the middle one is passed as null here.
        List<Map<String, Object>> data = (List<Map<String, Object>>) SWCMServiceUtils.invokeHRMPService("hrpi", "IHRPIPersonService", "listBatchPersonAttachs", new Object[]{personIds,null,attachEntityName});
        if (data != null && !data.isEmpty()) {
            return BaseResult.success(data);
        } else {
            return BaseResult.fail(null);
        }
    }
}
