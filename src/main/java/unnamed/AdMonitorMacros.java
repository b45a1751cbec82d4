/*
 * Fills ad monitoring URLs with device and request values and sends each one as a report. Callers
 * take the shared instance from getInstance and call sendMonitor or sendMonitorWithArgs. Each
 * replaces placeholder tokens such as __TS__ through replaceMacros or replaceMacrosWithArgs, sends
 * the result with AdService.reportMonitor and reports the outcome to a TaskCallback. The getters
 * behind the tokens cache in three places: brand, model, OS version and MAC address in instance
 * fields, the user agent in the key-value store opened by the constructor, and IMEI and UUID
 * through ReaderConfigManager. Timestamp, request ID, network type, OAID and Android ID are read
 * again on every call.
 */
package unnamed;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.torlebex.qmsdk.tools.LogCat;
import com.torlebex.qmsdk.tools.encryption.MD5Util;
import com.torlebex.qmutil.devices.DevicesUtil;

import okhttp3.ResponseBody;

/**
 * 监播宏替换类
 *
 */

public class AdMonitorMacros {

    /**
     * INSTANCE is built when InstanceHolder is first loaded, normally on the first getInstance
     * call, and the JVM runs that class initialisation once even with several threads.
     */
    public static final class InstanceHolder {
        public static final AdMonitorMacros INSTANCE = new AdMonitorMacros();
    }

    public static AdMonitorMacros getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //广告ID宏
    public final String aidMacro = "__AID__";
    // 创意ID宏 对应接口中的cid
    public final String cidMacro = "__CID__";
    //厂商（品牌、brand）宏
    public final String brandMacro = "__BRAND__";
    //设备型号宏
    public final String modelMacro = "__MODEL__";
    //设备操作系统版本宏
    public final String osvsMacro = "__OSVS__";
    //网络类型宏
    public final String networkTypeMacro = "__NTYPE__";
    //androidId的MD5
    public final String androidIdMd5Macro = "__ANDROIDID_MD5__";
    //安卓设备id宏
    public final String androidIdMacro = "__ANDROIDID__";
    //IMEI的 MD5
    public final String imeiMd5Macro = "__IMEI_MD5__";
    //IMEI宏
    public final String imeiMacro = "__IMEI__";
    //OAID宏
    public final String oaidMacro = "__OAID__";
    //OAID的 MD5
    public final String oaidMd5Macro = "__OAID_MD5__";
    //MAC的 MD5
    public final String macMd5Macro = "__MAC_MD5__";
    //MAC地址宏
    public final String macMacro = "__MAC__";
    //内核UA宏
    public final String uaMacro = "__UA__";
    //时钟宏
    public final String timestampMacro = "__TS__";
    //操作系统宏
    public final String osMacro = "__OS__";
    //IP地址宏
    public final String ipMacro = "__IP__";
    //UUID宏
    public final String uuidMacro = "__UUID__";
    //请求ID宏
    public final String requestIdMacro = "__REQUESTID__";

    /**
     * Backs getCachedString and putCachedString; the WebView user agent is kept here under the key
     * "web_view_ua".
     */
    public PreferenceStore2 keyValueStore;
    /**
     * Created by ApiServiceManager; both send methods post through its reportMonitor.
     */
    public AdService adService;

    /**
     * AppContext.getContext() must already return a context when this runs, because the named data
     * model is opened with it.
     */
    public AdMonitorMacros() {
        keyValueStore = AppModelManager.getInstance().getNamedDataModel(AppContext.getContext(), "com.dalsavel.reader");
        adService = ApiServiceManager.getInstance().createService(AdService.class);
    }

    public String brand;


    /**
     * 获取厂商（品牌、brand），如XiaoMi
     */
    public final String getBrand() {
        // A null or empty cached value counts as not fetched, so an empty answer from DevicesUtil
        // is asked for again on the next call.
        if (TextUtils.isEmpty(brand)) {
            brand = DevicesUtil.getDeviceBrand();
        }
        return brand;
    }

    public String model;

    /**
     * 获取设备型号
     */
    public final String getModel() {
        // Same lazy rule as getBrand: only a non-empty model stays cached.
        if (TextUtils.isEmpty(model)) {
            model = DevicesUtil.getDeviceModel();
        }
        return model;
    }

    public String osVersion;

    /**
     * 获取设备操作系统版本，如Android 4.3用“4.3”、Android 2.3.1用“2.3.1”表示
     */
    public final String getOsVersion() {
        // Only getOsVersion fills this cache; the __OSVS__ token reads Build.VERSION.RELEASE
        // through getAndroidRelease instead.
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = DevicesUtil.getDeviceVersion();
        }
        return osVersion;
    }

    /**
     * 获取设备imei
     */
    public final String getImei() {
        // The IMEI saved in ReaderConfigManager is tried first. Only when it is empty is it
        // fetched from DevicesUtil and saved back, so later calls skip the device query.
        String result = ReaderConfigManager.getInstance().getDeviceId(AppContext.getContext());
        if (TextUtils.isEmpty(result)) {
            result = DevicesUtil.getDeviceId(AppContext.getContext());
            ReaderConfigManager.getInstance().saveDeviceId(AppContext.getContext(), result);
        }
        return result;
    }
    /**
     * 获取设备mac地址
     */
    public String macAddress;
    public final String getMacAddress() {
        if (TextUtils.isEmpty(macAddress)) {
            // Colons are stripped once, when the address is fetched. For example
            // "AA:BB:CC:DD:EE:FF" is cached as "AABBCCDDEEFF", so the MAC token and getMacMd5 both
            // use the colon-free form.
            macAddress = DevicesUtil.getDeviceMacAddress();
            macAddress = macAddress.replaceAll(":", "");
        }

        return macAddress;
    }

    /**
     * 获取网络类型
     */
    public final String getNetworkType() {
        int networkEnv = NetworkUtil.getNetworkTypeCode();
        LogCat.i("net-env:" + networkEnv);
        // The NetworkUtil code is sent as its decimal string, except that 999 is rewritten to 4.
        // So a code of 999 yields "4", and any other code such as 1 yields "1".
        if (networkEnv == 999) {
            networkEnv = 4;
            LogCat.i("net-env: 999 -> 4");
        }
        return String.valueOf(networkEnv);
    }

    /**
     * 获取设备操作系统
     */
    public final String getOsType() {
        // __OS__ is always filled with the fixed string "0".
        return "0";
    }

    /**
     * 获取request唯一标示
     */
    public final String getRequestId() {
        // Hashes the device UUID followed by the current millisecond time. Two calls in different
        // milliseconds therefore give different IDs, while calls in the same millisecond give the
        // same ID.
        String uuid = getUuid();
        return MD5Util.string2MD5(uuid + System.currentTimeMillis());
    }

    /**
     * 获取webview的userAgent
     */
    public final String getWebViewUserAgent(){
        // An empty stored value means nothing is cached yet. The http.agent system property is
        // then read and stored, and later calls return the stored string without reading the
        // property again.
        String ua = getCachedString("web_view_ua");
        if (ua.equals("")) {
            ua = System.getProperty("http.agent");
            putCachedString("web_view_ua", ua);
        }
        return ua;
    }

    public static String getUserAgent() {
        String userAgentString = System.getProperty("http.agent");
        try {
            userAgentString = ReaderConfigManager.getInstance().getUserAgent(AppContext.getContext());
        } catch (Exception ignored) {

        }

        String finalUserAgentString = TextUtils.isEmpty(userAgentString) ? System.getProperty("http.agent") : userAgentString;
        if (finalUserAgentString != null) {
            StringBuffer stringBuffer = new StringBuffer();
            int length = finalUserAgentString.length();

            for(int i = 0; i < length; ++i) {
                char c = finalUserAgentString.charAt(i);
                if (c > 31 && c < 127) {
                    stringBuffer.append(c);
                } else {
                    stringBuffer.append(String.format("\\u%04x", (int)c));
                }
            }

            finalUserAgentString = stringBuffer.toString();
        }

        return finalUserAgentString == null ? "" : finalUserAgentString;
    }

    /**
     * 调用api上报监播数据
     */
    public void sendMonitor(String url, String aId, String cId, final TaskCallback callback) {
        // An empty URL fails at once with code -1 and sends no request.
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onTaskFail(null, -1);
            }
            return;
        }
        // aId and cId fill __AID__ and __CID__; every other token gets its value from the device
        // getters.
        String realUrl = replaceMacros(url, aId, cId);
        // The second reportMonitor argument is null here, whereas sendMonitorWithArgs passes
        // getUserAgent(). RetryPolicy2(4, 2) decides whether to resubscribe before an error can
        // reach onError.
        RxTransformers.getInstance().applyIoToMain(adService.reportMonitor(realUrl,null))
                .retryWhen(new RetryPolicy2(4, 2))
                .subscribe(new ErrorHandlingSubscriber<Response2<ResponseBody>>() {
                    @Override
                    public void doOnNext(Response2<ResponseBody> t) {
                        // Each emitted response goes to onTaskSuccess.
                        if (callback != null) {
                            callback.onTaskSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so the base subscriber's own error handling
                        // still happens. The callback then gets the same null, -1 failure as an
                        // empty URL.
                        super.onError(e);
                        if (callback != null) {
                            callback.onTaskFail(null, -1);
                        }
                    }
                });
    }

    /**
     * Same flow as sendMonitor, except that only the tokens named in param are replaced and the
     * escaped getUserAgent() string goes with the request.
     */
    public void sendMonitorWithArgs(String url, String[] param, final TaskCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onTaskFail(null, -1);
            }
            return;
        }
        // param must be non-null, because replaceMacrosWithArgs loops over it directly.
        String realUrl =replaceMacrosWithArgs(param, url);
        RxTransformers.getInstance().applyIoToMain(adService.reportMonitor(realUrl,getUserAgent()))
                .retryWhen(new RetryPolicy2(4, 2))
                .subscribe(new ErrorHandlingSubscriber<Response2<ResponseBody>>() {
                    @Override
                    public void doOnNext(Response2<ResponseBody> t) {
                        if (callback != null) {
                            callback.onTaskSuccess(t);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (callback != null) {
                            callback.onTaskFail(null, -1);
                        }
                    }
                });
    }

    /**
     * 替换url中的宏定义
     */
    public String replaceMacros(String url, String aId, String cid) {
        // Returns "" for a null or empty url. Each token is found with contains and swapped with
        // String.replace, which changes every occurrence. When a getter returns null or empty, the
        // token stays in the URL. For example "t?ts=__TS__&os=__OS__&m=__MODEL__" with an empty
        // model becomes "t?ts=1234567890123&os=0&m=__MODEL__".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        //cid
        if (url.contains(cidMacro) && !TextUtils.isEmpty(cid)) {
            // aId and cid come from the caller; if either is null or empty, its token is left
            // unreplaced.
            url = url.replace(cidMacro, cid);
        }

        //aid
        if (url.contains(aidMacro) && !TextUtils.isEmpty(aId)) {
            url = url.replace(aidMacro, aId);
        }
        //厂商（品牌、brand）
        if (url.contains(brandMacro)) {
            //崩溃保护
            String brand = getBrand();
            // getBrand serves the cached value after the first non-empty fetch.
            if (!TextUtils.isEmpty(brand)) {
                url = url.replace(brandMacro, brand);
            }
        }
        //设备型号
        if (url.contains(modelMacro)) {
            //崩溃保护
            String model = getModel();
            if (!TextUtils.isEmpty(model)) {
                url = url.replace(modelMacro, model);
            }
        }
        //设备操作系统版本
        if (url.contains(osvsMacro)) {
            //崩溃保护
            String osVersion = getAndroidRelease();
            // This is the live Build.VERSION.RELEASE string, not the cached getOsVersion value.
            if (!TextUtils.isEmpty(osVersion)) {
                url = url.replace(osvsMacro, osVersion);
            }
        }

        //网络类型宏
        if (url.contains(networkTypeMacro)) {
            //崩溃保护
            String networkType = getNetworkType();
            // String.valueOf of an int is never empty, so a present __NTYPE__ token is always
            // replaced.
            if (!TextUtils.isEmpty(networkType)) {
                url = url.replace(networkTypeMacro, networkType);
            }
        }
        //安卓设备id的MD5
        if (url.contains(androidIdMd5Macro)) {
            //崩溃保护
            String androidIdMd5 = getAndroidIdMd5();
            if (!TextUtils.isEmpty(androidIdMd5)) {
                url = url.replace(androidIdMd5Macro, androidIdMd5);
            }
        }

        //安卓设备id
        if (url.contains(androidIdMacro)) {
            //崩溃保护
            String androidId = getAndroidId();
            if (!TextUtils.isEmpty(androidId)) {
                url = url.replace(androidIdMacro, androidId);
            }
        }

        //imeiMd5Macro
        if (url.contains(imeiMd5Macro)) {
            //崩溃保护
            String imeiMd5 = getImeiMd5();
            if (!TextUtils.isEmpty(imeiMd5)) {
                url = url.replace(imeiMd5Macro, imeiMd5);
            }
        }

        //imeiMacro
        if (url.contains(imeiMacro)) {
            //崩溃保护
            String imei = getImei();
            // getImei may save a freshly fetched IMEI to ReaderConfigManager as a side effect.
            if (!TextUtils.isEmpty(imei)) {
                url = url.replace(imeiMacro, imei);
            }
        }

        //oaid
        if (url.contains(oaidMacro)) {
            //崩溃保护
            String oaid = getOaid();
            // The OAID is read from ReaderConfigManager on each call, and there is no device
            // fallback.
            if (!TextUtils.isEmpty(oaid)) {
                url = url.replace(oaidMacro, oaid);
            }
        }

        //oaid的MD5
        if (url.contains(oaidMd5Macro)) {
            //崩溃保护
            String oaidMd5 = MD5Util.string2MD5(getOaid());
            // The OAID hash is computed inline from getOaid(), not cached.
            if (!TextUtils.isEmpty(oaidMd5)) {
                url = url.replace(oaidMd5Macro, oaidMd5);
            }
        }

        //macMd5Macro
        if (url.contains(macMd5Macro)) {
            //崩溃保护
            String macMd5 = getMacMd5();
            if (!TextUtils.isEmpty(macMd5)) {
                url = url.replace(macMd5Macro, macMd5);
            }
        }

        //macMacro
        if (url.contains(macMacro)) {
            //崩溃保护
            String mac = getMacAddress();
            // The address arrives without colons and is cached in macAddress for later calls.
            if (!TextUtils.isEmpty(mac)) {
                url = url.replace(macMacro, mac);
            }
        }
        //uaMacro
        if (url.contains(uaMacro)) {
            //崩溃保护
            String ua = getWebViewUserAgent();
            // This is the raw string from getWebViewUserAgent, not the escaped one from
            // getUserAgent, so characters outside ASCII go into the URL unchanged.
            if (!TextUtils.isEmpty(ua)) {
                url = url.replace(uaMacro, ua);
            }
        }

        //timestampMacro
        if (url.contains(timestampMacro)) {
            //崩溃保护
            String ts = getTimestamp();
            // The timestamp is always non-empty, so __TS__ is always replaced.
            if (!TextUtils.isEmpty(ts)) {
                url = url.replace(timestampMacro, ts);
            }
        }

        //osMacro
        if (url.contains(osMacro)) {
            //崩溃保护
            String os = getOsType();
            if (!TextUtils.isEmpty(os)) {
                url = url.replace(osMacro, os);
            }
        }

        //uuidMacro
        if (url.contains(uuidMacro)) {
            //崩溃保护
            String uuid = getUuid();
            // The UUID comes from ReaderConfigManager, or is generated and saved when the stored
            // one is empty.
            if (!TextUtils.isEmpty(uuid)) {
                url = url.replace(uuidMacro, uuid);
            }
        }
        //requestIdMacro
        if (url.contains(requestIdMacro)) {
            //崩溃保护
            String requestId = getRequestId();
            // One request ID is computed per call and replace writes it to every occurrence.
            // Repeated __REQUESTID__ tokens in one URL therefore match, while separate URLs get
            // different IDs.
            if (!TextUtils.isEmpty(requestId)) {
                url = url.replace(requestIdMacro, requestId);
            }
        }
        return url;
    }

    /**
     * 替换url中的宏定义
     *
     * @param param 宏定义数组
     * @param url   宏定义url
     */
    public String replaceMacrosWithArgs(String[] param, String url) {
        // Only the tokens listed in param are looked for. __AID__, __CID__ and any token without a
        // branch below stay in the URL. A token listed twice runs its branch twice, but the second
        // pass finds nothing left once the first replaced it.
        for (String s : param) {
            //厂商（品牌、brand）
            if (s.equals(brandMacro)) {
                //崩溃保护
                String brand = getBrand();
                // Each branch follows the same value rules as replaceMacros: a null or empty
                // getter result leaves the token in place.
                if (!TextUtils.isEmpty(brand)) {
                    url = url.replace(brandMacro, brand);
                }
            }
            //设备型号
            if (s.equals(modelMacro)) {
                //崩溃保护
                String model = getModel();
                if (!TextUtils.isEmpty(model)) {
                    url = url.replace(modelMacro, model);
                }
            }
            //设备操作系统版本
            if (s.equals(osvsMacro)) {
                //崩溃保护
                String osVersion = getAndroidRelease();
                if (!TextUtils.isEmpty(osVersion)) {
                    url = url.replace(osvsMacro, osVersion);
                }
            }

            //网络类型宏
            if (s.equals(networkTypeMacro)) {
                //崩溃保护
                String networkType = getNetworkType();
                if (!TextUtils.isEmpty(networkType)) {
                    url = url.replace(networkTypeMacro, networkType);
                }
            }
            //安卓设备id的MD5
            if (s.equals(androidIdMd5Macro)) {
                //崩溃保护
                String androidIdMd5 = getAndroidIdMd5();
                if (!TextUtils.isEmpty(androidIdMd5)) {
                    url = url.replace(androidIdMd5Macro, androidIdMd5);
                }
            }

            //安卓设备id
            if (s.equals(androidIdMacro)) {
                //崩溃保护
                String androidId = getAndroidId();
                if (!TextUtils.isEmpty(androidId)) {
                    url = url.replace(androidIdMacro, androidId);
                }
            }

            //imeiMd5Macro
            if (s.equals(imeiMd5Macro)) {
                //崩溃保护
                String imeiMd5 = getImeiMd5();
                if (!TextUtils.isEmpty(imeiMd5)) {
                    url = url.replace(imeiMd5Macro, imeiMd5);
                }
            }

            //imeiMacro
            if (s.equals(imeiMacro)) {
                //崩溃保护
                String imei = getImei();
                if (!TextUtils.isEmpty(imei)) {
                    url = url.replace(imeiMacro, imei);
                }
            }

            //oaid
            if (s.equals(oaidMacro)) {
                //崩溃保护
                String oaid = getOaid();
                if (!TextUtils.isEmpty(oaid)) {
                    url = url.replace(oaidMacro, oaid);
                }
            }

            //oaid的MD5
            if (s.equals(oaidMd5Macro)) {
                //崩溃保护
                String oaidMd5 = MD5Util.string2MD5(getOaid());
                if (!TextUtils.isEmpty(oaidMd5)) {
                    url = url.replace(oaidMd5Macro, oaidMd5);
                }
            }

            //macMd5Macro
            if (s.equals(macMd5Macro)) {
                //崩溃保护
                String macMd5 = getMacMd5();
                if (!TextUtils.isEmpty(macMd5)) {
                    url = url.replace(macMd5Macro, macMd5);
                }
            }

            //macMacro
            if (s.equals(macMacro)) {
                //崩溃保护
                String mac = getMacAddress();
                if (!TextUtils.isEmpty(mac)) {
                    url = url.replace(macMacro, mac);
                }
            }
            //uaMacro
            if (s.equals(uaMacro)) {
                //崩溃保护
                String ua = getWebViewUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    url = url.replace(uaMacro, ua);
                }
            }

            //timestampMacro
            if (s.equals(timestampMacro)) {
                //崩溃保护
                String ts = getTimestamp();
                if (!TextUtils.isEmpty(ts)) {
                    url = url.replace(timestampMacro, ts);
                }
            }

            //osMacro
            if (s.equals(osMacro)) {
                //崩溃保护
                String os = getOsType();
                if (!TextUtils.isEmpty(os)) {
                    url = url.replace(osMacro, os);
                }
            }

            //uuidMacro
            if (s.equals(uuidMacro)) {
                //崩溃保护
                String uuid = getUuid();
                if (!TextUtils.isEmpty(uuid)) {
                    url = url.replace(uuidMacro, uuid);
                }
            }

            //requestIdMacro
            if (s.equals(requestIdMacro)) {
                //崩溃保护
                String requestId = getRequestId();
                if (!TextUtils.isEmpty(requestId)) {
                    url = url.replace(requestIdMacro, requestId);
                }
            }


        }
        return url;
    }

    /**
     * 获取androidId
     */
    public final String getAndroidId() {
        // Read from Settings.Secure on every call, with no caching.
        return Settings.Secure.getString(AppContext.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取androidId的MD5
     */
    public final String getAndroidIdMd5() {
        // Used for __ANDROIDID_MD5__; the ID is read again before each hash.
        return MD5Util.string2MD5(getAndroidId());
    }

    public final String getImeiMd5() {
        return MD5Util.string2MD5(getImei());
    }

    public final String getMacMd5() {
        return MD5Util.string2MD5(getMacAddress());
    }

    public final String getPlaceholder() {
        return "";
    }

    public final String getTimestamp() {
        // Milliseconds since the epoch as a decimal string, such as "1234567890123".
        return System.currentTimeMillis() + "";
    }

    public final String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }

    public final String getCachedString(String key) {
        // A missing key reads as "", which getWebViewUserAgent treats as not cached.
        return keyValueStore.getString(key, "");
    }

    public final void putCachedString(String key, String value) {
        keyValueStore.saveString(key, value);
    }

    public final String getOaid() {
        // Read through ReaderConfigManager on each call; both OAID tokens use it.
        return ReaderConfigManager.getInstance().getOaid(AppContext.getContext());
    }

    public String getUuid() {
        String uuid = ReaderConfigManager.getInstance().getDeviceUuid(AppContext.getContext());
        // Only an exactly empty stored value triggers generation. The new UUID is saved, so later
        // calls and request-ID hashes reuse it.
        if ("".equals(uuid)) {
            uuid = DevicesUtil.getDeviceUUID(AppContext.getContext());
            ReaderConfigManager.getInstance().saveDeviceUuid(AppContext.getContext(), uuid);
        }
        return uuid;
    }

}
