/*
 * Drives IncomeProofBillService and its per-operation BaseOperation decorators over
 * hcss_incomeproofhandle bills in the stub store: issuing and printing, previews, claim notices,
 * uploaded templates, re-signing and auto-signing electronic contracts, number recycling and
 * platform operations. setUp resets the store, saves two print templates whose one control prints
 * "No.: " followed by the bill number, and a seal for law entity 501. Helpers create bills in
 * status C with a chosen deal status and issue type, and load re-reads every bill from the store
 * so assertions see persisted state rather than the objects passed in.
 */
package kd.swc.hcss.business.service.income;

import static kd.swc.hcss.business.TestData.save;
import static kd.swc.hcss.business.TestData.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.form.PlainFormView;
import kd.bos.stub.store.Store;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.handle.DataHandleFactory;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.helper.FileHelper;
import kd.swc.hcss.business.web.income.billop.BaseOperation;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class IncomeProofPrintSignTest {

    private static final String BILL = "hcss_incomeproofhandle";
    /**
     * The only law entity given a seal in setUp; bills under 502 find none and fail to sign.
     */
    private static final long SEALED = 501L;
    private final IncomeProofBillService service = DomainFactory.getInstance(IncomeProofBillService.class);
    private Object tplA;
    private Object tplB;

    @BeforeEach
    void setUp() {
        Store.reset();
        tplA = printTpl("Proof A");
        tplB = printTpl("Proof B");
        save("hrcs_lawentityseal", "lawentity", SEALED, "name", "Seal 501");
    }

    @Test
    void issuedPrintsLogsAndGroupsBillsByTemplate() throws Exception {
        // SR-1 and SR-3 use template A in deal status I, SR-2 uses template B in status K, and all
        // have issue type 0.
        Object[] ids = {bill("SR-1", tplA, "I", "0"), bill("SR-2", tplB, "K", "0"), bill("SR-3", tplA, "I", "0")};
        BaseOperation op = service.decorator("issued");
        assertTrue(Arrays.stream(ids).allMatch(id -> op.validator(load(id)[0]).isSuccess()));
        service.operateIncomeProofBill(load(ids), "issued", Map.of());
        // SR-1 is issued a second time, so the next line expects deal status K with print count 2
        // and its logs carry issue numbers 1 and 2.
        service.operateIncomeProofBill(load(ids[0]), "issued", Map.of());
        assertEquals("K2", load(ids[0])[0].getString("dealstatus") + load(ids[0])[0].getInt("printnum"));
        assertEquals(List.of(1, 2), Arrays.stream(new SWCDataServiceHelper("hcss_issueprooflog").query("",
                new QFilter("incomeproofbill", "=", ids[0]).toArray(), "issuenum asc")).map(l -> l.getInt("issuenum")).toList());
        OperationResult done = new OperationResult();
        done.getSuccessPkIds().addAll(List.of(ids));
        // afterOperation groups the successful ids by print template id as a string, keeping their
        // order, so template A maps to SR-1 then SR-3.
        Map<String, List<Object>> byTpl = (Map<String, List<Object>>) op.afterOperation(done).getData();
        assertEquals(Map.of(tplA.toString(), List.of(ids[0], ids[2]), tplB.toString(), List.of(ids[1])), byTpl);
        List<PrtTaskResult.Attach> files = service.getPreviewIncomeProofBillPdfAttachList(service.getPreviewIncomeProofBillPdfTaskId(), byTpl, "p");
        String text = read(files.get(0).getAttachId()) + read(files.get(1).getAttachId());
        // Bills sharing a template land in one file, each after a header of template name and bill
        // id, so SR-3 follows SR-1 directly and SR-2 is in the other file.
        assertTrue(text.contains("No.: SR-1\n== Proof A / " + ids[2] + " ==\nNo.: SR-3") && text.contains("No.: SR-2"), text);
        // rules: electronic and not-yet-issuable bills are not printed; a deleted template is refused
        assertFalse(op.validator(load(bill("SR-4", tplA, "I", "1"))[0]).isSuccess());
        // A bill in status C cannot be issued yet, just as SR-4 with issue type 1 is refused
        // above.
        assertFalse(op.validator(load(bill("SR-5", tplA, "C", "0"))[0]).isSuccess());
        Object deleted = printTpl("Deleted");
        new SWCDataServiceHelper("bos_printmeta").deleteByFilter(new QFilter("id", "=", deleted).toArray());
        Object gone = bill("SR-6", deleted, "I", "0");
        assertEquals("打印模板已被删除，请联系系统管理员。", op.validator(load(gone)[0]).getMessage());
        // The success list is cut down to the bill whose template was deleted, and grouping it
        // then fails.
        done.getSuccessPkIds().set(0, gone);
        done.getSuccessPkIds().subList(1, 3).clear();
        assertFalse(op.afterOperation(done).isSuccess());
    }

    @Test
    void previewRendersTheTemplateForABillOrBlank() throws Exception {
        Object id = bill("SR-7", tplA, "I", "0");
        // The URL points at the print download service; the 9 characters of attachId= are skipped
        // to reach the attachment id.
        String url = service.previewIncomeProofBillPdf((Long) id, tplA.toString());
        assertTrue(url.startsWith("http://localhost:8080/api/print/download.do?taskId="), url);
        assertEquals("== Proof A / " + id + " ==\nNo.: SR-7\n", read(url.substring(url.indexOf("attachId=") + 9)));
        String blank = (String) service.getPreviewPrintTpl(tplB.toString(), "Proof B").get("previewUrl");
        // A blank preview renders template B with bill id 0 and an empty bill number.
        assertEquals("== Proof B / 0 ==\nNo.: \n", read(blank.substring(blank.indexOf("attachId=") + 9)));
    }

    @Test
    void claimedNotifiesEachCreatorOnce() {
        Object msgTpl = save("hcss_msgtpl", "msgchannel", "email", "msgscene", "issued").getPkValue();
        Object scheme = save("hcss_incomeproofscheme", "msgtpl", msgTpl).getPkValue();
        Object[] ids = {bill("SR-8", tplA, "K", "0"), bill("SR-9", tplA, "K", "0"), bill("SR-10", tplA, "K", "0")};
        for (int i = 0; i < 3; i++) {
            save("bos_user", "id", 11L + i);
            // SR-8 and SR-9 get creators 11 and 12, while SR-10 has no creator.
            update(BILL, ids[i], "incometpl", scheme, "creator", i < 2 ? 11L + i : null);
        }
        BaseOperation op = service.decorator("claimed");
        // Claiming is refused for a bill still in status I, unlike the three bills in status K.
        assertFalse(op.validator(load(bill("SR-11", tplA, "I", "0"))[0]).isSuccess());
        assertTrue(op.beforeOperation(load(ids[0])[0], OperateOption.create(), plugin(load(ids[0])[0])).isSuccess());
        service.operateIncomeProofBill(load(ids), "claimed", Map.of());
        DynamicObject[] msgs = new SWCDataServiceHelper("msg_message").query("", new QFilter[0], "id asc");
        // One message per creator, in bill order; the bill without a creator produces none.
        assertEquals(List.of(",11,", ",12,"), Arrays.stream(msgs).map(m -> m.getString("userids")).toList());
        // The message takes channel and scene from the scheme's message template and points at the
        // bill it was sent for.
        assertEquals("email/issued/" + ids[1], msgs[1].getString("notifytype") + "/" + msgs[1].getString("tplscene") + "/" + msgs[1].getLong("bizdataid"));
    }

    @Test
    void uploadedTemplateRequiredOnSaveAndDownloaded() {
        DynamicObject bill = save("hcss_incomeproofbill", "billstatus", "A", "isuploadtpl", true, "datasource", "1");
        BaseOperation save = service.decorator("save");
        AbstractFormPlugin plugin = new AbstractFormPlugin(new PlainFormView("hcss_incomeproofbill", bill));
        // A bill marked as using an uploaded template is refused on save until an attachment
        // exists in attachmentpanel.
        assertEquals("请填写“自定义模板”。", save.beforeOperation(bill, OperateOption.create(), plugin).getMessage());
        String path = FileHelper.getUploadFileRelativePatch("mine.docx");
        String url = FileHelper.uploadFileGetUrl(new ByteArrayInputStream(new byte[6]), "mine.docx", path);
        FileHelper.uploadAttachemnts("hcss_incomeproofbill", "attachmentpanel", bill.getPkValue(), List.of(
                FileHelper.getUploadAttachemntParam("hcss_incomeproofbill", "attachmentpanel", "mine.docx", url, 6, bill.getPkValue())));
        // After the six-byte file is uploaded and attached, the same save check passes.
        assertTrue(save.beforeOperation(bill, OperateOption.create(), plugin).isSuccess());
        BaseOperation down = service.decorator("downcustomatt");
        // Downloading is refused for a bill with no uploaded template.
        assertFalse(down.validator(load(bill("SR-12", tplA, "I", "0"))[0]).isSuccess());
        OperationResult done = new OperationResult();
        done.getSuccessPkIds().add(bill.getPkValue());
        // afterOperation returns the uploaded file URLs of the successful bills, and the file
        // behind the URL is expected to exist under the file service root.
        assertEquals(List.of(url), down.afterOperation(new AfterDoOperationEventArgs(done)).getData());
        assertTrue(Files.exists(FileServiceFactory.getRoot().resolve(url)));
        assertTrue(service.getDealAttachmentData((Long) bill.getPkValue()).isEmpty());
    }

    @Test
    void resignOpensTheDialogThenClaimsAndSigns() throws Exception {
        Object ok = signBill("SR-13", "I", SEALED);
        // SR-14 is in deal status F and under law entity 502, which has no seal.
        Object bad = signBill("SR-14", "F", 502L);
        BaseOperation op = service.decorator("resign");
        AbstractFormPlugin plugin = plugin(load(ok)[0]);
        // For one bill the returned dialog parameter carries its law entity and a list holding its
        // id.
        FormShowParameter one = (FormShowParameter) op.beforeOperation(load(ok)[0], OperateOption.create(), plugin).getData();
        assertEquals(List.of(SEALED, List.of(ok)), List.of(one.getCustomParam("lawentity"), one.getCustomParam("id")));
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(new ListSelectedRow(ok));
        rows.add(new ListSelectedRow(bad));
        // Two bills under different law entities leave the dialog's law entity at 0.
        assertEquals(0L, ((FormShowParameter) op.beforeOperation(rows, OperateOption.create(), plugin).getData()).getCustomParam("lawentity"));
        assertFalse(op.validator(load(signBill("SR-15", "K", SEALED))[0]).isSuccess());
        assertTrue(service.operateIncomeProofBill(load(ok), "resign", Map.of("lawentity", "501")).isSuccess());
        DynamicObject signed = load(ok)[0];
        DynamicObject contract = new SWCDataServiceHelper("hrcs_econtract").queryOne("", new QFilter("number", "=", signed.getString("econnumber")).toArray());
        assertEquals("J", signed.getString("dealstatus"));
        // The signed file is the printed template followed by a blank line and the seal name of
        // law entity 501.
        assertEquals("== Proof A / " + ok + " ==\nNo.: SR-13\n\n[Seal 501]\n", Files.readString(FileServiceFactory.getRoot().resolve(contract.getString("signedfile"))));
        // Renaming template A to 200 characters comes before the failing sign, and the reason
        // stored after it is expected to be exactly 200 characters long.
        update("bos_printmeta", tplA, "name", "P".repeat(200));
        assertFalse(service.operateIncomeProofBill(load(bad), "resign", Map.of("lawentity", "502")).isSuccess());
        DynamicObject failed = load(bad)[0];
        assertEquals("F200", failed.getString("dealstatus") + failed.getString("econtfailreason").length());
        assertTrue(failed.getString("econtfailreason").startsWith("法人实体（502）未配置电子印章"));
    }

    @Test
    void autoSignThenSignNoticesAttachTheSignedFile() throws Exception {
        Object ok = signBill("SR-16", "I", SEALED);
        Object bad = signBill("SR-17", "I", 502L);
        Object paper = bill("SR-18", tplA, "I", "0");
        Object refused = signBill("SR-19", "I", SEALED);
        // Auto-sign signs electronic bills whose law entity has a seal (J), fails the one without
        // (F) and leaves the paper bill of issue type 0 in status I.
        service.operateIncomeProofBill(load(ok, bad, paper, refused), "autosign", Map.of());
        assertEquals("J/F/I/J", states(ok, bad, paper, refused));
        // A notice for an unknown contract number changes no bill.
        service.encontractSignNotify("EC-unknown", true);
        assertEquals("J/F/I/J", states(ok, bad, paper, refused));
        assertTrue(load(bad)[0].getString("econtfailreason").contains("未配置电子印章") && load(bad)[0].getString("econnumber").isEmpty());
        // A successful notice moves the bill to K and stores the signed file as an attachment
        // named from template, person and a fixed suffix; a refused one moves it to F with reason
        // signNotify error.
        service.encontractSignNotify(load(ok)[0].getString("econnumber"), true);
        service.encontractSignNotify(load(refused)[0].getString("econnumber"), false);
        assertEquals("K", load(ok)[0].getString("dealstatus"));
        Map<String, Object> attachment = service.getDealAttachmentData((Long) ok).get(0);
        assertEquals("Proof A-Li Lei-已签署.pdf", attachment.get("name"));
        assertTrue(Files.readString(FileServiceFactory.getRoot().resolve((String) attachment.get("url"))).endsWith("[Seal 501]\n"));
        assertEquals("F signNotify error", load(refused)[0].getString("dealstatus") + " " + load(refused)[0].getString("econtfailreason"));
    }

    @Test
    void numbersLogsAndPlatformOperations() {
        Object id = bill("SR-20", tplA, "I", "0");
        // Recycling stores the bill number in the code rule recycle table.
        service.recycleIncomeProofBillNumber("SR-20");
        assertTrue(new SWCDataServiceHelper("bos_coderule_recycle").isExists(new QFilter("number", "=", "SR-20").toArray()));
        IDataHandle handle = DataHandleFactory.getHandle(HandleTypeEnum.DATAHANDLE);
        assertTrue(handle.recycleNumber(BILL, load(id)[0], null, "SR-21").isSuccess());
        // Recycling the same number a second time is refused.
        assertFalse(handle.recycleNumber(BILL, load(id)[0], null, "SR-21").isSuccess());
        service.saveIncomeProofBillIssuedLog(load(id));
        DynamicObject log = new SWCDataServiceHelper("hcss_issueprooflog").queryOne("", new QFilter[0]);
        // An unknown log id gives 0 instead of a bill id.
        assertEquals(List.of(id, 0L), List.of(service.getBillIdByIssueLogId(log.getLong("id")), service.getBillIdByIssueLogId(1L)));
        DynamicObject bill = update(BILL, id, "billstatus", "B");
        // Auditing a submitted bill (status B) succeeds and leaves it in C, while running issued
        // through invokeOperation returns an error naming the operation.
        assertEquals(List.of(id), service.invokeOperation(new DynamicObject[]{bill}, "audit").getSuccessPkIds());
        assertEquals("C", load(id)[0].getString("billstatus"));
        assertTrue(service.invokeOperation(new DynamicObject[]{bill}, "issued").getAllErrorInfo().get(0).getMessage().contains("issued"));
        DynamicObject scheme = save("hcss_incomeproofscheme", "enable", "1");
        // Disabling a scheme through the template service writes enable 0.
        assertTrue(DomainFactory.getInstance(IncomeProofTplService.class).invokeOperation(new DynamicObject[]{scheme}, "disable").isSuccess());
        assertEquals("0", new SWCDataServiceHelper("hcss_incomeproofscheme").queryOne(scheme.getPkValue()).getString("enable"));
    }

    /**
     * Builds a print template with one control that prints "No.: " and binds billno, saves it and
     * returns its generated id.
     */
    private Object printTpl(String name) {
        DynamicObject tpl = new SWCDataServiceHelper("bos_printmeta").generateEmptyDynamicObject();
        tpl.set("name", name);
        DynamicObject row = tpl.getDynamicObjectCollection("controls").addNew();
        row.set("text", "No.: ");
        row.set("bindfield", "billno");
        new SWCDataServiceHelper("bos_printmeta").save(new DynamicObject[]{tpl});
        return tpl.getPkValue();
    }

    /**
     * Every bill starts in status C with the given deal status, issue type and print template, and
     * the new primary key is returned.
     */
    private Object bill(String billNo, Object printTpl, String dealStatus, String issueType) {
        return save(BILL, "billno", billNo, "billstatus", "C", "dealstatus", dealStatus, "issuetype", issueType, "printtpl", printTpl).getPkValue();
    }

    /**
     * Adds a new person and an electronic contract template, then sets them with the law entity on
     * an issue type 1 bill using template A.
     */
    private Object signBill(String billNo, String dealStatus, long lawEntity) {
        Object person = save("hrpi_person", "name", "Li Lei").getPkValue();
        Object econTpl = save("hrcs_econtracttpl", "name", "Sign").getPkValue();
        return update(BILL, bill(billNo, tplA, dealStatus, "1"), "econtpl", econTpl, "lawentity", lawEntity, "person", person).getPkValue();
    }

    private static AbstractFormPlugin plugin(DynamicObject bill) {
        return new AbstractFormPlugin(new PlainFormView(BILL, bill));
    }

    /**
     * Looks up the print result by attachment id and reads the rendered file under the file
     * service root.
     */
    private static String read(String attachId) throws Exception {
        DynamicObject result = new SWCDataServiceHelper("svc_printresult").queryOne(Long.valueOf(attachId));
        return Files.readString(FileServiceFactory.getRoot().resolve(result.getString("filepath")));
    }

    private static String states(Object... ids) {
        return String.join("/", Arrays.stream(load(ids)).map(b -> b.getString("dealstatus")).toList());
    }

    /**
     * Re-reads each bill from the store by id, keeping the order of the ids.
     */
    private static DynamicObject[] load(Object... ids) {
        return Arrays.stream(ids).map(id -> new SWCDataServiceHelper(BILL).queryOne(id)).toArray(DynamicObject[]::new);
    }
}
