// Stand-in for the host's HR service-call helper: routed like DispatchServiceHelper.
package kd.hr.hbp.business.servicehelper;

import kd.bos.servicehelper.DispatchServiceHelper;

public class HRMServiceHelper {

    public static Object invokeHRMPService(String appId, String serviceName, String methodName, Object[] args) {
        return DispatchServiceHelper.invoke(appId, serviceName, methodName, args);
    }
}
