package app.provider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the implementations of a provider interface. Each one is listed in a
 * META-INF/services/&lt;interface name&gt; file on the class path; a listed class with a static
 * getInstance() is taken from it, any other is built with its no-arg constructor. A class listed
 * twice (the same file can be found twice on the class path) is taken once.
 */
public class ServiceLocator {
    private static final ServiceLocator instance = new ServiceLocator();

    private final Map<Class<?>, List<?>> providers = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return instance;
    }

    public <T> T getProvider(Class<T> type) {
        List<T> list = getProviders(type);
        return list.isEmpty() ? null : list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getProviders(Class<T> type) {
        List<?> list = providers.get(type);
        if (list == null) {
            list = load(type);
            providers.put(type, list);
        }
        return (List<T>) list;
    }

    private <T> List<T> load(Class<T> type) {
        List<T> list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        try {
            ClassLoader loader = type.getClassLoader();
            Enumeration<URL> files = loader.getResources("META-INF/services/" + type.getName());
            while (files.hasMoreElements()) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(files.nextElement().openStream(), "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#") && names.add(line)) {
                        list.add(type.cast(create(Class.forName(line, true, loader))));
                    }
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Collections.unmodifiableList(list);
    }

    private static Object create(Class<?> cls) throws Exception {
        try {
            Method getInstance = cls.getMethod("getInstance");
            return getInstance.invoke(null);
        } catch (NoSuchMethodException e) {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
    }
}
