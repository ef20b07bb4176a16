/*
 * Fills in the person contact reference on income proof bills that lack one (0 or null). Each
 * dealUpdateData call takes up to 5000 bills from the base class cursor and groups the bill ids by
 * person. It asks IncomeProofBillService for the contacts of those persons in one batch call, then
 * writes the contact id back to each bill in one batch update. Bills whose person has no contact
 * get -1.
 */
package kd.swc.hcss.business.cronjob;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.hr.hbp.common.util.DomainFactory;
import kd.swc.hcss.business.service.income.IncomeProofBillService;
import kd.swc.hsbp.common.constants.SWCConstants;

/**
 *
 * 收入证明单据补充人员联系信息 计划任务
 *
 */
public class IncomeProofBillUpdatePersonContactTask extends AbstractUpdateDataTask {

    /**
     * 此次增量任务批次大小
     */
    private static final int BATCH_SIZE = 5000;

    private IncomeProofBillService incomeProofBillService =
        DomainFactory.getInstance(IncomeProofBillService.class);

    public IncomeProofBillUpdatePersonContactTask() {
        setAlgoKey("IncomeProofBillUpdatePersonContactTask");
        setDbRoute(SWCConstants.SWC_ROUETE);
        setSql("select fid,fpersonid from t_hcss_incomeproofbill where fpercontactid = 0 or fpercontactid IS null ");
    }

    @Override
    public void dealUpdateData() {

        int count = 0;
        Set<Long> personSet = new HashSet<>(10);

        // key: personId, value: 单据id列表
        Map<Long, List<Long>> personToBillMap = Maps.newHashMapWithExpectedSize(BATCH_SIZE);

        while (rows.hasNext()) {

            Row row = rows.next();
            Long id = row.getLong("fid");
            Long personId = row.getLong("fpersonid");
            personSet.add(personId);

            // Groups bill ids per person, e.g. rows (b1,p7),(b2,p7),(b3,p9) give {p7:[b1,b2],
            // p9:[b3]}.
            List<Long> billIds = personToBillMap.getOrDefault(personId, new ArrayList<>());
            billIds.add(id);
            personToBillMap.put(personId, billIds);

            count++;
            // Stops after 5000 rows, leaving the rest in the cursor for the next call from the
            // base class loop.
            if (count >= BATCH_SIZE) {
                break;
            }
        }

        if (personToBillMap.isEmpty()) {
            return;
        }

        List<Map<String, Object>> listBatchPersonContact = incomeProofBillService.getListBatchPersonContact(new ArrayList<>(personSet));

        Map<Object, Object> personIdToObjMap = new HashMap<>(16);

        for (Map<String, Object> personContact : listBatchPersonContact) {
            // Keys are compared with equals, so a bill matches only when the returned person_id
            // has the same type as the Long key. If a person has several contacts, the last one
            // listed wins.
            personIdToObjMap.put(personContact.get("person_id"), personContact.get("id"));
        }

        updateBillPersonContact(personToBillMap, personIdToObjMap);

    }

    // update t_hcss_incomeproofbill set fpercontactid=pid where fid = billId;
    private void updateBillPersonContact(Map<Long, List<Long>> personToBillMap, Map<Object, Object> personIdToObjMap) {

        String updateSql = "update t_hcss_incomeproofbill set fpercontactid = ? where fid = ?";

        List<Object[]> updateList = new ArrayList<>(10);
        Set<Map.Entry<Long, List<Long>>> entrySet = personToBillMap.entrySet();

        for (Map.Entry<Long, List<Long>> entry : entrySet) {

            Long personID = entry.getKey();
            List<Long> billIds = entry.getValue();

            Object perContactId = personIdToObjMap.get(personID);
            // -1 is neither 0 nor null, so updated bills drop out of the selection SQL when the
            // base class re-runs the query.
            if (perContactId == null) { // 找不到人员联系信息时置为-1

                for (Long billId : billIds) {
                    Object[] obj = new Object[] {-1L, billId};
                    updateList.add(obj);
                }

                continue;
            }

            for (Long billId : billIds) {
                Object[] obj = new Object[] {perContactId, billId};
                updateList.add(obj);
            }
        }

        DB.executeBatch(SWCConstants.SWC_ROUETE, updateSql, updateList);

    }
}
