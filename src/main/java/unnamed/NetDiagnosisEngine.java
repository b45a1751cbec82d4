package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Diagnoses the app's network: the phone and app, whether the phone is online and on which
 * network, then for each of the app's backend hosts whether a request reaches it (through the
 * app's own HTTP client), with the reply's status and the time taken. The work runs on a thread
 * of its own; each log line and the end are handed to the listener on the main thread.
 */
public class NetDiagnosisEngine {

    /**
     * The backends the diagnosis tries (DomainConfig keys).
     */
    public static final String[] DOMAIN_KEYS = {
            DomainConfig.MAIN_DOMAIN_KEY,
            DomainConfig.BS_DOMAIN_KEY,
            DomainConfig.BC_DOMAIN_KEY,
            DomainConfig.CM_DOMAIN_KEY,
            DomainConfig.GW_DOMAIN_KEY,
            DomainConfig.KS_DOMAIN_KEY,
            DomainConfig.CFG_DOMAIN_KEY
    };

    public final Context context;
    public final String appVersion;
    public final DiagnosisListener listener;
    public final Handler mainHandler;
    public volatile boolean stopped;
    public Thread worker;

    public NetDiagnosisEngine(Context context, String appVersion, DiagnosisListener listener) {
        this.context = context;
        this.appVersion = appVersion;
        this.listener = listener;
        this.mainHandler = AppContextHolder.getMainHandler();
    }

    /**
     * Starts the diagnosis; it goes on after this returns.
     */
    public synchronized void startDiagnosis() {
        if (worker != null) {
            worker.interrupt();
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "NetDiagnosis");
        worker.start();
    }

    /**
     * Stops a diagnosis under way: nothing more is logged, and it does not report its end.
     */
    public synchronized void stopDiagnosis() {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public void diagnose() {
        log("诊断开始\n");
        log(String.format(Locale.US, "应用版本：%s\n", appVersion));
        log(String.format(Locale.US, "设备：%s %s，Android %s\n", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE));
        boolean connected = NetworkUtil.isNetworkAvailable(context);
        log("网络连接：" + (connected ? "已连接" : "未连接") + "\n");
        if (connected) {
            log("网络类型：" + (NetworkUtil.isWifiConnected() ? "WiFi" : NetworkUtil.isMobileConnected() ? "移动网络" : "其他") + "\n");
        }
        OkHttpClient client = ApiFactory.getClient();
        int tried = 0;
        int reached = 0;
        final Thread self = Thread.currentThread();
        for (String key : DOMAIN_KEYS) {
            if (!isCurrent(self)) {
                return;
            }
            String baseUrl = UrlHelper.getBaseUrl(context, key);
            if (baseUrl.isEmpty()) {
                continue;
            }
            tried++;
            long start = SystemClock.elapsedRealtime();
            try (Response response = client.newCall(new Request.Builder().url(baseUrl).get().build()).execute()) {
                long time = SystemClock.elapsedRealtime() - start;
                reached++;
                log(String.format(Locale.US, "连接 %s：成功，状态 %d，耗时 %dms\n", baseUrl, response.code(), time));
            } catch (Exception e) {
                long time = SystemClock.elapsedRealtime() - start;
                log(String.format(Locale.US, "连接 %s：失败（%s），耗时 %dms\n", baseUrl, e.getClass().getSimpleName(), time));
            }
        }
        if (!isCurrent(self)) {
            return;
        }
        log(String.format(Locale.US, "诊断结束：%d/%d 个服务可以访问\n", reached, tried));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(self) && listener != null) {
                    listener.onFinish();
                }
            }
        });
    }

    public void log(final String line) {
        final Thread self = Thread.currentThread();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isCurrent(self) && listener != null) {
                    listener.onLog(line);
                }
            }
        });
    }

    private synchronized boolean isCurrent(Thread thread) {
        return !stopped && (worker == null || worker == thread);
    }
}
