/*
 * Resolves service interfaces to shared implementation instances by looking up the interface's
 * simple name in a fixed name-to-class table, then asking the type container for that class's
 * singleton. The typed overload delegates to the string overload, so both use the same table and
 * raise the same error for an unknown name.
 */
package kd.swc.hcss.business.mservice;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;
import kd.swc.hcss.common.common.HcssCommon;

public class ServiceFactory implements HcssCommon {

    /**
     * Keys are simple interface names, not qualified ones, so two interfaces sharing a simple name
     * would resolve to the same entry; the table cannot change after class loading.
     */
    private static final Map<String, String> SERVICE_MAP = ImmutableMap.<String, String>builder()
            .put("IPersonService", "kd.swc.hcss.business.mservice.person.impl.PersonServiceImpl")
            .put("IStrategyService","kd.swc.hcss.business.mservice.person.impl.StrategyServiceImpl")
            .put("ISalaryManagerService","kd.swc.hcss.business.mservice.salarymamager.impl.SalaryManagerServiceImpl")
            .put("IActivityService","kd.swc.hcss.business.mservice.activity.impl.ActivityServiceImpl")
            .put("ITipsService","kd.swc.hcss.business.mservice.tips.impl.TipsServiceImpl")
            .put("IEcontractService","kd.swc.hcss.business.mservice.econtract.impl.EcontractServiceImpl")
            .build();



    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        // The cast is unchecked, so an entry whose class does not implement clazz shows up as a
        // ClassCastException at the caller's assignment.
        return (T) getService(clazz.getSimpleName());
    }


    public static Object getService(String serviceName) {
        String clsName = SERVICE_MAP.get(serviceName);
        if (clsName == null) {
            // An unknown name throws a RuntimeException whose localized message has the name
            // filled in with String.format under Locale.ROOT.
            throw new RuntimeException(String.format(Locale.ROOT, ResManager.loadKDString("未找到%s对应的服务实现。", "ServiceFactory_0", "swc-hcss-business", new Object[0]), serviceName));
        }
        // Returns the container's single instance for the class name and registers it on first
        // request.
        return TypesContainer.getOrRegisterSingletonInstance(clsName);
    }

}
