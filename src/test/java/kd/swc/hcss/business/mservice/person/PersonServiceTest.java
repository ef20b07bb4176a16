/*
 * Checks the person lookups of IncomeProofBillService against a store seeded before each test. The
 * seed links a user carrying the current request's user id to person Anna, adds Ben with no user,
 * gives Anna one employee with two position relations of which only the second is primary, a
 * contact each and a labor relation to law entity 31. Current-person, person-info, file-org and
 * batch-contact lookups are then checked against those ids.
 */
package kd.swc.hcss.business.mservice.person;

import static kd.swc.hcss.business.TestData.save;
import static kd.swc.hcss.business.TestData.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PersonServiceTest {

    private final IncomeProofBillService service = DomainFactory.getInstance(IncomeProofBillService.class);
    private long anna;
    private long ben;
    private long annaContact;

    @BeforeEach
    void seed() {
        Store.reset();
        // The user id is taken from RequestContext so that the current-user lookup resolves to
        // Anna.
        long user = save("bos_user", "id", RequestContext.get().getCurrUserId(), "name", "Anna").getLong("id");
        anna = save("hrpi_person", "number", "P1", "name", "Anna", "user", user).getLong("id");
        ben = save("hrpi_person", "number", "P2", "name", "Ben").getLong("id");
        long employee = save("hrpi_employee", "person", anna).getLong("id");
        // The non-primary relation is stored first, so picking the first row would return 11 to 14
        // instead of the expected 21 to 24.
        save("hrpi_empposorgrel", "person", anna, "employee", employee, "company", 11L, "adminorg", 12L,
                "job", 13L, "position", 14L, "isprimary", Boolean.FALSE);
        save("hrpi_empposorgrel", "person", anna, "employee", employee, "company", 21L, "adminorg", 22L,
                "job", 23L, "position", 24L, "isprimary", Boolean.TRUE);
        annaContact = save("hrpi_percontact", "person", anna, "phone", "555-1").getLong("id");
        save("hrpi_percontact", "person", ben, "phone", "555-2");
        save("hrpi_laborrelrecord", "person", anna, "employee", employee, "lawentity", 31L);
    }

    @Test
    void currentPersonAndPersonInfo() {
        Map<String, Object> cur = service.getCurPersonInfo();
        assertEquals(anna, cur.get("id"));
        assertEquals("Anna", cur.get("name"));

        Map<String, Object> info = service.getPersonInfoMap(anna);
        // Values are read in a fixed key order; the position values come from the primary
        // relation, lawentity from the labor relation record and percontact is the id of Anna's
        // contact row.
        assertEquals(List.of(21L, 22L, 23L, 24L, anna, 31L, annaContact), Arrays.stream(new String[]{"company",
            "adminorg", "job", "position", "person", "lawentity", "percontact"}).map(info::get).toList());

        // Removing the user link leaves the current user with no person, and the lookup then
        // returns an empty map.
        update("hrpi_person", anna, "user", null);
        assertTrue(service.getCurPersonInfo().isEmpty());
    }

    @Test
    void personFileOrgWithAndWithoutSalaryFile() {
        long hrbu = save("bos_org", "name", "HR unit").getLong("id");
        // The strategy row is keyed by Anna's primary admin org 22 and business field 1050, and
        // its HR unit is returned while no salary file exists.
        save("hrcs_empstrategy", "adminorg", 22L, "bizfield", 1050L, "hrbu", hrbu);
        assertEquals(hrbu, service.getPersonFileOrgId(anna));

        long fileOrg = save("bos_org", "name", "Salary org").getLong("id");
        save("hcdm_adjfileinfo", "person", anna, "org", fileOrg);
        // Once a salary file exists for Anna its org wins over the strategy's HR unit; person id 0
        // yields 0.
        assertEquals(fileOrg, service.getPersonFileOrgId(anna));
        assertEquals(0L, service.getPersonFileOrgId(0L));
    }

    @Test
    void batchContacts() {
        // Each returned map carries person_id and phone, so contacts can be matched per person; an
        // unknown person id gives an empty list.
        List<Map<String, Object>> contacts = service.getListBatchPersonContact(Arrays.asList(anna, ben));
        Map<Object, Object> phoneByPerson = contacts.stream()
                .collect(Collectors.toMap(c -> c.get("person_id"), c -> c.get("phone")));
        assertEquals("555-1", phoneByPerson.get(anna));
        assertEquals("555-2", phoneByPerson.get(ben));
        assertTrue(service.getListBatchPersonContact(Arrays.asList(424242L)).isEmpty());
    }
}
