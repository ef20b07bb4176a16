package kd.swc.hcss.business.mservice.person;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersonServiceTest {

    private final IncomeProofBillService service = DomainFactory.getInstance(IncomeProofBillService.class);
    private long anna;
    private long ben;
    private long annaContact;

    static long save(String entity, Object... fieldValues) {
        DynamicObject obj = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldValues.length; i += 2) {
            obj.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        new SWCDataServiceHelper(entity).save(new DynamicObject[]{obj});
        return obj.getLong("id");
    }

    @BeforeEach
    void seed() {
        Store.reset();
        long user = save("bos_user", "number", "u1", "name", "Anna");
        anna = save("hrpi_person", "number", "P1", "name", "Anna", "user", user);
        ben = save("hrpi_person", "number", "P2", "name", "Ben");
        long employee = save("hrpi_employee", "person", anna);
        save("hrpi_empposorgrel", "person", anna, "employee", employee, "company", 11L, "adminorg", 12L,
                "job", 13L, "position", 14L, "isprimary", Boolean.FALSE);
        save("hrpi_empposorgrel", "person", anna, "employee", employee, "company", 21L, "adminorg", 22L,
                "job", 23L, "position", 24L, "isprimary", Boolean.TRUE);
        annaContact = save("hrpi_percontact", "person", anna, "phone", "555-1");
        save("hrpi_percontact", "person", ben, "phone", "555-2");
        save("hrpi_laborrelrecord", "person", anna, "employee", employee, "lawentity", 31L);
        RequestContext.get().setCurrUserId(user);
    }

    @Test
    void currentPersonAndPersonInfo() {
        Map<String, Object> cur = service.getCurPersonInfo();
        assertEquals(anna, cur.get("id"));
        assertEquals("Anna", cur.get("name"));

        Map<String, Object> info = service.getPersonInfoMap(anna);
        assertEquals(21L, info.get("company"));
        assertEquals(22L, info.get("adminorg"));
        assertEquals(23L, info.get("job"));
        assertEquals(24L, info.get("position"));
        assertEquals(anna, info.get("person"));
        assertEquals(31L, info.get("lawentity"));
        assertEquals(annaContact, info.get("percontact"));

        RequestContext.get().setCurrUserId(999L);
        assertTrue(service.getCurPersonInfo().isEmpty());
    }

    @Test
    void personFileOrgWithAndWithoutSalaryFile() {
        long hrbu = save("bos_org", "name", "HR unit");
        save("hrcs_empstrategy", "adminorg", 22L, "bizfield", 1050L, "hrbu", hrbu);
        assertEquals(hrbu, service.getPersonFileOrgId(anna));

        long fileOrg = save("bos_org", "name", "Salary org");
        save("hcdm_adjfileinfo", "person", anna, "org", fileOrg);
        assertEquals(fileOrg, service.getPersonFileOrgId(anna));
        assertEquals(0L, service.getPersonFileOrgId(0L));
    }

    @Test
    void batchContacts() {
        List<Map<String, Object>> contacts = service.getListBatchPersonContact(Arrays.asList(anna, ben));
        Map<Object, Object> phoneByPerson = contacts.stream()
                .collect(Collectors.toMap(c -> c.get("person_id"), c -> c.get("phone")));
        assertEquals("555-1", phoneByPerson.get(anna));
        assertEquals("555-2", phoneByPerson.get(ben));
        assertTrue(service.getListBatchPersonContact(Arrays.asList(424242L)).isEmpty());
    }
}
