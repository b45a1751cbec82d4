/*
 * Supplies what HeaderInterceptor attaches to outgoing requests: a map of common app and device
 * headers, an encrypted JSON token of device identifiers, and lookups against fixed lists filled
 * once in the static block. The lists and the map are static, so every HeaderProvider instance
 * shares them, including the two that OkhttpUtils creates. header() and qmToken() rebuild their
 * values on each call from InitHelper, AdContextManager, NetworkUtils and DevicesUtils, so changes
 * there show up on the next request.
 */
package com.dalsavel.mobad.net;

import com.google.gson.Gson;
import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.util.DevicesUtils;
import com.dalsavel.mobad.util.NetworkUtils;
import com.dalsavel.mobad.util.encryption.EncryptionUtil;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 请求头
 */
@NBSInstrumented
class HeaderProvider implements IHeaderProvider {
    private static HashMap<String, String> domainMap = new HashMap<>();
    /**
     * Holds full URLs including the path; noParams matches by exact string equality, so an added
     * query string or trailing slash means no match.
     */
    private static List noParamtersDomain = new ArrayList<>();
    /**
     * Holds scheme plus host only, with no port or path, to match the string HeaderInterceptor
     * builds from each request URL.
     */
    private static List noHeadersDomain = new ArrayList<>();
    private static String DOMAIN = "km-domain-sp";

    static {
        noParamtersDomain.add("https://report-a.example/v1/get-splash/index");
        noParamtersDomain.add("https://report-a.example/v1/splash-report/index");
        noParamtersDomain.add("https://report-t.example/api/ad/union/sdk/v1/data");

        // domains whose requests get the common headers
        noHeadersDomain.add("https://api-one.example");
        noHeadersDomain.add("https://ad-a.example");
        noHeadersDomain.add("https://ad-t.example");
        noHeadersDomain.add("https://report-t.example");
        noHeadersDomain.add("https://ad-b.example");
        noHeadersDomain.add("https://report-a.example");
    }

    @Override
    public boolean checkDomain(String path) {
        return true;
    }

    @Override
    public boolean checkHeaderDomain(String domain) {
        // List.contains makes the match exact and case-sensitive; an empty list returns false, the
        // same answer contains would give.
        if (noHeadersDomain != null && noHeadersDomain.size() > 0) {
            return (boolean) noHeadersDomain.contains(domain);
        }
        return false;
    }

    @Override
    public boolean addUrlParamter(String url) {
        return noParams(url);
    }

    @Override
    public HashMap<String, String> header() {
        HashMap<String, String> reqHeader = new HashMap<>(21);

        Map<String, String> map = InitHelper.getInstance().getExtraParams();
        // channel is set only when the extra params hold a CHANNEL_ID key; if that key maps to
        // null, null is stored, and HeaderInterceptor skips null values.
        if (map.containsKey("CHANNEL_ID")) {
            reqHeader.put("channel", map.get("CHANNEL_ID"));
        }
        reqHeader.put("application-id", AdContextManager.getContext().getPackageName());
        reqHeader.put("net-env", String.valueOf(NetworkUtils.getNetworkType().getValue()));
        reqHeader.put("platform", "android");
        reqHeader.put("app-version", InitHelper.getInstance().getApp_ver());
        reqHeader.put("gender", InitHelper.getInstance().getGender());
        reqHeader.put("package_name", AdContextManager.getContext().getPackageName());
        reqHeader.put("os", "1");
        // net-env and net_env carry the same network type value, and application-id and
        // package_name carry the same package name, so both spellings are sent.
        reqHeader.put("net_env", "" + NetworkUtils.getNetworkType().getValue());
        return reqHeader;
    }

    @Override
    public String urlParamters() {
        return qmToken();
    }

    public boolean containDomain(String path) {
        Iterator iterator = domainMap.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap.Entry entry = (HashMap.Entry) iterator.next();
            if (((String) entry.getValue()).contains(path)) {
                return true;
            }
        }
        return false;
    }

    public boolean noParams(String url) {
        if (noParamtersDomain != null && noParamtersDomain.size() > 0) {
            return (boolean) noParamtersDomain.contains(url);
        }
        return false;
    }

    /**
     * Collects ten device and user fields into a map, serializes it to JSON with Gson through the
     * instrumentation wrapper, and returns EncryptionUtil's encryption of that JSON string.
     */
    public String qmToken() {
        HashMap<String, String> map = new HashMap<>(10);
        map.put("imei", InitHelper.getInstance().getImei());
        map.put("oaid", InitHelper.getInstance().getOaid());
        map.put("trusted_id", InitHelper.getInstance().getTrusted_id());
        map.put("app_ver", InitHelper.getInstance().getApp_ver());
        map.put("brand", DevicesUtils.getmBrand());
        map.put("gender", InitHelper.getInstance().getGender());
        map.put("net_env", String.valueOf(NetworkUtils.getNetworkType().getValue()));
        map.put("model", DevicesUtils.getmModel());
        map.put("os_ver", DevicesUtils.getSystemVersion());
        map.put("uid", InitHelper.getInstance().getUid());
        return EncryptionUtil.encrypt(NBSGsonInstrumentation.toJson(new Gson(), map));
    }
}
