package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hooks the window behind an extra decor view (a dialog or an SDK's popup window): its
 * Window.Callback is wrapped so that every real touch on that window is noted before it is
 * dispatched as before. A jump that follows no recent touch can then be told from one the user
 * asked for.
 */
public class DecorViewHooker {

    private static volatile long lastTouchUptime;

    public static void hook(View decorView) {
        Window window = windowOf(decorView);
        if (window == null) {
            return;
        }
        final Window.Callback original = window.getCallback();
        if (original == null || Proxy.isProxyClass(original.getClass())) {
            return;
        }
        Window.Callback wrapped = (Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("dispatchTouchEvent".equals(method.getName()) && args != null && args.length == 1
                                && args[0] instanceof MotionEvent
                                && ((MotionEvent) args[0]).getActionMasked() == MotionEvent.ACTION_DOWN) {
                            lastTouchUptime = SystemClock.uptimeMillis();
                        }
                        try {
                            return method.invoke(original, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
        window.setCallback(wrapped);
    }

    /**
     * Uptime of the last touch-down on a hooked window; 0 before any.
     */
    public static long getLastTouchUptime() {
        return lastTouchUptime;
    }

    private static Window windowOf(View decorView) {
        if (decorView == null) {
            return null;
        }
        Class<?> clazz = decorView.getClass();
        while (clazz != null && clazz != View.class) {
            try {
                Field field = clazz.getDeclaredField("mWindow");
                field.setAccessible(true);
                Object window = field.get(decorView);
                return window instanceof Window ? (Window) window : null;
            } catch (NoSuchFieldException e) {
                clazz = clazz.getSuperclass();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
