// Stand-in for the video player library's common helpers, which the app's ad SDK also uses for its
// requests: screen size, the carrier, versions, the network, fetching an image, and the ad SDK's
// encrypted parameter header.
package com.dalsavel.video.videoplayer.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalsavel.mobad.core.AdContextManager;
import com.dalsavel.mobad.core.InitHelper;
import com.dalsavel.mobad.imageloader.FrescoUtils;
import com.dalsavel.mobad.imageloader.LoadListener;
import com.dalsavel.mobad.util.DevicesUtils;
import com.dalsavel.mobad.util.NetworkUtils;
import com.dalsavel.mobad.util.encryption.EncryptionUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class CommonUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Hears an image fetched by {@link #fetchImageFromUrl}, on the main thread.
     */
    public interface OnFetchImageListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The carrier's name; "" when there is no SIM.
     */
    public static String getNetworkOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The carrier's code (MCC and MNC); "" when there is no SIM.
     */
    public static String getNetworkOperatorNumber(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = manager == null ? null : manager.getNetworkOperator();
        return number == null ? "" : number;
    }

    /**
     * The system's build, as the device names it.
     */
    public static String getSysVersion() {
        return Build.DISPLAY == null ? "" : Build.DISPLAY;
    }

    /**
     * The version code of the app the ad SDK ships in.
     */
    public static String getVersionCode() {
        Context context = AdContextManager.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The ad SDK's device and user fields, encrypted: the "qm-params" header of its requests.
     */
    public static String encryptParamters() {
        HashMap<String, String> map = new HashMap<>(10);
        InitHelper helper = InitHelper.getInstance();
        map.put("imei", helper.getImei());
        map.put("oaid", helper.getOaid());
        map.put("trusted_id", helper.getTrusted_id());
        map.put("app_ver", helper.getApp_ver());
        map.put("brand", DevicesUtils.getmBrand());
        map.put("gender", helper.getGender());
        map.put("net_env", String.valueOf(NetworkUtils.getNetworkType().getValue()));
        map.put("model", DevicesUtils.getmModel());
        map.put("os_ver", DevicesUtils.getSystemVersion());
        map.put("uid", helper.getUid());
        return EncryptionUtil.encrypt(new Gson().toJson(map));
    }

    /**
     * Fetches the image at url (at about width by height; 0 for its own size) and hands it to the
     * listener; with no listener, the image is only fetched into the cache.
     */
    public static void fetchImageFromUrl(String url, Context context, int width, int height,
                                         final OnFetchImageListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        int w = width > 0 ? width : getScreenWidth(context);
        int h = height > 0 ? height : getScreenHeight(context);
        FrescoUtils.loadImage(context, url, w, h, new LoadListener<Bitmap>() {
            @Override
            public void onLoadSuccess(final Bitmap bitmap) {
                if (listener == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            listener.onSuccess(bitmap);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onLoadError(Exception e) {
                if (listener == null) {
                    return;
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFailed();
                    }
                });
            }
        });
    }
}
