/*
 * Builds query filters for apply-reason base data and reads the reason ids an organization can
 * use. getQueryFilter is the common building block: it asks SWCPermissionServiceHelper for the
 * hcss_appliyreason base-data filter over a list of orgs. The other two methods both feed it, one
 * with a single given org and the other with the org list a permission check returns.
 */
package kd.swc.hcss.business.service.income;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.swc.hcss.business.dao.income.AppliyReasonDao;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.business.util.DaoFactory;
import kd.swc.hcss.common.enums.HandleTypeEnum;
import kd.swc.hsbp.business.servicehelper.SWCPermissionServiceHelper;

/**
 * description: 申请原因Service
 */

@HrDomainEntity
public class AppliyReasonService extends AbstractHcssService {
    private AppliyReasonDao appliyReasonDao = DaoFactory.getDao(AppliyReasonDao.class);

    /**
     * Wrapping orgId in a one-element list reuses the org-list filter, and any duplicate ids from
     * the query collapse in the returned set.
     */
    public Set<Long> queryUsedApplyReasonIdSet(Long orgId) {
        QFilter filter = getQueryFilter(Collections.singletonList(orgId));
        DynamicObjectCollection dataCol = appliyReasonDao.queryDataCol("id",
                new QFilter[]{filter, ENABLE_FILTER, AUDIT_FILTER});
        return dataCol.stream()
                .map(reasonData -> reasonData.getLong("id"))
                .collect(Collectors.toSet());
    }

    public QFilter getDataRuleViewFilter() {
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        Tuple<Boolean, List<Long>> tuple = dataHandle.getPermOrgList("hcss_appliyreason",
                "47150e89000000ac");
        // When item1 is false, the org ids in item2 become the filter; when it is true, no org
        // restriction is applied and a 1 = 1 filter matching every row is returned.
        if (!tuple.item1) {
            return getQueryFilter(tuple.item2);
        }
        return new QFilter("1", "=", 1);
    }

    public QFilter getQueryFilter(List<Long> orgIdList) {
        QFilter filter = SWCPermissionServiceHelper.getBaseDataFilter("hcss_appliyreason",
                orgIdList, true);
        // A null from the helper is replaced by a 1 = 1 filter, so callers can always place the
        // result in a QFilter array.
        if (filter == null) {
            filter = new QFilter("1", "=", 1);
        }
        return filter;
    }


}
