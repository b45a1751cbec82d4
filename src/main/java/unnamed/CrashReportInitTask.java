/*
 * Sets up Bugly crash reporting as a startup task marked for the main process. run() returns
 * without registering anything unless both the ad-showable check and feature switch "2" pass.
 * Otherwise it builds a UserStrategy holding the channel and a crash callback, then passes it to
 * initCrashReport. On a crash, the callback fills a string map with diagnostics and returns it to
 * Bugly: memory and heap sizes for some crash kinds, device ids, patch version, application name
 * and environment flags. It also records the crash in the preference store that getPreferences()
 * creates lazily.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCache;
import com.km.sophix.SophixStubApplication;
import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmapp.bugly.BuglyParams;
import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmutil.devices.DevicesUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CrashReportInitTask extends BaseInitTask {

    /**
     * Read only in run(), where it goes to setAppChannel; it is set by the constructor and is not
     * checked for null.
     */
    public String appChannel;
    /**
     * Cache behind getPreferences(); it stays null until that method first runs, which in this
     * class happens only inside the crash callback.
     */
    public PreferenceStore2 preferences;

    public CrashReportInitTask(String appChannel) {
        this.appChannel = appChannel;
    }

    /**
     * Both guards below must pass; if either fails, initCrashReport is never called and Bugly is
     * not set up by this task.
     */
    @Override
    public void run() {

        if (!CommonMethod.isAdShowable()) {
            return;
        }

        if (!FeatureSwitch.getInstance().isEnabled("2")) {
            return;
        }


        // The strategy must be fully configured before initCrashReport at the end of run()
        // receives it; the callback set on it runs only later, while a crash is handled.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(appChannel);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            // Synchronized on the callback object, so two crashing threads build their maps one
            // after the other. Any exception in the body returns null, so a failure while
            // gathering extras gives the report no extra data rather than throwing.
            @Override
            public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                try {
                    LogCat.d("CrashReport---SAFE_MODE", String.format("crashType = %1s, errorType = %2s, errorMessage = %3s, errorStack =  %4s", crashType, errorType, errorMessage, errorStack));
                    // The error-type record is flushed at once; nothing later in this method
                    // flushes again.
                    LogBuilder.create("app").setTag("crash").setMessage("errorType:" + errorType);
                    LogBuilder.flush();
                    // Crash type 2 goes to SafeModeCrashManager before any extras are gathered;
                    // the same type also triggers the memory section below.
                    if (2 == crashType) {
                        SafeModeCrashManager.getInstance().handleNativeCrash(errorType, errorMessage, errorStack);//检测native奔溃
                    }
                    Map<String, String> extraDataMap = null;
                    // The map starts as whatever AdManager2 returns; the if/else below leaves it
                    // unchanged in both branches, and later puts go into that same map object when
                    // it is non-null.
                    extraDataMap = AdManager2.getInstance().getAdMemoryCache();
                    if (extraDataMap != null) {
                        extraDataMap = extraDataMap;
                    } else {
                        extraDataMap = null;
                    }
                    // Memory data is added when the type is 2 or 4, when the error type names
                    // OutOfMemoryError, or when the lowercased stack mentions chrome or webview. A
                    // null errorType or errorStack throws here, and the outer catch then returns
                    // null.
                    if (2 == crashType || crashType == 4 || errorType.contains("OutOfMemoryError") || errorStack.toLowerCase().contains("chrome") || errorStack.toLowerCase().contains("webview")) {
                        if (extraDataMap == null) {
                            extraDataMap = new LinkedHashMap<>();
                        }
                        // Java heap figures in MiB: a maxMemory of 268435456 bytes gives "256.0".
                        // userMemory is total minus free, which is the heap in use right now.
                        float totalMemory = Runtime.getRuntime().maxMemory() / 1024f / 1024f;
                        float userMemory = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024f / 1024f;
                        extraDataMap.put("totalMemory", totalMemory + "");
                        extraDataMap.put("userMemory", userMemory + "");

                        // Native heap allocated, total and free sizes, each converted from bytes
                        // to MiB the same way.
                        float allocatedSize = Debug.getNativeHeapAllocatedSize() / 1024f / 1024f;
                        float nativeHeapSize = Debug.getNativeHeapSize() / 1024f / 1024f;
                        float nativeFreeSize = Debug.getNativeHeapFreeSize() / 1024f / 1024f;
                        extraDataMap.put("nativeHeapAllocatedSize", allocatedSize + "");
                        extraDataMap.put("nativeHeapSize", nativeHeapSize + "");
                        extraDataMap.put("nativeFreeSize", nativeFreeSize + "");

                        //获取活动的线程数
                        if (Thread.currentThread().getThreadGroup() != null) {
                            // activeCount is only an estimate of the live threads in the current
                            // thread's group.
                            extraDataMap.put("threadCount", Thread.currentThread().getThreadGroup().activeCount() + "");
                        }

                        //获取pss
                        ActivityManager systemService = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // getTotalPss reports kilobytes, so dividing by 1024f gives MiB: 204800
                        // becomes "200.0". The array holds one entry per pid asked for, and the
                        // length check covers an empty result.
                        Debug.MemoryInfo[] processMemoryInfo = systemService.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                        if (processMemoryInfo.length > 0) {
                            extraDataMap.put("totalPss", processMemoryInfo[0].getTotalPss() / 1024f + "");
                        }

                        // The Fresco lookup has its own try, so a failure drops only this entry.
                        // Integer division truncates: 15000000 bytes gives "14".
                        try {
                            MemoryCache bitmapCountingMemoryCache = (MemoryCache) Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache();
                            extraDataMap.put("bitmapMemoryCache", bitmapCountingMemoryCache.getSizeInBytes() / 1024 / 1024 + "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The entries below are added on every crash, so a map is created here when
                    // neither the ad cache nor the memory branch supplied one.
                    if (extraDataMap == null) {
                        extraDataMap = new LinkedHashMap<>();
                    }
                    // trusted_id comes from fetchTrustedId called with null; device_id comes from
                    // AppInfoHolder.
                    String sophixDeviceId = DeviceIdentity.fetchTrustedId(null);
                    extraDataMap.put("trusted_id", sophixDeviceId);
                    extraDataMap.put("device_id", AppInfoHolder.getDeviceId());

                    extraDataMap.put(BuglyParams.getExtraKey(), BuglyParams.getExtraValue());
                    Log.d("SophixStubApplication", String.format("crash patch version = %1s", SophixStubApplication.patchVersion));
                    // The sophix entry is added only for a positive patch version, as JSON such as
                    // {"patch_version":"3","sdk_version":"3.3.0"}. HashMap gives no fixed key
                    // order, so the order inside the JSON can vary.
                    if (SophixStubApplication.patchVersion > 0) {
                        Map<String, String> sophixMap = new HashMap<>();
                        sophixMap.put("patch_version", String.valueOf(SophixStubApplication.patchVersion));
                        sophixMap.put("sdk_version", "3.3.0");
                        extraDataMap.put("sophix", GsonProvider2.getInstance().getGson().toJson(sophixMap));
                        Log.d("SophixStubApplication", String.format("crash json = %1s", extraDataMap.get("sophix")));
                    }

                    // statid is chosen as follows. An empty application name uses className.
                    // "com.stub.StubApp" together with channel "unknown" gives "bad.cat". Any
                    // other name is used as is. A null ApplicationInfo gives "null_info_name".
                    ApplicationInfo ai = MainApplication.getContext().getApplicationInfo();
                    if (ai != null) {
                        String name = ai.name;
                        if (TextUtils.isEmpty(name)) {
                            extraDataMap.put("statid", ai.className);
                        } else {
                            if ("com.stub.StubApp".equals(name) && "unknown".equals(ChannelUtil.getChannel())) {
                                extraDataMap.put("statid", "bad.cat");
                            } else {
                                extraDataMap.put("statid", name);
                            }

                        }
                    } else {
                        extraDataMap.put("statid", "null_info_name");
                    }
                    // Records "1" or "0" from TingyunAgentInitializer.agentStarted as it stands
                    // when the crash is handled.
                    if (TingyunAgentInitializer.agentStarted) {
                        extraDataMap.put("tingyun_open", "1");
                    } else {
                        extraDataMap.put("tingyun_open", "0");
                    }
                    extraDataMap.put("bitmap_num", DeviceConfigStore.launchCount + "");
                    extraDataMap.put("adReqNum", DeviceConfigStore.getInstance().getActiveCount() + "");
                    /**
                     * 搜集webview版本号
                     * vivo Android 10 webview hash
                     */
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                            && "vivo".equalsIgnoreCase(DevicesUtil.getDeviceBrand())) {
                        // Runs only on vivo devices with Android 10 whose stack names
                        // TrichromeLibrary or WebViewGoogle. Every hash is followed by a
                        // separator, so [a, b] gives "a;b;" and an empty list gives "".
                        if (errorStack.contains("TrichromeLibrary") || errorStack.contains("WebViewGoogle")) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < WebViewProxyHandler.webViewHashCodes.size(); i++) {
                                sb.append(WebViewProxyHandler.webViewHashCodes.get(i)).append(";");
                            }
                            extraDataMap.put("web_hash_list", sb.toString());
                        }
                    }
                    //收集cpu信息
                    if (errorStack.contains("metasec_ml")) {
                        // The CPU name is looked up only when the stack contains metasec_ml.
                        extraDataMap.put("cpu_name", DevicesUtil.getCpuName());
                    }
                    // KEY_CRASH_OCCUR_TAG is set to true just before returning. This is the first
                    // use of getPreferences in this class, so the store may be created during
                    // crash handling; a null store is skipped.
                    PreferenceStore2 store2 = getPreferences();
                    if (store2 != null) {
                        store2.putBoolean("KEY_CRASH_OCCUR_TAG", true);
                    }
                    return extraDataMap;
                } catch (Exception cre) {
                    return null;
                }
            }

            // Adds no binary extras of its own; it returns whatever Bugly's base callback returns.
            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                // 生成指定数据返回
                return super.onCrashHandleStart2GetExtraDatas(crashType, errorType, errorMessage, errorStack);
            }
        });

        // The false argument leaves Bugly's debug mode off; the strategy passed here carries both
        // the channel and the callback set above.
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * The first call creates the store under "com.xk.qreader" and caches it in preferences; later
     * calls return the cached store.
     */
    public PreferenceStore2 getPreferences() {
        if (preferences == null) {
            preferences = SdkConfigRegistry.getInstance().getOrCreate(AppContextHolder.getContext(), "com.xk.qreader");
        }
        return preferences;
    }

    /**
     * Keeps BaseInitTask's waiting behaviour unchanged.
     */
    @Override
    public boolean needWait() {
        return super.needWait();
    }

    /**
     * Reports true, marking the task as one for the main process only.
     */
    @Override
    public boolean isMainProcessOnly() {
        return true;
    }
}
