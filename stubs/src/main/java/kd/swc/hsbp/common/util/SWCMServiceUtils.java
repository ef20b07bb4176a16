// Stand-in for the host's service-call utility of the salary cloud: routed like DispatchServiceHelper.
package kd.swc.hsbp.common.util;

import kd.bos.servicehelper.DispatchServiceHelper;

public class SWCMServiceUtils {

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        return DispatchServiceHelper.invoke(appId, serviceName, methodName, args);
    }

    public static Object invokeSWCService(String appId, String serviceName, String methodName, Object[] args) {
        return DispatchServiceHelper.invoke(appId, serviceName, methodName, args);
    }
}
