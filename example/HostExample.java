/*
 * Drives one income proof bill through its life on an in-memory store and prints what each step
 * leaves behind. main resets the store and seeds the records the bill refers to: user, receive
 * way, person, template, print template, currency, salary row and two revenue fields. It then runs
 * save, autocal, submit, the activity message, audit and issued in that order, reading the stored
 * bill after each step. run mimics the operation pipeline with the shared BILL_SERVICE, and save
 * writes one record from field/value pairs. Referenced records must exist before the bill, and
 * base pay must exist before the yearly field whose expression names its id.
 */
import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.stub.form.PlainFormView;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.mq.IncomeBillActivityConsumer;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Plays the host platform: seeds the current user, a template, a person and a bill through the
 * stand-in, and runs the bill's operations as the platform's operation pipeline would.
 */
public class HostExample {

    /**
     * One service instance is used both to pick an operation (decorator) and to carry it out
     * (operateIncomeProofBill), so both work on the same service.
     */
    private static final IncomeProofBillService BILL_SERVICE = DomainFactory.getInstance(IncomeProofBillService.class);

    public static void main(String[] args) {
        // Clears every entity first, so ids and records from an earlier run cannot reach the
        // queries below.
        Store.reset();
        // Gives the request context's current user a stored record, which the issue logs read at
        // the end refer to as creator.
        save("bos_user", "id", RequestContext.get().getCurrUserId(), "name", RequestContext.get().getUserName());

        // The id is set explicitly to RECEIVEWAY_SITE, the default receive way; enable "1" and
        // status "C" match HcssCommon's enabled and audited filters.
        DynamicObject site = save("hcss_receiveway", "id", IncomeProofCommon.RECEIVEWAY_SITE, "enable", "1", "status", "C");
        DynamicObject person = save("hrpi_person", "name", "Li Lei");
        // The issue types are comma-delimited; the bill's issuetype "0" below is one of them.
        DynamicObject template = save("hcss_incomeproofscheme", "issuetype", ",0,1,", "enable", "1", "status", "C");
        // A print template with text controls, two of them bound to revenue fields.
        DynamicObject printTpl = new SWCDataServiceHelper("bos_printmeta").generateEmptyDynamicObject();
        printTpl.set("name", "Income proof");
        // Each row is text, bindfield and datasource; the two rows with the salaryfields source
        // bind basepay and yearpay, the numbers of the revenue fields saved below.
        for (String[] control : new String[][]{{"Bill no.: ", "billno", null}, {"Person: ", "person.name", null},
            {null, "basepay", "salaryfields"}, {null, "yearpay", "salaryfields"}}) {
            DynamicObject row = printTpl.getDynamicObjectCollection("controls").addNew();
            row.set("text", control[0]);
            row.set("bindfield", control[1]);
            row.set("datasource", control[2]);
        }
        new SWCDataServiceHelper("bos_printmeta").save(new DynamicObject[]{printTpl});
        Object cny = save("bd_currency", "number", "CNY", "name", "Yuan", "sign", "¥", "amtprecision", 2).getPkValue();
        Object item = save("hsbs_standarditem", "number", "BASE").getPkValue();
        // The salary row's employee 7001 is the one the bill names, so the standard item's
        // 8000.505 is what base pay draws on.
        save("hcdm_decidesalary", "employee", 7001L, "standarditem", item, "amount", new BigDecimal("8000.505"),
            "currency", cny);
        // Value source "2" selects StandardCalStrategy, and "3" below selects
        // ExpressionCalStrategy.
        Object basePay = save("hcss_revenuefield", "number", "basepay", "name", "Base pay", "enable", "1", "status", "C",
            "valuesource", "2", "standarditem", item).getPkValue();
        // The bracketed item is base pay's id, so yearly pay is 8000.505 × 12 = 96006.06 before
        // rounding; dataround 1010 is DataRoundEnum's half-up rule.
        save("hcss_revenuefield", "number", "yearpay", "name", "Yearly pay", "enable", "1", "status", "C",
            "valuesource", "3", "valueexp", "[" + basePay + "]*12", "currency", cny, "dataround", 1010L);

        DynamicObject bill = new SWCDataServiceHelper("hcss_incomeproofbill").generateEmptyDynamicObject();
        bill.set("billno", "SR-0001");
        // "A" is draft.
        bill.set("billstatus", "A");
        bill.set("person", person.getPkValue());
        bill.set("incometpl", template.getPkValue());
        bill.set("printtpl", printTpl.getPkValue());
        bill.set("employee", 7001L);
        bill.set("issuetype", "0");
        bill.set("receiveway", site.getPkValue());

        BaseResult<?> result = run(bill, "save");
        System.out.println("save: success=" + result.isSuccess() + " " + statuses(bill));

        // The revenue fields bound in the print template, calculated from the employee's salary rows.
        result = run(bill, "autocal");
        System.out.println("autocal: success=" + result.isSuccess());
        // Reads the stored bill, so the rows shown are what autocal saved, not what the local
        // object holds.
        for (DynamicObject row : new SWCDataServiceHelper("hcss_incomeproofbill").queryOne(bill.getPkValue())
            .getDynamicObjectCollection("entryentity")) {
            System.out.println("income entry: " + row.getString("revenuefield.name") + " = " + row.getString("calvalue"));
        }

        // Submit (the entity has a workflow process), then the approval's activity node sends its message.
        save("wf_procdef", "entitynumber", "hcss_incomeproofbill", "name", "Income proof approval");
        result = run(bill, "submit");
        System.out.println("submit: success=" + result.isSuccess() + " " + statuses(bill));
        // The process instance is keyed by the bill id as a string.
        save("wf_procinst", "businesskey", bill.getString("id"), "entitynumber", "hcss_incomeproofbill", "state", "running");
        DynamicObject activity = save("hrcs_activityins", "taskstatus", "pending");
        // The ids are numeric, so they go into the JSON unquoted; the last argument is a callback
        // that does nothing.
        new IncomeBillActivityConsumer().onMessage("{\"bizBillId\":" + bill.getPkValue() + ",\"instanceId\":"
            + activity.getPkValue() + "}", "msg-1", false, messageId -> { });
        // Replaces the local bill with the stored one, so audit and issued start from what the
        // message handler saved.
        bill = new SWCDataServiceHelper("hcss_incomeproofbill").queryOne(bill.getPkValue());
        System.out.println("activity message: " + statuses(bill) + " ischeck=" + bill.getBoolean("ischeck"));

        // Approve, then print on paper (issued): an issue log, and one plain file rendered from the text controls.
        result = run(bill, "audit");
        System.out.println("audit: success=" + result.isSuccess() + " " + statuses(bill));
        result = run(bill, "issued");
        System.out.println("issued: success=" + result.isSuccess() + " " + statuses(bill));
        OperationResult issued = new OperationResult();
        // Builds the result the pipeline would hand to afterOperation: the bill as the one
        // successful id.
        issued.getSuccessPkIds().add(bill.getPkValue());
        Map<String, List<Object>> printBillMap =
            (Map<String, List<Object>>) BILL_SERVICE.decorator("issued").afterOperation(issued).getData();
        String taskId = BILL_SERVICE.getPreviewIncomeProofBillPdfTaskId();
        for (PrtTaskResult.Attach attach : BILL_SERVICE.getPreviewIncomeProofBillPdfAttachList(taskId, printBillMap, "example")) {
            // Each attachment id is parsed to a Long to find its print result row, whose file path
            // is relative to the file service root.
            String path = new SWCDataServiceHelper("svc_printresult").queryOne(Long.valueOf(attach.getAttachId()))
                .getString("filepath");
            System.out.println("printed: " + FileServiceFactory.getRoot().resolve(path));
        }
        for (DynamicObject log : new SWCDataServiceHelper("hcss_issueprooflog").query("",
            new QFilter("incomeproofbill", "=", bill.getPkValue()).toArray(), "issuenum asc")) {
            System.out.println("issue log: issue " + log.getInt("issuenum") + " by user " + log.getLong("creator.id"));
        }
    }

    /** beforeOperation, validator and operateIncomeProofBill, as the operation pipeline calls them. */
    static BaseResult<?> run(DynamicObject bill, String key) {
        // The operation object chosen by the key supplies the checks; the service call below
        // carries out the operation itself.
        BaseOperation operation = BILL_SERVICE.decorator(key);
        // A form view over the bill's own entity name, standing in for the page the operation
        // would run from.
        AbstractFormPlugin plugin = new AbstractFormPlugin(new PlainFormView(bill.getDataEntityType().getName(), bill));
        BaseResult<?> result = operation.beforeOperation(bill, OperateOption.create(), plugin);
        if (result.isSuccess()) {
            // The validator runs only when beforeOperation succeeded.
            result = operation.validator(bill);
        }
        // A tip, error tip or form result is not a success, so it stops here and is returned as it
        // is.
        return result.isSuccess()
            ? BILL_SERVICE.operateIncomeProofBill(new DynamicObject[]{bill}, key, Collections.emptyMap()) : result;
    }

    static String statuses(DynamicObject bill) {
        // Reads from the store, so the statuses are those the last operation saved.
        DynamicObject stored = new SWCDataServiceHelper("hcss_incomeproofbill").queryOne(bill.getPkValue());
        return "billstatus=" + stored.getString("billstatus") + " auditstatus=" + stored.getString("auditstatus")
            + " dealstatus=" + stored.getString("dealstatus");
    }

    static DynamicObject save(String entity, Object... fieldValues) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entity);
        DynamicObject data = helper.generateEmptyDynamicObject();
        // Takes the arguments as name/value pairs: an odd count throws
        // ArrayIndexOutOfBoundsException, and a name that is not a String throws
        // ClassCastException.
        for (int i = 0; i < fieldValues.length; i += 2) {
            data.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        // After saving, the record holds its primary key, which the callers read with getPkValue.
        helper.save(new DynamicObject[]{data});
        return data;
    }
}
