/*
 * Seeds currencies, a USD-to-CNY exchange-rate table with two effective dates, a rounding rule,
 * one employee's salary rows and four revenue fields (one per value source), then checks parsing,
 * display, calculation and the autocal bill operation against them. setUp runs before every test
 * and rebuilds all rows, so the id fields always point at freshly saved data. The cal helper is
 * the shared path into RevenueFieldService: it loads a field row, builds the calculation map for
 * employee 500 at today's date, and returns each result's show value. Errors are collected in a
 * caller-owned set, so a test can assert after several calls that exactly one distinct message
 * appeared.
 */
package kd.swc.hcss.business.service.income;

import static kd.swc.hcss.business.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.common.collect.HashBiMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.store.Store;
import kd.hr.hbp.common.util.DomainFactory;
import kd.sdk.swc.hcss.common.dto.income.RevenueCalResultColDTO;
import kd.sdk.swc.hcss.common.dto.income.RevenueCalResultDTO;
import kd.sdk.swc.hcss.service.api.IIncomeProofCalService;
import kd.swc.hcss.business.helper.CueHelper;
import kd.swc.hcss.business.helper.ExchangeConversionHelper;
import kd.swc.hcss.business.helper.FormulaHelper;
import kd.swc.hcss.common.entity.RevenueFieldCalResult;
import kd.swc.hcss.common.util.BaseResult;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/** Revenue fields checked, shown and calculated (jobs 14-17), on currencies, rates and salary rows seeded here. */
class RevenueFieldCalTest {

    /** A customer's calculation class (a revenue field's plug path names it): 300 dollars. */
    public static class Bonus implements IIncomeProofCalService {
        /**
         * Returns one successful result whose currency id is read from the "currency" entry of the
         * param map, with a fixed value of 300 and a show value of "$300". The calculation keeps
         * that show value as it is: cal(bonus) yields "$300", not "$300.00".
         */
        @Override
        public RevenueCalResultColDTO calIncomeProof(Map<String, Object> param) {
            RevenueCalResultDTO result = new RevenueCalResultDTO();
            result.setCurrencyId((Long) param.get("currency"));
            result.setCurrencyName("Dollar");
            result.setValue(new BigDecimal(300));
            result.setShowValue("$300");
            RevenueCalResultColDTO col = new RevenueCalResultColDTO();
            col.setSuccess(true);
            col.setCalResultList(List.of(result));
            return col;
        }
    }

    /**
     * One service instance per test object, used by every helper and test; it holds no seeded ids
     * itself.
     */
    private final RevenueFieldService fieldService = DomainFactory.getInstance(RevenueFieldService.class);
    /**
     * Ids of the rows saved in setUp. They are reassigned before each test because the store is
     * reset and every row is saved again.
     */
    private long cny;
    private long usd;
    private long table;
    private long base;
    private long bonus;
    private long total;
    private long hand;

    /**
     * Builds the common field columns (number, the upper-cased number as name, enabled, status C,
     * value source) and appends the caller's key/value pairs after them. For example,
     * field("hand", "1") saves number "hand", name "HAND" and value source "1".
     */
    private static long field(String number, String source, Object... kv) {
        List<Object> all = new ArrayList<>(List.of("number", number, "name", number.toUpperCase(), "enable", "1",
            "status", "C", "valuesource", source));
        all.addAll(Arrays.asList(kv));
        return save("hcss_revenuefield", all.toArray()).getLong("id");
    }

    /**
     * Month 0 is January in GregorianCalendar, so day(2021) is 1 January 2021 at midnight, local
     * time.
     */
    private static Date day(int year) {
        return new GregorianCalendar(year, 0, 1).getTime();
    }

    @BeforeEach
    void setUp() {
        // The stub store is reset before anything is saved, so ids and rows from an earlier test
        // cannot leak into this one.
        Store.reset();
        cny = save("bd_currency", "number", "CNY", "name", "Yuan", "sign", "¥", "amtprecision", 2).getLong("id");
        usd = save("bd_currency", "number", "USD", "name", "Dollar", "sign", "$", "amtprecision", 2).getLong("id");
        table = save("bd_exratetable", "number", "T1").getLong("id");
        // Two USD-to-CNY rates on the same table. A conversion dated today falls after both effect
        // dates, so the later 2021 rate of 7.12345 is used rather than 7.
        save("bd_exrate", "exratetable", table, "orgcur", usd, "cur", cny, "excval", new BigDecimal(7), "effectdate", day(2020));
        save("bd_exrate", "exratetable", table, "orgcur", usd, "cur", cny, "excval", new BigDecimal("7.12345"), "effectdate", day(2021));
        // Rounding rule 1030, numbered "down"; only the total and twice fields refer to it.
        save("hsbs_dataround", "id", 1030L, "number", "down");
        save("hrpi_employee", "id", 500L);
        long item = save("hsbs_standarditem", "number", "S1").getLong("id");
        // Two CNY rows (1000.005 and 2000) and one USD row (100) under the same standard item.
        // They drive base's two per-currency sums.
        for (Object[] row : new Object[][]{{"1000.005", cny}, {"2000", cny}, {"100", usd}}) {
            save("hcdm_decidesalary", "employee", 500L, "standarditem", item, "amount", new BigDecimal((String) row[0]), "currency", row[1]);
        }
        // Value sources as used below: "2" sums the salary rows of a standard item, "4" calls the
        // plug class, "1" gives an empty show value, and "3" evaluates an expression. The
        // expression names other fields by id inside brackets, e.g. "[12]+[34]*2/3".
        base = field("base", "2", "standarditem", item);
        bonus = field("bonus", "4", "plugpath", Bonus.class.getName(), "currency", usd);
        hand = field("hand", "1");
        total = field("total", "3", "valueexp", "[" + base + "]+[" + bonus + "]*2/3", "currency", cny,
            "dataround", 1030L, "exratetable", table);
    }

    /**
     * Loads the field row by id, then lets the service build the calculation map from it plus the
     * edit values. The edit date is the moment of the call, so conversions pick the rate in force
     * today.
     */
    private List<String> cal(long fieldId, Set<String> errors) {
        DynamicObject row = fieldService.queryRevenueFieldCol(new QFilter[]{new QFilter("id", "=", fieldId)}, "").get(0);
        Map<String, Object> edit = new HashMap<>();
        edit.put("employee", 500L);
        edit.put("exratedate", new Date());
        BaseResult<List<RevenueFieldCalResult>> result = fieldService.calRevenueField(fieldService.getRevenueFieldCalMap(row, edit));
        // On failure the message is recorded, but the data is still mapped. A failed calculation
        // therefore shows up as a list holding one empty string, not as an exception.
        if (!result.isSuccess()) {
            errors.add(result.getMessage());
        }
        return result.getData().stream().map(RevenueFieldCalResult::getShowValue).collect(Collectors.toList());
    }

    @Test
    void analysisAndDisplayForm() {
        // Display names map to field ids. The analysis resolves bracketed names through this map.
        HashBiMap<String, String> items = HashBiMap.create();
        items.put("BASE", String.valueOf(base));
        items.put("BONUS", String.valueOf(bonus));
        // Five tokens: [BASE], +, [BONUS], * and 2.
        assertEquals(5, fieldService.analysis("[BASE]+[BONUS]*2", items).item1.size());
        List<String> errors = fieldService.analysis("[BASE]+[NOPE]-abc", items).item2;
        // Errors come in a fixed order. The bare word "abc" is reported before the unknown
        // bracketed name NOPE, although NOPE appears first in the text.
        assertTrue(errors.size() == 2 && errors.get(0).contains("abc") && errors.get(1).contains("NOPE"));
        // A literal zero divisor is caught during analysis, before any value is calculated.
        assertEquals(List.of("除数不允许为0，请修改。"), fieldService.analysis("[BASE]/0", items).item2);

        String exp = "[" + base + "]+[" + bonus + "]*2";
        // Ids in the stored expression are turned back into the fields' names, which field() set
        // to the upper-cased numbers.
        assertEquals("[BASE]+[BONUS]*2", fieldService.getValueExpShow(exp, true));
        DynamicObject baseData = new SWCDataServiceHelper("hcss_revenuefield").queryOne(base);
        baseData.set("enable", "0");
        new SWCDataServiceHelper("hcss_revenuefield").save(new DynamicObject[]{baseData});
        // Once base is saved as disabled, the whole displayed expression becomes empty instead of
        // showing a partial one.
        assertEquals("", fieldService.getValueExpShow(exp, true));
    }

    @Test
    void calculationPerValueSource() {
        Set<String> errors = new HashSet<>();
        // Value source "1" calculates nothing and shows an empty string, yet counts as success.
        assertEquals(List.of(""), cal(hand, errors));
        // summed per currency, each amount scaled by its currency's precision (1000.005 -> 1000.01)
        assertEquals(Set.of("¥3,000.01", "$100.00"), new HashSet<>(cal(base, errors)));
        // The plug class's own show value is passed through without being formatted again.
        assertEquals(List.of("$300"), cal(bonus, errors));
        // 3000.01 + 100 * 7.12345 (712.34, down) + 300 * 7.12345 (2137.03) * 2 / 3, rounded down
        assertEquals(List.of("¥5,137.03"), cal(total, errors));
        // an expression over an expression field
        long twice = field("twice", "3", "valueexp", "[" + total + "]*2", "currency", cny, "dataround", 1030L,
            "exratetable", table);
        // Doubles total's rounded result: 5137.03 * 2 = 10274.06. Doubling the unrounded 5137.0366
        // and rounding down would have given 10274.07.
        assertEquals(List.of("¥10,274.06"), cal(twice, errors));
        // The filter 1 = 1 matches every row, so all exchange rates are removed.
        new SWCDataServiceHelper("bd_exrate").deleteByFilter(new QFilter[]{new QFilter("1", "=", 1)});
        assertEquals(List.of(""), cal(total, errors));
        // A single message in the set shows that every earlier call succeeded. It arrives as a
        // JSON array string naming the Dollar-Yuan pair.
        assertEquals(Set.of("[\"找不到Dollar-Yuan的汇率，请维护汇率。\"]"), errors);
    }

    @Test
    void autocalFillsIncomeEntryFromPrintTemplate() {
        // The template's controls decide which revenue fields the autocal operation puts on the
        // bill.
        DynamicObject tpl = new SWCDataServiceHelper("bos_printmeta").generateEmptyDynamicObject();
        for (String bound : new String[]{"total", "base", "", "hand"}) {
            DynamicObject control = tpl.getDynamicObjectCollection("controls").addNew();
            // The fourth control has no data source and is bound to "bonus". It is used to show
            // that only controls with the salaryfields data source are picked up.
            control.set("datasource", bound.isEmpty() ? null : "salaryfields");
            control.set("bindfield", bound.isEmpty() ? "bonus" : bound);
        }
        new SWCDataServiceHelper("bos_printmeta").save(new DynamicObject[]{tpl});
        Object tplId = tpl.getPkValue();
        // Three bills on the same template: a plain one, one with an uploaded template, and one
        // whose deal status is B.
        long bill = save("hcss_incomeproofhandle", "printtpl", tplId, "employee", 500L).getLong("id");
        long uploaded = save("hcss_incomeproofhandle", "printtpl", tplId, "employee", 500L, "isuploadtpl", true).getLong("id");
        long handled = save("hcss_incomeproofhandle", "printtpl", tplId, "employee", 500L, "dealstatus", "B").getLong("id");
        IncomeProofBillService billService = DomainFactory.getInstance(IncomeProofBillService.class);
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hcss_incomeproofhandle");
        // All three bills go through autocal in one call. Only the plain bill gets entries.
        billService.operateIncomeProofBill(helper.query("", new QFilter("id", "in", List.of(bill, uploaded, handled)).toArray()), "autocal", null);

        List<DynamicObject> rows = helper.queryOne(bill).getDynamicObjectCollection("entryentity");
        // The entries come out as base, hand, total, which is not the order of the controls
        // (total, base, hand). Bonus is absent because its control has no salaryfields data
        // source.
        assertEquals(List.of("base", "hand", "total"),
            rows.stream().map(row -> row.getString("revenuefield.number")).collect(Collectors.toList()));
        assertEquals("¥5,137.03", rows.get(2).getString("calvalue"));
        // The print map, keyed by field number, carries the same show value that was stored on the
        // bill's entry.
        assertEquals("¥5,137.03", billService.getPrintRevenueFieldMap(bill).get("total"));
        for (long skipped : new long[]{uploaded, handled}) {
            assertTrue(helper.queryOne(skipped).getDynamicObjectCollection("entryentity").isEmpty());
        }
    }

    @Test
    void formulaHelpers() {
        // Tokens are typed by content. Bracketed text is ITEM, 12.5 is NUM, and "05" with its
        // leading zero is TEXT rather than NUM. Spaces are dropped.
        assertEquals("ITEM:a CHARACTER:+ NUM:12.5 CHARACTER:* CHARACTER:( TEXT:05 CHARACTER:)",
            fieldService.extractMessage("[a] + 12.5*(05)").stream().map(e -> e.getExpTypeEnum() + ":" + e.getContent()).collect(Collectors.joining(" ")));
        // An unbalanced bracket and an invalid expression are reported as two separate messages,
        // in that order.
        assertEquals(List.of("括号不完整，请修改。", "取值表达式无效，请修改。"), FormulaHelper.validate(")?+?(?").getData());
        assertEquals("items “a” 、“b”", CueHelper.splicingCue("items %s", List.of("a", "b")));
        // the rate in force on the date (none before 2020), rounded half up (1010); a direct quote divides
        BigDecimal hundred = new BigDecimal(100);
        // Today the 2021 rate of 7.12345 applies, and 100 * 7.12345 = 712.345 rounds half up to
        // 712.35.
        assertEquals(new BigDecimal("712.35"), ExchangeConversionHelper.currencyConversion(usd, cny, table, new Date(), hundred, 2, 1010L));
        // No rate takes effect before 1 January 2020, so the conversion returns null rather than
        // zero.
        assertNull(ExchangeConversionHelper.currencyConversion(usd, cny, table, day(2019), hundred, 2, 1010L));
        // A CNY-to-USD rate marked with quotetype true and a value of 8.
        save("bd_exrate", "exratetable", table, "orgcur", cny, "cur", usd, "quotetype", true, "excval", new BigDecimal(8), "effectdate", day(2020));
        // CNY to USD uses the direct quote: 100 / 8 = 12.5, shown at scale 2 as 12.50.
        assertEquals(new BigDecimal("12.50"), ExchangeConversionHelper.currencyConversion(cny, usd, table, new Date(), hundred, 2, 1010L));
    }
}
