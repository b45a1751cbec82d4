package unnamed;

import com.sankuai.waimai.router.annotation.RouterService;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's service registry: each module's service is an implementation registered for its
 * interface under a key ("main/home-service", see ServicePaths), made once when it is a singleton.
 * The first lookup runs the modules' registrars and registers the @RouterService implementations
 * that no registrar names. Both are named by class, so a module that is not in the build has no
 * service (null).
 */
public class RouterRegistry {
    /**
     * The registrars of the modules: class name and its static method without arguments.
     */
    public static final List<String[]> REGISTRARS = Collections.unmodifiableList(Arrays.asList(
            new String[]{"unnamed.ServiceRegistry2", "registerServices"},
            new String[]{"unnamed.PushServiceRegistrar", "register"},
            new String[]{"unnamed.AdServiceInitializer", "registerAdService"},
            new String[]{"unnamed.RouterInitializer", "registerUriAnnotations"}));

    /**
     * The implementations marked with @RouterService, registered as their annotation declares.
     */
    public static final List<String> ANNOTATED = Collections.unmodifiableList(Arrays.asList(
            "com.torlebex.qmuser.LoginServiceImpl",
            "unnamed.NicknameModifier",
            "unnamed.PushServiceImpl",
            "unnamed.HomeServiceImpl",
            "unnamed.ReaderServiceImpl",
            "unnamed.BookshelfServiceImpl",
            "com.torlebex.reader.detail.BookDetailFootServiceImpl",
            "unnamed.LoginErrorHandler"));

    private static final Object LOCK = new Object();
    /**
     * Interface name -> key -> entry, in the order registered.
     */
    private static final Map<String, Map<String, Entry>> services = new HashMap<>();
    private static boolean loaded;

    private static class Entry {
        final Class<?> implementation;
        final boolean singleton;
        Object instance;

        Entry(Class<?> implementation, boolean singleton) {
            this.implementation = implementation;
            this.singleton = singleton;
        }

        Object get() {
            if (singleton && instance != null) {
                return instance;
            }
            Object service;
            try {
                service = implementation.getDeclaredConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("service " + implementation.getName() + " can't be created", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("service " + implementation.getName() + " can't be created", e);
            }
            if (singleton) {
                instance = service;
            }
            return service;
        }
    }

    /**
     * Registers impl as the service of iface under key; a later one for the same interface and key
     * replaces the earlier. A singleton is made once, on its first lookup.
     */
    public static void register(Class<?> iface, String key, Class<?> impl, boolean singleton) {
        if (iface == null || impl == null) {
            throw new IllegalArgumentException("service " + key + " has no interface or implementation");
        }
        if (!iface.isAssignableFrom(impl)) {
            throw new IllegalArgumentException(impl.getName() + " is no " + iface.getName());
        }
        String k = key == null || key.isEmpty() ? impl.getName() : key;
        synchronized (LOCK) {
            Map<String, Entry> byKey = services.get(iface.getName());
            if (byKey == null) {
                byKey = new LinkedHashMap<>();
                services.put(iface.getName(), byKey);
            }
            byKey.put(k, new Entry(impl, singleton));
        }
    }

    /**
     * The service of iface (the first registered), or null when no module in the build gives one.
     */
    public static <T> T getService(Class<T> iface) {
        synchronized (LOCK) {
            load();
            Map<String, Entry> byKey = services.get(iface.getName());
            if (byKey == null || byKey.isEmpty()) {
                return null;
            }
            return iface.cast(byKey.values().iterator().next().get());
        }
    }

    /**
     * The service of iface registered under key, or null.
     */
    public static <T> T getService(Class<T> iface, String key) {
        synchronized (LOCK) {
            load();
            Map<String, Entry> byKey = services.get(iface.getName());
            Entry entry = byKey == null ? null : byKey.get(key);
            return entry == null ? null : iface.cast(entry.get());
        }
    }

    /**
     * Every service of iface, in the order registered.
     */
    public static <T> List<T> getAllServices(Class<T> iface) {
        synchronized (LOCK) {
            load();
            List<T> list = new ArrayList<>();
            Map<String, Entry> byKey = services.get(iface.getName());
            if (byKey != null) {
                for (Entry entry : byKey.values()) {
                    list.add(iface.cast(entry.get()));
                }
            }
            return list;
        }
    }

    /**
     * Runs the registrars and registers the annotated implementations, once; those whose class is
     * not in the build are skipped.
     */
    private static void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        ClassLoader loader = RouterRegistry.class.getClassLoader();
        for (String[] registrar : REGISTRARS) {
            Class<?> clazz;
            try {
                clazz = Class.forName(registrar[0], true, loader);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                clazz.getMethod(registrar[1]).invoke(null);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("registrar " + registrar[0] + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("registrar " + registrar[0] + " can't be run", e);
            }
        }
        for (String className : ANNOTATED) {
            Class<?> clazz;
            try {
                clazz = Class.forName(className, false, loader);
            } catch (ClassNotFoundException e) {
                continue;
            }
            RouterService annotation = clazz.getAnnotation(RouterService.class);
            if (annotation == null) {
                continue;
            }
            String[] keys = annotation.key().length == 0 ? new String[]{null} : annotation.key();
            for (Class<?> iface : annotation.interfaces()) {
                for (String key : keys) {
                    register(iface, key, clazz, annotation.singleton());
                }
            }
        }
    }
}
