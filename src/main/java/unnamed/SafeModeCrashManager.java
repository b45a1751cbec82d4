/*
 * Handles Java and native crashes, counts those near launch in a persistent store, uploads a
 * report and can hold the crashing thread until a pending SDK config request answers. init creates
 * the handler and, when ads are showable, a one-shot latch plus an SdkUpdater request. The
 * handler's ConfigCallback sets configLoaded and releases a crash waiting on that latch. A crash
 * within ten seconds of start raises the S_C_C count, and reports go out only once that count is
 * above 1. reportCrash blocks on the same latch until the upload succeeds or fails, so a single
 * countDown releases every waiter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.google.gson.Gson;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torlebex.qmsdk.app.AppManager;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.TextUtil;

import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * 提供全局统一的用于处理运行时崩溃的异常处理者
 */
@NBSInstrumented
public class SafeModeCrashManager {

    public static final String CRASH_CHANNEL = "CRT";

    public static final String ERROR_COLLECT_PATH = "/error-collect/app";

    /**
     * The launch window, in whole seconds, used by isRecentLaunch.
     */
    public static final int SAFE_MODE_WINDOW_SECONDS = 10;

    public static final int INITIAL_COUNT = 1;

    public Context appContext;

    public SdkUpdater sdkUpdater;

    public SharedPreferences.Editor prefsEditor;

    public PreferenceStore2 sdkConfig;

    public SafeModeUncaughtHandler crashHandler;

    /**
     * Set when a crash is waiting for the config. The callback clears it and counts the latch
     * down.
     */
    public volatile boolean configPending = false;

    public boolean crashed = false;

    /**
     * Set by the config callback on any result, successful or not. Once set, later crashes skip
     * the wait.
     */
    public volatile boolean configLoaded = false;

    public CrashApi crashApi;

    /**
     * Lets only the first crash that reaches the reporting step be reported. This class only ever
     * sets it to true.
     */
    public static boolean handlingCrash = false;

    public static boolean isHandlingCrash() {
        return handlingCrash;
    }

    public static boolean setHandlingCrash(boolean handling) {
        handlingCrash = handling;
        return handling;
    }

    public static boolean isRecentLaunch() {
        // Elapsed time since AppStartInfo.startTime. Integer division makes the window inclusive
        // by whole seconds: 10,999 ms gives 10 and is recent, 11,000 ms gives 11 and is not. Zero
        // or negative elapsed time counts as not recent.
        long minus = System.currentTimeMillis() - AppStartInfo.startTime;
        AppLogger.i("SAFE_MODE", TextUtil.appendStrings("崩溃距离启动时间 = ", String.valueOf(minus), "ms"));
        return minus > 0 && minus / 1000 <= SAFE_MODE_WINDOW_SECONDS;
    }

    /**
     * Has a count of 1 and is created only in init's ad-showable branch. When it is null, no hold
     * or blocking upload happens anywhere.
     */
    public CountDownLatch latch;

    public void setCrashed(boolean crashed) {
        this.crashed = crashed;
    }

    public boolean isCrashed() {
        return crashed;
    }

    @SuppressLint("ApplySharedPref")
    public void increaseCrashCount() {
        // Read, add one, then commit synchronously, so the new count is on disk before the
        // crashing process dies. For example, a stored 1 becomes 2.
        int crashCount = getConfigStore().getInt("S_C_C", 0);
        crashCount += 1;
        getEditor().putInt("S_C_C", crashCount).commit();
        AppLogger.i("SAFE_MODE", TextUtil.appendStrings("崩溃标记数+1，crashCount:", String.valueOf(crashCount)));
    }

    /**
     * Releases the app's activities, then kills its own process.
     */
    public void killApp() {
        AppManager.getInstance().releaseActivities(appContext);
        Process.killProcess(Process.myPid());
    }

    public SafeModeCrashManager() {
        crashApi = ApiFactory.getInstance().create(CrashApi.class);
    }

    public static final class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        public final static SafeModeCrashManager INSTANCE = new SafeModeCrashManager();
    }

    /**
     * 获取单例
     */
    public static SafeModeCrashManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * One editor is created lazily from the config store and reused on every write.
     */
    public SharedPreferences.Editor getEditor() {
        if (prefsEditor == null) {
            prefsEditor = getConfigStore().getSharedPreferences().edit();
        }
        return prefsEditor;
    }

    public PreferenceStore2 getConfigStore() {
        if (sdkConfig == null) {
            // Lazily opens the store named "sdk-config" with the application context.
            sdkConfig = PackageStoreManager.getInstance().getStore(MainApplication.getContext(), "sdk-config");
        }
        return sdkConfig;
    }

    /**
     * Returns null until init has created the handler.
     */
    public ConfigCallback getCallback() {
        if (crashHandler != null) {
            return crashHandler.getCallback();
        }
        return null;
    }

    /**
     * Writes one line per frame as "Class.method(File)", with no line numbers. A native frame
     * reads "(Native Method)" and a missing file name "(Unknown Source)". Causes are not included.
     */
    public String stackTraceToString(Throwable throwable) {
        StackTraceElement[] elements = throwable.getStackTrace();
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : elements) {
            sb.append(element.getClassName());
            sb.append(".");
            sb.append(element.getMethodName());
            if (element.isNativeMethod()) {
                sb.append("(Native Method)");
            } else if (element.getFileName() != null) {
                sb.append("(");
                sb.append(element.getFileName());
                sb.append(")");
            } else {
                sb.append("(Unknown Source)");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * 初始化用以监听crash
     *
     * @param application application
     */
    public void init(Context application) {
        this.appContext = application;
        // Repeated calls reuse the handler and updater, but send a new update request each time
        // the ad check passes.
        if (crashHandler == null) {
            crashHandler = new SafeModeUncaughtHandler();
        }
        if (sdkUpdater == null) {
            sdkUpdater = new SdkUpdater(crashHandler);
        }
        // The latch exists only on this path, so crash holds and blocking uploads happen only when
        // CommonMethod.isAdShowable() was true at init.
        if (CommonMethod.isAdShowable()) {
            if (latch == null) {
                latch = new CountDownLatch(1);
            }
            sdkUpdater.requestUpdate(MainApplication.getContext(), false);
        }
    }

    /**
     * 判断是否是多渠道问题引起的
     *
     * @param throwable throwable
     * @return boolean
     */
    public boolean isTamperedInstall(Throwable throwable) {

        // Checks only when the channel is "unknown". It returns true if the manifest's application
        // name, or failing that its className, is non-empty and matches none of MainApplication
        // and the two listed class names. Otherwise it returns true only for a VerifyError whose
        // message starts with "Verifier rejected class". A null throwable fails that instanceof
        // test.
        String channel = ChannelUtil.getChannel();
        if ("unknown".equals(channel)) {
            ApplicationInfo applicationInfo = MainApplication.getContext().getApplicationInfo();
            if (applicationInfo != null) {
                String applicationClassName = MainApplication.class.getName();

                String appName = applicationInfo.name;
                String appClassName = applicationInfo.className;
                LogCat.d(String.format("SAFE_MODE: appName=  %1s, appClassName = %2s", appName, appClassName));
                if (TextUtil.isNotEmpty(appName) && !appName.equalsIgnoreCase(applicationClassName)
                        && !appName.equalsIgnoreCase("com.stub.StubApp")
                        && !appName.equalsIgnoreCase("com.dalsavel.reader.mywrapperproxyapplication")) {
                    return true;
                } else if (TextUtil.isNotEmpty(appClassName) && !appClassName.equalsIgnoreCase(applicationClassName)
                        && !appClassName.equalsIgnoreCase("com.stub.StubApp")
                        && !appClassName.equalsIgnoreCase("com.dalsavel.reader.mywrapperproxyapplication")) {
                    return true;
                } else return throwable instanceof VerifyError
                        && TextUtil.isNotEmpty(throwable.getMessage())
                        && throwable.getMessage().startsWith("Verifier rejected class");
            }
        }
        return false;
    }

    /**
     * 试图上报崩溃日志
     *
     * @param thread    raw thread
     * @param throwable android runtime throw able
     */
    public void reportUncaught(Thread thread, Throwable throwable) {
        // The first counted crash is never reported. Counts map to codes as 2 to "201", 3 to
        // "301", 4 to "401", and 5 or more to "501"; for example, a count of 3 sends "301".
        final int crashCount = getConfigStore().getInt("S_C_C", 0);
        if (crashCount > 1) {
            String href = "501";
            if (crashCount == 2) {
                href = "201";
            } else if (crashCount == 3) {
                href = "301";
            } else if (crashCount == 4) {
                href = "401";
            }
            // The stack field is the throwable's toString, a newline, then the frame list.
            String extra = TextUtil.appendStrings(throwable.toString(), "\n", stackTraceToString(throwable));

            Map<String, String> crashReport = CrashReportBuilder.Builder
                    .newBuilder()
                    .setErrorCode(href)
                    .setCrashCount(String.valueOf(crashCount))
                    .setCrashTime(String.valueOf(System.currentTimeMillis()))
                    .setThreadName(TextUtil.replaceNullString(thread.getName(), "unNamedThread"))
                    .setErrorType(TextUtil.replaceNullString(throwable.getClass().getSimpleName(), "unknownException"))
                    .setErrorMessage(TextUtil.replaceNullString(throwable.getMessage(), "unknownReason"))
                    .setErrorSource("1")
                    .setErrorStack(extra)
                    .setUid(getConfigStore().getString("SM_UID", ""))
                    .setStatus("0").build().toMap();
            // hasHold is true, so the crashing thread blocks until the upload answers.
            reportCrash(crashReport, true);
        }
    }

    /**
     * 上报崩溃信息
     *
     * @param params  接口参数内容
     * @param hasHold 标记是否需要等待崩溃处理完成
     */
    public void reportCrash(final Map<String, String> params, final boolean hasHold) {
        Gson gson = GsonUtil.getInstance().getGson();
        // The JSON is used only for the log line. The request body is built entry by entry below.
        String json = !(gson instanceof Gson) ? gson.toJson(params) : NBSGsonInstrumentation.toJson(gson, params);
        AppLogger.e("SAFE_MODE", String.format("params body = %1s", json));
        LoginRequest httpRequest = new LoginRequest();
        // Request signing is turned off, and every param is copied into the request unchanged.
        httpRequest.disableSign();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            httpRequest.put(entry.getKey(), entry.getValue());
        }
        // Both the success and the error consumer count the latch down when hasHold is set, so the
        // wait below ends whatever the upload outcome.
        crashApi.uploadCrash(AppInfoProvider.getInstance().buildParams(true), httpRequest).subscribe(new Consumer<Response<ResponseBody>>() {
            @Override
            public void accept(Response<ResponseBody> responseBodyHttpResult) throws Exception {
                if (responseBodyHttpResult.body() != null) {
                    AppLogger.log("SAFE_MODE", String.format(" 上报崩溃结果，%1s", responseBodyHttpResult.body().string()));
                } else {
                    // When the body is null, the error body's text is logged instead.
                    AppLogger.log("SAFE_MODE", String.format(" 上报崩溃结果异常，%1s", responseBodyHttpResult.errorBody().string()));
                }
                if (hasHold && latch != null) {
                    latch.countDown();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                AppLogger.e("SAFE_MODE", String.format(" 上报崩溃异常，%1s", throwable.getMessage()));
                if (hasHold && latch != null) {
                    latch.countDown();
                }
            }
        });

        // If the shared latch is already at zero, for example released earlier by the config
        // callback, await returns at once.
        if (hasHold && latch != null) {
            try {
                AppLogger.e("SAFE_MODE", "上报崩溃中，请等待");
                latch.await();
            } catch (InterruptedException e) {
                AppLogger.e("SAFE_MODE", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Uses the same count rule and codes as reportUncaught. The source is "2" and the thread name
     * is "-", because there is no Java thread or throwable.
     */
    public void reportErrorDetails(String errorType, String errorMessage, String stacks) {
        final int crashCount = getConfigStore().getInt("S_C_C", 0);
        if (crashCount > 1) {
            String href = "501";
            if (crashCount == 2) {
                href = "201";
            } else if (crashCount == 3) {
                href = "301";
            } else if (crashCount == 4) {
                href = "401";
            }
            Map<String, String> crashReport = CrashReportBuilder.Builder
                    .newBuilder()
                    .setErrorCode(href)
                    .setCrashCount(String.valueOf(crashCount))
                    .setCrashTime(String.valueOf(System.currentTimeMillis()))
                    .setThreadName("-")
                    .setErrorType(TextUtil.replaceNullString(errorType))
                    .setErrorMessage(TextUtil.replaceNullString(errorMessage))
                    .setErrorSource("2")
                    .setErrorStack(TextUtil.appendStrings(errorMessage, "\n", stacks))
                    .setUid(getConfigStore().getString("SM_UID", ""))
                    .setStatus("0").build().toMap();
            reportCrash(crashReport, true);
        }
    }

    /**
     * The count is only raised inside the launch window, because onNativeCrash increments without
     * checking the window and is reached only from here.
     */
    public void handleNativeCrash(String errorType, String errorMessage, String errorStack) {
        //只在特定窗口期内才处理 native 崩溃
        if (isRecentLaunch()) {
            new NativeCrashHandler().onNativeCrash(errorType, errorMessage, errorStack);
        }
    }

    @SuppressLint("ApplySharedPref")
    public final void onSafeModeReady() {
    }

    /**
     * Handles Java crashes. It marks the crash, counts it if recent, reports it once, then either
     * releases the latch or holds the thread until the config answers.
     */
    public class SafeModeUncaughtHandler extends UncaughtHandlerBase {

        public ConfigCallback callback;

        @Override
        public void onThreadStart(Thread.UncaughtExceptionHandler preExceptionHandler) {

        }

        @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
        @Override
        public void uncaughtException(Thread thread, Throwable throwable, Thread.UncaughtExceptionHandler preExceptionHandler) {

            setCrashed(true);
            //只在特定窗口期内才处理 java 崩溃
            if (isRecentLaunch()) {
                // A crash after the window is still reported with the stored count, but does not
                // raise it.
                increaseCrashCount();
            }

            if (!isHandlingCrash()) {
                setHandlingCrash(true);
                //是否多渠道打包导致的问题
                boolean isTamperedInstall = isTamperedInstall(throwable);
                LogCat.d(String.format("SAFE_MODE: 是破解版吗？ %1s, throwable{%2s, %3s}", isTamperedInstall, throwable.getClass().getName(), throwable.getMessage()));
                if (!isTamperedInstall) {
                    reportUncaught(thread, throwable);
                }
            }

            // The config has already answered, so any blocked report is released and the thread
            // does not wait.
            if (configLoaded) {
                AppLogger.e("SAFE_MODE", "在sdk更新请求完成后发生异常，直接崩溃不处理");
                if (latch != null) {
                    latch.countDown();
                }
                onSafeModeReady();
            } else {
                //没有配置加载完成，hold 住崩溃做 SDK 更新
                configPending = true;
                if (configLoaded && latch != null) {
                    latch.countDown();
                }
                AppLogger.e("SAFE_MODE", "在sdk更新请求时发生异常，Hold住");
                if (latch != null) {
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        AppLogger.e("SAFE_MODE", e.getLocalizedMessage());
                    }
                }
            }
        }

        @Override
        public void onException(Throwable throwable, Thread.UncaughtExceptionHandler preExceptionHandler) {

        }

        /**
         * Created once and then reused. onResult ignores isSuccess: it always sets configLoaded,
         * and releases the latch only if a crash is pending.
         */
        public ConfigCallback getCallback() {
            if (callback == null) {
                callback = new ConfigCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        configLoaded = true;
                        if (configPending) {
                            configPending = false;
                            AppLogger.e("SAFE_MODE", " 拉取sdk 配置完成");
                            if (latch != null) {
                                latch.countDown();
                                AppLogger.e("SAFE_MODE", String.format(" 拉取sdk 配置完成，countDown - 1 = %1s", latch.getCount()));
                            }
                            onSafeModeReady();
                        }
                    }
                };
            }
            return callback;
        }
    }

    /**
     * Follows the same steps as the Java path, but passes null to isTamperedInstall, so only the
     * manifest name checks can mark an install as tampered.
     */
    public class NativeCrashHandler extends SafeModeUncaughtHandler {

        public void onNativeCrash(String errorType, String errorMessage, String errorStack) {
            setCrashed(true);
            increaseCrashCount();

            if (!isHandlingCrash()) {
                setHandlingCrash(true);
                //是否多渠道打包导致的问题
                boolean isTamperedInstall = isTamperedInstall(null);
                if (!isTamperedInstall) {
                    reportErrorDetails(errorType, errorMessage, errorStack);
                }
            }

            if (configLoaded) {
                AppLogger.e("SAFE_MODE", "在sdk更新请求完成后发生native异常，直接崩溃不处理");
                if (latch != null) {
                    latch.countDown();
                }
                onSafeModeReady();
            } else {
                //没有配置加载完成，hold 住崩溃做 SDK 更新
                configPending = true;
                if (configLoaded && latch != null) {
                    latch.countDown();
                }
                AppLogger.e("SAFE_MODE", "在sdk更新请求时发生native异常，Hold住");
                if (latch != null) {
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        AppLogger.e("SAFE_MODE", e.getLocalizedMessage());
                    }
                }
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public interface ConfigCallback {
        void onResult(boolean isSuccess);
    }
}
