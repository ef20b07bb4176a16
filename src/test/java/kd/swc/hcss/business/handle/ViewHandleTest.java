/*
 * Exercises the view handles from ViewHandleFactory (fields, form, entry, country and tree)
 * against a stub PlainFormView that records control states, values, tips, confirms, errors and
 * shown forms so each test can assert on them. setUp resets the stub Store before building a fresh
 * hcss_incomeproofbill object and its view, so rows saved through TestData.save in one test never
 * leak into another. The fields and form handles are fetched once per test instance and reused by
 * every call within a test.
 */
package kd.swc.hcss.business.handle;

import static java.util.Collections.singletonMap;
import static kd.swc.hcss.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.field.FieldEdit;
import kd.bos.list.IListColumn;
import kd.bos.list.ListShowParameter;
import kd.bos.list.MobileListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.form.PlainFormView;
import kd.bos.stub.store.Store;
import kd.bos.svc.util.print.PrtTaskResult;
import kd.bos.workflow.component.ApprovalRecord;
import kd.swc.hcss.business.handle.action.CountryHandle;
import kd.swc.hcss.business.handle.action.EntryHandle;
import kd.swc.hcss.business.handle.action.FieldsHandle;
import kd.swc.hcss.business.handle.action.FormHandle;
import kd.swc.hcss.business.handle.action.IViewHandle;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

class ViewHandleTest {

    /**
     * The factory returns IViewHandle, so the result is cast to the concrete handle to reach its
     * own methods; a wrong enum entry would fail here with a ClassCastException before any test
     * runs.
     */
    private final FieldsHandle fields = (FieldsHandle) ViewHandleFactory.getHandle(HandleTypeEnum.FIELDS_HANDLE);
    private final FormHandle form = (FormHandle) ViewHandleFactory.getHandle(HandleTypeEnum.FORM_HANDLE);
    private DynamicObject bill;
    private PlainFormView view;

    @BeforeEach
    void setUp() {
        // Resetting first keeps counts asserted later, such as the two approval records or the
        // single tip, free of rows saved by earlier tests.
        Store.reset();
        bill = BusinessDataServiceHelper.newDynamicObject("hcss_incomeproofbill");
        view = new PlainFormView("hcss_incomeproofbill", bill);
    }

    /**
     * Arrays.asList gives a fixed-size list whose equals compares element by element, which the
     * assertEquals calls against lists returned by the handles and the view rely on.
     */
    @SafeVarargs
    private static <T> List<T> list(T... values) {
        return Arrays.asList(values);
    }

    /** A list column that records the keys of the columns made fixed. */
    private static IListColumn column(String key, Set<String> fixed) {
        // Only the key getter and setFixed are overridden; setFixed(false) is ignored, so the
        // shared set only grows and ends up holding exactly the keys the handle switched on.
        return new IListColumn() {
            @Override
            public String getListFieldKey() {
                return key;
            }

            @Override
            public void setFixed(boolean on) {
                if (on) {
                    fixed.add(key);
                }
            }
        };
    }

    @Test
    void fieldsHandleKeepsControlStates() {
        // Visibility takes a list of keys; after this call receiveway is expected hidden, and
        // printtpl is given the same treatment.
        fields.setVisible(view, list("printtpl", "receiveway"), false);
        fields.setEnable(view, list("lawentity"), false);
        fields.setEntryEnable(view, singletonMap(1, list("checkvalue")), true);
        fields.setMustInput(view, list("recipient"), true);
        fields.setControlCustomStyles(view, "recipient", "{c:red}");
        assertEquals(false, view.getVisible("receiveway"));
        assertEquals(false, view.getEnable("lawentity"));
        // setEntryEnable takes a map from entry row index to field keys, so this reads the enable
        // state of checkvalue on row 1 only.
        assertEquals(true, view.getEnable("checkvalue", 1));
        assertTrue(((FieldEdit) view.getControl("recipient")).isMustInput());
        assertEquals("{c:red}", view.getControlMetadata("recipient").get("cstyles"));

        ListShowParameter listParam = new ListShowParameter();
        Set<String> fixed = new HashSet<>();
        IListColumn name = column("person.name", fixed);
        // In a plain list, only columns whose key is in the given key list are fixed: billno is
        // fixed, while person.name, passed as a column but not as a key, stays unfixed.
        fields.setFixed(new PlainFormView(listParam, null), list(column("billno", fixed), name), list("billno"));
        listParam.setLookUp(true);
        // With lookUp switched on, asking to fix person.name changes nothing, so the set is still
        // just billno when checked below.
        fields.setFixed(new PlainFormView(listParam, null), list(name), list("person.name"));
        assertEquals(Set.of("billno"), fixed);

        // Three approval records are stored, two with business key 100 and one with 200.
        save("wf_approvalrecord", "businesskey", "100");
        save("wf_approvalrecord", "businesskey", "100");
        save("wf_approvalrecord", "businesskey", "200");
        fields.approvalRecordHideChat(view, "approvalrecord", "100");
        // Only records whose businesskey matches the given key reach the control: the two saved
        // with 100, not the one with 200.
        assertEquals(2, ((ApprovalRecord) view.getControl("approvalrecord")).getArData().size());
    }

    @Test
    void fieldsHandleSetsValues() {
        // The receive way is disabled base data (enable 0) while the apply reason is enabled
        // (enable 1), so the disabled-data clear below removes only the receive way.
        bill.set("receiveway", save("hcss_receiveway", "enable", "0", "status", "C").getLong("id"));
        long reason = save("hcss_appliyreason", "enable", "1", "status", "C").getLong("id");
        bill.set("applyreason", reason);
        // The boolean argument of setValue and setMultiValue picks between a change that fires a
        // change event and a silent update: true lands in getChangedFields, false in
        // getUpdatedKeys, as the two lists asserted below show.
        fields.setValue(view, "recipient", "Ann", true);
        fields.setValueNotChanged(view, "recipientphone", "123");
        fields.setMultiValue(view, singletonMap("billno", "B1"), true);
        fields.setMultiValue(view, singletonMap("econnumber", "E1"), false);
        fields.clearValue(view, list("recipient"));
        // Passing false here makes clearing receiveway a silent update, so it appears among the
        // updated keys and not among the changed fields.
        fields.clearDisabledBaseDataValue(view, false);
        // recipient appears twice, once from setValue and once from clearValue, so the model keeps
        // one entry per change rather than a set.
        assertEquals(list("recipient", "billno", "recipient"), ((AbstractFormDataModel) view.getModel()).getChangedFields());
        assertEquals(list("recipientphone", "econnumber", "receiveway"), view.getUpdatedKeys());
        assertEquals("123E1", bill.getString("recipientphone") + bill.getString("econnumber"));
        assertNull(bill.get("recipient"));
        assertNull(bill.get("receiveway"));
        assertEquals(reason, bill.getLong("applyreason.id"));

        // Two prompts share entity and field key; the third belongs to hcss_incomeproofscheme and
        // must be ignored for this bill.
        save("hrcs_fieldprompt", "entitynumber", "hcss_incomeproofbill", "fieldkey", "tips", "prompt", "first");
        save("hrcs_fieldprompt", "entitynumber", "hcss_incomeproofbill", "fieldkey", "tips", "prompt", "last");
        save("hrcs_fieldprompt", "entitynumber", "hcss_incomeproofscheme", "fieldkey", "tips", "prompt", "other");
        fields.setTipValue(view, "tips");
        // Of the two matching prompts the label shows "last", the one saved later.
        assertEquals("last", ((Label) view.getControl("tips")).getText());

        DynamicObject tpl = BusinessDataServiceHelper.newDynamicObject("hcss_incomeproofscheme");
        // Multi-select combo values are stored with surrounding commas, here holding only 1.
        tpl.set("issuetype", ",1,");
        PlainFormView tplView = new PlainFormView("hcss_incomeproofscheme", tpl);
        fields.addMulComboValue(tplView, "issuetype", "0");
        fields.addMulComboValue(tplView, "issuetype", "1");
        // Adding 0 puts it before 1, adding 1 again does not duplicate it, and the result is
        // written without the surrounding commas.
        assertEquals("0,1", tpl.getString("issuetype"));
        fields.subMulComboValue(tplView, "issuetype", "0");
        assertEquals("1", tpl.getString("issuetype"));
    }

    @Test
    void mustInputCheckNamesTheMissingFields() {
        bill.set("recipient", "Ann");
        // recipient has a value and nosuch is not a field of the bill, so only printtpl and
        // receiveway are reported missing, both in the JSON message and in the tip.
        BaseResult<?> result = fields.checkMustInput(view, list("recipient", "printtpl", "receiveway", "nosuch"));
        assertEquals("[\"printtpl\",\"receiveway\"]", result.getMessage());
        assertEquals("请按要求填写“printtpl” 、“receiveway”。", view.getTips().get(0));
        bill.set("printtpl", 5L);
        bill.set("receiveway", 6L);
        assertTrue(fields.checkMustInput(view, list("recipient", "printtpl", "receiveway")).isSuccess());
        // Once every field is filled the check succeeds without adding a tip, so the tip list
        // still has only the earlier entry.
        assertEquals(1, view.getTips().size());
    }

    @Test
    void formHandleShowsResultsConfirmsAndForms() {
        ConfirmCallBackListener callBack = new ConfirmCallBackListener("firmcommit", null);
        FormShowParameter resign = new FormShowParameter();
        // Each result kind goes to a different view call: success shows nothing, tips opens a
        // confirm, form shows the given parameter, failTip adds a tip and fail adds an error.
        form.dealOperationResult(view, BaseResult.success(null), callBack);
        form.dealOperationResult(view, BaseResult.tips("sure?"), callBack);
        form.dealOperationResult(view, BaseResult.form(resign), callBack);
        form.dealOperationResult(view, BaseResult.failTip("warn"), callBack);
        form.dealOperationResult(view, BaseResult.fail("bad"), callBack);
        assertEquals("sure?", view.getConfirms().get(0).message);
        assertEquals(list(resign), view.getShownForms());
        assertEquals(list("warn"), view.getTips());
        assertEquals(list("bad"), view.getErrors());

        view.getModel().setValue("recipient", "Ann");
        // With recipient changed in the model, the leave confirm is the second confirm recorded;
        // its detail names the changed field and its Yes button carries the given label.
        form.showOperationResultConfirm(view, callBack);
        PlainFormView.Confirm leave = view.getConfirms().get(1);
        assertEquals("recipient", leave.detail);
        assertEquals("直接退出", leave.btnNames.get(MessageBoxResult.Yes.getValue()));

        // A warning with one message becomes a tip and an error with one message becomes an error,
        // while an error with several messages opens a form that carries them as the failList
        // parameter.
        form.showOperationResultForm(view, ErrorLevel.Warning, "save", "T", list("w1"));
        form.showOperationResultForm(view, ErrorLevel.Error, "save", "T", list("e1"));
        form.showOperationResultForm(view, ErrorLevel.Error, "save", "T", list("e2", "e3"));
        assertEquals("w1", view.getTips().get(1));
        assertEquals("e1", view.getErrors().get(1));
        assertEquals(list("e2", "e3"), view.getShownForms().get(1).getCustomParam("failList"));

        PlainFormView other = new PlainFormView("hcss_incomeproofbill", null);
        // The operation is invoked on the other view, and the source view records a form action
        // sent to it.
        form.invokeOtherViewOperation(view, other, "refresh");
        assertEquals(list("refresh"), other.getInvokedOperations());
        assertEquals(list(other), view.getSentFormActions());
    }

    @Test
    void formHandleShowFormAndPrintPreview() {
        // showForm fills the parameter it is given: a plain FormShowParameter gets the form id and
        // open style, a ListShowParameter gets bos_list as form id with the entity as bill form
        // id, and a mobile list gets bos_moblist.
        FormShowParameter shown = form.showForm(new FormShowParameter(), "hcss_dealresign", ShowType.Modal, null,
                singletonMap("id", 1L)).getData();
        assertEquals("hcss_dealresign", shown.getFormId());
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        ListShowParameter list = (ListShowParameter) form.showForm(new ListShowParameter(), "hcss_incomeproofbill",
                ShowType.MainNewTabPage, null, null).getData();
        assertEquals("bos_list/hcss_incomeproofbill", list.getFormId() + "/" + list.getBillFormId());
        assertEquals("bos_moblist", form.showForm(new MobileListShowParameter(), "hcss_incomeproofbill",
                ShowType.MainNewTabPage, null, null).getData().getFormId());

        List<PrtTaskResult.Attach> attaches = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            attaches.add(new PrtTaskResult.Attach("A" + i));
        }
        // Two attachments open one preview form each, so the view now has two shown forms and the
        // second points at task T1 and attachment A2.
        form.printPreview(view, "T1", attaches.subList(0, 2));
        assertEquals(2, view.getShownForms().size());
        assertTrue(((String) view.getShownForms().get(1).getCustomParam("src")).endsWith("taskId=T1&attachId=A2"));
        // With all five attachments only one more form is shown, the print result view, rather
        // than one form per attachment.
        form.printPreview(view, "T1", attaches);
        assertEquals(3, view.getShownForms().size());
        assertEquals("bos_print_resultview", view.getShownForms().get(2).getFormId());
    }

    @Test
    void entryHandleCreatesAndDeletesRows() {
        EntryHandle entry = (EntryHandle) ViewHandleFactory.getHandle(HandleTypeEnum.ENTRY_HANDLE);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String value : list("1", "2", "3")) {
            rows.add(singletonMap("checkvalue", value));
        }
        entry.batchCreateNewEntryRow(view, "entryentity", rows);
        assertEquals(3, bill.getDynamicObjectCollection("entryentity").size());
        // Indexes are passed out of order as 2 then 0; rows 1 and 3 go, leaving the row with value
        // 2 first.
        entry.deleteEntry(view.getModel(), "entryentity", new int[]{2, 0});
        assertEquals("2", bill.getDynamicObjectCollection("entryentity").get(0).getString("checkvalue"));
        // A null index array deletes every row of the entry.
        entry.deleteEntry(view.getModel(), "entryentity", null);
        assertTrue(bill.getDynamicObjectCollection("entryentity").isEmpty());
    }

    @Test
    void countryFilterNeedsACountryForASpecificAreaType() {
        IViewHandle country = ViewHandleFactory.getHandle(HandleTypeEnum.COUNTRY_HANDLE);
        // Admin divisions: two of area type 2 for countries 7 and 8, and two of area type 1 for
        // orgs 1 and 2, all but the last created by org 1.
        long own = save("bd_admindivision", "areatype", "2", "country", 7L, "createorg", 1L).getLong("id");
        save("bd_admindivision", "areatype", "2", "country", 8L, "createorg", 1L);
        long general = save("bd_admindivision", "areatype", "1", "createorg", 1L).getLong("id");
        save("bd_admindivision", "areatype", "1", "createorg", 2L);
        Map<String, Object> param = new HashMap<>();
        param.put(CountryHandle.ORGID, 1L);
        param.put(CountryHandle.AREATYPE, "2");
        param.put(CountryHandle.ENTITYID, "bd_admindivision");
        // Area type 2 without a country id returns a failure message instead of a filter.
        assertEquals("请先维护“国家/地区”。", country.getFilter(param).getMessage());
        param.put(CountryHandle.COUNTRYID, 7L);
        // With country 7 the filter keeps the division of that country plus the general division
        // of org 1, dropping country 8 and org 2.
        assertEquals(list(own, general), ids(country.getFilter(param)));
        param.put(CountryHandle.AREATYPE, "1");
        // Area type 1 needs no country, and only the general division created by org 1 matches.
        assertEquals(list(general), ids(country.getFilter(param)));
    }

    private static List<Long> ids(BaseResult<?> filter) {
        // The returned QFilter is run against bd_admindivision sorted by id ascending, so expected
        // lists follow save order.
        return new SWCDataServiceHelper("bd_admindivision").queryOriginalCollection("id", ((QFilter) filter.getData())
                .toArray(), "id asc").stream().map(row -> row.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void treeHasTwoRootsAndALeaf() {
        // A null parent and an empty parent both make a node a root.
        TreeNode first = new TreeNode(null, "1", "first");
        TreeNode second = new TreeNode("", "2", "second");
        TreeNode leaf = new TreeNode("1", "11", "leaf");
        List<?> roots = (List<?>) ViewHandleFactory.getHandle(HandleTypeEnum.TREE_VIEW_HANDLE)
                .getTreeView(list(leaf, first, second)).getData();
        assertEquals(list(first, second), roots);
        assertEquals(list(leaf), first.getChildren());
        // A node without children keeps a null child list, not an empty one.
        assertNull(second.getChildren());
        assertTrue(first.isIsOpened() && leaf.isIsOpened());
    }
}
