/*
 * Detects repeated failed launches using two values persisted in the "sdk-config" store: the N_S_F
 * flag, which is false while a launch is unfinished, and the S_C_C count. start, when its gates
 * pass on a cold start in the main process, reads both. If the previous launch never finished, it
 * responds by count: nothing at 1, a first-level repair at 2, and a second-level recovery at 3 or
 * more. It then calls finishStartup, which writes the flag false and schedules a 10-second timer.
 * reportAndReset, triggered by the timer or another scene, restores the flag, reports a scene code
 * and zeroes the count. This class only reads and zeroes S_C_C.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import com.dalsavel.reader.app.MainApplication;
import com.dalsavel.reader.utils.CommonMethod;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.rom.RomUtil;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 安全模式：根据连续崩溃次数执行修复或清理，并打点上报
 */
public class SafeModeManager {

    /**
     * Returned by getCrashCode when a count and scene have no code. reportAndReset then skips the
     * report but still zeroes the count.
     */
    public static final String NO_CODE = "-1";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile SafeModeManager instance;

    /**
     * Created lazily with one thread. Each scheduleReset call queues another one-shot task on it.
     */
    public ScheduledExecutorService scheduler;

    /**
     * 正常启动标记，启动时置false，计时器结束或正常退出后置true
     */
    public boolean normalStartFlag = true;

    /**
     * 当前记录的崩溃次数crashCountNow
     */
    public int crashCount = -1;
    /**
     * Assigned only once start passes all its gates. Later lookups of the store go through it.
     */
    public Context appContext;

    public static long startTime;
    /**
     * repairing and dataCleared are static flags raised by start's recovery branches. clearTime
     * uses elapsedRealtime, which is monotonic and unaffected by wall-clock changes.
     */
    public static volatile boolean repairing;
    public static volatile boolean dataCleared;
    public static volatile long clearTime;
    public PreferenceStore2 sdkConfig;
    /**
     * A single editor reused for synchronous commit() writes in reportAndReset.
     */
    public SharedPreferences.Editor editor;

    @SuppressLint("CommitPrefEdits")
    public SafeModeManager() {
        AppLogger.setDebug(false);
        if (sdkConfig == null) {
            sdkConfig = SdkConfigRegistry.getInstance().getStore(MainApplication.getContext(), "sdk-config");
            editor = sdkConfig.getAllPreferences().edit();
        }
    }

    public static SafeModeManager getInstance() {
        if (instance == null) {
            synchronized (SafeModeManager.class) {
                if (instance == null) {
                    instance = new SafeModeManager();
                }
            }
        }
        return instance;
    }

    /**
     * 冷启动时调用
     *
     * @param application 应用上下文
     */
    @SuppressLint("CommitPrefEdits")
    public void start(Context application) {
        //1、context校验
        if (application == null) {
            AppLogger.e("SAFE_MODE", "error: param application is null");
            return;
        }

        //2、进程校验：仅在主进程执行
        if (!AppEnv.isMainProcess()) {
            AppLogger.e("SAFE_MODE", "error: only for MainProcess");
            return;
        }

        // An extra gate. When it fails, start returns before finishStartup, so the flag is never
        // lowered and no timer is scheduled.
        if (!CommonMethod.shouldInitSafeMode()) {
            return;
        }

        // 3、安全模式开关校验
        if (!FeatureSwitch.getInstance().isEnabled("15")) {
            AppLogger.e("SAFE_MODE", "Safe Mode is closed!");
            return;
        }

        appContext = application;

        // 记录启动时间
        startTime = System.currentTimeMillis();

        AppLogger.i("SAFE_MODE", "============================================================");
        AppLogger.i("SAFE_MODE", "=                          冷启动                           =");
        AppLogger.i("SAFE_MODE", "============================================================");
        AppLogger.i("SAFE_MODE", TextUtil.appendStrings("启动时间 = ", String.valueOf(startTime)));

        //4、读取启动标记与崩溃次数
        if (sdkConfig == null) {
            sdkConfig = SdkConfigRegistry.getInstance().getStore(appContext, "sdk-config");
        }
        // Missing keys default to flag true and count 0, so a fresh install takes none of the
        // recovery branches.
        normalStartFlag = sdkConfig.getBoolean("N_S_F", true);
        crashCount = sdkConfig.getInt("S_C_C", 0);

        AppLogger.i("SAFE_MODE", TextUtil.appendStrings("执行前：启动flag：", String.valueOf(normalStartFlag), "，崩溃次数crashCountNow：" + crashCount));
        // For example, if the last launch wrote N_S_F false in finishStartup, never reached
        // reportAndReset, and S_C_C is 2, this shows the toast, runs the repair and reports code
        // "202".
        if (!normalStartFlag) {//上次启动未正常结束
            // A count of 0 with the flag false matches no branch and changes nothing.
            if (crashCount == 1) {
                AppLogger.i("SAFE_MODE", "第1次崩溃重启，不做任何上报与处理");
                //不上报
            } else if (crashCount == 2) {

                Toast.makeText(appContext, "安全模式APP自修复，请稍后", Toast.LENGTH_LONG).show();

                AppLogger.i("SAFE_MODE", "第2次崩溃重启，执行一级修复");

                //华为 Android 10 及以上，打开 OAID 关闭开关
                if (RomUtil.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    sdkConfig.saveBoolean("SM_OAID_CLOSE", true);
                }

                //一级修复
                repairing = true;
                AppStartInfo.triggerCrashFirstLevel = true;
                new CrashRecoveryTask().repair();

                // Reports are sent only for counts of 2 and above. A count of 1 is never reported
                // here, even though reportCrash maps 1 to "102".
                reportCrash(crashCount);
            } else if (crashCount >= 3) {
                Toast.makeText(appContext, "安全模式清理数据，请稍后", Toast.LENGTH_LONG).show();

                AppLogger.i("SAFE_MODE", String.format("第%1s次崩溃重启，二级修复", Integer.valueOf(crashCount)));
                //二级修复：清理数据
                dataCleared = true;
                clearTime = SystemClock.elapsedRealtime();
                AppStartInfo.triggerCrashSecondLevel = true;
                AppStartInfo.crashSecondLevelTimeMills = clearTime;
                new SdkConfigLoader().loadAndWait(appContext);

                reportCrash(crashCount);
            }
        }
        //5、置启动标记为false并启动计时器
        finishStartup();
    }

    /**
     * 重置启动标记与崩溃次数，先上报再清零
     *
     * @param scene 1-计时器，2-用户正常退出，3-用户主动切到后台
     */
    @SuppressLint("ApplySharedPref")
    public synchronized void reportAndReset(int scene) {
        // Rebuilds both objects when either is missing, because the flag write below needs the
        // editor.
        if (sdkConfig == null || editor == null) {
            sdkConfig = SdkConfigRegistry.getInstance().getStore(appContext, "sdk-config");
            editor = sdkConfig.getAllPreferences().edit();
        }
        // 1、用户使用正常，设置标志
        if (!normalStartFlag) {
            editor.putBoolean("N_S_F", true).commit();
            normalStartFlag = true;

            switch (scene) {
                case 1:
                    AppLogger.i("SAFE_MODE", "重置：正常启动flag置true--计时器");
                    break;
                case 2:
                    AppLogger.i("SAFE_MODE", "重置：正常启动flag置true--用户正常退出");
                    break;
                case 3:
                    AppLogger.i("SAFE_MODE", "重置：正常启动flag置true--用户主动切到后台");
                    break;
                default:
                    break;
            }
        }
        // 2、用户使用正常，清零崩溃次数
        if (crashCount != 0) {
            editor.putInt("S_C_C", 0).commit();
            String code = getCrashCode(crashCount, scene);
            if (!NO_CODE.equals(code)) {
                //埋点上报，场景code+崩溃次数+时间戳+user_id
                CrashReportEvent event = CrashReportEvent.Builder.newBuilder().setCode(code)
                        .setCrashCount(String.valueOf(crashCount))
                        .setTimestamp(String.valueOf(System.currentTimeMillis()))
                        .setUserId(sdkConfig.getString("SM_UID", "")).build();
                SafeModeCrashManager.getInstance().reportCrash(event.toReportData(), false);
            }

            // Zeroed in memory only after the report is built, so the event carries the old count
            // and a repeat call skips this block.
            crashCount = 0;

            switch (scene) {
                case 1:
                    AppLogger.i("SAFE_MODE", "重置：标记数置0--计时器");
                    break;
                case 2:
                    AppLogger.i("SAFE_MODE", "重置：标记数置0--用户正常退出");
                    break;
                case 3:
                    AppLogger.i("SAFE_MODE", "重置：标记数置0--用户主动切到后台");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Maps counts 1 to 4 to codes ending in "02" and counts of 5 or more to "502". Counts below 1
     * still send a report, but with an empty code.
     */
    public final void reportCrash(int count) {
        String code;
        if (count == 1) {
            code = "102";
        } else if (count == 2) {
            code = "202";
        } else if (count == 3) {
            code = "302";
        } else if (count == 4) {
            code = "402";
        } else if (count >= 5) {
            code = "502";
        } else {
            code = "";
        }
        //埋点上报，场景code+崩溃次数+时间戳+user_id
        CrashReportEvent event = CrashReportEvent.Builder.newBuilder().setCode(code)
                .setCrashCount(String.valueOf(count))
                .setTimestamp(String.valueOf(System.currentTimeMillis()))
                .setUserId(sdkConfig.getString("SM_UID", "")).build();
        SafeModeCrashManager.getInstance().reportCrash(event.toReportData(), false);
    }

    /**
     * Returns this so it can be chained with getInstance() and start().
     */
    public SafeModeManager setDebug(boolean isDebug) {
        AppLogger.setDebug(isDebug);
        AppLogger.i("SAFE_MODE", "safeMode Mode : " + (isDebug ? "Debug" : "Release"));
        return this;
    }

    /**
     * 启动10s计时器，到时重置启动标记与崩溃次数
     */
    public void scheduleReset() {
        if (scheduler == null) {
            scheduler = new ScheduledThreadPoolExecutor(1, FastCatExecutor.getInstance().getThreadFactory());
        }
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // If a crash is being handled when the timer fires, the reset is skipped. The task
                // is not rescheduled, so the flag stays false until another reportAndReset call.
                if (!SafeModeCrashManager.isHandlingCrash()) {
                    SafeModeManager.this.reportAndReset(1);
                }
            }
        }, 10, TimeUnit.SECONDS);
    }

    /**
     * 冷启动执行完毕，设置标志位
     */
    public final void finishStartup() {
        // Writes through the store's saveBoolean rather than the cached editor. The flag must be
        // false before the timer starts so that a crash within the next 10 seconds leaves it false
        // for the next cold start.
        if (sdkConfig == null) {
            sdkConfig = SdkConfigRegistry.getInstance().getStore(appContext, "sdk-config");
        }
        normalStartFlag = false;
        sdkConfig.saveBoolean("N_S_F", false);

        AppLogger.i("SAFE_MODE", "执行完：正常启动flag置false，并启动10s计时器");
        // 开始计时器
        scheduleReset();
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Scenes 1, 2 and 3 produce codes ending in "10", "11" and "12", with a first digit equal to
     * the count (5 and above map to 5). For example, crashNum 4 with scene 2 gives "411". Counts
     * below 2 or an unknown scene give NO_CODE.
     */
    public final String getCrashCode(int crashNum, int scene) {
        String resultCode = NO_CODE;
        switch (scene) {
            case 1:
                if (crashNum == 2) {
                    resultCode = "210";
                } else if (crashNum == 3) {
                    resultCode = "310";
                } else if (crashNum == 4) {
                    resultCode = "410";
                } else if (crashNum >= 5) {
                    resultCode = "510";
                }
                break;
            case 2:
                if (crashNum == 2) {
                    resultCode = "211";
                } else if (crashNum == 3) {
                    resultCode = "311";
                } else if (crashNum == 4) {
                    resultCode = "411";
                } else if (crashNum >= 5) {
                    resultCode = "511";
                }
                break;
            case 3:
                if (crashNum == 2) {
                    resultCode = "212";
                } else if (crashNum == 3) {
                    resultCode = "312";
                } else if (crashNum == 4) {
                    resultCode = "412";
                } else if (crashNum >= 5) {
                    resultCode = "512";
                }
                break;
            default:
                break;
        }
        return resultCode;
    }
}
