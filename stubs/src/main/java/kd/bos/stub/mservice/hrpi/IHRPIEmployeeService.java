// Stand-in for the hrpi application's remote employee service: records attached to an employee, from the store.
package kd.bos.stub.mservice.hrpi;

import java.util.List;
import java.util.Map;

import kd.bos.orm.query.QFilter;

public class IHRPIEmployeeService {

    public static List<Map<String, Object>> listEmployeeAttachs(Long employeeId, String entityName) {
        return IHRPIPersonService.rows(entityName, new QFilter("employee", "=", employeeId));
    }
}
