/*
 * Runs the SDK's one-time startup. initSdk guards the work with a double-checked flag under a lock
 * on KMAdSdk.class. init then stores the context and, when SdkSwitch allows, sets the WebView data
 * directory suffix and picks a branch by isSupportMultiProcess. initConfig calls its steps in a
 * fixed order: ad logging and the OAID observer, the hidden API flag, the crash handler singleton,
 * then the remaining steps.
 */
package com.dalsavel.mobad.core;

import android.content.Context;
import android.os.Build;

import com.dalsavel.mobad.adlog.ADLog;
import com.dalsavel.mobad.adlog.ADLogEntity;
import com.dalsavel.mobad.ads.KMAdSdk;
import com.dalsavel.mobad.core.widget.webview.KMWebViewHelper;
import com.dalsavel.mobad.crash.ADExceptionHandler;
import com.dalsavel.mobad.util.KMAdLogCat;
import com.dalsavel.mobad.util.OAIDUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class KMSdkInit {

    private static final String TAG = "InitHelper";
    /**
     * Set only after init returns normally, so if init throws, the flag stays false and a later
     * initSdk call runs init again.
     */
    private static AtomicBoolean mInitAtomicBoolean = new AtomicBoolean(false);

    public static void initSdk(Context context) {
        // Unlocked fast path. The second check inside the lock stops two threads that both passed
        // this one from running init twice.
        if (mInitAtomicBoolean.get()) return;
        synchronized (KMAdSdk.class) {
            if (mInitAtomicBoolean.get()) return;
            init(context);
            mInitAtomicBoolean.set(true);
        }
    }


    /**
     * Read only inside init, which runs once, so a value written after the first successful
     * initSdk call has no effect; volatile makes a write from another thread visible there.
     */
    public static volatile boolean isSupportMultiProcess = false;

    /**
     * hidden api 禁用警告等
     */
    private static void hiddenApiWarning() {
        //解除隐藏api弹窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above, makes the PackageParser$Package String constructor accessible.
            // It then sets the mHiddenApiWarningShown field of the current ActivityThread to true,
            // so the platform treats its hidden-API warning as already shown. Any reflection
            // failure is swallowed and startup continues.
            try {
                Class<?> packageClass = Class.forName("android.content.pm.PackageParser$Package");
                Constructor declaredConstructor = packageClass.getDeclaredConstructor(String.class);
                declaredConstructor.setAccessible(true);
                Class<?> cls = Class.forName("android.app.ActivityThread");
                Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
                declaredMethod.setAccessible(true);
                Object activityThread = declaredMethod.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
            }
        }
    }

    private static void init(Context context) {
        long start = System.currentTimeMillis();
        KMAdLogCat.d(TAG, "init start: " + context);
        // Stored before the SdkSwitch check, so the context is available even when the rest of
        // init is skipped; FeedAdLoadManager falls back to this context when given null.
        AdContextManager.setContext(context);
        if (SdkSwitch.isInit()) {
            KMWebViewHelper.setWebViewDataDirectorySuffix(context);
            if (isSupportMultiProcess) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                executor.shutdown();

            } else {
                initConfig(context);
            }
        }
        KMAdLogCat.d(TAG, "init over: " + (System.currentTimeMillis() - start));
    }


    private static void initConfig(Context context) {
        long start = System.currentTimeMillis();
        initAdLog(context);
        hiddenApiWarning();
        initCrash(context);
        initSpValue(context);
        initThread(context);
        initAppList(context);
        initKmWebView(context);
        KMAdLogCat.d(TAG, "init over: " + (System.currentTimeMillis() - start));
    }

    private static void initAppList(Context context) {
    }

    private static void initKmWebView(Context context) {
    }

    private static void initThread(Context context) {
    }

    private static void initSpValue(Context context) {
    }

    private static void initCrash(Context context) {
        // Called only so the handler's singleton gets created; the returned instance is not kept.
        ADExceptionHandler.getInstance();
    }


    /**
     * 上报log
     */
    private static void initAdLog(Context context) {
        //log
        ADLog.init(context, new ADLogEntity());
        OAIDUtils.setOaidObserver(context);
    }
}
