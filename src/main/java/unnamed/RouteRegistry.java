package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The routes of the app: qmread://host/path to the screen (an activity, by class or class name)
 * or the route handler that opens it. The modules' route tables (RouteModule) fill it the first
 * time it is used.
 */
public class RouteRegistry {
    /**
     * The app's own scheme (RouteConstants.SCHEME).
     */
    public static final String DEFAULT_SCHEME = "qmread";
    /**
     * The route tables of the modules, by class name: the main module's, the reader's, the book
     * store's and the user's. A table whose module is not in the build is skipped.
     */
    public static final List<String> MODULES = Collections.unmodifiableList(Arrays.asList(
            "unnamed.GeneratedUriAnnotationInit",
            "unnamed.ReaderRouteTable",
            "unnamed.BookRouteRegistry",
            "unnamed.UserRouteModule"));

    private static volatile RouteRegistry instance;

    public final Map<String, Route> routes = new LinkedHashMap<>();

    /**
     * One route: where it leads (an activity, by class or class name, or a route handler, as an
     * object or by class name), whether other apps may open it, and its interceptors.
     */
    public static class Route {
        public final String scheme;
        public final String host;
        public final String path;
        public final Object target;
        /**
         * A class name target names an activity (else a route handler).
         */
        public final boolean activity;
        public final boolean exported;
        public final Object[] interceptors;

        public Route(String scheme, String host, String path, Object target, boolean activity, boolean exported, Object[] interceptors) {
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            this.target = target;
            this.activity = activity;
            this.exported = exported;
            this.interceptors = interceptors == null ? new Object[0] : interceptors;
        }

        @Override
        public String toString() {
            return scheme + "://" + host + path + " -> " + target;
        }
    }

    public static RouteRegistry getInstance() {
        if (instance == null) {
            synchronized (RouteRegistry.class) {
                if (instance == null) {
                    RouteRegistry registry = new RouteRegistry();
                    registry.loadModules(MODULES);
                    instance = registry;
                }
            }
        }
        return instance;
    }

    /**
     * Lets each named table add its routes.
     */
    public void loadModules(List<String> moduleClassNames) {
        for (String className : moduleClassNames) {
            Object module;
            try {
                module = Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (Exception e) {
                throw new IllegalStateException("Route table " + className + " can't be created", e);
            }
            if (module instanceof RouteModule) {
                ((RouteModule) module).register(this);
            }
        }
    }

    public static String key(String scheme, String host, String path) {
        String s = TextUtils.isEmpty(scheme) ? DEFAULT_SCHEME : scheme;
        String h = host == null ? "" : host;
        String p = path == null ? "" : path;
        if (!p.isEmpty() && !p.startsWith("/")) {
            p = "/" + p;
        }
        // A trailing slash names the same route.
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return s.toLowerCase(Locale.US) + "://" + h.toLowerCase(Locale.US) + p;
    }

    /**
     * Adds a route; a later one for the same link replaces the earlier. A class name names an
     * activity, an object is a route handler.
     */
    public void register(String scheme, String host, String path, Object target, boolean exported, Object... interceptors) {
        put(scheme, host, path, target, target instanceof String, exported, interceptors);
    }

    public final void put(String scheme, String host, String path, Object target, boolean activity, boolean exported, Object[] interceptors) {
        if (target == null) {
            throw new IllegalArgumentException("route " + host + path + " has no target");
        }
        String s = TextUtils.isEmpty(scheme) ? DEFAULT_SCHEME : scheme;
        synchronized (routes) {
            routes.put(key(s, host, path), new Route(s, host, path, target, activity, exported, interceptors));
        }
    }

    /**
     * A route handler (an object, or its class name).
     */
    public void addRoute(String scheme, String host, String path, Object handler, boolean exported, Object... interceptors) {
        put(scheme, host, path, handler, false, exported, interceptors);
    }

    public void registerHandler(String scheme, String host, String path, Object handler, boolean exported, Object... interceptors) {
        put(scheme, host, path, handler, false, exported, interceptors);
    }

    public void addActivityRoute(String scheme, String host, String path, String activityClassName, boolean exported, Object... interceptors) {
        put(scheme, host, path, activityClassName, true, exported, interceptors);
    }

    public void registerActivity(String scheme, String host, String path, String activityClassName, boolean exported, Object... interceptors) {
        put(scheme, host, path, activityClassName, true, exported, interceptors);
    }

    public void registerActivityWithInterceptor(String scheme, String host, String path, String activityClassName, boolean exported, Object... interceptors) {
        put(scheme, host, path, activityClassName, true, exported, interceptors);
    }

    /**
     * The route of a link, or null.
     */
    public Route find(Uri uri) {
        if (uri == null) {
            return null;
        }
        synchronized (routes) {
            return routes.get(key(uri.getScheme(), uri.getHost(), uri.getPath()));
        }
    }

    public boolean hasRoute(Uri uri) {
        return find(uri) != null;
    }

    /**
     * The intent that opens the route's screen: the activity itself (by name, so its module need
     * not be loaded), or the one its handler chooses for the request.
     */
    public static Intent createIntent(RouteBuilder request, Route route) {
        Object target = route.target;
        if (target instanceof String && route.activity) {
            return new Intent().setClassName(request.getContext(), (String) target);
        }
        if (target instanceof String) {
            try {
                target = Class.forName((String) target);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("handler of " + route + " is not in the app", e);
            }
        }
        if (target instanceof Class) {
            Class<?> cls = (Class<?>) target;
            if (Activity.class.isAssignableFrom(cls)) {
                return new Intent(request.getContext(), cls);
            }
            try {
                target = cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("handler of " + route + " can't be created", e);
            }
        }
        if (target instanceof RouteHandler) {
            return ((RouteHandler) target).createIntent(request);
        }
        throw new IllegalStateException("route " + route + " leads to neither a screen nor a handler");
    }
}
