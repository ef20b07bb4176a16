package kd.swc.hcss.business;

import kd.bos.dataentity.entity.DynamicObject;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/** Records the tests seed through the stand-in's data service. */
public final class TestData {

    private TestData() {
    }

    /** Saves a new record with the field/value pairs; returns it with its id. */
    public static DynamicObject save(String entity, Object... fieldValues) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entity);
        return store(helper, helper.generateEmptyDynamicObject(), fieldValues);
    }

    /** Sets the field/value pairs on the stored record with this id and saves it. */
    public static DynamicObject update(String entity, Object id, Object... fieldValues) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entity);
        return store(helper, helper.queryOne(id), fieldValues);
    }

    private static DynamicObject store(SWCDataServiceHelper helper, DynamicObject data, Object... fieldValues) {
        for (int i = 0; i < fieldValues.length; i += 2) {
            data.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        // The saved object itself is returned, so later changes to it need another save.
        helper.save(new DynamicObject[]{data});
        return data;
    }
}
