// Stand-in for the host platform's base data service: the base data an org may use are the records
// it created (the entity's createorg); an entity without createorg is shared by every org.
package kd.bos.servicehelper.basedata;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class BaseDataServiceHelper {

    public static QFilter getBaseDataFilter(String entityId, Long orgId) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
        if (type != null && type.getProperty("createorg") != null) {
            return new QFilter("createorg", "=", orgId);
        }
        return new QFilter("1", "=", 1);
    }
}
