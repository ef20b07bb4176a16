/*
 * Tests the income-proof bill save flow and its button visibility rules against the in-memory
 * Store. The save helper mirrors the order the operation expects: beforeOperation with a form
 * plugin over a plain view, then validator, then operateIncomeProofBill. Each step runs only if
 * the one before it succeeded, and the first failing result is returned unchanged. Store is reset
 * before every test, so records saved in one test never reach another.
 */
package kd.swc.hcss.business.web.income.billop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.stub.form.PlainFormView;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.TestData;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class SaveAndStatusOperationTest {

    /**
     * The service comes from DomainFactory, and bills reads and writes the bill entity directly,
     * so each test can check what save actually stored.
     */
    private final IncomeProofBillService service = DomainFactory.getInstance(IncomeProofBillService.class);
    private final SWCDataServiceHelper bills = new SWCDataServiceHelper("hcss_incomeproofbill");

    @BeforeEach
    void setUp() {
        // Without this reset, bills and print templates saved by an earlier test would stay in the
        // Store.
        Store.reset();
    }

    /**
     * Builds an unsaved draft bill with status "A"; passing null leaves the print template empty,
     * which is the case save must refuse.
     */
    private DynamicObject newBill(Long printTplId) {
        DynamicObject bill = bills.generateEmptyDynamicObject();
        bill.set("billno", "SR-1");
        bill.set("billstatus", "A");
        bill.set("printtpl", printTplId);
        bill.set("issuetype", "1");
        return bill;
    }

    private BaseResult<?> save(DynamicObject bill) {
        BaseOperation operation = service.decorator("save");
        // The form plugin wraps a view over this same bill, so beforeOperation sees the values the
        // test set.
        BaseResult<?> result = operation.beforeOperation(bill, OperateOption.create(),
            new AbstractFormPlugin(new PlainFormView("hcss_incomeproofbill", bill)));
        if (result.isSuccess()) {
            result = operation.validator(bill);
        }
        return result.isSuccess()
            ? service.operateIncomeProofBill(new DynamicObject[]{bill}, "save", Collections.emptyMap()) : result;
    }

    @Test
    void saveStoresDraftAndChecksStatusAndPrintTemplate() {
        // A print template record must exist before it is referenced, so that printtpl.id can be
        // read back from the stored bill.
        long printTpl = TestData.save("bos_printmeta").getLong("id");
        DynamicObject bill = newBill(printTpl);
        BaseResult<?> saved = save(bill);
        assertTrue(saved.isSuccess(), saved.getMessage());
        // The bill is read back from the Store instead of being trusted in memory, which proves
        // that save persisted it.
        DynamicObject stored = bills.queryOne(bill.getPkValue());
        assertEquals("A", stored.getString("billstatus"));
        assertEquals("A", stored.getString("auditstatus"));
        assertEquals(printTpl, stored.getLong("printtpl.id"));

        BaseResult<?> noTemplate = save(newBill(null));
        assertFalse(noTemplate.isSuccess());
        // The refusal message must name the print template.
        assertTrue(noTemplate.getMessage().contains("打印模板"), noTemplate.getMessage());

        // Once the stored status is moved off "A" to "B", saving the same bill again must be
        // refused.
        stored.set("billstatus", "B");
        bills.save(new DynamicObject[]{stored});
        assertFalse(save(bill).isSuccess());
    }

    @Test
    void buttonsFollowDealStatusAndSignState() {
        // With the state K, false, 0, issued and claimed are shown, save is not, and resign is
        // hidden; with I, true, nothing is shown.
        Map<String, List<String>> buttons = service.showHideButtons(new String[]{"K", "false", "0"});
        assertTrue(buttons.get("showButtons").containsAll(Arrays.asList("issued", "claimed")));
        assertFalse(buttons.get("showButtons").contains("save"));
        assertTrue(buttons.get("hideButtons").contains("resign"));
        assertTrue(service.showHideButtons(new String[]{"I", "true"}).get("showButtons").isEmpty());
    }
}
