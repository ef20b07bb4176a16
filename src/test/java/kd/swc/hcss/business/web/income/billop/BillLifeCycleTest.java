/*
 * Runs income-proof bill operations through IncomeProofBillService roughly as the platform does,
 * checking the status changes and the side effects on stored bills, workflow processes,
 * shared-centre tasks and activity instances. run() calls each bill's beforeOperation and
 * validator in order and stops at the first bill that fails. Only when every bill passes does it
 * run the operation on all of them, then the after hook. onList() covers operations started from a
 * list, which only pass through beforeOperation with selected rows. Grants are saved as perm_grant
 * rows for the current user; without them, the counting and permission checks fail.
 */
package kd.swc.hcss.business.web.income.billop;

import static kd.swc.hcss.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.form.PlainFormView;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.mq.IncomeBillActivityConsumer;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class BillLifeCycleTest {

    private static final String BILL = "hcss_incomeproofbill";
    private static final String HANDLE = "hcss_incomeproofhandle";
    /**
     * Also used to get the operation object for a key through decorator().
     */
    private final IncomeProofBillService service = DomainFactory.getInstance(IncomeProofBillService.class);

    @BeforeEach
    void setUp() {
        Store.reset();
    }

    /**
     * Bills are saved with the given statuses plus fixed print template 7, issue type "1" and data
     * source "1". The bill number comes from the statuses, e.g. "SR-BA"; a null deal status gives
     * "SR-Bnull".
     */
    private static DynamicObject bill(String billStatus, String dealStatus, boolean upload) {
        return save(BILL, "billno", "SR-" + billStatus + dealStatus, "billstatus", billStatus, "dealstatus", dealStatus,
            "isuploadtpl", upload, "printtpl", 7L, "issuetype", "1", "datasource", "1");
    }

    /**
     * Reloads by entity name and primary key, so assertions see what was persisted, not the
     * in-memory object.
     */
    private static DynamicObject stored(DynamicObject data) {
        return new SWCDataServiceHelper(data.getDataEntityType().getName()).queryOne(data.getPkValue());
    }

    /** The platform's pipeline on a form's bills; with confirmed, the user has accepted a tip. */
    private BaseResult<?> run(String key, OperateOption option, boolean confirmed, DynamicObject... data) {
        BaseOperation operation = service.decorator(key);
        for (DynamicObject bill : data) {
            // Each bill gets its own form plugin wrapping a view over that bill, as in the form's
            // pipeline.
            BaseResult<?> result = operation.beforeOperation(bill, option, new AbstractFormPlugin(new PlainFormView(BILL, bill)));
            // The validator runs only when the before-hook passed or its tip was accepted.
            // Otherwise the before-hook's result is kept.
            result = passes(result, confirmed) ? operation.validator(bill) : result;
            if (!passes(result, confirmed)) {
                return result;
            }
        }
        // Reached only after every bill has passed. All bills are then handled in one service call
        // with an empty parameter map.
        BaseResult<?> result = service.operateIncomeProofBill(data, key, Collections.emptyMap());
        // The after hook receives an empty operation result; the service call's result is what run
        // returns.
        operation.afterOperation(new AfterDoOperationEventArgs(new OperationResult()));
        return result;
    }

    private static boolean passes(BaseResult<?> result, boolean confirmed) {
        // && binds tighter than ||, so a tip passes only when confirmed, while a success always
        // passes.
        return result.isSuccess() || confirmed && result.isTip();
    }

    private BaseResult<?> run(String key, DynamicObject... data) {
        return run(key, OperateOption.create(), false, data);
    }

    private BaseResult<?> onList(String key, DynamicObject... data) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (DynamicObject bill : data) {
            rows.add(new ListSelectedRow(bill.getPkValue()));
        }
        // No form plugin is given on the list path; the selected rows carry only primary keys.
        return service.decorator(key).beforeOperation(rows, OperateOption.create(), null);
    }

    /**
     * A null org becomes an all-organisations grant (allorg true); otherwise the grant covers that
     * org alone.
     */
    private static void grant(String app, String entity, String permItem, Long org) {
        save("perm_grant", "user", RequestContext.get().getCurrUserId(), "app", app, "entitynumber", entity,
            "permitem", permItem, "allorg", org == null, "org", org);
    }

    @Test
    void submitNeedsProcessDefinitionAndOnlyOnce() {
        // A bill with status A and no deal status, submitted before any process definition for the
        // bill entity exists.
        DynamicObject bill = bill("A", null, false);
        assertTrue(run("submit", bill).getMessage().contains("无可用审批流程"));
        // Any process definition for the bill entity is enough for submit to pass.
        save("wf_procdef", "entitynumber", BILL);
        assertTrue(run("submit", bill).isSuccess());
        assertEquals("B", stored(bill).getString("auditstatus"));
        // Submitting the same bill again fails once it is stored as submitted.
        assertFalse(run("submit", bill).isSuccess());
    }

    @Test
    void unsubmitEndsSharedCenterTasks() {
        // Both unsubmit keys, from the form and from mobile, must behave the same; each round uses
        // a fresh bill and task.
        for (String key : new String[]{"unsubmit", "unsubmitmob"}) {
            DynamicObject bill = bill("B", null, false);
            DynamicObject task = save("ssc_task", "billid", bill.getPkValue(), "entitynumber", BILL, "state", "processing");
            assertTrue(run(key, bill).isSuccess());
            assertEquals("A", stored(bill).getString("billstatus"));
            assertEquals("terminated", stored(task).getString("state"));
        }
    }

    @Test
    void abandonReportsFailingBillAndSavesOthers() {
        DynamicObject good = bill("B", "A", false);
        DynamicObject bad = bill("B", "A", false);
        // good has a running process and bad a suspended one, which is what makes bad's abandon
        // fail.
        DynamicObject running = save("wf_procinst", "businesskey", good.getString("id"), "state", "running");
        save("wf_procinst", "businesskey", bad.getString("id"), "state", "suspended");
        BaseResult<?> result = run("abandoned", good, bad);
        assertFalse(result.isSuccess());
        // The result's data maps failing bills by primary key, so only bad's key is present.
        assertEquals(Collections.singleton(bad.getPkValue()), ((Map<?, ?>) result.getData()).keySet());
        assertEquals("S", stored(good).getString("dealstatus"));
        assertEquals("A", stored(bad).getString("dealstatus"));
        assertEquals("abandoned", stored(running).getString("state"));
    }

    @Test
    void activityMessageConsentsUploadedBillAndMarksItChecked() {
        DynamicObject upload = bill("B", null, true);
        save("wf_procinst", "businesskey", upload.getString("id"), "state", "running");
        DynamicObject ins = save("hrcs_activityins", "taskstatus", "pending");
        // The message gives the bill id and the activity-instance id as JSON numbers. The last
        // argument is a callback the consumer may call with the message id.
        new IncomeBillActivityConsumer().onMessage("{\"bizBillId\":" + upload.getPkValue() + ",\"instanceId\":"
            + ins.getPkValue() + "}", "m1", false, id -> { });
        assertEquals("consented", stored(ins).getString("taskstatus"));
        assertEquals(upload.getPkValue(), stored(ins).getLong("bizbillid"));
        DynamicObject checked = stored(upload);
        assertTrue(checked.getBoolean("ischeck"));
        assertEquals("I", checked.getString("dealstatus"));
        assertEquals(ins.getPkValue(), checked.getLong("activityins.id"));

        DynamicObject plain = bill("B", null, false);
        // On a bill without an upload, begincheckapprove succeeds but leaves the deal status at A,
        // not I.
        assertTrue(run("begincheckapprove", plain).isSuccess());
        assertEquals("A", stored(plain).getString("dealstatus"));

        // an earlier bill's failed consent is not hidden by a later bill's success
        assertFalse(run("begincheckapprove", inProcess(bill("B", null, true), "consented"), inProcess(bill("B", null, true), "pending")).isSuccess());
    }

    /** The bill with a running process and an activity instance in the given state. */
    private static DynamicObject inProcess(DynamicObject bill, String taskStatus) {
        // The process is keyed by the bill id as a string, which is how the operations find it.
        save("wf_procinst", "businesskey", bill.getString("id"), "state", "running");
        bill.set("activityins", save("hrcs_activityins", "taskstatus", taskStatus).getPkValue());
        return bill;
    }

    @Test
    void checkApproveAndSaveIncomeInfoNeedDealStatusAOrB() {
        // Check approval is allowed from deal status A and refused from C.
        assertTrue(run("checkapprove", bill("B", "A", false)).isSuccess());
        assertTrue(run("checkapprove", bill("B", "C", false)).getMessage().contains("无法核定收入"));

        // Stored with deal status C and then set to A only in memory; the save is still refused.
        DynamicObject bill = bill("B", "C", false);
        bill.set("dealstatus", "A");
        assertTrue(run("saveincomeinfo", bill).getMessage().contains("无法保存"));
        DynamicObject open = bill("B", "A", false);
        // A bill in deal status A without a law entity is refused with the issuing-unit message
        // until one is set.
        assertTrue(run("saveincomeinfo", open).getMessage().contains("证明开具单位"));
        open.set("lawentity", 5L);
        assertTrue(run("saveincomeinfo", open).isSuccess());
        assertEquals("B", stored(open).getString("dealstatus"));
    }

    @Test
    void firmCommitAsksToConfirmThenConsentsActivity() {
        DynamicObject bill = bill("B", "B", false);
        DynamicObject ins = save("hrcs_activityins", "taskstatus", "pending");
        bill.set("activityins", ins.getPkValue());
        save("wf_procinst", "businesskey", bill.getString("id"), "state", "running");
        // Without confirmation, firm commit stops at a tip and changes nothing.
        assertTrue(run("firmcommit", bill).isTip());
        // Confirmed, it sets deal status C and writes the audit message on the linked activity
        // instance.
        assertTrue(run("firmcommit", OperateOption.create(), true, bill).isSuccess());
        assertEquals("C", stored(bill).getString("dealstatus"));
        assertEquals("已核定收入", stored(ins).getString("auditmsg"));

        DynamicObject refused = inProcess(bill("B", "B", false), "consented");
        // The first bill's activity is already consented, so the batch fails at it and its deal
        // status stays B.
        assertFalse(run("firmcommit", OperateOption.create(), true, refused, inProcess(bill("B", "B", false), "pending")).isSuccess());
        assertEquals("B", stored(refused).getString("dealstatus"));
    }

    @Test
    void receivedIsRefusedAndReceivedDealConfirmsUploadedBill() {
        // Neither operation is accepted for these statuses, and receiveddeal needs an uploaded
        // template.
        assertFalse(run("received", bill("C", "K", false)).isSuccess());
        assertFalse(run("receiveddeal", bill("C", "I", false)).isSuccess());
        DynamicObject upload = bill("C", "I", true);
        assertTrue(run("receiveddeal", upload).isSuccess());
        assertEquals("K", stored(upload).getString("dealstatus"));
    }

    @Test
    void viewFlowChartTakesOneRow() {
        DynamicObject bill = bill("B", null, false);
        // With one selected row, the result's data is a JSON object naming the bill entity and the
        // bill's id.
        JSONObject chart = (JSONObject) onList("viewflowchart", bill).getData();
        assertEquals(BILL, chart.get("datasource"));
        assertEquals(bill.getPkValue(), chart.get("id"));
        BaseResult<?> two = onList("viewflowchart", bill, bill("B", null, false));
        // Two selected rows give an error tip whose message includes the count 2.
        assertTrue(two.isErrorTip() && two.getMessage().contains("2"));
    }

    @Test
    void sharedCenterTakenBillIsRefusedOutsideTheCenter() {
        DynamicObject bill = bill("B", "B", false);
        save("ssc_task", "billid", bill.getPkValue(), "entitynumber", BILL, "state", "processing");
        // A bill held by a processing shared-centre task is refused, with a message that begins
        // with its bill number.
        assertTrue(run("checkapprove", bill).getMessage().startsWith(bill.getString("billno")));
        assertTrue(run("firmcommit", OperateOption.create(), true, bill).getMessage().startsWith(bill.getString("billno")));
        assertFalse(onList("firmcommit", bill).isSuccess());
        OperateOption center = OperateOption.create();
        // With the current app variable set to "hstc", the same check approval goes through.
        center.setVariableValue("currbizappid", "hstc");
        assertTrue(run("checkapprove", center, false, bill).isSuccess());
    }

    @Test
    void countsAndFiltersFollowGrants() {
        DynamicObject bill = bill("B", "A", false);
        bill("B", "B", false);
        List<String> dealA = Collections.singletonList("A");
        // Before any grant, the count is 0, the view permission fails with the quoted message, and
        // the filter finds no bill.
        assertEquals(0, service.getBillStatusNum(dealA));
        assertEquals("无“收入证明办理”的“查询”操作的功能权限。", service.hasViewPerm().getAllErrorInfo().get(0).getMessage());
        assertFalse(service.isExistIncomeProofBillByFilter(new QFilter("id", "=", bill.getPkValue())));
        grant("33EUPRZ1Q202", HANDLE, "47150e89000000ac", null);
        grant("2ZK3NJ2OQYKX", BILL, "47150e89000000ac", null);
        // The P1 grant covers org 9 only. getHavePermBillIds with P1 returns neither bill.
        grant("33EUPRZ1Q202", HANDLE, "P1", 9L);
        assertEquals(1, service.getBillStatusNum(dealA));
        assertTrue(service.hasViewPerm().isSuccess());
        assertTrue(service.isExistIncomeProofBillByFilter(new QFilter("id", "=", bill.getPkValue())));
        // Both bills are listed after the grants, whatever their deal status, while the status
        // count above covers deal status A only.
        assertEquals(2, service.getIncomeProofBillIdListByFilter().size());
        assertTrue(service.getHavePermBillIds(Collections.singletonList(bill.getLong("id")), "P1").isEmpty());
    }

    @Test
    void viewIssueLogNeedsPermissionAndIssuedBills() {
        // issued is saved with a print count of 1 and no statuses; fresh has none printed.
        DynamicObject issued = save(BILL, "billno", "SR-1", "printnum", 1);
        DynamicObject fresh = bill("C", "I", false);
        assertTrue(onList("viewissuelog", issued).getMessage().contains("没有"));
        grant("33EUPRZ1Q202", HANDLE, "47150e89000000ac", null);
        grant("33EUPRZ1Q202", HANDLE, "36=VMN4/QZT8", null);
        // After the grants, fresh still fails on its own: it has not been issued.
        assertFalse(onList("viewissuelog", fresh).isSuccess());
        save("hcss_issueprooflog", "incomeproofbill", issued.getPkValue());
        save("hcss_issueprooflog", "incomeproofbill", fresh.getPkValue());
        // Both bills are selected and both have a log, yet the filter matches one log row.
        QFilter filter = (QFilter) onList("viewissuelog", issued, fresh).getData();
        assertEquals(1, new SWCDataServiceHelper("hcss_issueprooflog").count(new QFilter[]{filter}));
    }
}
