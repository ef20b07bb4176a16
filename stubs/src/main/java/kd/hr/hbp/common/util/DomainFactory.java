// Stand-in for the host platform's domain factory: one instance per domain service class.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.TypesContainer;

public class DomainFactory {

    public static <T> T getInstance(Class<T> type) {
        return TypesContainer.getOrRegisterSingletonInstance(type.getName());
    }
}
