/*
 * Expands placeholder tokens in ad monitoring URLs with device details and sends the requests with
 * OkHttp. request and post call urlFormat on the calling thread, which replaces tokens such as
 * __TS__ or __IMEI__ with values from the matching getters. They then pass the finished URL to a
 * shared single-thread executor. On that thread getRequest or postRequest builds the call, init
 * creates the client on first use, and a successful body is parsed with Gson into AdMointerEntity
 * for the callback. Some identifiers are kept in the "km_sdk" preference cache so later lookups
 * can skip the device query.
 */
package com.dalsavel.mobad.adlog;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalsavel.mobad.cache.file.KMGsonRepository;
import com.dalsavel.mobad.cache.file.KMSpCache;
import com.dalsavel.mobad.cache.file.KMSpHelper;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.util.DevicesUtils;
import com.dalsavel.mobad.util.MD5Utils;
import com.dalsavel.mobad.util.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ApiFactory;

/**
 * Singleton reached only through getInstance, because the constructor is private; the cache and
 * client fields are shared by every caller.
 */
@NBSInstrumented
public class KMAdMonitorOkHttp {
    /**
     * 获取设备品牌
     */
    private String deviceBrand;
    /**
     * 获取设备型号
     */
    private String deviceModel;
    /**
     * 获取设备版本
     */
    private String deviceVersion;
    /**
     * Created once by init and reused for every later call.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Holds the MAC address with its colons removed after the first lookup that returns a
     * non-empty value.
     */
    private String macAddress;
    /**
     * Static and single-threaded, so requests from all callers run one at a time in the order they
     * were submitted.
     */
    private static Executor executorService = Executors.newSingleThreadExecutor();

    private KMSpCache mSpCache;

    private KMAdMonitorOkHttp() {
        // Needs AdContextManager to hold a context before the first getInstance call, because the
        // holder builds the instance at that point.
        mSpCache = KMSpHelper.getInstance().obtainSpCache(AdContextManager.getContext(), "km_sdk");
    }

    private String getCache(String key) {
        // Missing keys come back as "", which is why the callers test for emptiness rather than
        // null.
        return mSpCache.getString(key, "");
    }

    private void saveCache(final String key, final String value) {
        mSpCache.saveString(key, value);
    }

    /**
     * AID and CID are filled only from the request arguments, never from device data.
     */
    private final String AID = "__AID__";
    private final String CID = "__CID__";
    //     品牌：设备品牌
    private final String BRAND = "__BRAND__";
    //    机型：设备型号
    private final String MODEL = "__MODEL__";
    //    操作系统版本：如：6.0.1
    private final String OSVS = "__OSVS__";
    //    联网方式
    private final String NTYPE = "__NTYPE__";
    //    Android_id的MD5值
    private final String ANDROIDID_MD5 = "__ANDROIDID_MD5__";
    //    Android_id
    private final String ANDROIDID = "__ANDROIDID__";
    //    IMEI的MD5值
    private final String IMEI_MD5 = "__IMEI_MD5__";
    //    IMEI
    private final String IMEI = "__IMEI__";
    //    OAID，非MD5
    private final String OAID = "__OAID__";
    // 	MAC地址的MD5值
    private final String MAC_MD5 = "__MAC_MD5__";
    //     MAC地址 非MD5，去掉冒号
    private final String MAC = "__MAC__";
    //    User-Agent
    private final String UA = "__UA__";
    //    timestamp 例如:"1569052618752"
    private final String TS = "__TS__";
    //    系统： 例如:"0"
    private final String OS = "__OS__";
    //    设备的IP地址
    private final String IP = "__IP__";
    //   appDeviceid
    private final String UUID = "__UUID__";

    /**
     * getRequest calls this hook before build; it adds no headers.
     */
    public void appendHeaders(Request.Builder builder) {
    }


    private String getDeviceBrand() {
        // Keeps the first non-empty result in the field; an empty result is fetched again on the
        // next call.
        if (TextUtils.isEmpty(deviceBrand)) {
            deviceBrand = DevicesUtils.getmBrand();
        }
        return deviceBrand;
    }


    private String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = DevicesUtils.getmModel();
        }
        return deviceModel;
    }


    private String getDeviceVersion() {
        if (TextUtils.isEmpty(deviceVersion)) {
            deviceVersion = DevicesUtils.mDevice;
        }
        return deviceVersion;
    }


    private String getDeviceRelease() {
        return Build.VERSION.RELEASE;
    }


    private String getNetEnvCode() {
        return NetworkUtils.getNetworkType().getNameValue();
    }

    /**
     * android_id
     */
    private String getAndroidId1() {
        // Reads the secure setting on every call, with no caching.
        return Settings.Secure.getString(AdContextManager.getContext().getContentResolver(), "android_id");
    }

    /**
     * android_id md5
     */
    private String getAndroidIdMd5() {
        return MD5Utils.string2MD5(getAndroidId1());
    }

    /**
     * IMEI，缓存在SP中
     */
    private String getImei1() {
        String deviceId = getCache("device_id");
        // Queries the device only when the stored value is empty and then stores what it gets; an
        // empty result leads to another query next time.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DevicesUtils.getDeviceId(AdContextManager.getContext());
            saveCache("device_id", deviceId);
        }
        return deviceId;
    }

    /**
     * IMEI md5
     */
    private String getImeiMd5() {
        return MD5Utils.string2MD5(getImei1());
    }

    /**
     * OAID
     */
    private String getOaid() {
        // Only reads the cache, and nothing here writes "device_oaid", so the result is "" unless
        // other code stored a value.
        return getCache("device_oaid");
    }

    /**
     * MAC
     */
    private String getMacAddress1() {
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = DevicesUtils.getDeviceMacAddress();
            // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", which is also the input
            // that getMacAddressMd5 hashes.
            macAddress = macAddress.replaceAll(":", "");
        }
        return macAddress;
    }

    /**
     * MD5(MAC)
     */
    private String getMacAddressMd5() {
        return MD5Utils.string2MD5(getMacAddress1());
    }


    /**
     * User-Agent，缓存在SP中
     */
    private String getUA() {
        String ua = getCache("web_view_ua");
        if (ua.equals("")) {
            // Falls back to the JVM "http.agent" property and stores it under "web_view_ua" so
            // later calls read the cache.
            ua = System.getProperty("http.agent");
            saveCache("web_view_ua", ua);
        }
        return ua;
    }

    /**
     * timestamp
     */
    private String getTs() {
        // Read at the moment urlFormat runs, not when the request is sent.
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 系统： 默认 0
     */
    private String getOs() {
        return "0";
    }

    /**
     * 设备的IP地址
     */
    private String getIP() {
        return "";
    }

    /**
     * UUID
     */
    private String getUUID() {
        String uuid = getCache("device_uuid_two");
        // Uses the same pattern as the user agent: read "device_uuid_two", and on "" fetch the
        // device UUID and store it.
        if (uuid.equals("")) {
            uuid = DevicesUtils.getDeviceUUID(AdContextManager.getContext());
            saveCache("device_uuid_two", uuid);
        }
        return uuid;
    }


    private void init() {
        // Builds the client only on the first call. Reads and connects time out after 3 seconds
        // and writes after 15, and builderInit turns the configured builder into the client.
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(3, TimeUnit.SECONDS)
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new ApiFactory.BackendServerInterceptor());
            mOkHttpClient = NBSOkHttp3Instrumentation.builderInit(builder);
        }
    }

    /**
     * Replaces each token that is present with its value and runs the getter only when the token
     * occurs. For example, "a=__AID__&os=__OS__" with aid "12" becomes "a=12&os=0", and tokens
     * with no branch here are left in place.
     */
    private String urlFormat(String url,String aid,String cid){
        // AID and CID are replaced only when a non-empty value is given, so URLs from post keep
        // those tokens as they are.
        if(url.contains(CID)&&!TextUtils.isEmpty(cid)){
            url=url.replace(CID,cid);
        }
        if(url.contains(AID)&&!TextUtils.isEmpty(aid)){
            url=url.replace(AID,aid);
        }
        if(url.contains(BRAND)){
            url=url.replace(BRAND,getDeviceBrand());
        }
        if(url.contains(MODEL)){
            url=url.replace(MODEL,getDeviceModel());
        }
        if(url.contains(OSVS)){
            url=url.replace(OSVS,getDeviceRelease());
        }
        if(url.contains(NTYPE)){
            url=url.replace(NTYPE,getNetEnvCode());
        }
        // "__ANDROIDID__" is not a substring of "__ANDROIDID_MD5__", so the two tokens are handled
        // independently; the same holds for the IMEI and MAC pairs.
        if(url.contains(ANDROIDID_MD5)){
            url=url.replace(ANDROIDID_MD5,getAndroidIdMd5());
        }
        if(url.contains(ANDROIDID)){
            url=url.replace(ANDROIDID,getAndroidId1());
        }
        if(url.contains(IMEI_MD5)){
            url=url.replace(IMEI_MD5,getImeiMd5());
        }
        if(url.contains(IMEI)){
            url=url.replace(IMEI,getImei1());
        }
        if(url.contains(OAID)){
            url=url.replace(OAID,getOaid());
        }
        if(url.contains(MAC_MD5)){
            url=url.replace(MAC_MD5,getMacAddressMd5());
        }
        if(url.contains(MAC)){
            url=url.replace(MAC,getMacAddress1());
        }
        if(url.contains(UA)){
            url=url.replace(UA,getUA());
        }
        if(url.contains(TS)){
            url=url.replace(TS,getTs());
        }
        // "__OS__" does not occur inside "__OSVS__", so this step leaves the OS version value
        // untouched.
        if(url.contains(OS)){
            url=url.replace(OS,getOs());
        }
        if(url.contains(UUID)){
            url=url.replace(UUID,getUUID());
        }
        return url;
    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * guarantees that INSTANCE is created exactly once.
     */
    public final static class SafeModeOkHttpInstance {
        public final static KMAdMonitorOkHttp INSTANCE = new KMAdMonitorOkHttp();

        private SafeModeOkHttpInstance() {
        }
    }

    public static KMAdMonitorOkHttp getInstance() {
        return SafeModeOkHttpInstance.INSTANCE;
    }

    public Call getRequest(String url) {
        // Expands no tokens, so callers pass an already formatted URL; the returned Call has not
        // run yet.
        Request.Builder builder = new Request.Builder().url(url);
        appendHeaders(builder);
        Request request = builder.build();
        init();
        return mOkHttpClient.newCall(request);
    }


    public Call postRequest(String url, Map<String, String> map) {

        // 替换url
        String tempUrl = urlFormat(url,null,null);
        // 建立requestBuilder
        Request.Builder builder = new Request.Builder().url(tempUrl);
        FormBody.Builder formBody = new FormBody.Builder();

        // 填充map
        if (map != null && map.size() > 0) {
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = map.get(key);
                // Entries with null values are dropped; a null or empty map still produces a POST
                // with an empty form body.
                if (value != null) {
                    formBody.add(key, value);
                }

            }
        }
        // 加入body
        builder.post(formBody.build());
        Request request = builder.build();
        init();
        return mOkHttpClient.newCall(request);
    }


    public void request(final String url, final String aid, final String cid, final IHttpCallBack callBack) {
        // An empty URL fails at once on the caller's thread with code -1, and nothing is queued.
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onTaskFail(null, -1);
            }
            return;
        }
        // Formatting here means device lookups run on the caller's thread and __TS__ records the
        // time of this call.
        final String tempUrl = urlFormat(url,aid,cid);

        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Call call = getInstance().getRequest(tempUrl);
                    // Blocks the executor thread, which holds up every queued request until this
                    // one finishes or times out.
                    Response execute = call.execute();

                    // The callback runs on the executor thread. A response that is not successful
                    // only has its body closed, and neither callback is called.
                    if (execute.isSuccessful() && execute.body() != null) {
                        String body = execute.body().string();
                        Gson gson = KMGsonRepository.getInstance().getGson();
                        AdMointerEntity entity = (AdMointerEntity) NBSGsonInstrumentation.fromJson(gson, body, AdMointerEntity.class);
                        if (callBack != null) {
                            callBack.onTaskSuccess(entity);
                        }
                    } else if (execute.body() != null) {
                        execute.body().close();
                    }
                } catch (Exception e) {
                    // Any exception, including a network error or a Gson parse failure, is
                    // reported as onTaskFail(null, -1), the same code used for an empty URL.
                    if (callBack != null) {
                        callBack.onTaskFail(null, -1);
                    }
                }
            }
        });
    }

    public void post(final String url, final Map<String, String> formValue, final IHttpCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            if (callBack != null) {
                callBack.onTaskFail(null, -1);
            }
            return;
        }
        // Passes no aid or cid, so __AID__ and __CID__ stay as they are in the posted URL.
        final String tempUrl = urlFormat(url,null,null);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Call call = getInstance().postRequest(tempUrl, formValue);
                    Response execute = call.execute();
                    // Same outcome handling as request: the entity goes to onTaskSuccess on the
                    // executor thread, and the body of a failed response is closed.
                    if (execute.isSuccessful() && execute.body() != null) {
                        String body = execute.body().string();
                        Gson gson = KMGsonRepository.getInstance().getGson();
                        AdMointerEntity entity = (AdMointerEntity) NBSGsonInstrumentation.fromJson(gson, body, AdMointerEntity.class);
                        if (callBack != null) {
                            callBack.onTaskSuccess(entity);
                        }
                    } else if (execute.body() != null) {
                        execute.body().close();
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.onTaskFail(null, -1);
                    }
                }
            }
        });
    }

}
