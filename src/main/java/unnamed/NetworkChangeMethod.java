package unnamed;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.Method;

/**
 * A listener method found on a network listener, with the network type class it takes.
 */
public class NetworkChangeMethod {

    private final Class<?> parameterType;
    private final Method method;
    private final boolean fromEventSubscribe;
    private final boolean onlyFromNoneToValid;

    public NetworkChangeMethod(Class<?> parameterType, Method method, boolean fromEventSubscribe,
                               boolean onlyFromNoneToValid) {
        this.parameterType = parameterType;
        this.method = method;
        this.fromEventSubscribe = fromEventSubscribe;
        this.onlyFromNoneToValid = onlyFromNoneToValid;
    }

    public Class<?> getParameterType() {
        return parameterType;
    }

    public Method getMethod() {
        return method;
    }

    public boolean isOnlyFromNoneToValid() {
        return onlyFromNoneToValid;
    }

    /**
     * OnNetworkChange methods run on the main thread; EventSubscribe methods where their
     * threadMode says MAIN.
     */
    public boolean runsOnMainThread() {
        if (!fromEventSubscribe) {
            return true;
        }
        EventSubscribe subscribe = method.getAnnotation(EventSubscribe.class);
        return subscribe != null
                && (subscribe.threadMode() == ThreadMode.MAIN || subscribe.threadMode() == ThreadMode.MAIN_ORDERED);
    }
}
