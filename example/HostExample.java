import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.stub.form.PlainFormView;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * Plays the host platform: sets the current user, seeds a template, a person and a bill through the
 * stand-in, and runs the bill's operations as the platform's operation pipeline would.
 */
public class HostExample {

    private static final IncomeProofBillService BILL_SERVICE = DomainFactory.getInstance(IncomeProofBillService.class);

    public static void main(String[] args) {
        Store.reset();
        RequestContext.get().setCurrUserId(1L);
        RequestContext.get().setUserName("admin");

        DynamicObject site = save("hcss_receiveway", "id", IncomeProofCommon.RECEIVEWAY_SITE, "number", "site",
            "name", "On site", "enable", "1", "status", "C");
        DynamicObject person = save("hrpi_person", "number", "P001", "name", "Li Lei");
        DynamicObject template = save("hcss_incomeproofscheme", "number", "TPL01", "name", "Income proof",
            "issuetype", ",0,1,", "enable", "1", "status", "C");
        DynamicObject bill = new SWCDataServiceHelper("hcss_incomeproofbill").generateEmptyDynamicObject();
        bill.set("billno", "SR-0001");
        bill.set("billstatus", "A");
        bill.set("person", person.getPkValue());
        bill.set("incometpl", template.getPkValue());
        bill.set("printtpl", 9001L);
        bill.set("issuetype", "0");
        bill.set("receiveway", site.getPkValue());

        BaseResult<?> result = run(bill, "save");
        System.out.println("save: success=" + result.isSuccess() + " " + statuses(bill));
    }

    /** beforeOperation, validator and operateIncomeProofBill, as the operation pipeline calls them. */
    static BaseResult<?> run(DynamicObject bill, String key) {
        BaseOperation operation = BILL_SERVICE.decorator(key);
        AbstractFormPlugin plugin = new AbstractFormPlugin(new PlainFormView(bill.getDataEntityType().getName(), bill));
        BaseResult<?> result = operation.beforeOperation(bill, OperateOption.create(), plugin);
        if (result.isSuccess()) {
            result = operation.validator(bill);
        }
        return result.isSuccess()
            ? BILL_SERVICE.operateIncomeProofBill(new DynamicObject[]{bill}, key, Collections.emptyMap()) : result;
    }

    static String statuses(DynamicObject bill) {
        DynamicObject stored = new SWCDataServiceHelper("hcss_incomeproofbill").queryOne(bill.getPkValue());
        return "billstatus=" + stored.getString("billstatus") + " auditstatus=" + stored.getString("auditstatus")
            + " dealstatus=" + stored.getString("dealstatus");
    }

    static DynamicObject save(String entity, Object... fieldValues) {
        SWCDataServiceHelper helper = new SWCDataServiceHelper(entity);
        DynamicObject data = helper.generateEmptyDynamicObject();
        for (int i = 0; i < fieldValues.length; i += 2) {
            data.set((String) fieldValues[i], fieldValues[i + 1]);
        }
        helper.save(new DynamicObject[]{data});
        return data;
    }
}
