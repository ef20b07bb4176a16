/*
 * Drives the income-proof bill's field-control graphs the way the bill form does, checking both
 * the values written back to the bill and the visible, enabled and required state returned per
 * field. The class implements IncomeProofCommon to use its receive-way id constants. Each test
 * builds a template and a bill for person Anna through bill(). It then either changes one field
 * through a form model and walks the graph from that field (change), or walks the graph from a
 * start field as on opening (open). The service fills a map keyed by field name, which the tests
 * read back.
 */
package kd.swc.hcss.business.web.income.billfieldrule;

import static kd.swc.hcss.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.graph.MutableGraph;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.form.PlainFormView;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.model.income.IncomeBillControlDTO;
import kd.swc.hcss.business.model.income.IncomeBillIssueTypeDTO;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BillFieldRuleTest implements IncomeProofCommon {

    /**
     * One service instance serves both graphs: getFieldControlGraph for the bill fields and
     * getDealFieldControlGraph for the handling fields.
     */
    private final IncomeProofBillService service = DomainFactory.getInstance(IncomeProofBillService.class);
    private long reason;
    private long printTpl;
    private long econTpl;

    @BeforeEach
    void seed() {
        Store.reset();
        reason = save("hcss_appliyreason", "name", "Visa").getLong("id");
        printTpl = save("bos_printmeta", "number", "P1").getLong("id");
        econTpl = save("hrcs_econtracttpl", "number", "E1").getLong("id");
        // The site and mail receive ways are saved under the constant ids, so templates and bills
        // can refer to them directly.
        save("hcss_receiveway", "id", RECEIVEWAY_SITE, "number", "site");
        save("hcss_receiveway", "id", RECEIVEWAY_MAIL, "number", "mail");
    }

    /** A bill of a template with one reason entry (print and signature template) and receive ways mail, site. */
    private DynamicObject bill(String issueType, boolean upload) {
        DynamicObject tpl = BusinessDataServiceHelper.newDynamicObject("hcss_incomeproofscheme");
        // issueType is comma-wrapped, like ",0,1,", and lists the issue types the template allows.
        tpl.set("issuetype", issueType);
        tpl.set("isuploadtpl", upload);
        DynamicObject entry = tpl.getDynamicObjectCollection("entryentity").addNew();
        entry.set("printtpl", printTpl);
        entry.set("econtpl", econTpl);
        entry.set("tpldesc", "bring your badge");
        entry.getDynamicObjectCollection("mulreasonentry").addNew().set("fbasedataid", reason);
        tpl.getDynamicObjectCollection("receivewayentry").addNew().set("receiveway", RECEIVEWAY_MAIL);
        tpl.getDynamicObjectCollection("receivewayentry").addNew().set("receiveway", RECEIVEWAY_SITE);
        new SWCDataServiceHelper("hcss_incomeproofscheme").save(new DynamicObject[]{tpl});
        long person = save("hrpi_person", "name", "Anna").getLong("id");
        long contact = save("hrpi_percontact", "person", person, "phone", "555-1").getLong("id");
        // The bill starts with no reason, print template or issue type. Those values are what the
        // graph walks fill in.
        long bill = save("hcss_incomeproofbill", "person", person, "percontact", contact, "incometpl", tpl.getLong("id"),
                "isuploadtpl", Boolean.FALSE, "dealstatus", "A").getLong("id");
        return new SWCDataServiceHelper("hcss_incomeproofbill").queryOne(bill);
    }

    /**
     * Finds the node by field key and fails with NoSuchElementException if the graph has no such
     * field.
     */
    private static IncomeBillControlDTO node(MutableGraph<IncomeBillControlDTO> graph, String key) {
        return graph.nodes().stream().filter(n -> key.equals(n.getFieldKey())).findFirst().get();
    }

    /** As the bill form does when a field changes: the model takes the value, then the graph is walked from it. */
    private Map<String, IncomeBillControlDTO> change(DynamicObject bill, String key, Object value) {
        IDataModel model = new PlainFormView("hcss_incomeproofbill", bill).getModel();
        model.setValue(key, value);
        MutableGraph<IncomeBillControlDTO> graph = service.getFieldControlGraph();
        IncomeBillControlDTO changed = node(graph, key);
        // The node takes the value as stored by the model rather than the raw argument, so the
        // walk sees what the form would see.
        changed.setValue(model.getDataEntity().get(key));
        Map<String, IncomeBillControlDTO> result = new HashMap<>();
        service.fieldPropertyChanged(changed, model.getDataEntity(), graph, result);
        // the form also applies the changed field's own state
        result.putIfAbsent(key, changed);
        return result;
    }

    /** As the bill form does when it opens: the graph is walked from its start field. */
    private Map<String, IncomeBillControlDTO> open(DynamicObject bill, MutableGraph<IncomeBillControlDTO> graph, String start) {
        Map<String, IncomeBillControlDTO> result = new HashMap<>();
        // The walk starts at the given node with no changed value set, and reads the bill's
        // current values.
        service.fieldInitData(node(graph, start), bill, graph, result);
        return result;
    }

    @Test
    void reasonFillsTemplatesIssueTypeAndMailRecipient() {
        // This template allows both issue types (",0,1,") and permits uploads.
        DynamicObject bill = bill(",0,1,", true);
        Map<String, IncomeBillControlDTO> result = change(bill, "applyreason", reason);
        assertEquals(printTpl, bill.getLong("printtpl.id"));
        assertEquals(econTpl, bill.getLong("econtpl.id"));
        // With both types allowed, paper ("0") is chosen and the issue-type field stays enabled
        // for the user to change.
        assertEquals("0", bill.getString("issuetype"));
        assertTrue(result.get("issuetype").getEnable());
        // The tips label shows the matched template entry's description.
        assertEquals("bring your badge", result.get("labeltips").getValue());
        // the template's first receive way is mail: recipient and phone come from the person
        assertEquals(RECEIVEWAY_MAIL, bill.getLong("receiveway.id"));
        assertEquals("Anna", result.get("recipient").getValue());
        assertEquals("555-1", result.get("recipientphone").getValue());
        assertTrue(result.get("mailinginfo").getVisible());

        // mobile issue types: paper selected, electronic shown
        List<IncomeBillIssueTypeDTO> types = service.getIncomeBillMobileIssueType(result.get("issuetype"));
        // The first mobile entry is paper (labelpage) and is selected, because the bill's issue
        // type is "0".
        assertEquals("labelpage", types.get(0).getIssueType());
        assertTrue(types.get(0).getSelect());
        assertTrue(types.get(1).getShow());

        // Switching to the site receive way hides the recipient field.
        assertFalse(change(bill, "receiveway", RECEIVEWAY_SITE).get("recipient").getVisible());
        // a cleared receive way on a paper bill stays shown and required
        IncomeBillControlDTO cleared = change(bill, "receiveway", null).get("receiveway");
        assertTrue(cleared.getVisible() && cleared.getMust());
    }

    @Test
    void reasonWithoutIncomeTemplateHidesUpload() {
        DynamicObject bill = bill(",0,", true);
        // The bill has no income template, though one was saved.
        bill.set("incometpl", null);
        Map<String, IncomeBillControlDTO> result = change(bill, "applyreason", reason);
        // Without an income template the upload switch is hidden, while the print template becomes
        // required.
        assertFalse(result.get("isuploadtpl").getVisible());
        assertTrue(result.get("printtpl").getMust());
    }

    @Test
    void uploadClearsAndHidesPrintTemplateAndForcesPaper() {
        DynamicObject bill = bill(",1,", true);
        change(bill, "applyreason", reason);
        // A template with only type "1" forces the electronic issue type.
        assertEquals("1", bill.getString("issuetype"));
        Map<String, IncomeBillControlDTO> result = change(bill, "isuploadtpl", Boolean.TRUE);
        // Turning upload on clears the print template from the bill and hides the field.
        assertNull(bill.get("printtpl"));
        assertFalse(result.get("printtpl").getVisible());
        // Upload moves the bill to paper ("0"), even though the template allows only "1", and
        // locks the issue type.
        assertEquals("0", bill.getString("issuetype"));
        assertFalse(result.get("issuetype").getEnable());
        assertTrue(result.get("attachmentpanel").getVisible());
    }

    @Test
    void electronicOnlyTemplateOnOpen() {
        // An electronic-only template that does not allow uploads; the bill's own values are set
        // directly, as on a stored bill.
        DynamicObject bill = bill(",1,", false);
        bill.set("applyreason", reason);
        bill.set("printtpl", printTpl);
        bill.set("econtpl", econTpl);
        // Opening walks from applyreason without changing it, and the result must match the
        // electronic-only rules.
        Map<String, IncomeBillControlDTO> result = open(bill, service.getFieldControlGraph(), "applyreason");
        assertEquals("1", bill.getString("issuetype"));
        assertFalse(result.get("issuetype").getEnable());
        assertFalse(result.get("isuploadtpl").getVisible());
        // With electronic issue there is no delivery, so the receive way is hidden.
        assertFalse(result.get("receiveway").getVisible());
        // The second mobile issue-type entry is hidden for an electronic-only template.
        assertFalse(service.getIncomeBillMobileIssueType(result.get("issuetype")).get(1).getShow());
    }

    @Test
    void lawEntityEditableOnlyInDealStatusA() {
        DynamicObject bill = bill(",1,", false);
        // The handling graph is walked once per deal status on the same bill.
        bill.set("issuetype", "1");
        for (String status : new String[]{"A", "B"}) {
            bill.set("dealstatus", status);
            // The law entity is required in every deal status but editable only in A.
            IncomeBillControlDTO law = open(bill, service.getDealFieldControlGraph(), "lawentity").get("lawentity");
            assertEquals("A".equals(status), law.getEnable());
            assertTrue(law.getMust());
        }
    }
}
