/*
 * Obtains the device OAID and keeps it in a static field, seeded at class load from the "km_sdk"
 * SharedPreferences cache. When nothing is cached, getOAID makes one attempt per process: it calls
 * MdidSdkHelper.InitSdk by reflection with a dynamic-proxy listener. It then blocks the caller for
 * up to two seconds on a latch, which the listener or the failure paths count down. A value
 * delivered through the listener is saved at once. A value pushed through the ADLog observer is
 * saved on a background thread by InnerClass.
 */
package com.dalsavel.mobad.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.dalsavel.mobad.adlog.ADLog;
import com.dalsavel.mobad.adlog.IOaidObserver;
import com.dalsavel.mobad.cache.file.KMSpHelper;
import com.dalsavel.mobad.core.AdContextManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class OAIDUtils {
    /**
     * A single thread, so saves of values pushed by the observer run one after another.
     */
    private static Executor executorService = Executors.newSingleThreadExecutor();
    /**
     * A fresh latch is made for each lookup and shared with IdentifyListenerHandler, which
     * releases it.
     */
    private static CountDownLatch countDownLatch;
    private static volatile String mOaidString = "";
    /**
     * Set before the first lookup, so later calls return "" without retrying, even if that lookup
     * failed or timed out.
     */
    private static boolean isLoaded;

    static {
        try {
            // Any error while reading the cache is swallowed, leaving the value empty.
            if (TextUtils.isEmpty(mOaidString)) {
                mOaidString = KMSpHelper.getInstance()
                        .obtainSpCache(AdContextManager.getContext(), "km_sdk")
                        .getString("oaid", "");
            }
        } catch (Throwable ignore) {
        }
    }


    private static void execute() {
        if (!TextUtils.isEmpty(mOaidString)) {
            executorService.execute(new InnerClass(mOaidString));
        }
    }


    public static String getOAID(Context context) {
        if (!TextUtils.isEmpty(mOaidString)) {
            return mOaidString;
        }
        // Only one reflective lookup runs per process.
        if (isLoaded) {
            return "";
        }
        if ("samsung".equals(Build.BRAND)) {
            return "";
        }
        try {
            // The latch must exist before InitSdk runs, because the listener may call back while
            // InitSdk is still executing.
            countDownLatch = new CountDownLatch(1);
            isLoaded = true;
            getOAIDReflect(context);
            try {
                //阻塞超时时间
                countDownLatch.await(2000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                KMAdLogCat.e(e);
            }
        } catch (Exception e) {
            KMAdLogCat.e(e);
            return "";
        }
        return mOaidString;
    }

    private static void getOAIDReflect(Context context) {
        try {
            Class idListener = IIdentifierListener.class;
            IdentifyListenerHandler handler = new IdentifyListenerHandler();
            IIdentifierListener listener = (IIdentifierListener) Proxy.newProxyInstance(context.getClassLoader(),
                    new Class[]{idListener}, handler);
            // The class is looked up by name at runtime; if it is absent, the catch block releases
            // the latch and the caller does not wait.
            Class<?> infoCls = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            Method m = infoCls.getDeclaredMethod("InitSdk", Context.class, boolean.class, IIdentifierListener.class);
            Object obj = m.invoke(null, context, true, listener);
            int ret = (int) obj;
            //根据SDK返回值判断是否走回调
            if (ret != 1008614) {
                countDownLatch.countDown();
            }
        } catch (Exception e) {
            KMAdLogCat.e(e);
            countDownLatch.countDown();
        }

    }

    /**
     * Receives every call made on the proxy listener; only OnSupport does anything, and all calls
     * return null.
     */
    public static class IdentifyListenerHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                if ("OnSupport".equals(method.getName())) {
                    // args[0] is the support flag and args[1] the IdSupplier whose getOAID is
                    // invoked reflectively.
                    boolean b = (boolean) args[0];
                    if (b) {
                        mOaidString = (String) IdSupplier.class.getDeclaredMethod("getOAID").invoke(args[1]);
                        KMSpHelper.getInstance()
                                .obtainSpCache(AdContextManager.getContext(), "km_sdk")
                                .saveString("oaid", mOaidString);
                    }
                    // Released whether or not the device supports OAID, so the waiting caller is
                    // never held for the full timeout here.
                    countDownLatch.countDown();
                }
            } catch (Exception e) {
                countDownLatch.countDown();
                KMAdLogCat.e(e);
            }
            return null;
        }
    }

    /**
     * A non-empty value from ADLog replaces the in-memory OAID at once and is saved in the
     * background; exceptions are swallowed.
     */
    public static void setOaidObserver(Context context) {
        try {
            ADLog.setOaidObserver(new IOaidObserver() {
                @Override
                public void onOaidLoaded(@NonNull Oaid oaid) {
                    try {
                        if (!TextUtils.isEmpty(oaid.oaidString)) {
                            mOaidString = oaid.oaidString;
                            execute();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception ignore) {
        }
    }

    /**
     * Saves the given OAID under "oaid" in "km_sdk" and logs it; an empty value is skipped.
     */
    public static class InnerClass implements Runnable {
        public String oaid;

        public InnerClass(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public void run() {
            if (!TextUtils.isEmpty(oaid)) {
                KMSpHelper.getInstance()
                        .obtainSpCache(AdContextManager.getContext(), "km_sdk")
                        .saveString("oaid", oaid);
                KMAdLogCat.d("OAIDHelper", "oaid=" + oaid);

            }
        }
    }
}
