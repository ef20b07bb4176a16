/*
 * Resolves Dao classes to shared instances. getDao accepts only classes annotated with
 * HcssDaoEntity and passes their simple name to getService, which looks up the full class name in
 * a fixed map and asks TypesContainer for its singleton. A new Dao needs both the annotation and a
 * DAO_MAP entry.
 */
package kd.swc.hcss.business.util;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;
import kd.swc.hcss.common.common.HcssCommon;

public class DaoFactory implements HcssCommon {

    /**
     * key: simple name of the Dao class
     * value: full name of the Dao class
     */
    private static final Map<String, String> DAO_MAP = ImmutableMap.<String, String>builder()
            .put("AppliyReasonDao", "kd.swc.hcss.business.dao.income.AppliyReasonDao")
            .put("IncomeProofBillDao", "kd.swc.hcss.business.dao.income.IncomeProofBillDao")
            .put("AgentIncomeProofBillDao","kd.swc.hcss.business.dao.income.AgentIncomeProofBillDao")
            .put("IncomeProofBillIssueLogDao", "kd.swc.hcss.business.dao.income.IncomeProofBillIssueLogDao")
            .put("IncomeProofHandleDao", "kd.swc.hcss.business.dao.income.IncomeProofHandleDao")
            .put("IncomeProofTplDao", "kd.swc.hcss.business.dao.income.IncomeProofTplDao")
            .put("ReceiveWayDao", "kd.swc.hcss.business.dao.income.ReceiveWayDao")
            .put("RevenueFieldDao", "kd.swc.hcss.business.dao.income.RevenueFieldDao")
            .put("CommonDaoImpl", "kd.swc.hcss.business.dao.common.impl.CommonDaoImpl")
            .build();

    /**
     * Returns the singleton of a Dao class annotated with @HcssDaoEntity.
     */
    public static <T> T getDao(Class<T> clazz) {
        // Checked before the lookup, so an unannotated class fails with error code 1000 naming
        // that class.
        if (!clazz.isAnnotationPresent(HcssDaoEntity.class)) {
            throw new KDBizException(new ErrorCode("1000", clazz.getName() + " class is not Annotated by @HcssDaoEntity"));
        }
        // Unchecked cast: the map entry for the simple name decides which class is actually
        // returned.
        return (T) getService(clazz.getSimpleName());
    }

    public static Object getService(String key) {
        String className = DAO_MAP.get(key);
        if (className == null) {
            // An unknown key throws a RuntimeException whose localized message is formatted with
            // Locale.ROOT and names the key.
            throw new RuntimeException(String.format(Locale.ROOT, ResManager.loadKDString("\u672a\u627e\u5230%s\u5bf9\u5e94\u7684\u670d\u52a1\u5b9e\u73b0\u3002", "ServiceFactory_0", "swc-hcss-business", new Object[0]), key));
        }
        // Registers the instance on the first request for a class name and returns that same
        // instance on later calls.
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }

}
