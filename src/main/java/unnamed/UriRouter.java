package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's router: getInstance().handUri opens a link (LinkNavigator), and the static getters
 * give the modules' services. A service is the implementation marked with @RouterService for its
 * interface; SERVICES lists them by name, so a module that is not in the build has no service
 * (null).
 */
public class UriRouter {
    /**
     * Service interface -> implementation, as their @RouterService annotations declare.
     */
    public static final Map<String, String> SERVICES;

    static {
        Map<String, String> services = new HashMap<>();
        services.put("unnamed.AccountService", "com.torlebex.qmuser.LoginServiceImpl");
        services.put("unnamed.UserModifyService", "unnamed.NicknameModifier");
        services.put("unnamed.PushService", "unnamed.PushServiceImpl");
        services.put("unnamed.HomeServiceApi", "unnamed.HomeServiceImpl");
        services.put("unnamed.ReaderInitChecker", "unnamed.ReaderServiceImpl");
        services.put("unnamed.BookshelfService", "unnamed.BookshelfServiceImpl");
        services.put("unnamed.IThrowableFunction", "unnamed.LoginErrorHandler");
        SERVICES = Collections.unmodifiableMap(services);
    }

    private static final UriRouter INSTANCE = new UriRouter();
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    public static UriRouter getInstance() {
        return INSTANCE;
    }

    /**
     * The implementation of a service interface (one per process), or null when its module is not
     * in the build.
     */
    public static <T> T getService(Class<T> type) {
        synchronized (instances) {
            Object service = instances.get(type);
            if (service == null) {
                String implementation = SERVICES.get(type.getName());
                if (implementation == null) {
                    return null;
                }
                try {
                    service = Class.forName(implementation).newInstance();
                } catch (ClassNotFoundException e) {
                    return null;
                } catch (Exception e) {
                    throw new IllegalStateException("service " + implementation + " can't be created", e);
                }
                instances.put(type, service);
            }
            return type.cast(service);
        }
    }

    /**
     * Opens a link of the app (qmread://, a web link...); false when nothing opened it. From a
     * context that is no activity the screen opens in a new task.
     */
    public boolean handUri(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return LinkNavigator.create(context, true, !(context instanceof Activity)).handle(url);
    }
}
