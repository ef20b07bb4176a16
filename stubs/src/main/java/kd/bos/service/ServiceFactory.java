// Stand-in for the host platform's service factory: one instance of the class named <interface>Impl per service.
package kd.bos.service;

import kd.bos.dataentity.TypesContainer;

public class ServiceFactory {

    public static <T> T getService(Class<T> type) {
        return TypesContainer.getOrRegisterSingletonInstance(type.getName() + "Impl");
    }
}
