/*
 * Reads the hcss_incomeproofscheme entity through the general data handle. It resolves one
 * template id from an application reason id. It also loads the message channel, scene and template
 * of several templates, keyed by template id.
 */
package kd.swc.hcss.business.dao.income;

import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.swc.hcss.business.dao.BaseHcssDao;
import kd.swc.hcss.business.handle.orm.IDataHandle;
import kd.swc.hcss.business.util.HcssDaoEntity;
import kd.swc.hcss.common.enums.HandleTypeEnum;

/**
 * 证明信模板dao
 */
@HcssDaoEntity
public class IncomeProofTplDao extends BaseHcssDao {

    /**
     * 构造函数
     */
    public IncomeProofTplDao() {
        super("hcss_incomeproofscheme");
    }

    /**
     * 根据申请原因找到对应的证明信模板id
     * @param reason 申请原因id
     * @return incomeProofTplId 证明信模板id，未找到时为0
     */
    public Long getIncomeProofTplIdByReasonId(Long reason) {
        // Matches through reason.fbasedataid.id, so a template qualifies when its reason rows
        // include this id.
        QFilter qFilter = new QFilter("reason.fbasedataid.id", "=",reason);
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // Only the id column is loaded, because the id is the only value used.
        DynamicObject dataTpl = dataHandle.queryOriginalOne(this.getEntityName(), "id", new QFilter[]{qFilter}).getData();
        // When no template matches, the method returns 0L rather than null, so callers should test
        // for 0 and not for null.
        if (dataTpl == null) {
            return 0L;
        }
        return dataTpl.getLong("id");
    }

    /**
     * 获取模板信息
     * @param tplIdSet 证明信模板id
     * @return key = id, value = msgchannel, msgscene, msgtemplate
     */
    public Map<Long, DynamicObject> getTplMsgMap(Set<Long> tplIdSet) {
        // The in-filter takes the whole id set, so all templates are fetched in one query.
        QFilter qFilter = new QFilter("id","in",tplIdSet);
        IDataHandle dataHandle = getDataHandle(HandleTypeEnum.DATAHANDLE);
        // The result is cast without a type check; records are keyed by their id field.
        return (Map<Long, DynamicObject>) dataHandle.queryMap(this.getEntityName(),
                "id,msgtpl.msgchannel,msgtpl.msgscene,msgtpl.msgtemplate", new QFilter[]{qFilter}, "id", null).getData();
    }

}
