package kd.swc.hcss.business.cronjob;

import static kd.swc.hcss.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.stub.store.Store;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

public class UpdateDataTaskTest {

    private DynamicObject job;
    private DynamicObject schedule;

    @BeforeEach
    public void setUp() {
        Store.reset();
    }

    private static DynamicObject load(String entity, DynamicObject obj) {
        return new SWCDataServiceHelper(entity).queryOne(obj.getPkValue());
    }

    /** Runs the task as the scheduler does, then checks that its job and schedule are disabled. */
    private void runAsScheduler(AbstractTask task) {
        job = save("sch_job", "enable", true);
        schedule = save("sch_schedule", "enable", true);
        DynamicObject taskRow = save("sch_task", "job", job.getLong("id"), "schedule", schedule.getLong("id"));
        task.setTaskId(String.valueOf(taskRow.getLong("id")));
        task.execute(RequestContext.get(), new HashMap<>());
        assertFalse(load("sch_job", job).getBoolean("enable"));
        assertFalse(load("sch_schedule", schedule).getBoolean("enable"));
    }

    @Test
    public void contactTaskFillsBillsWithoutContact() {
        DynamicObject withContact = save("hrpi_person", "name", "Ann");
        DynamicObject withoutContact = save("hrpi_person", "name", "Bob");
        DynamicObject contact = save("hrpi_percontact", "person", withContact.getLong("id"), "phone", "123");
        DynamicObject annBill = save("hcss_incomeproofbill", "person", withContact.getLong("id"));
        DynamicObject bobBill = save("hcss_incomeproofbill", "person", withoutContact.getLong("id"));
        DynamicObject keptBill = save("hcss_incomeproofbill", "person", withoutContact.getLong("id"),
            "percontact", 777L);

        runAsScheduler(new IncomeProofBillUpdatePersonContactTask());

        assertEquals(contact.getLong("id"), load("hcss_incomeproofbill", annBill).getLong("percontact.id"));
        assertEquals(-1L, load("hcss_incomeproofbill", bobBill).getLong("percontact.id"));
        assertEquals(777L, load("hcss_incomeproofbill", keptBill).getLong("percontact.id"));
    }

    @Test
    public void schemeTaskGivesPaperTemplatesTheDefaultReceiveWay() {
        save("hcss_receiveway", "id", 1010L, "number", "site");
        DynamicObject mail = save("hcss_receiveway", "number", "mail");
        DynamicObject paper = save("hcss_incomeproofscheme", "issuetype", ",1,0,");
        DynamicObject electronic = save("hcss_incomeproofscheme", "issuetype", ",1,");
        DynamicObject paperWithWay = save("hcss_incomeproofscheme", "issuetype", ",0,");
        DynamicObject way = paperWithWay.getDynamicObjectCollection("receivewayentry").addNew();
        way.set("receiveway", mail.getLong("id"));
        new SWCDataServiceHelper("hcss_incomeproofscheme").save(new DynamicObject[]{paperWithWay});

        runAsScheduler(new SchemeUpdateReceiveEntryTask());

        DynamicObject updated = load("hcss_incomeproofscheme", paper);
        assertEquals(1, updated.getDynamicObjectCollection("receivewayentry").size());
        assertEquals(1010L, updated.getDynamicObjectCollection("receivewayentry").get(0).getLong("receiveway.id"));
        assertTrue(load("hcss_incomeproofscheme", electronic).getDynamicObjectCollection("receivewayentry").isEmpty());
        DynamicObject kept = load("hcss_incomeproofscheme", paperWithWay);
        assertEquals(1, kept.getDynamicObjectCollection("receivewayentry").size());
        assertEquals(mail.getLong("id"), kept.getDynamicObjectCollection("receivewayentry").get(0).getLong("receiveway.id"));
    }
}
