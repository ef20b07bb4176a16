// Stand-in for the hrpi application's remote person service: persons, their users, job relations and attached records from the store.
package kd.bos.stub.mservice.hrpi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class IHRPIPersonService {

    /** The current user's person: success and the person row as data. */
    public static Map<String, Object> getPersonModelId() {
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId());
        List<Map<String, Object>> persons = rows("hrpi_person", filter);
        Map<String, Object> result = new HashMap<>();
        result.put("success", !persons.isEmpty());
        if (!persons.isEmpty()) {
            result.put("data", persons.get(0));
        }
        return result;
    }

    /** Users of the persons listed under "person": data maps person id to {user: user id}. */
    public static Map<String, Object> getUserIdByPersonInfo(Map<String, List<Long>> idMaps) {
        Map<Long, Map<String, Object>> data = new HashMap<>();
        for (Map<String, Object> person : rows("hrpi_person", new QFilter("id", "in", idMaps.get("person")))) {
            Object userId = person.get("user_id");
            if ((Long) userId != 0L) {
                Map<String, Object> user = new HashMap<>();
                user.put("user", userId);
                data.put((Long) person.get("id"), user);
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        result.put("data", data);
        return result;
    }

    /** The person's primary job relation (employee_id, company_id, adminorg_id, job_id, position_id), or null. */
    public static Map<String, Object> getPrimaryEmpposorgrel(Long personId) {
        QFilter filter = new QFilter("person", "=", personId).and(new QFilter("isprimary", "=", Boolean.TRUE));
        List<Map<String, Object>> rels = rows("hrpi_empposorgrel", filter);
        return rels.isEmpty() ? null : rels.get(0);
    }

    public static List<Map<String, Object>> listPersonAttachs(Long personId, String entityName) {
        return rows(entityName, new QFilter("person", "=", personId));
    }

    public static List<Map<String, Object>> listBatchPersonAttachs(List<Long> personIds, Object unused, String entityName) {
        return rows(entityName, new QFilter("person", "in", personIds));
    }

    /** Rows of an entity as maps: plain fields by name, references as {@code <field>_id}, entries left out. */
    static List<Map<String, Object>> rows(String entityName, QFilter filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DynamicObject obj : new SWCDataServiceHelper(entityName).query("", new QFilter[]{filter}, "id asc")) {
            Map<String, Object> map = new HashMap<>();
            for (IDataEntityProperty prop : obj.getDataEntityType().getProperties()) {
                Object value = obj.get(prop.getName());
                if (!(prop instanceof BasedataProp) && !(value instanceof DynamicObjectCollection)) {
                    map.put(prop.getName(), value);
                }
            }
            list.add(map);
        }
        return list;
    }
}
