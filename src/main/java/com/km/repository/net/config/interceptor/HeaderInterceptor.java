/*
 * Adds request headers in two modes. Requests to the SDK init path get a fixed set of app and
 * device headers and nothing else; other requests whose host the HeaderProvider accepts get the
 * provider's headers, a qm-params value from CookieManager, a sign header over those values, one
 * prefixed header per stored preference, and a no-permiss code. The permission code is computed
 * lazily and cached in a static field that the static helpers also update, so every instance
 * shares it.
 */
package com.km.repository.net.config.interceptor;

import android.Manifest;

import unnamed.AppContextHolder;
import com.torlebex.qmsdk.tools.encryption.Encryption;
import com.torlebex.qmutil.TextUtil;
import com.torlebex.qmutil.devices.DevicesUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.BaseInterceptor;
import unnamed.ChannelUtil;
import unnamed.DefaultHeaderProvider;
import unnamed.HeaderParamsHelper;
import unnamed.HeaderProvider;
import unnamed.PermissionUtil;
import unnamed.CookieManager;
import unnamed.PreferenceStore2;
import unnamed.SdkConfigRegistry;

/**
 * des Header 拦截器
 */
public class HeaderInterceptor extends BaseInterceptor {

    public HeaderProvider headerProvider;
    public PreferenceStore2 spCache;

    /**
     * Shared cache of the no-permiss code, "0" to "3"; once set, getNoPermissionValue returns it
     * without rechecking permissions.
     */
    public static String permissionStatus;

    public HeaderInterceptor() {
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public HeaderInterceptor(HeaderProvider headerProvider, PreferenceStore2 spCache) {
        this.headerProvider = headerProvider;
        this.spCache = spCache;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // Without both collaborators the request passes through untouched, HEAD_PARAMS handling
        // included.
        if (headerProvider == null || spCache == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder();

        String headerParams = request.header("HEAD_PARAMS");
        // Runs before the init-path branch, so HEAD_PARAMS processing applies to every request
        // once both collaborators are set.
        HeaderParamsHelper.appendHeaderParams(headerParams, builder);
        HttpUrl httpUrl = request.url();
        if (null != httpUrl && httpUrl.host() != null) {
            if ("/api/v1/init/sdk".equals(httpUrl.encodedPath())) {
                // The KM_BASE_URL header is dropped and only the fixed headers below are added; no
                // provider headers, signature or preference headers are sent on this path.
                builder.removeHeader("KM_BASE_URL");
                //渠道号
                builder.addHeader("channel", ChannelUtil.getChannel());
                //版本号
                builder.addHeader("app-version", "20400");
                //包名
                builder.addHeader("application-id", "com.xk.qreader");
                //设备品牌
                builder.addHeader("brand", DevicesUtil.getDeviceBrand());
                //设备型号
                builder.addHeader("model", DevicesUtil.getDeviceModel());
                //系统版本
                builder.addHeader("sys-ver", DevicesUtil.getDeviceVersion());
                 //平台标识
                builder.addHeader("platform", "android");
                return chain.proceed(builder.build());
            }
            if (headerProvider == null) {
                headerProvider = new DefaultHeaderProvider();
            }

            if (spCache == null) {
                spCache = SdkConfigRegistry.getInstance().getOrCreate(AppContextHolder.getContext(), "km-network");
            }

            String requestHost = httpUrl.host();
            // Hosts the provider rejects get only the HEAD_PARAMS changes.
            if (!headerProvider.checkDomain(requestHost)) {
                return chain.proceed(builder.build());
            }
            HashMap<String, String> headers = headerProvider.header();
            // TreeMap keeps keys sorted, so the signed string has a stable order regardless of the
            // provider's HashMap iteration.
            Map<String, String> signMap = new TreeMap<>();

            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    // Null values are left out of both the headers and the signature.
                    if (value != null) {
                        builder.addHeader(key, value);
                        signMap.put(key, value);
                    }
                }
            }
            String qmParams = CookieManager.getInstance().getQmParams();
            if (!TextUtil.isEmpty(qmParams)) {
                builder.addHeader("qm-params", qmParams);
                signMap.put("qm-params", qmParams);
            }
            if (!signMap.isEmpty()) {
                // Pairs are joined as key=value with no separator, e.g. {b=2, a=1} plus
                // qm-params=x gives a=1b=2qm-params=x.
                StringBuilder signValueBuilder = new StringBuilder();
                for (String key : signMap.keySet()) {
                    signValueBuilder.append(key);
                    signValueBuilder.append("=");
                    signValueBuilder.append(signMap.get(key));
                }
                builder.addHeader("sign", Encryption.sign(signValueBuilder.toString()));
            }

            // An exception while reading the cache or permissions is swallowed; the remaining
            // cache headers and possibly no-permiss are then missing, but the request still
            // proceeds.
            try {
                if (spCache != null) {
                    String[] array = spCache.getAllKeys();
                    if (array != null && array.length > 0) {
                        for (int i = 0; i < array.length; i++) {
                            String key = array[i];
                            String value = spCache.getString(key, "");
                            // Empty keys or values are skipped; each remaining entry becomes a
                            // header named from the "QM-" prefix and the key.
                            if (!TextUtil.isEmpty(key) && !TextUtil.isEmpty(value)) {
                                builder.addHeader(TextUtil.appendStrings("QM-", key), value);
                            }
                        }
                    }
                }

                builder.addHeader("no-permiss", getNoPermissionValue());
            } catch (Exception e) {
            }
        }
        return chain.proceed(builder.build());
    }

    public final String getNoPermissionValue() {
        // Returns the cached code when present; otherwise checks both storage permissions and
        // phone state, and on an exception caches "0".
        if (!TextUtil.isEmpty(permissionStatus)) {
            return permissionStatus;
        } else {
            try {
                boolean hasStorage = PermissionUtil.hasPermissions(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean hastPhone = hasPhonePermission();
                return resolvePermissionState(hasStorage, hastPhone);
            } catch (Exception e) {
                permissionStatus = "0";
                return "0";
            }
        }
    }

    public static String resolvePermissionState(boolean hasStorage, boolean hasPhone) {
        // Exactly one branch matches each pair: both granted gives "0", phone only "1", storage
        // only "2", neither "3"; the result is also stored in the shared cache.
        if (hasStorage && hasPhone) {
            permissionStatus = "0";
        }
        if (!hasStorage && hasPhone) {
            permissionStatus = "1";
        }
        if (hasStorage && !hasPhone) {
            permissionStatus = "2";
        }
        if (!hasStorage && !hasPhone) {
            permissionStatus = "3";
        }
        return permissionStatus;
    }

    public final boolean hasPhonePermission() {
        String permission = Manifest.permission.READ_PHONE_STATE;
        return PermissionUtil.hasPermission(AppContextHolder.getContext(), permission);
    }

    public static void updatePermissionState(List<String> list, int requestCode) {
        // Storage is checked live, while the phone flag starts true: requestCode 0 keeps it true,
        // and requestCode 1 sets it false if the list holds READ_PHONE_STATE in any letter case.
        // E.g. code 1, list [read_phone_state], storage granted gives "2". Any other code, or code
        // 1 with a null or empty list, leaves the cache unchanged.
        boolean isHasStoragePermission = PermissionUtil.hasPermissions(AppContextHolder.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean isHasLocationPermission = true;

        if (0 == requestCode) {
            resolvePermissionState(isHasStoragePermission, isHasLocationPermission);
        } else if (1 == requestCode) {
            if (list != null && list.size() > 0) {
                for (String mInfo : list) {
                    if (isHasLocationPermission && Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(mInfo)) {
                        isHasLocationPermission = false;
                    }
                }
                resolvePermissionState(isHasStoragePermission, isHasLocationPermission);
            }
        }
    }

    public void setHeaderProvider(HeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    public void setSpCache(PreferenceStore2 spCache) {
        this.spCache = spCache;
    }
}
