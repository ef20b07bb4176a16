// Stand-in for the remote hrcs prompt service: prompt texts kept per entity field in hrcs_fieldprompt.
package kd.bos.stub.mservice.hrcs;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class IHRCSService {

    /** The prompts of the entity's field, in id order; the data object does not narrow them. */
    public static List<String> queryPromptForString(String entityNumber, String property, DynamicObject data) {
        QFilter filter = new QFilter("entitynumber", "=", entityNumber).and(new QFilter("fieldkey", "=", property));
        List<String> prompts = new ArrayList<>();
        for (DynamicObject row : new SWCDataServiceHelper("hrcs_fieldprompt").queryOriginalCollection("prompt",
                filter.toArray(), "id asc")) {
            prompts.add(row.getString("prompt"));
        }
        return prompts;
    }
}
