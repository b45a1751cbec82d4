/*
 * Decides, per HTTPS host, whether traffic is checked against bundled CA certificates or the
 * platform trust store, and whether to suspect interception from a proxy or a hook. The shared
 * static config holds the settings: observeConfigChanges replaces it when the config center pushes
 * a change, and the trust manager and checks read it on every call. Callers must put the target
 * host in the currentHost thread-local on the handshaking thread, because domain matching reads it
 * there. In debuggable builds, createSslSocketFactory returns null, getNoProxy returns null and
 * isCaptureSuspected returns false.
 */
package com.dalsavel.reader.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.Nullable;

import com.km.app.configcenter.entity.AntiNetCapture;
import com.dalsavel.reader.app.MainApplication;
import com.qm.anticheat.envcheck.HookCheck;
import com.qm.configcenter.ConfigCenterApi;
import com.qm.configcenter.listener.ConfigListener;
import com.qm.configcenter.schedule.ThreadMode;

import java.io.ByteArrayInputStream;
import java.net.Proxy;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.Util;

import unnamed.AppContextHolder;
import unnamed.LogEventFactory;
import unnamed.AppLogger;
import unnamed.DomainHelper;
import unnamed.ProxyDetector;

public class AntiNetCaptureUtils {
    public static final String TAG = "HttpsCheckUtils";
    public static AntiNetCapture config = new AntiNetCapture();
    /**
     * Per-thread host of the connection being made; while it is unset, isDomainChecked sees null
     * and returns false, so the handshake is checked against the platform trust store.
     */
    public static final ThreadLocal<String> currentHost = new ThreadLocal<>();
    public static boolean enabled;

    public static AntiNetCapture getConfig() {
        return config;
    }

    public static AntiNetCapture setConfig(AntiNetCapture config) {
        AntiNetCaptureUtils.config = config;
        return config;
    }

    /**
     * Returns the same thread-local as getCurrentHost, only with a raw type, so reads through it
     * need a cast to String.
     */
    public static ThreadLocal getCurrentHostLocal() {
        return currentHost;
    }

    public static ThreadLocal<String> getCurrentHost() {
        return currentHost;
    }


    /**
     * Builds an SSL socket factory that trusts the bundled CA certificates and installs it as the
     * default for HttpsURLConnection. Returns null in debuggable builds or on failure.
     */
    @SuppressLint("CustomX509TrustManager")
    public static SSLSocketFactory createSslSocketFactory() {
        // This return comes before the try, so debuggable builds log no timing line.
        if (isDebuggableBuild()) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        try {
            try {
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                // Loading with null creates an empty in-memory keystore, so it holds only the
                // bundled CAs added below.
                keyStore.load(null, null);
                ArrayList<byte[]> certRawList = loadCaCertificates();
                if (certRawList != null) {
                    int index = 0;
                    for (byte[] rawBytes : certRawList) {
                        // A certificate that fails to parse is logged and skipped, and index only
                        // grows on success, so aliases stay consecutive: if the second of three
                        // fails, the others become CA-0 and CA-1.
                        try (ByteArrayInputStream input = new ByteArrayInputStream(rawBytes)) {
                            Certificate certificate = certificateFactory.generateCertificate(input);
                            keyStore.setCertificateEntry("CA-" + index, certificate);
                            index++;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                // Only the first trust manager is wrapped; if it is not an X509TrustManager, the
                // unwrapped array goes into the SSL context.
                TrustManager manager = trustManagers[0];
                if (manager instanceof X509TrustManager) {
                    X509TrustManager cusX509TrustManager = (X509TrustManager) manager;
                    X509TrustManager chainsTrustManager = Util.platformTrustManager();
                    trustManagers[0] = new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            cusX509TrustManager.checkClientTrusted(chain, authType);
                        }

                        @Override
                        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                            // The bundled CAs are used only when root-cert checking is on and the
                            // thread's host matches the checked-domain list; every other handshake
                            // goes to the platform trust store.
                            if (getConfig().isRootCertCheck() && shouldCheckHost((String) getCurrentHostLocal().get())) {
                                AppLogger.log(TAG, "host: " + (String) getCurrentHostLocal().get() + "  need check root cert");
                                try {
                                    cusX509TrustManager.checkServerTrusted(chain, authType);
                                } catch (CertificateException e) {
                                    // The error and the rejected chain are logged before the
                                    // fallback. If the platform trust store also rejects the
                                    // chain, its CertificateException propagates and the handshake
                                    // fails.
                                    resetCertificateCache();
                                    LogEventFactory.getLogger("app")
                                            .withTag("AntiNetCapture")
                                            .async()
                                            .write("checkServerTrusted " + (String) getCurrentHostLocal().get() + " error: " + e.getLocalizedMessage());
                                    LogEventFactory.getLogger("app")
                                            .withTag("AntiNetCapture")
                                            .async()
                                            .write("checkServerTrusted chains " + Arrays.toString(chain));
                                    // Bundled CAs rejected the chain: fall back to the platform trust store
                                    chainsTrustManager.checkServerTrusted(chain, authType);

                                }

                            } else {
                                chainsTrustManager.checkServerTrusted(chain, authType);
                            }

                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            // Reports only the bundled CA issuers, even though verification may
                            // fall back to the platform store.
                            return cusX509TrustManager.getAcceptedIssuers();
                        }
                    };
                }

                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, new SecureRandom());
                // The factory is also installed process-wide, so every later HttpsURLConnection
                // uses this trust logic, not only the caller of this method.
                HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
                return sslContext.getSocketFactory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } finally {
            // Runs after both the success and the failure path, so the duration is logged even
            // when null is returned from the catch.
            AppLogger.log(TAG, "generate cert durations: " + (System.currentTimeMillis() - startTime) + " ms");
        }
    }


    public static boolean isDebuggable(Context context) {
        // A null context or null ApplicationInfo counts as not debuggable.
        return context != null &&
                context.getApplicationInfo() != null &&
                (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }


    public static boolean shouldCheckHost(String host) {
        return isDomainChecked(host);
    }

    public static boolean isDebuggableBuild() {
        return isDebuggable(AppContextHolder.getContext());
    }

    public static boolean isCaptureSuspected() {
        if (isDebuggableBuild()) {
            return false;
        }
        // The entry "none" in the env-check list turns off both checks, even when "proxy" or
        // "hook" is also listed.
        if (config.getEnvCheckList().contains("none")) {
            return false;
        } else {
            String currentDomain = currentHost.get();
            if (!isDomainChecked(currentDomain)) {
                return false;
            }
            // Each check runs only when named in the list. For example, with the list ["proxy"], a
            // checked host and a proxy enabled, the result is true whatever the hook type is.
            return (config.getEnvCheckList().contains("proxy") && ProxyDetector.isProxyEnabled()) ||
                    (config.getEnvCheckList().contains("hook") && !"none".equals(HookCheck.getHookType()));
        }
    }

    public static @Nullable Proxy getNoProxy() {
        if (AntiNetCaptureUtils.isDebuggableBuild()) {
            return null;
        }
        AntiNetCapture cf = AntiNetCaptureUtils.config;
        // A returned null applies no override; Proxy.NO_PROXY tells a caller to connect directly,
        // bypassing any configured proxy.
        if (cf != null && cf.isNoProxy()) {
            AppLogger.log(TAG, "NO_PROXY");
            return Proxy.NO_PROXY;
        }
        return null;
    }



    public static boolean isDomainChecked(String domain) {
        if (domain == null) {
            return false;
        }
        List<String> checkDomainList = config.getCheckDomainList();
        // The entry "all" matches any non-null host. Otherwise each configured entry is expanded
        // through DomainHelper.resolveHosts, and an exact match is needed: if an entry expands to
        // [a.example, b.example], host b.example is checked but c.example is not.
        if (checkDomainList.contains("all")) {
            return true;
        } else {
            for (String defDomain : checkDomainList) {
                if (DomainHelper.resolveHosts(MainApplication.getContext(), defDomain).contains(domain)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static void observeConfigChanges() {
        ConfigCenterApi.observeConfig("app_client/anti_net_capture", new ConfigListener<AntiNetCapture>() {
            @Override
            public void configChanged(String key, @Nullable AntiNetCapture newConfig, int status) {
                // A null payload becomes a default AntiNetCapture, so the readers above never see
                // a null config.
                AntiNetCaptureUtils.setConfig(newConfig == null ? new AntiNetCapture() : newConfig);
                // Status 0 applies this config, then unregisters the listener, so later changes
                // are not received.
                if (status == 0) {
                    ConfigCenterApi.unObserveConfig("app_client/anti_net_capture", this);
                }
                AppLogger.log(TAG, "AntiNetCapture: " + AntiNetCaptureUtils.getConfig().toString());
            }

            @Override
            public ThreadMode threadMode() {
                // Callbacks run on a background thread, so the new config is stored from that
                // thread and read on network threads.
                return ThreadMode.BACKGROUND;
            }
        });
    }


}
