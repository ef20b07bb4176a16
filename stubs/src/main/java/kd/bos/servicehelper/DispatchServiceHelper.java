// Stand-in for the host platform's remote-service dispatcher: routes to one class per remote service under kd.bos.stub.mservice.
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class DispatchServiceHelper {

    /**
     * The stub runs the call in-process by reflection on a local class, whereas the platform's
     * dispatcher sends it remotely to the service of that cloud and app.
     */
    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName, Object... args) {
        return invoke(cloudId + "." + appId, serviceName, methodName, args);
    }

    /** Calls the public static method of that name and arity on kd.bos.stub.mservice.<pkg>.<service>. */
    public static Object invoke(String pkg, String serviceName, String methodName, Object[] args) {
        Object[] params = args == null ? new Object[0] : args;
        String className = "kd.bos.stub.mservice." + pkg + "." + serviceName;
        try {
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(methodName) && method.getParameterCount() == params.length
                        && Modifier.isStatic(method.getModifiers())) {
                    return method.invoke(null, params);
                }
            }
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no remote service " + className, e);
        }
        throw new IllegalStateException("no method " + methodName + " with " + params.length + " parameters on " + className);
    }
}
