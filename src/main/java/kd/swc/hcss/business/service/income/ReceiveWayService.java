/*
 * Looks up a single receive-way record by id, limited to records that pass the shared enable and
 * audit filters.
 */
package kd.swc.hcss.business.service.income;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HrDomainEntity;
import kd.swc.hcss.business.dao.income.ReceiveWayDao;
import kd.swc.hcss.business.service.AbstractHcssService;
import kd.swc.hcss.business.util.DaoFactory;

/**
 * description: 领取方式Service
 */

@HrDomainEntity
public class ReceiveWayService extends AbstractHcssService {
    private ReceiveWayDao receiveWayDao = DaoFactory.getDao(ReceiveWayDao.class);

    /**
     * Only the id field is read, and the record must also pass ENABLE_FILTER and AUDIT_FILTER, so
     * an id that fails either filter finds no record.
     */
    public DynamicObject getSiteEnableReceiveWay(Long id) {
        QFilter filter = new QFilter("id", "=", id);
        return receiveWayDao.queryOneData("id", new QFilter[]{filter, ENABLE_FILTER, AUDIT_FILTER});
    }
}
