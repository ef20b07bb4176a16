/*
 * Tests two scheduled tasks against the in-memory store. One fills a person contact into income
 * proof bills, and the other adds the default receive way to paper templates. Each test seeds
 * records and runs its task through runAsScheduler, which also asserts that the task's job and
 * schedule end up disabled. Results are read back from storage, not from the objects the test
 * built.
 */
package kd.swc.hcss.business.cronjob;

import static kd.swc.hcss.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.stub.store.Store;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class UpdateDataTaskTest {

    private DynamicObject job;
    private DynamicObject schedule;

    @BeforeEach
    void setUp() {
        // Runs before each test, so records and ids from other tests cannot reach the tasks'
        // queries.
        Store.reset();
    }

    private static DynamicObject load(String entity, DynamicObject obj) {
        return new SWCDataServiceHelper(entity).queryOne(obj.getPkValue());
    }

    private static long contactId(DynamicObject bill) {
        // Reads the raw percontact.id of the stored bill.
        return new SWCDataServiceHelper("hcss_incomeproofbill").queryOriginalOne("percontact.id",
            new QFilter("id", "=", bill.getPkValue()).toArray()).getLong("percontact.id");
    }

    /** Runs the task as the scheduler does, then checks that its job and schedule are disabled. */
    private void runAsScheduler(AbstractTask task) {
        job = save("sch_job", "enable", true);
        schedule = save("sch_schedule", "enable", true);
        // The task row links the job and schedule by id; the task reaches them through the task id
        // set next.
        DynamicObject taskRow = save("sch_task", "job", job.getLong("id"), "schedule", schedule.getLong("id"));
        task.setTaskId(String.valueOf(taskRow.getLong("id")));
        // The parameter map is empty, so the task gets everything it needs from the store.
        task.execute(RequestContext.get(), new HashMap<>());
        assertFalse(load("sch_job", job).getBoolean("enable"));
        assertFalse(load("sch_schedule", schedule).getBoolean("enable"));
    }

    @Test
    void contactTaskFillsBillsWithoutContact() {
        DynamicObject withContact = save("hrpi_person", "name", "Ann");
        DynamicObject withoutContact = save("hrpi_person", "name", "Bob");
        DynamicObject contact = save("hrpi_percontact", "person", withContact.getLong("id"), "phone", "123");
        DynamicObject annBill = save("hcss_incomeproofbill", "person", withContact.getLong("id"));
        DynamicObject bobBill = save("hcss_incomeproofbill", "person", withoutContact.getLong("id"));
        // Bob has no contact record, but this bill already holds 777.
        DynamicObject keptBill = save("hcss_incomeproofbill", "person", withoutContact.getLong("id"),
            "percontact", 777L);

        runAsScheduler(new IncomeProofBillUpdatePersonContactTask());

        // Ann's bill gets her contact, Bob's bill with no contact gets -1, and the bill that
        // already had 777 keeps it.
        assertEquals(contact.getLong("id"), contactId(annBill));
        assertEquals(-1L, contactId(bobBill));
        assertEquals(777L, contactId(keptBill));
    }

    @Test
    void schemeTaskGivesPaperTemplatesTheDefaultReceiveWay() {
        // Id 1010 is IncomeProofCommon.RECEIVEWAY_SITE, the default receive way.
        save("hcss_receiveway", "id", 1010L, "number", "site");
        DynamicObject mail = save("hcss_receiveway", "number", "mail");
        // An issue type list containing 0 marks a paper template, so ",1,0," is paper and ",1," is
        // not.
        DynamicObject paper = save("hcss_incomeproofscheme", "issuetype", ",1,0,");
        DynamicObject electronic = save("hcss_incomeproofscheme", "issuetype", ",1,");
        DynamicObject paperWithWay = save("hcss_incomeproofscheme", "issuetype", ",0,");
        DynamicObject way = paperWithWay.getDynamicObjectCollection("receivewayentry").addNew();
        way.set("receiveway", mail.getLong("id"));
        // Saves again so the entry row is stored before the task runs.
        new SWCDataServiceHelper("hcss_incomeproofscheme").save(new DynamicObject[]{paperWithWay});

        runAsScheduler(new SchemeUpdateReceiveEntryTask());

        // The paper template with no ways gets 1010, the electronic one stays empty, and a paper
        // template that already has a way keeps only that one.
        assertEquals(List.of(1010L), ways(paper));
        assertEquals(List.of(), ways(electronic));
        assertEquals(List.of(mail.getLong("id")), ways(paperWithWay));
    }

    private static List<Long> ways(DynamicObject scheme) {
        // The receive way id of each stored entry row, in the order the rows are stored.
        return load("hcss_incomeproofscheme", scheme).getDynamicObjectCollection("receivewayentry").stream()
            .map(way -> way.getLong("receiveway.id")).toList();
    }
}
