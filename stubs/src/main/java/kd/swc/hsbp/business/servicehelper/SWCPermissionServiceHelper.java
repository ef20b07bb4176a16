// Stand-in for the host's permission service: grants (perm_grant) per user, application, entity, permission item and org.
package kd.swc.hsbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;

public class SWCPermissionServiceHelper {

    /** The current user's grants; a grant carries no data rule, so a grant gives an empty rule list and none gives null. */
    public static List<QFilter> getAuthorizedDataRuleQFilter(String appId, String entityNumber, String permItemId) {
        return grants(appId, entityNumber, permItemId).length == 0 ? null : new ArrayList<>();
    }

    public static HasPermOrgResult getPermOrgs(String appId, String entityNumber, String permItemId) {
        List<Long> orgIds = new ArrayList<>();
        for (DynamicObject grant : grants(appId, entityNumber, permItemId)) {
            if (grant.getBoolean("allorg")) {
                return new HasPermOrgResult(true, null);
            }
            orgIds.add(grant.getLong("org"));
        }
        return new HasPermOrgResult(false, orgIds);
    }

    public static boolean hasPerm(String appId, String entityNumber, String permItemId) {
        return grants(appId, entityNumber, permItemId).length > 0;
    }

    public static String getNoPermTips(String entityName, String opName) {
        return ResManager.loadKDString("无“{0}”的“{1}”操作的功能权限。", "SWCPermissionServiceHelper_0", "swc-hsbp-business", entityName, opName);
    }

    /** Base data of the entity created by one of the orgs. */
    public static QFilter getBaseDataFilter(String entityNumber, List<Long> orgIds, boolean option) {
        return new QFilter("createorg", "in", orgIds);
    }

    private static DynamicObject[] grants(String appId, String entityNumber, String permItemId) {
        QFilter filter = new QFilter("user", "=", RequestContext.get().getCurrUserId()).and(new QFilter("app", "=", appId))
                .and(new QFilter("entitynumber", "=", entityNumber)).and(new QFilter("permitem", "=", permItemId));
        return new SWCDataServiceHelper("perm_grant").query("id,allorg,org", new QFilter[]{filter});
    }
}
