/*
 * Tests the income-proof template operations audit, enable, confirm-change and disable, where at
 * most one template of an organisation stays enabled. Each case first calls the decorated
 * operation's beforeOperation, which refuses or returns a tip, then runs the platform step through
 * invokeOperation, and last runs the decorator's operation on the record read back from the store.
 * Templates are grouped into versions by boid, and the checks cover both the other versions of the
 * same organisation and a template of a different organisation.
 */
package kd.swc.hcss.business.web.incometpl;

import static kd.swc.hcss.business.TestData.save;
import static kd.swc.hcss.business.TestData.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofTplService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class IncomeProofTplOperationTest {

    private final SWCDataServiceHelper tpls = new SWCDataServiceHelper("hcss_incomeproofscheme");
    private IncomeProofTplService service;
    private long org;

    @BeforeEach
    void setUp() {
        Store.reset();
        // The service is fetched after Store.reset so that it works on the freshly emptied store.
        service = DomainFactory.getInstance(IncomeProofTplService.class);
        org = org("Org A");
    }

    private static long org(String name) {
        // Each call saves a new organisation record and returns its generated id.
        return save("bos_org", "name", name).getLong("id");
    }

    /** A template version; boid 0 makes it its own business object. */
    private DynamicObject tpl(long orgId, long boid, boolean current, String enable, String status) {
        DynamicObject t = save("hcss_incomeproofscheme", "org", orgId, "iscurrentversion", current, "enable", enable,
            "status", status, "issuetype", ",1,");
        // The id is known only after the first save, so boid is set in a second update; for
        // example, a template saved with id 7 and boid 0 ends with boid 7.
        return update("hcss_incomeproofscheme", t.getPkValue(), "boid", boid == 0 ? t.getLong("id") : boid);
    }

    private static ListSelectedRowCollection rows(DynamicObject... data) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        // Rows carry only primary keys, so beforeOperation has to look the templates up in the
        // store.
        Arrays.stream(data).forEach(d -> rows.add(new ListSelectedRow(d.getPkValue())));
        return rows;
    }

    private String enable(DynamicObject t) {
        // Reads the value from the store, so the result shows what the operations persisted and
        // not the in-memory copy.
        return tpls.queryOne(t.getPkValue()).getString("enable");
    }

    @Test
    void auditReplacesTheOrgsOtherTemplate() {
        DynamicObject other = tpl(org, 0, true, "1", "C");
        // otherOld shares other's boid, which makes it an older, non-current version of the same
        // template.
        DynamicObject otherOld = tpl(org, other.getLong("id"), false, "1", "C");
        DynamicObject elsewhere = tpl(org("Org B"), 0, true, "1", "C");
        DynamicObject submitted = tpl(org, 0, true, "1", "B");

        TplBaseOperation op = service.decorator("audit");
        // Two templates of the same organisation in one selection are refused outright, and the
        // result is not a tip.
        BaseResult<?> refused = op.beforeOperation(rows(submitted, other));
        assertFalse(refused.isSuccess());
        assertFalse(refused.isTip());
        // A single template whose organisation already has an enabled one gives a tip that starts
        // with the organisation's name.
        BaseResult<?> tip = op.beforeOperation(rows(submitted));
        assertTrue(tip.isTip());
        assertTrue(tip.getMessage().startsWith("Org A"));

        // the platform audits, then the operation runs
        assertTrue(service.invokeOperation(new DynamicObject[]{submitted}, "audit").isSuccess());
        DynamicObject audited = tpls.queryOne(submitted.getPkValue());
        assertTrue(op.operation(new DynamicObject[]{audited}, "audit").isSuccess());
        // After the audit the org's other template and its older version are disabled, while the
        // template of Org B keeps its enable value.
        assertEquals("C", tpls.queryOne(submitted.getPkValue()).getString("status"));
        assertEquals("1", enable(submitted));
        assertEquals("0", enable(other));
        assertEquals("0", enable(otherOld));
        assertEquals("1", enable(elsewhere));
    }

    @Test
    void enableAndConfirmChangeReplaceTheOrgsOtherTemplate() {
        DynamicObject other = tpl(org, 0, true, "1", "C");
        DynamicObject disabled = tpl(org, 0, true, "0", "C");

        TplBaseOperation enable = service.decorator("enable");
        // Enable also refuses two templates of the same organisation; the single-object overload
        // gives a tip.
        assertFalse(enable.beforeOperation(rows(disabled, other)).isSuccess());
        assertTrue(enable.beforeOperation(disabled).isTip());
        service.invokeOperation(new DynamicObject[]{disabled}, "enable");
        assertTrue(enable.operation(new DynamicObject[]{tpls.queryOne(disabled.getPkValue())}, "enable").isSuccess());
        assertEquals("1", enable(disabled));
        assertEquals("0", enable(other));

        // a changed template confirmed: the enabled one of the org is replaced
        DynamicObject changed = tpl(org, 0, true, "0", "A");
        TplBaseOperation confirm = service.decorator("auditconfirmchange");
        assertTrue(confirm.beforeOperation(changed).isTip());
        confirm.operation(new DynamicObject[]{changed}, "auditconfirmchange");
        assertEquals("0", enable(disabled));
        // After the confirm has run, the same check passes.
        assertTrue(confirm.beforeOperation(changed).isSuccess());
    }

    @Test
    void disableTipsForAnAuditedEnabledTemplate() {
        DynamicObject audited = tpl(org, 0, true, "1", "C");
        DynamicObject submitted = tpl(org, 0, true, "1", "B");

        TplBaseOperation disable = service.decorator("disable");
        // A submitted template alone passes the disable check.
        assertTrue(disable.beforeOperation(rows(submitted)).isSuccess());
        // Adding an audited, enabled template to the selection turns the result into a tip, and so
        // does that template on its own.
        BaseResult<?> tip = disable.beforeOperation(rows(submitted, audited));
        assertTrue(tip.isTip());
        assertTrue(disable.beforeOperation(audited).isTip());
    }
}
