/*
 * Converts stored bill and reason entities to plain maps and back, and copies and lists their
 * properties through DynamicTransformUtils. A reason is saved first so that the bill's
 * apply-reason base-data field can point at it. The bill is then saved and re-read, so every
 * conversion works on stored data with the reference resolved.
 */
package kd.swc.hcss.business.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.stub.store.Store;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class DynamicTransformUtilsTest {

    @BeforeEach
    void setUp() {
        Store.reset();
    }

    @Test
    void convertsEntityDataToMapsAndBack() {
        // The reason must be saved before the bill, because the bill stores only its primary key.
        SWCDataServiceHelper reasons = new SWCDataServiceHelper("hcss_appliyreason");
        DynamicObject reason = reasons.generateEmptyDynamicObject();
        reason.set("number", "R01");
        reason.set("name", "Visa");
        reasons.save(new DynamicObject[]{reason});
        SWCDataServiceHelper bills = new SWCDataServiceHelper("hcss_incomeproofbill");
        DynamicObject bill = bills.generateEmptyDynamicObject();
        bill.set("billno", "SR-9");
        bill.set("applyreason", reason.getPkValue());
        bills.save(new DynamicObject[]{bill});
        // The bill is re-read so that applyreason comes back as a loaded reference rather than a
        // bare key.
        DynamicObject stored = bills.queryOne(bill.getPkValue());

        // In this map the base-data field becomes the referenced row's name, so "applyreason" maps
        // to "Visa".
        Map<String, Object> map = DynamicTransformUtils.dynamicObjectToMap(stored);
        assertEquals("SR-9", map.get("billno"));
        assertEquals("Visa", map.get("applyreason"));
        // The single-object conversion leaves out creator, while the all-properties list
        // conversion keeps it.
        assertFalse(map.containsKey("creator"));
        assertTrue(DynamicTransformUtils.dynamicAllPropListToMap(List.of(stored)).get(0).containsKey("creator"));

        Map<String, Object> baseData = new HashMap<>();
        // Base data is flattened under prefixed keys: prefix "reason" gives "reason_number" =
        // "R01".
        DynamicTransformUtils.setBaseData("reason", stored.getDynamicObject("applyreason"), baseData);
        assertEquals("R01", baseData.get("reason_number"));
        // The reverse step turns the flattened base data back into a primary key stored under the
        // bare prefix key.
        DynamicTransformUtils.setDynamicObjectMap(List.of(baseData));
        assertEquals(reason.getPkValue(), baseData.get("reason"));

        List<String> props = Arrays.asList(DynamicTransformUtils.getDynamicPropString("hcss_appliyreason").split(","));
        assertTrue(props.containsAll(Arrays.asList("id", "number", "name")));
        // An unknown entity number gives just "id" rather than an error.
        assertEquals("id", DynamicTransformUtils.getDynamicPropString("no_such_entity"));

        DynamicObject copy = new SWCDataServiceHelper("hcss_incomeproofhandle").generateEmptyDynamicObject();
        // Fields with the same name are copied from the bill onto an empty handle object, so
        // billno carries over.
        DynamicTransformUtils.wrapSameFieldFromSource(copy, stored, null);
        assertEquals("SR-9", copy.getString("billno"));
        // A value of 0L for a base-data field is applied as no reference, leaving the in-memory
        // bill's applyreason null.
        DynamicTransformUtils.setLocalProp(MetadataServiceHelper.getDataEntityType("hcss_incomeproofbill"), bill,
            Map.entry("applyreason", 0L));
        assertNull(bill.get("applyreason"));
        assertTrue(DynamicTransformUtils.getAllDbPropString("hcss_incomeproofbill").contains("applyreason"));
    }
}
