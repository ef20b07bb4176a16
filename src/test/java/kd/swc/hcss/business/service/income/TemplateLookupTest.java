/*
 * Checks how the income-proof template services read a saved template and find its entries, and
 * how the receive-way and apply-reason services filter by status, enablement, organisation and
 * grants. The seed method saves four apply reasons before each test: two enabled ones in org 7, a
 * disabled one in org 7, and an enabled one in org 8. The template test builds a scheme with three
 * print-template entries, each linked to one reason, and two receive ways. It saves and reloads
 * the scheme, then queries it through the service.
 */
package kd.swc.hcss.business.service.income;

import static kd.swc.hcss.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TemplateLookupTest {

    /**
     * Ids of the two enabled org-7 reasons, assigned anew after each reset.
     */
    private long reasonA;
    private long reasonB;

    @BeforeEach
    void seed() {
        Store.reset();
        // The disabled reason and the org-8 reason are the cases that
        // queryUsedApplyReasonIdSet(7L) must leave out.
        reasonA = save("hcss_appliyreason", "name", "Visa", "enable", "1", "status", "C", "createorg", 7L).getLong("id");
        reasonB = save("hcss_appliyreason", "name", "Loan", "enable", "1", "status", "C", "createorg", 7L).getLong("id");
        save("hcss_appliyreason", "name", "Old", "enable", "0", "status", "C", "createorg", 7L);
        save("hcss_appliyreason", "name", "Other org", "enable", "1", "status", "C", "createorg", 8L);
    }

    @Test
    void templateLookups() {
        IncomeProofTplService tplService = DomainFactory.getInstance(IncomeProofTplService.class);
        save("hcss_receiveway", "id", 1010L);
        save("hcss_receiveway", "id", 1020L);
        long print1 = save("bos_printmeta", "number", "P1").getLong("id");
        long print2 = save("bos_printmeta", "number", "P2").getLong("id");
        DynamicObject tpl = BusinessDataServiceHelper.newDynamicObject("hcss_incomeproofscheme");
        // Issue types are stored wrapped in commas. ",0," holds only type 0, so paper issue is on
        // and electronic issue is off.
        tpl.set("issuetype", ",0,");
        for (long[] row : new long[][]{{print1, reasonA}, {print2, reasonB}, {print1, reasonB}}) {
            DynamicObject entry = tpl.getDynamicObjectCollection("entryentity").addNew();
            entry.set("printtpl", row[0]);
            // The description is taken after addNew, so the three entries read "entry 1", "entry
            // 2" and "entry 3".
            entry.set("tpldesc", "entry " + tpl.getDynamicObjectCollection("entryentity").size());
            entry.getDynamicObjectCollection("mulreasonentry").addNew().set("fbasedataid", row[1]);
        }
        // The receive ways are added as 1020 then 1010. getReceiveWayIds returns them in this
        // order, not sorted.
        for (long way : new long[]{1020L, 1010L}) {
            tpl.getDynamicObjectCollection("receivewayentry").addNew().set("receiveway", way);
        }
        new SWCDataServiceHelper("hcss_incomeproofscheme").save(new DynamicObject[]{tpl});
        // The scheme is read back from the store, so the lookups run on persisted data rather than
        // on the object built above.
        tpl = new SWCDataServiceHelper("hcss_incomeproofscheme").queryOne(tpl.getLong("id"));

        assertTrue(tplService.getIssueTypeMap(tpl).get("ispageissue"));
        assertFalse(tplService.getIssueTypeMap(tpl).get("iselecissue"));
        assertEquals(Arrays.asList(1020L, 1010L), tplService.getReceiveWayIds(tpl));
        assertEquals(1010L, tplService.getMatchEntryByReceiveWay(1010L, tpl).getLong("receiveway.id"));
        // No receive-way entry matches 1030, so the lookup returns null rather than failing.
        assertNull(tplService.getMatchEntryByReceiveWay(1030L, tpl));
        // Reason B appears in entries 2 and 3. With no print template given, the first match,
        // entry 2, is returned.
        assertEquals("entry 2", tplService.getMatchEntryByReasonAndPrintTpl(tpl, reasonB, null).getString("tpldesc"));
        // Passing print1 narrows reason B to entry 3, the only entry with both.
        assertEquals("entry 3", tplService.getMatchEntryByReasonAndPrintTpl(tpl, reasonB, String.valueOf(print1)).getString("tpldesc"));
        // Reason A is only on an entry with print1, so asking for print2 finds nothing.
        assertNull(tplService.getMatchEntryByReasonAndPrintTpl(tpl, reasonA, String.valueOf(print2)));

        // Only print2 is enabled for the handle form. print1 is disabled there, and the enabled
        // print1 row belongs to the bill form, so neither counts.
        save("bos_manageprinttpl", "billformid", "hcss_incomeproofhandle", "printtplid", print2, "enable", "1");
        save("bos_manageprinttpl", "billformid", "hcss_incomeproofhandle", "printtplid", print1, "enable", "0");
        save("bos_manageprinttpl", "billformid", "hcss_incomeproofbill", "printtplid", print1, "enable", "1");
        assertEquals(List.of(String.valueOf(print2)), tplService.getEnablePrintTplIds());
    }

    @Test
    void receiveWaysAndReasons() {
        // Both receive ways are enabled, but only status C is returned as site-enabled; status A
        // gives null.
        save("hcss_receiveway", "id", 1010L, "enable", "1", "status", "C");
        save("hcss_receiveway", "id", 1020L, "enable", "1", "status", "A");
        ReceiveWayService receiveWayService = DomainFactory.getInstance(ReceiveWayService.class);
        assertEquals(1010L, receiveWayService.getSiteEnableReceiveWay(1010L).getLong("id"));
        assertNull(receiveWayService.getSiteEnableReceiveWay(1020L));

        AppliyReasonService reasonService = DomainFactory.getInstance(AppliyReasonService.class);
        // Only the enabled reasons of org 7 are returned, so the disabled one and the org-8 one
        // are excluded.
        assertEquals(new HashSet<>(Arrays.asList(reasonA, reasonB)), reasonService.queryUsedApplyReasonIdSet(7L));
        // A grant for org 8 only (allorg false). The data-rule filter built below restricts
        // reasons to that organisation.
        save("perm_grant", "user", RequestContext.get().getCurrUserId(), "app", "33EUPRZ1Q202", "entitynumber", "hcss_appliyreason",
                "permitem", "47150e89000000ac", "allorg", Boolean.FALSE, "org", 8L);
        DynamicObject[] visible = new SWCDataServiceHelper("hcss_appliyreason")
                .query("id", new QFilter[]{reasonService.getDataRuleViewFilter()});
        // Of the four seeded reasons, only the org-8 one passes, whatever its enable state.
        assertEquals(1, visible.length);
        assertEquals("Other org", visible[0].getString("name"));
    }
}
