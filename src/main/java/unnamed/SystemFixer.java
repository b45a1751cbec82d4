/*
 * Applies startup workarounds for platform crashes and stalls through reflection on hidden
 * framework classes. applyFixes runs the steps in a fixed order. It stops the finalizer watchdog
 * below Android P and replaces QueuedWork's finisher container with a proxy below API 30. It then
 * wraps the Toast service on API 25 and calls AuxiliaryInitializer.init(). Last, on one device
 * brand from P up, it installs a crash handler that keeps watchdog timeouts away from the previous
 * handler. The reflective steps catch their own reflection failures, so a missing field only skips
 * that one fix.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalsavel.reader.app.MainApplication;
import com.torlebex.qmsdk.base.exception.ApiErrorReporter;
import com.torlebex.qmsdk.base.exception.ReportErrorEntity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeoutException;

/**
 * 通过反射修复部分系统bug
 */

public class SystemFixer {
    public static final String TAG = "HookFixBug";

    public static void applyFixes(Context context) {
        stopFinalizerWatchdog();
        setupQueuedWork();
        fixToastService();
        AuxiliaryInitializer.init();
        installUncaughtHandler();
    }

    /**
     * Guard for stopFinalizerWatchdog; volatile so a write from one thread is visible to the
     * others.
     */
    public static volatile boolean finalizerStopped = false;

    @SuppressLint("PrivateApi")
    public static void setupQueuedWork() {
        // Any failure, including a field of an unexpected type, lands in the empty catch before
        // field.set runs, leaving QueuedWork untouched.
        try {
            Class<?> queuedWorkCls = Class.forName("android.app.QueuedWork");
            // Below API 26 the static field is the ConcurrentLinkedQueue sPendingWorkFinishers,
            // and from 26 to 29 it is the LinkedList sFinishers; from 30 on nothing is replaced.
            if (Build.VERSION. SDK_INT < 26){
                Field field = queuedWorkCls.getDeclaredField("sPendingWorkFinishers");
                field.setAccessible(true);
                ConcurrentLinkedQueue<Runnable> queue = (ConcurrentLinkedQueue<Runnable>) field.get(null);
                // The proxy keeps the original queue as its delegate, so finishers are still added
                // to and removed from it, but the proxy reports nothing pending.
                FinisherQueueProxy listProxy = new FinisherQueueProxy<>(queue);
                field.set(null, listProxy);
            }else if (Build.VERSION. SDK_INT < 30){
                Field field = queuedWorkCls.getDeclaredField("sFinishers");
                field.setAccessible(true);
                LinkedList<Runnable> queue = (LinkedList<Runnable>) field.get(null);
                FinisherListProxy listProxy = new FinisherListProxy<>(queue);
                field.set(null, listProxy);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void installUncaughtHandler(){
        // Applies only to one device brand on API 28 and above; everywhere else the default
        // handler is left in place.
        if ("xiaomi".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Captured before the replacement so that other crashes can still be forwarded to it.
            final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
                    // Only a TimeoutException on the thread named FinalizerWatchdogDaemon is
                    // logged and reported here; it is never passed to the previous handler.
                    if (t.getName().equals("FinalizerWatchdogDaemon")
                        && e instanceof TimeoutException) {
                        e.printStackTrace();
                        Log.e("SAFE_MODE", "uncaught TimeoutException and ignore it");
                        ApiErrorReporter.reportErrorToBugly(e, ReportErrorEntity.createBuilderInstance()
                            .setInfo("info", "mediaplayer 回收超时收集")
                            .build());
                    } else {
                        // Every other exception goes to the earlier handler when there was one.
                        if (defaultHandler != null) {
                            defaultHandler.uncaughtException(t, e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps QueuedWork's queue. add and remove go to the original, poll always returns null and
     * isEmpty always returns true, so code draining it finds nothing to wait for. Other inherited
     * methods act on the proxy's own contents, which stay empty.
     */
    public static class FinisherQueueProxy<T> extends ConcurrentLinkedQueue<T> {

        public ConcurrentLinkedQueue<T> delegate;

        public FinisherQueueProxy(ConcurrentLinkedQueue<T> concurrentLinkedQueue) {
            delegate = concurrentLinkedQueue;
        }

        @Override
        public boolean add(T t) {
            return delegate.add(t);
        }

        @Nullable
        @Override
        public T poll() {
            return null;
        }

        @Override
        public boolean remove(@Nullable Object o) {
            return delegate.remove(o);
        }

        @Override
        public boolean isEmpty() {
            return true;
        }
    }

    /**
     * The LinkedList counterpart for API 26 to 29, with the same split: add and remove reach the
     * delegate, poll and isEmpty report empty.
     */
    public static class FinisherListProxy<T> extends LinkedList<T> {

        public final LinkedList<T> delegate;

        public FinisherListProxy(LinkedList<T> delegate) {
            this.delegate = delegate;
        }
        @Override
        public boolean add(T t) {
            return delegate.add(t);
        }
        @Nullable
        @Override
        public T poll() {
            return null;
        }
        @Override
        public boolean remove(@Nullable Object o) {
            return delegate.remove(o);
        }
        @Override
        public boolean isEmpty() {
            return true;
        }
    }

    /**
     * Reads the watchdog singleton from its static INSTANCE field and invokes isRunning on it. Any
     * reflection failure prints a trace and returns false, so false can mean either not running or
     * unknown.
     */
    public static boolean isFinalizerRunning() {
        try {
            Class cls;
            cls = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = cls.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object instance = instanceField.get(null);
            // isRunning 声明在父类中，因此用superClass
            Method isRunningMethod = cls.getSuperclass().getDeclaredMethod("isRunning");
            isRunningMethod.setAccessible(true);
            return (boolean) isRunningMethod.invoke(instance);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 修复 Toast service is dead
     */
    public static void fixToastService() {
        // Reflection failures print a stack trace and skip the fix; a NullPointerException is
        // swallowed without output.
        try {
            int VERSION_CODES_7_1 = 25;
            // Runs only on API 25; every other level returns at once.
            if (Build.VERSION.SDK_INT != VERSION_CODES_7_1) return;

            Context context = MainApplication.getContext();
            Toast toast = new Toast(context);
            Method getServiceMethod = toast.getClass().getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            // 主动触发Toast的getService方法，初始化sService字段
            Object service = getServiceMethod.invoke(toast);

            Object origin = new ToastServiceProxy().createProxy(service);

            // hook掉sService，替换为代理对象
            Field sServiceField = Toast.class.getDeclaredField("sService");
            sServiceField.setAccessible(true);
            // Field.set ignores the target object for a static field, and Toast's sService is
            // static, so the proxy replaces the service for every Toast.
            sServiceField.set(toast, origin);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // ignored
        }

    }

    /**
     * 停掉 FinalizerWatchdogDaemon：先尝试将其 thread 置空，失败时调用 stop()
     */
    public static void stopFinalizerWatchdog() {
        // From Android P on this step returns without touching finalizerStopped.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            return;
        }
        if (finalizerStopped){
            return;
        }

        // Set before any attempt, so the reflection below runs at most once per process even if
        // both approaches fail.
        finalizerStopped =true;

        try {
            // If the class or the INSTANCE field cannot be found, the outer catch prints the trace
            // and neither approach is tried.
            Class daemonClass=Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = daemonClass.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object instance=instanceField.get(null);

            try {

                {
                    Field threadField = daemonClass.getSuperclass().getDeclaredField("thread");
                    threadField.setAccessible(true);
                    threadField.set(instance, null);
                }

            } catch (Throwable e) {
                e.printStackTrace();
                try {
                    // stop is looked up on the superclass of the watchdog class, like the thread
                    // field above.
                    Method stop = daemonClass.getSuperclass().getDeclaredMethod("stop");
                    stop.setAccessible(true);
                    stop.invoke(instance);
                } catch (Throwable ex) {
                    ex.printStackTrace();

                }

            }
        } catch (Throwable e) {
            e.printStackTrace();


        }
    }

    /**
     * Only delegates to SdkInitializer.init(); applyFixes does not call this method.
     */
    public static void initSdk(final Context context){
        SdkInitializer.init();
    }
}
