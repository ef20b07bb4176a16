// Stand-in for the host platform's type container: creates instances by class name and keeps one per name.
package kd.bos.dataentity;

import java.util.HashMap;
import java.util.Map;

public class TypesContainer {

    private static final Map<String, Object> SINGLETONS = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T createInstance(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getOrRegisterSingletonInstance(String className) {
        if (!SINGLETONS.containsKey(className)) {
            SINGLETONS.put(className, createInstance(className));
        }
        return (T) SINGLETONS.get(className);
    }
}
