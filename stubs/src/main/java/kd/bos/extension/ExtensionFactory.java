// Stand-in for the host platform's extension factory: implementations registered in META-INF/services/<type>, found by simple class name.
package kd.bos.extension;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;

public class ExtensionFactory<T> {

    private final Map<String, String> classNames = new HashMap<>();

    private ExtensionFactory(Class<T> type) {
        try {
            Enumeration<URL> urls = type.getClassLoader().getResources("META-INF/services/" + type.getName());
            while (urls.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    reader.lines().map(String::trim).filter(line -> !line.isEmpty() && !line.startsWith("#"))
                        .forEach(line -> classNames.put(line.substring(line.lastIndexOf('.') + 1), line));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T> ExtensionFactory<T> getExtensionFacotry(Class<T> type) {
        return new ExtensionFactory<>(type);
    }

    public T getExtension(String name) {
        String className = classNames.get(name);
        return className == null ? null : TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
