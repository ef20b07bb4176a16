/*
 * Gives each income proof scheme selected by the template query a default receive way entry when
 * it has none. Each dealUpdateData call reads up to 5000 ids from the base class cursor and loads
 * those scheme objects. It appends one entry pointing at the RECEIVEWAY_SITE receive way to every
 * scheme with an empty receivewayentry collection, then saves the whole loaded array.
 */
package kd.swc.hcss.business.cronjob;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.util.DynamicTransformUtils;
import kd.swc.hcss.common.common.IncomeProofCommon;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;
import kd.swc.hsbp.common.constants.SWCConstants;

public class SchemeUpdateReceiveEntryTask extends AbstractUpdateDataTask {

    /**
     * 此次增量任务批次大小
     */
    private static final int BATCH_SIZE = 5000;

    public SchemeUpdateReceiveEntryTask() {
        setAlgoKey("SchemeUpdateReceiveEntryTask");
        setDbRoute(SWCConstants.SWC_ROUETE);
        // The pattern needs 0 enclosed by commas, so ',0,1,' matches while '0,1' does not.
        setSql("select fid from t_hcss_incomeprooftpl where fissuetype like '%,0,%'");
    }

    @Override
    public void dealUpdateData() {

        List<Long> ids = new ArrayList<>(10);
        int count = 0;
        while (rows.hasNext()) {

            Row row = rows.next();
            Long id = row.getLong("fid");
            ids.add(id);

            count++;
            if (count >= BATCH_SIZE) {
                break;
            }
        }

        if (ids.isEmpty()) {
            return;
        }
        SWCDataServiceHelper helper = new SWCDataServiceHelper("hcss_incomeproofscheme");
        QFilter filter = new QFilter("id", "in", ids);
        DynamicObject[] dataArray = helper.loadDynamicObjectArray(filter.toArray());
        for (DynamicObject data : dataArray) {
            DynamicObjectCollection receiveWayEntry = data.getDynamicObjectCollection("receivewayentry");
            // Schemes that already have entries are left unchanged, so a scheme read again after a
            // re-query gets no second entry.
            if (receiveWayEntry.isEmpty()) {
                DynamicObject entry = helper.generateEmptyEntryDynamicObject("receivewayentry");
                entry.set("seq", 1);
                entry.set("receiveway", DynamicTransformUtils.getDynamicObjectById("hcss_receiveway", IncomeProofCommon.RECEIVEWAY_SITE));
                receiveWayEntry.add(entry);
            }
        }
        helper.save(dataArray);
    }
}
