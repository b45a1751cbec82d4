/*
 * Wraps the toast system service in a dynamic proxy: createProxy keeps the real service and
 * returns a proxy over the interfaces its class declares, and invoke forwards every call to it,
 * logging and swallowing only enqueueToast failures.
 */
package unnamed;

import com.torlebex.qmsdk.tools.LogCat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Toast 服务（INotificationManager）的代理：调用原服务，enqueueToast 抛错（如服务已死、窗口令牌失效）时
 * 丢掉这条 Toast，不让应用崩溃。
 */
public class ToastServiceProxy implements InvocationHandler {

    private Object service;

    /**
     * @param service Toast 持有的原服务对象
     * @return 实现原服务所有接口的代理
     */
    public Object createProxy(Object service) {
        this.service = service;
        return Proxy.newProxyInstance(service.getClass().getClassLoader(), service.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(service, args);
        } catch (InvocationTargetException e) {
            if ("enqueueToast".equals(method.getName())) {
                LogCat.e("ToastServiceProxy", "enqueueToast failed: " + e.getCause());
                return null;
            }
            // Method.invoke wraps the service's own exception; for other methods the cause is
            // rethrown, so callers see the original error.
            throw e.getCause();
        }
    }
}
